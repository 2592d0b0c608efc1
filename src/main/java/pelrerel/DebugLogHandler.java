/*
 * Receives Logger's messages in debug mode; each one becomes a single "level: text" line ended by
 * the platform line separator, appended so that lines from earlier runs stay in the file.
 */
package pelrerel;

import java.io.FileWriter;
import java.io.IOException;

import common.log.LogHandler;

/**
 * Debug mode's log: appends each message with its level to sdelanuncher.log in the working
 * directory, opening and closing the file every time so that nothing is lost at System.exit.
 */
public class DebugLogHandler implements LogHandler
{
	public static final String logFileName = "sdelanuncher.log";

	public void log(String level, String text)
	{
		try
		{
			FileWriter writer = new FileWriter(logFileName, true);
			writer.write(level + ": " + text + System.getProperty("line.separator"));
			writer.close();
		} catch (IOException e)
		{
			// A log that can't be written loses nothing, because the same line goes to standard
			// error instead.
			System.err.println(level + ": " + text);
		}
	}
}
