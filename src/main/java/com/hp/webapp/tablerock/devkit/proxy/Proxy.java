package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sends one browser request to a device per startProcessing call and returns the device's reply
 * with an error code. Request and response state lives in fields reused across calls, so an
 * instance handles one call at a time.
 */
public class Proxy implements IDevKitConstants
{


    // Class attributes
    protected Device  m_devObject;
    
    // Connection attributes
    protected ConnectionStream m_connectionStream = null;
    protected BufferedInputStream      m_inputStream          = null;
    protected OutputStream     m_outputStream         = null;

    // Request and response attributes
    protected String                m_requestFromBrowser = null;
    protected boolean               m_bHTTP1_0 = false;
    protected ProxyReturnValue      m_returnVal = null;
    protected String                m_requestMethod = null;
    protected HttpResponse          m_responseFromDevice = null;
    protected String                m_charEncoding = null;
    protected String                m_devAddress = null;
    protected boolean               m_secureConnection;
    
    // Header Response Flags
    private static final int        ACTION_CHUNKED = 1;
    /**
     * The flags are distinct bits, so several can be set together. A response with both
     * Content-Length and chunked headers has both, and the chunked reader wins because
     * readHttpResponseBody tests it first.
     */
    private static final int        ACTION_CONTENT_LENGTH = 2;
    private static final int        ACTION_CLOSE_CONNECTION = 4;
    private static final int        ACTION_NO_DATA = 8;
    protected int                   m_iResult = 0;
    protected int                   m_iContentLength = -1;


    /**
     * Constructor
     */
    public Proxy()
    {
        // Inits the return value object
        m_returnVal = new ProxyReturnValue();

        // Sets the default char encoding
        m_charEncoding = "UTF-8";
        
        // Only a 301 to an https Location sets this, and it is then used when the connection is
        // reopened.
        m_secureConnection = false;
    }

    

    /* --------------------------------------------------------------------------------*/
    /* Proxy Interface Begins                                                          */
    /* --------------------------------------------------------------------------------*/


    /**
     * Initiates the proxy process and returns the response from the device to be
     * parsed by the HttpResponse object.
     * 
     *           Any exception are caught and set in the ProxyReturnValue.
     * @param dev_object is the Device that is to receive requests.
     * @param requestFromBrowser is the request being sent to the device.
     * @return the ProxyReturnValue object with error information if needed.
     */
    public ProxyReturnValue startProcessing(Device dev_object, String requestFromBrowser)
    {
        // Method declarations
        byte[] devContent = null;

        try
        {
            // Inits the proxy object
            initProxy( dev_object, requestFromBrowser);

            // Sends http request to device
            sendHttpRequestToDevice( requestFromBrowser );

            // Receives http response from the device
            try
            {
                // Receives the response
                devContent = receiveHttpResponseFromDevice();
            }
            catch(HTTP301Exception http301)
            {
                // Before this exception arrives, analyzeHttpResponseHeaders has already rewritten
                // m_requestFromBrowser to the Location path and reopened the streams, so the
                // resend goes out on the new connection. Only one redirect is followed. A second
                // 301 leaves this block as an HTTPException, and the outer handler reports it.
                try
                {
                    sendHttpRequestToDevice(m_requestFromBrowser);
                    devContent = receiveHttpResponseFromDevice();
                }
                catch(IOException ioe){ throw ioe; } // its error code is set below
            }

            // Sets the content
            m_returnVal.setDeviceContent(devContent);

            // Sets the error code
            m_returnVal.setErrorCode( ErrorCodesFromProxy.errOK );

            // Chunk framing is stripped while reading, so Content-Length and chunked bodies both
            // reach the caller as plain data. The flag is true only for a body that was read until
            // the device closed the stream.
            if( isActionContentLength() || isActionChunked() ) // chunked content is read de-chunked
            {
                m_returnVal.setChunked(false);
            }
            else
            {
                m_returnVal.setChunked(true);
            }
        }
        catch(IOProxyException pioe)
        {
            // Retrieves the error code
            ErrorCodesFromProxy ecfp = pioe.getProxyErrorCode();

            // An IOProxyException without a code is reported as errConnection.
            if(ecfp != null)
            {
                // Sets the return value error code
                m_returnVal.setErrorCode( ecfp );
                DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"IO Proxy Exception: "+pioe.getProxyErrorCode(), 1 );
                LogFile.msg("-----> Proxy: ("+m_devAddress+") "+"IO Proxy Exception: "+pioe.getProxyErrorCode());
            }
            else
            {
                // Sets the return value error code
                m_returnVal.setErrorCode( ErrorCodesFromProxy.errConnection );
                DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"IO Proxy Exception: "+pioe.getProxyErrorCode(), 1 );
                LogFile.msg("-----> Proxy: ("+m_devAddress+") "+"IO Proxy Exception: "+pioe.getProxyErrorCode());
            }
        }
        catch(HTTPException he)
        {
            // Sets the return value error code
            m_returnVal.setErrorCode( he.getProxyErrorCode() );
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"HTTP Exception: "+he.getProxyErrorCode(), 1 );
            LogFile.msg("-----> Proxy: ("+m_devAddress+") "+"HTTP Exception: "+he.getProxyErrorCode());
        }
        catch(Exception ex)
        {
            // Sets the return value error code
            m_returnVal.setErrorCode( new ErrorCodesFromProxy("res_err_no_connection") );
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"general Exception: "+ex.getMessage(), 1 );
            LogFile.msg("-----> Proxy: ("+m_devAddress+") "+"general Exception: "+ex.getMessage());
        }
        finally
        {
            // This runs on every path. If closing fails, its code replaces any earlier one,
            // including errOK.
            try
            {
                // Ends connection to Device
                endProcessing();
            }
            catch(IOProxyException pioe)
            {
                // Sets the return value error code
                m_returnVal.setErrorCode( pioe.getProxyErrorCode() );
            }
        }
            
        // Sets the response
        m_returnVal.setProxyHttpResponse(m_responseFromDevice);

        // m_responseFromDevice is not cleared between calls. When a call fails before headers
        // arrive, the response attached above is from an earlier call on this instance, or null on
        // the first call.
        return m_returnVal;
    }
    /* --------------------------------------------------------------------------------*/
    /* Proxy Interface Ends                                                            */
    /* --------------------------------------------------------------------------------*/



    /* --------------------------------------------------------------------------------*/
    /* Setup Methods Begins                                                            */
    /* --------------------------------------------------------------------------------*/
    /**
     * Sets the Device for this request, sets the request, checks the HTTP version,
     * and creates the input and output streams.
     * @param dev_object is the Device that is to receive requests.
     * @param request is the request being sent to the device.
     * @throws IOProxyException error occurred.
     */
    private void initProxy(Device dev_object, String request) throws IOProxyException
    {
        // Sets the object
        m_devObject = dev_object;

        // Inits variables to default values
        m_iResult = 0;
        // -1 means no Content-Length has been seen.
        m_iContentLength = -1;
        
        // Sets the address
        m_devAddress = (String)m_devObject.getElement( "address" );

        // Opens the connection
        try
        {
            openConnection( (ConnectionStream)m_devObject.getElement("HTTPStreams") );
        }
        catch(IOProxyException iop)
        {
            // Only EXBOX devices get a second chance. The device is probed on port 80, and if it
            // answers as NETWORK its connection is replaced on the Device itself, so later
            // requests use it too. Any other result rethrows the original failure.
            if(DeviceUtilities.isExBox(dev_object))
            {
                // The connection failed, so check what connection type this EXBOX device
                // really has
                DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"Check to see if this really is an EXBOX.", 3 );
                UtilityProxy util = new UtilityProxy();
                String address = (String)dev_object.getElement( "Address" );
                String pageRequest = (String)dev_object.getElement( "connectionRequest" );
                Boolean trySim = (Boolean)dev_object.getElement( "trySimulator" );
                String reqMethod = (String)dev_object.getElement( "requestMethod" );
                String connectionType = util.getConnectionType(address, 80, pageRequest, reqMethod, trySim);

                DebugOutput.println("-----> Proxy: ("+m_devAddress+" )"+"New connectionType is: "+connectionType, 3 );

                if(connectionType.equals("NETWORK"))
                {
                    DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"It really is a NETWORK device, setting it's new connection.", 3 );
                    // This is a NETWORK device and thus should be the connection
                    EIOConnectionStream newConnection = new EIOConnectionStream(address, new Integer(80), new Integer(30000));
                    dev_object.setConnection("NETWORK", newConnection);

                    openConnection( newConnection );

                    DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"Everything is set, the device is now a NETWORK device.", 3 );
                }
                else
                {
                    // Not a NETWORK device, the original connection problem stands
                    throw iop;
                }
            }
            else
            {
                // It was not an Exbox problem, it was a connection problem.
                throw iop;
            }
        }

        // Sets the char encoding
        m_charEncoding = (String)dev_object.getElement( "deviceCharacterEncoding" );
        // An absent encoding falls back to UTF-8. It is set after the connection opens and applies
        // to the request bytes sent.
        if(m_charEncoding == null)
        {
            m_charEncoding = "UTF-8";
        }

        // Sets the request
        setRequest(request);

        // Checks for HTTP version
        if(m_requestFromBrowser.toUpperCase().indexOf("HTTP/1.0") != -1)
            setHTTP1_0(true);
        else if(m_requestFromBrowser.toUpperCase().indexOf("HTTP/1.1") != -1)
            setHTTP1_0(false);
    }


    /**
     * Opens a connection to the device and creates an input and output stream
     * for reading and writing http requests and responses.
     * @throws IOProxyException if there is a problem in the proxy process.
     */
    protected void openConnection(ConnectionStream cs) throws IOProxyException
    {
        // Create connection parameters
        m_connectionStream = cs;

        // Opens the connection
        try
        {
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"Opening a connection...", 3 );
            m_connectionStream.openConnection(false);
        }
        catch(IOException ioe)
        {
            throw new IOProxyException( ErrorCodesFromProxy.errConnection );
        }

        // Reads in from the server
        m_inputStream = new BufferedInputStream( m_connectionStream.getInputStream() );

        // Sends out a message to the server
        m_outputStream = m_connectionStream.getOutputStream();
    }


    /**
     * Closes the connection to the device.
     * @throws IOProxyException is the end of the connection fails with an IOException.
     */
    public void endProcessing() throws IOProxyException
    {
        // Closes the connection
        try
        {
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"Closing connection...", 3 );
            m_connectionStream.closeConnection();
        }
        catch(IOException ioe)
        {
            throw new IOProxyException( ErrorCodesFromProxy.errConnection );
        }
    }
    /* --------------------------------------------------------------------------------*/
    /* Setup Methods Ends                                                              */
    /* --------------------------------------------------------------------------------*/



    /* --------------------------------------------------------------------------------*/
    /* Request/Response Methods Begins                                                 */
    /* --------------------------------------------------------------------------------*/

    /**
     * Sets the request from the browser for later processing.
     * @param request is the request from the browser.
     */
    protected void setRequest(String request)
    {
        m_requestFromBrowser = request;
    }

    
    /**
     * Stores whether the request from the browser was HTTP version 1.0 or greater.
     * If it was HTTP 1.0, then the default is that there is no persistent connection.
     * @param setVal true if the HTTP version is 1.0, false otherwise.
     */
    protected void setHTTP1_0(boolean setVal)
    {
        // initProxy calls this only when the request names HTTP/1.0 or HTTP/1.1. With neither, the
        // value from the previous call on this instance stays.
        m_bHTTP1_0 = setVal;
    }

    /**
     * Retrieves whether we are using HTTP version 1.0 in this request.
     * @return true if the HTTP version is 1.0
     */
    protected boolean isHTTP1_0()
    {
        return m_bHTTP1_0;
    }
    
    
    /**
     * Sets the HTTP method that is being used.
     * @param method is the name of the method.
     */
    protected void setMethod(String method)
    {
        m_requestMethod = method;
    }

    
    /**
     * Retrieves the HTTP method.
     * @return the HTTP method.
     */
    protected String getMethod()
    {
        return m_requestMethod;
    }
    

    /**
     * Sends an Http request to the device.
     * @param requestURI the http request.
     * @throws IOProxyException error occurred.
     */
    protected void sendHttpRequestToDevice(String requestURI) throws IOProxyException
    {
        // Method variables
        String requestToDevice = "";

        requestToDevice = constructRequestToDevice(requestURI);

        // Sends the request to the device
        try
        {
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"sendHttpRequestToDevice, Sending request to device...", 3);
            // Get the whole buffer
            byte[] request = requestToDevice.getBytes(m_charEncoding);
            int length = request.length;
            // The request is encoded with the device charset. An unknown charset name throws
            // UnsupportedEncodingException, which is an IOException, so it is reported as
            // errDeviceWriting.
            m_outputStream.write(request, 0, length);
        }
        catch(IOException ioe)
        {
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"sendHttpRequestToDevice error: "+ioe.getMessage(), 1);
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"sendHttpRequestToDevice error: Write just failed", 5);
            m_connectionStream.checkConnection();
            throw new IOProxyException( ErrorCodesFromProxy.errDeviceWriting );
        }
    }


    /**
     * Records the request method and, if the request is an HTTP 1.0 request,
     * rewrites its version to HTTP 1.1 before it is sent to the device.
     * 
     * @param request HTTP request that is to be sent to the device, possibly an HTTP 1.0 request
     * @return a String request for the device to handle.
     */
    private String constructRequestToDevice(String request)
    {
        StringBuffer requestToDevice = null;
        int index = 0;    
        // m_requestFromBrowser keeps the request as given, not the rewritten one. A 301 rebuild
        // therefore starts from the browser's version string, and the request is rewritten again
        // on resend.
        m_requestFromBrowser = request;
        // The method is the text before the first space. Example: "GET /a HTTP/1.0\r\n..." records
        // "GET" and is sent as "GET /a HTTP/1.1\r\n...". A request with no space throws
        // StringIndexOutOfBoundsException.
        int methodIndex = m_requestFromBrowser.indexOf(" ", 0);
        setMethod(m_requestFromBrowser.substring(0, methodIndex) );

        // Check for HTTP 1.0 and change it to HTTP 1.1
        index = m_requestFromBrowser.toUpperCase().indexOf("HTTP/1.0");

        // The index comes from an upper-cased copy and is applied to the original. This holds
        // while upper-casing leaves the length unchanged, as it does for ASCII text. Only the
        // first "HTTP/1.0" is replaced; 8 is its length.
        if(index != -1)
        {
            requestToDevice = new StringBuffer().append(request.substring(0, index) )  // Head
            .append("HTTP/1.1")         // Body
            .append(request.substring(index+8)); // Rest of request
            return requestToDevice.toString();
        }

        // This is not an HTTP 1.0 request, just exit normal
        return m_requestFromBrowser;
    }


    /**
     * Retrieves the response from the device, determines the return method
     * (e.g. CONTENT_LENGTH, CHUNKED, etc), then retrieves data from input
     * stream according to the way the action applies.
     * @return the response from the device.
     * @throws IOProxyException if there is a problem in the proxy process.
     * @throws HTTPException if the http response from the device contains an error.
     */
    protected byte[] receiveHttpResponseFromDevice() throws IOProxyException, HTTPException
    {
        // Method variables
        String[] headers = null;
        // Flags and length are cleared for each response, so the retry after a 301 does not
        // inherit the headers of the redirect response.
        m_iResult = 0; m_iContentLength = -1;
        
        try
        {
            // Gets the headers
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"receiveHttpResponseFromDevice, Receiving response headers...", 3 );
            m_responseFromDevice = new HttpResponse(readHttpResponseHeaders());
        }
        catch(IOException ioe)
        {
            DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"receiveHttpResponseFromDevice response header error: "+ioe.getMessage(), 1 );
            m_connectionStream.checkConnection();
            throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
        }
        
        // Analyzes the headers
        analyzeHttpResponseHeaders();


        // Retrieves the body only if this isn't a HEAD request
        byte[] devContent = null;
        // "HEAD" is compared case-sensitively. For a HEAD request the returned content is the
        // fixed text below, not data from the device.
        if(!getMethod().equals("HEAD"))
        {
            try
            {
                DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"receiveHttpResponseFromDevice, Receiving response body...", 3 );
                devContent = readHttpResponseBody();
            }
            catch(IOException ioe)
            {
                DebugOutput.println("-----> Proxy: ("+m_devAddress+") "+"receiveHttpResponseFromDevice response body error ("+ioe.getMessage(), 1 );
                m_connectionStream.checkConnection();
                throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
            }
        }
        else
        {
            String noContent = "HEAD request, no content";
            return noContent.getBytes();
        }
            
        return devContent;

    }

    /**
     * Gets the Http response headers from the device, reading up to the blank line
     * that ends them, and returns them line by line in their original order.
     * 
     * @return an array of the headers with the first line in the headers in element zero of the array
     * @throws IOProxyException if something goes wrong
     */
    private String[] readHttpResponseHeaders() throws IOProxyException
    {
        // Method variables
        int c=0;
        int dataLength = 0;
        int oldc = 0;
        boolean done = false;
        Character CR = new Character('\r');
        Character LF = new Character('\n');
        // Since we don't know how much data we can get back we cannot create a limited array for it
        Vector<Object> headers = new Vector<Object>();
        Vector<Object> vector = new Vector<Object>(100);

        try
        {
            while( !done )
            {   
                try
                {
                    //read one byte, possible -1
                    c=m_inputStream.read();
                }
                catch(IOException ioe)
                {
                    throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
                }
                
                if( c==-1 )
                {
                    throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
                }

                // Still reading
                vector.addElement(new Character((char)c));
                dataLength++;

                if( dataLength >= 4 )
                {
                    // Headers end at CR LF CR LF, and the second test also accepts CR LF LF.
                    // Reading stops there, leaving the body unread in the stream. End of stream
                    // before either ending gives errDeviceReading.
                    done = (((Character)vector.elementAt(dataLength-4)).equals(CR) && ((Character)vector.elementAt(dataLength-3)).equals(LF) &&
                            ((Character)vector.elementAt(dataLength-2)).equals(CR) && ((Character)vector.elementAt(dataLength-1)).equals(LF));

                    if(!done)
                        done = (((Character)vector.elementAt(dataLength-3)).equals(CR) && ((Character)vector.elementAt(dataLength-2)).equals(LF) &&
                                ((Character)vector.elementAt(dataLength-1)).equals(LF));
                }
            }

            // Each byte becomes one char with the same value, 0 to 255. Header text is therefore
            // taken as single-byte characters whatever m_charEncoding is.
            char[] charArray = new char[dataLength];
            for(int n=dataLength-1; n>=0; n--)
            {
                charArray[n] = ((Character)vector.elementAt(n)).charValue();
            }
            // Both CR and LF are delimiters and empty tokens are skipped, so blank lines vanish.
            // Example: "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\n" yields two entries, with the
            // status line first.
            StringTokenizer st = new StringTokenizer(new String(charArray), "\r\n");
            int numOfLines = st.countTokens();
            String[] commands = new String[numOfLines];
            for(int n=numOfLines; n>0; n--)
            {
                commands[numOfLines-n] = st.nextToken();
            }

            return commands;
        }
        catch(Exception e)
        {
            // Everything thrown above, including the IOProxyException from a failed read, ends up
            // as errDeviceReading.
            throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
        }
    }


    /**
     * Checks the response headers for specific keywords that tell us how the data
     * is coming back.
     * 
     * @throws HTTPException if any exception occurs.
     */
    private void analyzeHttpResponseHeaders() throws HTTPException
    {
        // Checks for one of the return methods
        testResponseHeaderForContentLength();
        testResponseHeaderForTransferEncoding();
        testResponseHeaderForConnectionClose();

        // Error checking
        try
        {
            testResponseHeaderForError();
        }
        catch(HTTPException e)
        {
            // If we threw an HTTP 301 move permanently exception, we need to re-generate
            // the same request but to the new location and reopen the connection
            HTTPException http = e;

            // generate301MovedRequest must run before the reopen below. It sets m_secureConnection
            // from the Location scheme, and reOpenConnection uses that value.
            if(http instanceof HTTP301Exception)
            {
                DebugOutput.println("-----> Proxy: ("+m_devAddress+" )"+"analyzeHttpResponseHeaders, HTTP301Exception thrown, generating request to new location...", 3 );
                m_requestFromBrowser = generate301MovedRequest();
                // The new exception keeps the same error code.
                http = new HTTP301Exception(http.getProxyErrorCode());
            }

            try
            {
                DebugOutput.println("-----> Proxy: ("+m_devAddress+" )"+"analyzeHttpResponseHeaders, HTTPException thrown, reopening connection...", 3 );
                // The connection is reopened for every listed HTTP error, not only 301, so the
                // next request on this proxy starts on fresh streams. A failed reopen is only
                // logged; the original HTTP error is still thrown.
                m_connectionStream.reOpenConnection(m_secureConnection);
                m_inputStream = new BufferedInputStream(m_connectionStream.getInputStream());
                m_outputStream = m_connectionStream.getOutputStream();
            }
            catch(IOException ioe)
            {
                DebugOutput.println("-----> Proxy: ("+m_devAddress+" )"+"analyzeHttpResponseHeaders, Cannot reopen, there is a real problem connecting to this device: "+ioe.getMessage(), 1 );
            }

            // Rethrows so the caller can handle the error
            throw http;
        }
    }

    /* -------------------------------------------------------------------------------- */
    /* The test methods handle the HEADER information coming back from the Printer Begins */
    /* -------------------------------------------------------------------------------- */
        /**
         * Checks if the content length header is returned by the device and returns
         * true if it is, otherwise it returns false.
         * This is done by testing the Http Response coming back from the Device.
         *
         * @return true if the Http Response had a Content-Length Header
         */
        private boolean testResponseHeaderForContentLength()
        {
            // Method variables
            String contentLengthStrValue = m_responseFromDevice.getHeaderValue("CONTENT-LENGTH");
    
            if( contentLengthStrValue != null )
            {
                // A non-numeric Content-Length throws NumberFormatException. It is not an
                // HTTPException, so startProcessing's general handler reports it as
                // res_err_no_connection.
                Integer contentLengthValue = new Integer( contentLengthStrValue );
                m_iContentLength = contentLengthValue.intValue();
                setHeaderFlags(ACTION_CONTENT_LENGTH);
                return true;
            }
            else
            {
                return false;
            }
        }


        /**
         * Checks if the Transfer-Encoding header is returned by the device and returns
         * true if it is, otherwise it returns false.
         * This is done by testing the Http Response coming back from the Device.
         */
        private boolean testResponseHeaderForTransferEncoding()
        {
            // Method variables
            String transferEncodingValue;
            
            // Under the Turkish default locale the upper-cased header name carries a dotted capital I
            String rowTransferEncoding = "TRANSFER-ENCODING";
            String turkishTransferEncoding = "TRANSFER-ENCOD\u0130NG";
            String transferEncoding;
            
            // Only language "tr" together with country "TR" switches names; any other locale uses
            // the plain name.
            if(Locale.getDefault().getLanguage().equals("tr") && Locale.getDefault().getCountry().equals("TR"))
            {
                transferEncoding = turkishTransferEncoding;
            }
            else
            {
                transferEncoding = rowTransferEncoding;
            }
            
            transferEncodingValue = m_responseFromDevice.getHeaderValue(transferEncoding);

            // The value must be exactly "chunked", in any case. A list such as "gzip, chunked" is
            // not recognized, and the body is then read by length or to end of stream.
            if( transferEncodingValue != null && transferEncodingValue.toUpperCase().equals("CHUNKED") )
            {
                setHeaderFlags(ACTION_CHUNKED);
                return true;
            }

            // Checks a variant of the header name
            transferEncodingValue = m_responseFromDevice.getHeaderValue("-RANSFER-ENCODING");

            if( transferEncodingValue != null && transferEncodingValue.toUpperCase().equals("CHUNKED") )
            {
                setHeaderFlags(ACTION_CHUNKED);
                return true;
            }
            
            return false;

        }


        /**
         * Checks if the Connection: CLOSE header is there or not.
         */
        private boolean testResponseHeaderForConnectionClose()
        {
            // Method Variables
            String connection = m_responseFromDevice.getHeaderValue("CONNECTION");

            // Only an exact "close" value, in any case, sets the flag.
            if( connection != null && connection.toUpperCase().equals("CLOSE") )
            {
                setHeaderFlags(ACTION_CLOSE_CONNECTION);
                return true;
            }

            return false;
        }


        /**
         * Generates an HTTP 1.1 request if the response to the original HTTP 1.1 request or HTTP 1.0 request
         * failed while receiving a response. This will happen because the device has moved permanently and
         * the HTTP 1.1 request is given to the new location.
         * @return a String that contains the request to be sent to the new location on the device.
         */
        protected String generate301MovedRequest()
        {
            // Variables
            String newRequest;

            // Gets the new location.
            String locationURI = m_responseFromDevice.getHeaderValue("LOCATION");

            // The value stays on this instance and is used only by reOpenConnection. initProxy
            // does not reset it.
            m_secureConnection = isLocationHeaderSecure(locationURI);
            
            // Step through the string to get to just the address and resource path
            String resourceURI = getResourceURI(locationURI);
            
            // Constructs the actual request
            newRequest = replaceRequestURI(resourceURI);
            
            return newRequest;
        }


        private boolean isLocationHeaderSecure(String locationURI)
        {
            if(locationURI.startsWith("https"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        

        private String getResourceURI(String locationURI)
        {            
            String resource = locationURI;

            if(locationURI.startsWith("http"))
            {
                // Breaks the URI into parts
                StringTokenizer pathTokens = new StringTokenizer(locationURI, "/");

                // Throws away the first two
                pathTokens.nextToken();
                pathTokens.nextToken();

                // Appends the rest of the tokens
                StringBuffer restOfPath = new StringBuffer("");
                while(pathTokens.hasMoreTokens())
                {
                    restOfPath.append("/" + pathTokens.nextToken());
                }

                resource = restOfPath.toString();

                return resource;
            }
        
            return resource;
        }


        private String replaceRequestURI(String requestURI)
        {  
            // Splits off the request line
            int lineIndex = m_requestFromBrowser.indexOf("\r\n");
            // The request must contain CRLF and a request line of method, URI and version
            // separated by spaces; otherwise substring or nextToken throws.
            String firstLine = m_requestFromBrowser.substring(0,lineIndex);
            String allButFirstLine = m_requestFromBrowser.substring(lineIndex);
                    
            // Parse out the request method and version from the request
            StringTokenizer stRequest = new StringTokenizer(firstLine, " ");
            String method = stRequest.nextToken();
            String old = stRequest.nextToken();
            String version = stRequest.nextToken();
            
            // Reconstructing the request
            if(!requestURI.startsWith("/"))
            {
                requestURI = "/" + requestURI;
            }
            // Only the request line changes. The remaining header lines, including any Host line,
            // are copied as they were, and the request goes over the reopened connection of the
            // same device.
            String fullRequest = method + " " + requestURI + " " + version + allButFirstLine;

            return fullRequest;
        }
                

        /**
         * Checks for general error cases that arise in HTTP responses.
         *
         * @throws HTTPException if an error occured while testing.
         */
        private void testResponseHeaderForError() throws HTTPException
        {
            // Method variables
            String header = m_responseFromDevice.getResponseCode();

            // Checks each case
            if( !header.equals("200") )
            {
                // Only the codes below are errors. Any other non-200 status, such as 302 or 500,
                // passes as success, and its body is read and returned with errOK.
                if( header.equals("301") )
                {
                    throw new HTTP301Exception(ErrorCodesFromProxy.errHttp301);
                }
                else if( header.equals("400") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp400 );
                }
                else if( header.equals("401") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp401 );
                }
                else if( header.equals("403") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp403 );
                }
                else if( header.equals("404") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp404 );
                }
                else if( header.equals("406") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp406 );
                }
                else if( header.equals("407") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp407 );
                }
                else if( header.equals("408") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp408 );
                }
                else if( header.equals("410") )
                {
                    throw new HTTPException( ErrorCodesFromProxy.errHttp410 );
                }
            }
        }
        
    /* -------------------------------------------------------------------------------- */
    /* The test methods handle the HEADER information coming back from the Printer Ends   */
    /* -------------------------------------------------------------------------------- */


        
    /**
     * Reads the response body from the input stream using the action that is
     * currently used in this http response.
     * @return the response body.
     * @throws IOProxyException if there is a problem in the proxy process.
     */
    private byte[] readHttpResponseBody() throws IOProxyException
    {
        // Checks for Chunked
        if( isActionChunked() )
        {
            if( isHTTP1_0() )
            {
                // We are going to make the conversion from chunked to content-length
                try
                {
                     byte[] deviceContent = readChunkedResponseBody(true);
                     return deviceContent;
                }
                catch(IOException ioe)
                {
                    throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
                }
            }
            else
            {
                // This is strictly a plain chunked return from an HTTP 1.1 request to device
                try
                {
                     byte[] deviceContent = readChunkedResponseBody(true);
                     return deviceContent;
                }
                catch(IOException ioe)
                {
                    throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
                }
            }
        }
        // Checks for Content-Length
        else if( isActionContentLength() )
        {
                int byteCount = 0;

            // The buffer holds exactly Content-Length bytes. The first read may return fewer, so
            // the inner loop tops it up, and end of stream before it is full gives
            // errDeviceReading. Content-Length 0 returns an empty array, since a read into a
            // zero-length buffer returns 0. A negative value throws NegativeArraySizeException,
            // which is not caught here.
            try
            {
                // Uses the content-length to determine how much data we need to read in from the input stream
                byte[] readBytes = new byte[m_iContentLength];
                while ((byteCount = m_inputStream.read(readBytes)) != -1)
                {
                    // Keeps reading until the whole content length is in the buffer
                    while(byteCount < m_iContentLength)
                    {
                        int iRead = m_inputStream.read(readBytes, byteCount, m_iContentLength-byteCount);
                        if (iRead == -1)
                            throw new IOException("the device closed before the content length");
                        byteCount = byteCount + iRead;
                    }       
                    if(byteCount >= m_iContentLength)
                        return readBytes;
                }
                
                throw new IOException("the device closed before the content");
            }
            catch(IOException ioe)
            {
                throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
            }
        }
        // This is just normal data
        else
        {
            // Keeps reading bytes until there's no more to read
            ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();

            // With neither Content-Length nor chunked, the body runs until the device closes the
            // connection. A stream that closes immediately gives an empty array.
            int byteCount = 0;
            while (byteCount != -1)
            {
                try
                {
                    byte[] readBytes = new byte[1000];
                    byteCount = m_inputStream.read(readBytes);
                    
                    if (byteCount >= 0)
                        dataBuffer.write(readBytes, 0, byteCount);
                }
                catch(IOException ioe)
                {
                    throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
                }
            }
            
            return dataBuffer.toByteArray();
        }

    }
    

    /**
     * Retrieves the response body while it's chunked and converts it to content length response
     * @return the response body.
     * @param bConversion a boolean with the info to convert to Content-Length or not
     * @throws IOProxyException if there is a problem in the proxy process.
     */
    private byte[] readChunkedResponseBody(boolean bConversion) throws IOProxyException
    {
        // Method Declarations
        StringBuffer sNewData;
        byte[] chunkData = null;
        int iSize = -1;
        int byteCount = 0;
        int count = 0;
        String sNewLine = new String("\r\n");
        sNewData = null;
                
        // Initializes the buffer
        ByteBuffer newData = new ByteBuffer();

        try
        {
            // Reads chunks until the zero size chunk

            while ((iSize = readChunkSize()) != 0 )
            {
                try
                {
                        count++;
                        // Both callers pass true, so only the data is kept and the chunk framing
                        // is dropped. Example: "5\r\nhello\r\n0\r\n\r\n" gives "hello". With false
                        // the framing is written back, ending in the "0" chunk below.
                        if(!bConversion)
                        {
                            // Not the first time, add CR/LF
                            if (count > 1)
                                newData.appendBytes(sNewLine.getBytes().length,sNewLine.getBytes());
                            // Add the Size
                            newData.appendBytes(Integer.toHexString(iSize).getBytes().length,Integer.toHexString(iSize).getBytes());
                            newData.appendBytes(sNewLine.getBytes().length,sNewLine.getBytes());
                        }
                        //Create the byte array with the given size
                        chunkData = new byte[iSize];  
                        // Read in from the inputStream and get char count
                        byteCount = m_inputStream.read(chunkData);
                        // Fill the buffer with the given size
                        while(byteCount < iSize)
                        {
                            byteCount = byteCount + m_inputStream.read(chunkData, byteCount, iSize-byteCount);
                        }
                        // Add the chunk data
                        newData.appendBytes(chunkData.length,chunkData);
                    }
                    catch(Exception e)
                    {
                        throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
                    }
            }
                // The loop only ends on the zero-size chunk, so iSize is 0 here and this writes
                // the closing "0" line.
                if (!bConversion)
                {
                    // Append one last CRLF, 0, CRLF, CRLF
                    newData.appendBytes(sNewLine.getBytes().length,sNewLine.getBytes());
                    newData.appendBytes(Integer.toHexString(iSize).getBytes().length,Integer.toHexString(iSize).getBytes());
                    newData.appendBytes(sNewLine.getBytes().length,sNewLine.getBytes());
                    newData.appendBytes(sNewLine.getBytes().length,sNewLine.getBytes());
                }

                return newData.getByteArray();

        }
        catch(IOException ioe)
        {
            throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
        }
    }

    /**
     * Reads the next chunk size line, skipping empty lines, and returns the size.
     * After the zero size chunk the trailing CRLF is consumed as well.
     */
    private int readChunkSize() throws IOProxyException
    {                
            // Method variables
        int c = 0;
        int dataLength = 0;
        int oldc = 0;
        boolean done = false;
        Character CR = new Character('\r');
        Character LF = new Character('\n');
                
            // Since we don't know how much data we can get back we cannot create a limited array for it
        Vector<Object> vector = new Vector<Object>(100);

        while( !done )
        {
            try
            {
                //read one byte, possible -1
                c=m_inputStream.read();
            }
            catch(IOException ioe)
            {
                throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );    
            }

            if( c==-1 )
            {
                throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );
            }
            else
            {
                // Still reading
                vector.addElement(new Character((char)c));

                dataLength++;

                if( dataLength >= 2 )
                {
                        done = (((Character)vector.elementAt(dataLength-2)).equals(CR) && ((Character)vector.elementAt(dataLength-1)).equals(LF));
                        // A line holding only CRLF is discarded and reading restarts. This is how
                        // the CRLF after each chunk's data is skipped before the next size line.
                        if(done && dataLength == 2)
                        {
                            done = false;
                            dataLength = 0;
                            vector = new Vector<Object>(10);
                        }
                }
            }
        }

        // Converts the collected characters into the size line
        char[] charArray = new char[dataLength];

        for(int n=dataLength-1; n>=0; n--)
        {
            charArray[n] = ((Character)vector.elementAt(n)).charValue();
        }
        StringBuffer sBytes = new StringBuffer(10).append(charArray);
            
        // Chop off the size at the CRLF
        sBytes.delete(sBytes.toString().indexOf("\r\n"),sBytes.length());
            
        //Create a hex value to get the size in decimal
        int iSize = Integer.parseInt(sBytes.toString().trim(), 16);
            
        // After the zero-size chunk exactly two bytes are consumed, the CRLF that ends a response
        // without trailer fields.
        if(iSize == 0)
        {
            try
            {
                // End of chunks, walks off the last 2 bytes (CRLF)
                m_inputStream.read();
                m_inputStream.read();
            }
            catch(IOException ioe)
            {
                throw new IOProxyException( ErrorCodesFromProxy.errDeviceReading );    
            }
        }
        return iSize;
    }

    /**
     * Set flags representing several conditions for the current
     * http response coming back from the Printer.
     * @param flag is the header flag being set.
     */
    private void setHeaderFlags(int flag)
    {
        // Flags accumulate until initProxy or receiveHttpResponseFromDevice clears m_iResult.
        m_iResult |= flag;
    }


    /**
     * Retrieves whether the action is HTTP chunking.
     * @return true if action is HTTP chunking.
     */
    protected boolean isActionChunked()
    {
        if( (m_iResult & ACTION_CHUNKED) == ACTION_CHUNKED )
        {
            return true;
        }

        return false;
    }


    /**
     * Retrieves whether the action is based on HTTP Content-Length.
     * @return true if action is based on HTTP Content-Length.
     */
    protected boolean isActionContentLength()
    {
        if( (m_iResult & ACTION_CONTENT_LENGTH) == ACTION_CONTENT_LENGTH )
        {
            return true;
        }

        return false;
    }
    /* --------------------------------------------------------------------------------*/
    /* Request/Response Methods Ends                                                   */
    /* --------------------------------------------------------------------------------*/

}
