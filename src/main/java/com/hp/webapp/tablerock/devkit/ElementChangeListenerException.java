package com.hp.webapp.tablerock.devkit;

/**
 * The ElementChangeListenerException is thrown when an element change
 * listener is added without any element names.  The caller needs to act
 * accordingly.
 *
 *<p><b>Filename:</b>&nbsp;&nbsp;<I>ElementChangeListenerException.java</I></p>
 *
 */
public class ElementChangeListenerException extends Exception
{
    /**
     * Thrown by ElementChangeHandler.addElementChangeListener when the set of names is null or
     * empty.
     */
    public ElementChangeListenerException(String msg)
    {
        super(msg);
    }
}
