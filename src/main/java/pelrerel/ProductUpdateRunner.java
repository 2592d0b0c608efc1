/*
 * Overrides only launchIde, so any IDE type gets the marker just before the usual launch.
 */
package pelrerel;

import java.io.File;

import common.log.Logger;

/**
 * Starts the IDE as PelreRel does, after leaving an empty productupdate marker in the folder the
 * IDE starts from, which tells the integration inside it to run a product update.
 */
public class ProductUpdateRunner extends PelreRel
{
	/**
	 * The flag minus its first character, which gives the file productupdate in the test.
	 */
	public static final String markerName = productUpdateFlag.substring(1);

	protected void launchIde(String command, String workingDir, String[] arguments)
	{
		// createNewFile leaves an existing marker as it is.
		try
		{
			new File(workingDir, markerName).createNewFile();
		} catch (Exception e)
		{
			// A marker that can't be made is only logged, and the IDE still starts.
			Logger.error(e);
		}
		super.launchIde(command, workingDir, arguments);
	}
}
