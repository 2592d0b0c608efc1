package common.process;

/**
 * Stand-in for the maker's common process library (not served by any registry): told by
 * ProcessLauncher whether its command started.
 */
public interface ProcessListener
{
	public void processStarted(Process process);

	public void processFailed(Exception e);
}
