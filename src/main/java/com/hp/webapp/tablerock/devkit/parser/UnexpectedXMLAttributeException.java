package com.hp.webapp.tablerock.devkit.parser;

/**
 * Checked exception that carries only a message about an unexpected XML attribute.
 */
public class UnexpectedXMLAttributeException extends Exception
{
	/**
	 * The constructor for an exception with the
	 * specified detail message.
	 * \param msg the detail message
	 */
	public UnexpectedXMLAttributeException(String msg)
	{
		super(msg);
	}
}
