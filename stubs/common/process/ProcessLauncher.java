package common.process;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the maker's common process library (not served by any registry): starts a command
 * in a working directory with ProcessBuilder and tells its listener the outcome.
 */
public class ProcessLauncher
{
	private ProcessListener listener;
	private String[] command;
	private String workingDirectory;
	private boolean waitFor;
	private boolean redirectOutput;

	public void setListener(ProcessListener aListener)
	{
		listener = aListener;
	}

	public void setCommand(String[] aCommand)
	{
		command = aCommand;
	}

	public void setWorkingDirectory(String directory)
	{
		workingDirectory = directory;
	}

	public void setWaitFor(boolean wait)
	{
		waitFor = wait;
	}

	public void setRedirectOutput(boolean redirect)
	{
		redirectOutput = redirect;
	}

	/**
	 * Returns the started process, or null when the command could not be started.
	 */
	public Process start()
	{
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(new File(workingDirectory));
		// Without redirection the child writes straight to this program's console.
		if (!redirectOutput)
		{
			builder.inheritIO();
		}
		Process process;
		try
		{
			process = builder.start();
		} catch (IOException e)
		{
			listener.processFailed(e);
			return null;
		}
		listener.processStarted(process);
		if (waitFor)
		{
			try
			{
				process.waitFor();
			} catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		return process;
	}
}
