/*
 * Checked exception that carries a message, thrown by the device get/set calls.
 */
package com.hp.webapp.tablerock.devkit.pml;

public class PrinterObjectAttributeException extends Exception
{
	public PrinterObjectAttributeException(String msg)
	{
		super(msg);
	}
}
