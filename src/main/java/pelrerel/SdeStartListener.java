/*
 * Passed to the process launcher as its listener; the started-by line names the concrete runner
 * class, for example pelrerel.PelreRel, and appears only with debug logging on.
 */
package pelrerel;

import common.log.Logger;
import common.process.ProcessListener;

/**
 * Logs how the launch of an IDE went: the cause when it failed, and the runner that started it.
 */
public class SdeStartListener implements ProcessListener
{
	private IdeRunner runner;

	public SdeStartListener(IdeRunner runner)
	{
		this.runner = runner;
	}

	public void processStarted(Process process)
	{
		Logger.debug("SDE started by " + runner.getClass().getName());
	}

	public void processFailed(Exception e)
	{
		Logger.error(e);
	}
}
