package com.hp.webapp.tablerock.devkit.parser;

/**
 * Checked exception declared by onValue, as in LoggingHandler and UseObjectHandler.
 */
public class UnexpectedXMLValueException extends Exception
{
	/**
	 * The constructor for an exception with the
	 * specified detail message.
	 * \param msg the detail message
	 */
	public UnexpectedXMLValueException(String msg)
	{
		super(msg);
	}
}
