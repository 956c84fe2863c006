package com.hp.webapp.tablerock.devkit.parser;

/** Generic Exception used for retreiving errors in constructing objects.
 */
public class CreateObjectException extends java.lang.Exception
{
/**
 * Generic constructor
 *
 * @param	msg the String representation of the error message.
 */
	public CreateObjectException(String msg)
	{
		// The message is the only detail carried, and no cause is kept.
		super(msg);
	}
}
