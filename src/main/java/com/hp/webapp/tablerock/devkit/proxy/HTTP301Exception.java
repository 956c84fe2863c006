package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Thrown when the device answers 301 Moved Permanently.
 */
public class HTTP301Exception extends HTTPException
{
    public HTTP301Exception(ErrorCodesFromProxy errorCode)
    {
        super(errorCode);
    }
}
