package common.process;

/**
 * Stand-in for the maker's common process library (not served by any registry): the one place
 * that hands out process launchers.
 */
public class ProcessManager
{
	private static ProcessManager instance = new ProcessManager();

	public static ProcessManager getInstance()
	{
		return instance;
	}

	public ProcessLauncher createLauncher()
	{
		return new ProcessLauncher();
	}
}
