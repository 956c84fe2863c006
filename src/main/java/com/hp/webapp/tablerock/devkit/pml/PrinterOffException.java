/*
 * Device-off failure; getValuesFromDevice catches it and stops the whole pass, returning false.
 */
package com.hp.webapp.tablerock.devkit.pml;

public class PrinterOffException extends PrinterObjectAttributeException
{
	public PrinterOffException(String msg)
	{
		super(msg);
	}
}
