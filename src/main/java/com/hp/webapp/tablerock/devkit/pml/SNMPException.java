/*
 * Subtype of PrinterObjectAttributeException, so catch blocks for that type also catch it.
 */
package com.hp.webapp.tablerock.devkit.pml;

public class SNMPException extends PrinterObjectAttributeException
{
	public SNMPException(String msg)
	{
		super(msg);
	}
}
