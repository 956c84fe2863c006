package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Thrown when the device's HTTP response carries an error status.
 */
public class HTTPException extends Exception
{
    protected ErrorCodesFromProxy m_errorCode;

    public HTTPException(ErrorCodesFromProxy errorCode)
    {
        super(String.valueOf(errorCode));
        m_errorCode = errorCode;
    }

    public ErrorCodesFromProxy getProxyErrorCode()
    {
        return m_errorCode;
    }
}
