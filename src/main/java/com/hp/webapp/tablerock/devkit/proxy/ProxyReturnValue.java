package com.hp.webapp.tablerock.devkit.proxy;

/**
 * This class groups all the return value from the proxy side.
 */
public class ProxyReturnValue
{
    
    /**
     * Plain holder filled by package code through the protected setters. Every field stays null or
     * false until set, and nothing is checked.
     */
    private ErrorCodesFromProxy m_errCode = null;       // any error?
    private byte[] m_deviceContent = null;              // device's content
    private boolean m_bChunked = false;
    private HttpResponse m_response;
    //---------------------------------------------
    // Get the return value of error code.
    //---------------------------------------------
    public ErrorCodesFromProxy getErrorCode()
    {
        // Null until setErrorCode runs, which is distinct from errOK.
        return m_errCode;
    }

    //---------------------------------------------
    // Get the return value of device's content.
    //---------------------------------------------
    public byte[] getDeviceContent()
    {
        // Returns the stored array itself, so changes made by the caller show in this object.
        return m_deviceContent;
    }

    //---------------------------------------------
    // Get a flag saying if the device's content
    // is chunked.
    //---------------------------------------------
    public boolean isDevContentChunked()
    {
        return m_bChunked;
    }
	
	public HttpResponse getProxyHttpResponse()
	{
		// Null until setProxyHttpResponse is called.
		return m_response;
	}

    //---------------------------------------------
    // Set the return value of error code.
    //---------------------------------------------
    protected void setErrorCode(ErrorCodesFromProxy err)
    {
        m_errCode = err;
    }

    //---------------------------------------------
    // Set the return value of device's content.
    //---------------------------------------------
    protected void setDeviceContent(byte[] devContent)
    {
        m_deviceContent = devContent;
    }

    //---------------------------------------------
    // Set the return value of the chunked flag.
    //---------------------------------------------
    protected void setChunked(boolean chunkedFlag)
    {
        m_bChunked = chunkedFlag;
    }

	//---------------------------------------------
	// Set the return value of the ProxyHttpResponse.
	//---------------------------------------------
	protected void setProxyHttpResponse(HttpResponse response)
	{
		m_response = response;
	}
}
