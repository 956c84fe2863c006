package com.hp.webapp.tablerock.devkit;

/**
 * Thrown if an exception occurs while mapping elements to services file names.
 */
public class MapAttributeException extends Exception 
{
    /**
     * Carries only a message; no cause is attached.
     */
    public MapAttributeException(String msg) 
    {
        super(msg);
    }
}
