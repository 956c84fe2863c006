/*
 * Carries a proxy error code inside an IOException and uses the code's string form as the message.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;

/**
 * An IOException that carries the proxy's error code.
 */
public class IOProxyException extends IOException
{
    protected ErrorCodesFromProxy m_errorCode;

    public IOProxyException(ErrorCodesFromProxy errorCode)
    {
        super(String.valueOf(errorCode));
        m_errorCode = errorCode;
    }

    /**
     * Built from a message alone, the exception keeps a null error code.
     */
    public IOProxyException(String msg)
    {
        super(msg);
    }

    public ErrorCodesFromProxy getProxyErrorCode()
    {
        return m_errorCode;
    }
}
