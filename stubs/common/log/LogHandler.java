package common.log;

/**
 * Stand-in for the maker's common logging library (not served by any registry): receives each
 * message that Logger passes on.
 */
public interface LogHandler
{
	public void log(String level, String text);
}
