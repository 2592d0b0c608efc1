package common.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the maker's common logging library (not served by any registry): passes debug
 * messages on while debug is enabled and errors always, to the handler set or else to standard
 * error.
 */
public class Logger
{
	private static LogHandler handler;
	private static boolean debugEnabled;

	public static void setHandler(LogHandler aHandler)
	{
		handler = aHandler;
	}

	public static void setDebugEnabled(boolean enabled)
	{
		debugEnabled = enabled;
	}

	public static void debug(Object message)
	{
		if (debugEnabled)
		{
			log("DEBUG", message);
		}
	}

	public static void error(Object message)
	{
		log("ERROR", message);
	}

	private static void log(String level, Object message)
	{
		String text = String.valueOf(message);
		if (message instanceof Throwable)
		{
			StringWriter writer = new StringWriter();
			((Throwable) message).printStackTrace(new PrintWriter(writer));
			text = writer.toString();
		}
		if (handler != null)
		{
			handler.log(level, text);
		} else
		{
			System.err.println(level + ": " + text);
		}
	}
}
