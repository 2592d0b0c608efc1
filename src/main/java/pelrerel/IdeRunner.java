/*
 * Every start method takes only the IDE's installation folder, from which the implementation must
 * find the program, its options and the folder to start it in.
 */
package pelrerel;

/**
 * Starts each supported IDE from its installation folder; main picks one implementation and calls
 * through it.
 */
public interface IdeRunner
{
	public void startEclipse(String ideDir);

	public void startWebSphere(String ideDir);

	public void startJBuilder(String ideDir);

	public void startNetBeans(String ideDir);

	public void startIdea(String ideDir);

	public void startJDeveloper(String ideDir);

	public void startWorkshop(String ideDir);
}
