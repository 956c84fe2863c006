/*
 * Defines a fixed set of error values, each wrapping a message key string that toString returns.
 * The class is final and its constructor protected, so outside this package only the constants
 * below exist. Callers compare them by reference, since equals is not overridden.
 */
package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Class to handle errors notification from proxy.
 */
public final class ErrorCodesFromProxy
{
	/**
	 * The key text is the object's only state, yet two instances with equal text still differ
	 * under equals.
	 */
	protected String m_errMessage; 

    //-----------------------------------
    // Constructor
    //-----------------------------------
    protected ErrorCodesFromProxy(String err)
    {
        // Stores the string as given; a null key makes toString return null.
        m_errMessage = err;
    }

    //---------------------------------------------
    // Convert the ErrorCodesFromProxy object to string
    //---------------------------------------------
    public String toString()
    {
        return m_errMessage;
    }

    //-----------------------------------
    // Define different errors in ErrorCodesFromProxy
    //-----------------------------------
    public static final ErrorCodesFromProxy errOK                   = new ErrorCodesFromProxy( "OK" );  // nothing wrong
    public static final ErrorCodesFromProxy errUnknown              = new ErrorCodesFromProxy( "res_err_unknown");
    public static final ErrorCodesFromProxy errNoLibrary            = new ErrorCodesFromProxy( "res_err_d4_library_not_available" );
    public static final ErrorCodesFromProxy errInvalidDevice        = new ErrorCodesFromProxy( "res_err_invalid_device" );
    /**
     * SocketOpener records errConnection for SSL creation or handshake failures, and
     * errConnectionTimeout for any failure of a plain socket, whatever its cause.
     */
    public static final ErrorCodesFromProxy errConnection           = new ErrorCodesFromProxy( "res_err_no_connection" );
    public static final ErrorCodesFromProxy errConnectionTimeout    = new ErrorCodesFromProxy( "res_err_no_connection_timeout" );
    public static final ErrorCodesFromProxy errDeviceWriting        = new ErrorCodesFromProxy( "res_err_dev_write" );
    /**
     * HTTPFileHandler reports every read failure, including an early end of stream inside the
     * headers, as errDeviceReading.
     */
    public static final ErrorCodesFromProxy errDeviceReading        = new ErrorCodesFromProxy( "res_err_dev_read" );
    public static final ErrorCodesFromProxy errDeviceClose			= new ErrorCodesFromProxy( "res_err_close_connection" );
	
	//Http specific Errors
	public static final ErrorCodesFromProxy errHttp301				= new ErrorCodesFromProxy( "res_err_http_301_moved_permanently" );
	/**
	 * Keys for HTTP status results, one per status code named in the key text.
	 */
	public static final ErrorCodesFromProxy errHttp400				= new ErrorCodesFromProxy( "res_err_http_400_bad_request" );
	public static final ErrorCodesFromProxy errHttp401				= new ErrorCodesFromProxy( "res_err_http_401_unauthorized" );
	public static final ErrorCodesFromProxy errHttp403				= new ErrorCodesFromProxy( "res_err_http_403_forbidden" );
	public static final ErrorCodesFromProxy errHttp404				= new ErrorCodesFromProxy( "res_err_http_404_not_found" );
	public static final ErrorCodesFromProxy errHttp406				= new ErrorCodesFromProxy( "res_err_http_406_not_acceptable" );
	public static final ErrorCodesFromProxy errHttp407				= new ErrorCodesFromProxy( "res_err_http_407_proxy_authentication_required" );
	public static final ErrorCodesFromProxy errHttp408				= new ErrorCodesFromProxy( "res_err_http_408_request_timeout" );
	public static final ErrorCodesFromProxy errHttp410				= new ErrorCodesFromProxy( "res_err_http_410_gone" );

}
