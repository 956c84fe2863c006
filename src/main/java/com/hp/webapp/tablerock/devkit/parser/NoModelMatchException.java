package com.hp.webapp.tablerock.devkit.parser;

/**
 * This exception indicates that the current device
 * was excluded from the model list in the device
 * definition XML file.
 */
public class NoModelMatchException extends Exception
{
	/**
	 * The constructor for an exception with the
	 * specified detail message.
	 * \param msg the detail message
	 */
	public NoModelMatchException(String msg)
	{
		// The message is the only detail kept; no cause is chained.
		super(msg);
	}
}
