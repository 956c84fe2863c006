package com.hp.webapp.tablerock.devkit;

/**
 * The EnumerationException may be thrown by the EnumerationData object
 * when enumeration data is added.
 *
 *<p><b>Filename:</b>&nbsp;&nbsp;<I>EnumerationException.java</I></p>
 *
 */
public class EnumerationException extends Exception
{
    /**
     * Declared by EnumerationData.addEnumeration.
     */
    public EnumerationException(String msg)
    {
        super(msg);
    }
}
