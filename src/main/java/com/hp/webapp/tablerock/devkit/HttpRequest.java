package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the raw text of an HTTP request (request line, headers, body) and sends it to m_device
 * through a new Proxy. The reply and any error are kept for later reads.
 */
public class HttpRequest implements IDevKitConstants{
	// Device to pass to the proxy
	protected Device m_device = null;
	
	// URL to put into the request line
	protected String m_url = null;
	
	// HashMap for headers
	protected HashMap m_Headers;
	
	// Last error generated
	protected String m_lastError;
	
	// Saved away Proxy response
	protected ProxyReturnValue m_response;
	
	// Original HttpServletRequest
	protected HttpServletRequest m_request;
	
	// The HTTP method for this HttpRequest
	protected String m_method;
	
	// The HTTP protocol for this HttpRequest, HTTP/1.1 unless one it supports is set
	protected String m_protocol = "HTTP/1.1";
		
	// Buffer that will hold the URL encoded body for POSTs
	protected StringBuffer m_body;
			
	protected String m_devAddress;
		
	/**
	 * Constructor: Construct an HttpRequest object
	 */
	// Construct from an HttpServletRequest without a target device
	public HttpRequest(	HttpServletRequest request) {
				
		// Save this for later
		m_request = request;

		// Used only in debug output when no Device is given.
		m_devAddress = "No device mentioned";
		
		// Save the method away for later
		setMethod(request.getMethod());

		// Save the protocol method away for later
		setProtocol(m_request.getProtocol());
				
		
		// Set up the HashMap
		m_Headers = new HashMap();
		
		// Get a buffer for the body 
		m_body = new StringBuffer(); 		
		
		// Take the headers from the client request and stick them in our request
		addHeaders();
		
		// Take care of POST bodies in the client request
		processPOSTBody();
	}
	
	/**
	 * Constructor: Construct an HttpRequest object
	 * 
	 * @param request: HttpServletRequest for this transaction
	 * @param POSTSettings: POST settings, if any 
	 */
	public HttpRequest(	HttpServletRequest request,
						String POSTSettings) {
				
		// Save this for later
		m_request = request;

		m_devAddress = "No device mentioned";

		// Save the method away for later
		setMethod(request.getMethod());

		// Save the protocol method away for later
		setProtocol(m_request.getProtocol());
				
		
		// Set up the HashMap
		m_Headers = new HashMap();
		
		// Get a buffer for the body 
		m_body = new StringBuffer(); 		
		
		// Take the headers from the client request and stick them in our request
		addHeaders();
		
		// Set the POST settings
		addPOSTBody(POSTSettings);
	}
	
	/**
	* Constructor:  Construct an HttpRequest
	* 
	* Creates a POST request whose body is built from the given settings.
	* 
	* @param url: the URL of the request.
 	* @param postSettings: settings to be encoded into the body.
 	*/
	public HttpRequest(	String url,
						Map postSettings) {
				
		// Save this for later
		m_url = url;

		m_devAddress = "No device mentioned";

		// Set up the HashMap
		m_Headers = new HashMap();
		
		// Get a buffer for the body 
		m_body = new StringBuffer(); 		
		
		setMethod("POST");
		
		setProtocol("HTTP/1.1");

		// Installs the default headers, including CONTENT-LENGTH "0". This must run before
		// addPOSTBody, which only rewrites CONTENT-LENGTH when that key already exists.
		addHeaders(null);
		addPOSTBody(postSettings);
	}
	
	/**
	 * Constructor:  Construct an HttpRequest
	 * 
	 * Creates a POST request whose body is built from the given settings.
	 * 
 	 * @param targetDevice: Device targeted
 	 * @param postSettings: settings to be encoded into the body.
 	 */
	public HttpRequest(	Device targetDevice,
						Map postSettings) {
		
		// Save the device for later
		m_device = targetDevice;
		
		// A null targetDevice throws here. The same holds for every constructor that takes a
		// Device.
		m_devAddress = (String)m_device.getElement("address");

		// Set up the HashMap
		m_Headers = new HashMap();

		// Get a buffer for the body 
		m_body = new StringBuffer();        
		
		setMethod("POST");
		
		setProtocol("HTTP/1.1");

		addHeaders(null);
		addPOSTBody(postSettings);
	}
	
	/** 
	 * Constructor:  Construct an HttpRequest
	 * 
	 * Constructor used when forwarding a client request to a device.
	 * 
 	 * @param request: HttpServletRequest to be used.
 	 * @param targetDevice: Device targeted
    */
	public HttpRequest(	HttpServletRequest request,
						Device targetDevice) {

		m_request = request;
		m_device = targetDevice;
		m_devAddress = (String)m_device.getElement("address");
				
		// save the method away for later
		setMethod(request.getMethod());
		
		// Save the protocol method away for later
		setProtocol(m_request.getProtocol());
		
		// Set up the HashMap
		m_Headers = new HashMap();
		
		// Get a buffer for the body 
		m_body = new StringBuffer(); 
		
		// Take the headers from the client request and stick them in our request
		addHeaders();	
		
		// Take care of POST bodies in the client request
		processPOSTBody();
	}	
	
	// Constructor
	public HttpRequest(	String urlRequest,
						Device targetDevice) {
		
		// save the url for later
		m_url = urlRequest;
		
		// Save the device for later
		m_device = targetDevice;
		
		// m_body stays null here. doPost creates it, and createRequest skips a null body.
		m_devAddress = (String)m_device.getElement("address");

		// null out the last error
		m_lastError = null;
		
		// null out the response
		m_response = null;
		
		// Set up the HashMap
		m_Headers = new HashMap();

		// initialize and set the method
		setMethod("GET");
		
		// initialize and set the protocol
		setProtocol("HTTP/1.1");

		addHeaders(null);
	}
	
	// Constructor
	public HttpRequest(	Device targetDevice) {
			
		// Save the device for later
		m_device = targetDevice;
		m_devAddress = (String)m_device.getElement("address");

		// null out the last error
		m_lastError = null;
		
		// null out the response
		m_response = null;
		
		// Set up the HashMap
		m_Headers = new HashMap();

		// initialize and set the method
		setMethod("GET");
		
		// initialize and set the protocol
		setProtocol("HTTP/1.1");

		addHeaders(null);
	}	
	
	/**
 	* Constructor for HttpRequest
 	*/
	public HttpRequest() {
		m_device = null;
		
		// null out the last error
		m_lastError = null;
		
		// null out the response
		m_response = null;
	 
		m_devAddress = "No device mentioned";
		
		// Set up the HashMap
		m_Headers = new HashMap();

		// initialize and set the method
		setMethod("GET");
		
		// initialize and set the protocol
		setProtocol("HTTP/1.1");

		addHeaders(null);
	}
	
	/**
	 * The caller's map is cloned, so later puts on it don't reach this request. No default headers
	 * are added, keys keep their case, and m_body stays null.
	 */
	public HttpRequest(	String urlRequest,
						Device targetDevice,
						HashMap headers) {
		
		// save the url for later
		m_url = urlRequest;
		
		// Save the device for later
		m_device = targetDevice;
		m_devAddress = (String)m_device.getElement("address");
		
		// null out the last error
		m_lastError = null;
		
		// null out the response
		m_response = null;
		
		// Set up the HashMap
		m_Headers = (HashMap)headers.clone();
		
		// initialize and set the method
		setMethod("GET");
		
		// initialize and set the protocol
		setProtocol("HTTP/1.1");	
	}
	
	public void setAddress(String devAddress) {
		m_devAddress = devAddress;
	}
    
	public String getLastError() {
		return m_lastError;
	}
	
	protected void setLastError(String theLastError) {
		m_lastError = theLastError;
	}

	/**
	 * Keys are upper-cased so lookups such as "CONTENT-LENGTH" match. A null map adds the defaults
	 * instead. Entries with an existing key replace its value.
	 */
	public void addHeaders(Map headers) {
		if (headers != null) {
		
			Iterator headerIter = headers.keySet().iterator();
	
			while (headerIter.hasNext()) {
				String currentHeader = (String) headerIter.next();
				String currentValue = (String) headers.get(currentHeader);
				
				m_Headers.put(currentHeader.toUpperCase(), currentValue); 
			}
		} else {
			// use all defaults
			addHeader("HOST", "localhost:5225");
			addHeader("USER-AGENT", "hp Proxy/2.5");
			addHeader("CONTENT-LENGTH", "0");
		}
	}
    
	/**
	 * The name is stored as given, not upper-cased. "Content-Length" would sit beside
	 * "CONTENT-LENGTH", and both would be written.
	 */
	public void addHeader(String HeaderTitle,
						  String HeaderBody) {
		m_Headers.put(HeaderTitle, HeaderBody); 
	}

	/**
	 * Copies every client header under an upper-cased name. Repeated values are joined, e.g. "a"
	 * and "b" give "a, b". USER-AGENT is always replaced with the proxy's own value.
	 */
	protected void addHeaders() {
    	
		// enumerate through the headers in the servlet request
		Enumeration eHeaders = m_request.getHeaderNames();

		while (eHeaders.hasMoreElements()) {
			// get the name of the header
			String header = (String)eHeaders.nextElement();
			// get the values associated with this header
			Enumeration eData = m_request.getHeaders(header);
			
			StringBuffer allData = new StringBuffer();			
			
			// was there any data?
			if (eData != null) {

				boolean firstTime = true;
				
				while (eData.hasMoreElements()) {
					if (firstTime == false) {
						allData.append(", ");
					}					
					
					// get the data and append it
					String data = (String)eData.nextElement();
					allData.append(data);
					
					firstTime = false;
				}

				if (header.compareToIgnoreCase("user-agent") == 0) {
					addHeader(header.toUpperCase(),
							  "hp Proxy/2.5");				
				} else {				
					addHeader(header.toUpperCase(), allData.toString());
				}
			}
		}
	}
	
	/**
	 * CONTENT-LENGTH counts the UTF-8 bytes of the whole body so far, e.g. "a=é" gives 4. The CRLF
	 * is appended after the count, so it is not included in that call's length. The header is only
	 * updated if already present.
	 */
	protected void addPOSTBody(String body) {
		m_body.append(body);
				
		if (m_Headers.containsKey("CONTENT-LENGTH")) {
			m_Headers.remove("CONTENT-LENGTH");
			try{
				m_Headers.put("CONTENT-LENGTH",
							  new Integer(m_body.toString().getBytes("UTF-8").length).toString());
			} catch (UnsupportedEncodingException uee) {
				DebugOutput.println("-----> HttpRequest: (" + m_devAddress + ") " +
									"addPOSTBody exception: " + uee.getMessage(),
									1);
			}
		}

		m_body.append(CRLF);
	}

	/**
	 * Writes name=value pairs joined by "&" in the map's iteration order. Only values are encoded,
	 * so {"a": "x y"} gives "a=x%20y". A null value throws in testAndConvertSpecialCharacter.
	 */
	protected void addPOSTBody(Map properties) {
		Iterator props = properties.keySet().iterator();

		while (props.hasNext()) {
			String propName = (String)props.next();
			String propData = (String)properties.get(propName);
			
			// Test the body for special characters that need to be encoded
			propData = testAndConvertSpecialCharacter(propData);
			
			m_body.append(propName)
				  .append("=")
				  .append(propData);

			if (props.hasNext()) {
				m_body.append("&");				
			}
		}

		if (m_Headers.containsKey("CONTENT-LENGTH")) {
			m_Headers.remove("CONTENT-LENGTH");
			try{
				m_Headers.put("CONTENT-LENGTH",
							  new Integer(m_body.toString().getBytes("UTF-8").length).toString());
			} catch (UnsupportedEncodingException uee) {
				DebugOutput.println("-----> HttpRequest: (" + m_devAddress + ") " +
									"addPostBody exception: " + uee.getMessage(),
									1);
			}
		}

		m_body.append(CRLF);
	}
	
	/**
	 * Only POST requests get a body. A parameter is left out when its encoded "name=value" text
	 * occurs anywhere in the query string. getParameter gives only the first value of each name.
	 */
	protected void processPOSTBody() {
		if (m_method.equals("POST")) {
			Enumeration bodyNames = m_request.getParameterNames();
			boolean bFirst = true;
			while (bodyNames.hasMoreElements()) {
				String currentParam = (String)bodyNames.nextElement();
				String Value = m_request.getParameter(currentParam);
				
				// Test the body for special characters that need to be encoded
				Value = testAndConvertSpecialCharacter(Value);
								
				String paramVal = currentParam + "=" + Value;

				// Skip parameters that already come from the query string
				String queryString = m_request.getQueryString();
				if (queryString == null || queryString.indexOf(paramVal) == -1) {
					// bFirst puts "&" only between pairs actually written, never in front of the
					// first.
					if (! bFirst) {
						paramVal = "&" + paramVal;
					}

					m_body.append(paramVal);

					bFirst = false;
				} 
			}
			
			if (m_Headers.containsKey("CONTENT-LENGTH")) {
				m_Headers.remove("CONTENT-LENGTH");
				try{
					m_Headers.put("CONTENT-LENGTH",
								  new Integer(m_body.toString().getBytes("UTF-8").length).toString());
				} catch (UnsupportedEncodingException uee) {
					DebugOutput.println("-----> HttpRequest: (" + m_devAddress + ") " +
										"processPostBody exception: " + uee.getMessage(),
										1);
				}
			}

			m_body.append(CRLF);
		}
	}
	
	/**
	 * Method to test for the presence of certain characters that
	 * are required to be encoded within some of the POST body
	 * @param value
	 */
	private String testAndConvertSpecialCharacter(String value) {
			
		// Check for % character
		if (value.indexOf("%") != -1) {	
			value = convertSpecialCharacter(value, '%', "%25");
		}
		
		// Check for space character
		if (value.indexOf(" ") != -1) {
			value = convertSpecialCharacter(value, ' ', "%20");
		}
		
		// Check for < character
		if (value.indexOf("<") != -1) {	
			value = convertSpecialCharacter(value, '<', "%3C");
		}
		
		// Check for & character
		if (value.indexOf("&") != -1) {	
			value = convertSpecialCharacter(value, '&', "%26");
		}
		
		// Check for + character
		if (value.indexOf("+") != -1) {	
			value = convertSpecialCharacter(value, '+', "%2B");
		}
		
		// Check for " character
		if (value.indexOf("\"") != -1) {	
			value = convertSpecialCharacter(value, '\"', "%22");
		}
		
		return value;
	}
	

	/**
	 * Replaces every occurrence of spChar; all other characters are copied unchanged.
	 */
	private String convertSpecialCharacter(String value, char spChar,
										   String encodedValue) {
	
		StringBuffer tmpVal = new StringBuffer();
	
		int strLen = value.length();
	
		char[] bVal = new char[strLen];
	
		value.getChars(0, strLen, bVal, 0);
	
		for (int iIndex = 0; iIndex != strLen; iIndex++) {
    			if (bVal[iIndex] == spChar) {
        			tmpVal.append(encodedValue);
        		} else {
        			tmpVal.append(bVal[iIndex]);
        		}
		}
	
		return tmpVal.toString();
	}
	
	// Builds the request line, headers and body; a passed-in
	// URI replaces the stored URL
	public String createRequest(String requestUri) {
		StringBuffer buildHeader = new StringBuffer();

		// first, get the URI
		if (requestUri == null) {
		    // if the passed in one is null and we
		    // don't have one, then use "/"
		    if (m_url == null) {
			m_url = "/";
		    }
		} else {
		    m_url = requestUri;
		}
		
		buildHeader.append(getMethod())
				   .append(SPACE)
				   .append(m_url)
				   .append(SPACE)
				   .append(getProtocol())
				   .append(CRLF);

		// write out the headers
		Iterator headers = m_Headers.keySet().iterator();

		while (headers.hasNext()) {
			String name = (String)headers.next();
			buildHeader.append(name)
					   .append(COLON);
						
			String value = (String)m_Headers.get(name);
			buildHeader.append(value);
			buildHeader.append(CRLF);
		}

		// Write the final CRLF to signal the end of the request block
		buildHeader.append(CRLF);

		// add the body
		if (m_body != null) {
			buildHeader.append(m_body);
		}

		DebugOutput.println("-----> HttpRequest: ("+ m_devAddress +") " +
							"Request headers begin"+CRLF+"=============================================" +CRLF +
							buildHeader.toString() +
							"Request headers end"+CRLF+"=============================================" +CRLF,
							5);

		return buildHeader.toString();
	}
	
	/**
	 * An unsupported method returns false and keeps the previous one. That can leave m_method null
	 * when no earlier call succeeded.
	 */
	public boolean setMethod(String method) {
		boolean retVal = false;
		
		// We only support GET, POST and HEAD
		if (method.equals("GET") ||
			method.equals("POST") ||
			method.equals("HEAD")) {
			m_method = method;
			retVal = true;
		}
		
		return retVal;
	}

	/**
	 * An unsupported protocol returns false and keeps the previous one, which starts as HTTP/1.1.
	 */
	public boolean setProtocol(String protocol) {
		boolean retVal = false;
		
		// We only support HTTP/1.1 and HTTP/1.0
		if (protocol.equals("HTTP/1.0") ||
			protocol.equals("HTTP/1.1")) {
			m_protocol = protocol;
			retVal = true;
		} 
		return retVal;
	}
	
	public String getMethod() {
		return m_method;
	}
	
	public String getProtocol() {
		return m_protocol;
	}
	
	// Sets the HTTP method to get and sends the request
	public boolean doGet() {
		boolean bReturn = false;
		
		// Always GET in this method
		m_method = "GET";

		String request = createRequest(m_url);
		DebugOutput.println("-----> HttpRequest: ("+ m_devAddress +") " +
							"doGet(): '" + request + "'",
							5);
		
		bReturn = SendRequest(request);

		return bReturn;
	}	
	
	// Sets the HTTP method to POST, appends the given data to the body
	// and sends the request
	public boolean doPost(String postData) {
		boolean bReturn = false;
		
		// Always POST in this method
		m_method = "POST";
				
		if (m_body == null)
			m_body = new StringBuffer();
		addPOSTBody(postData);
		
		String request = createRequest(m_url);
		DebugOutput.println("-----> HttpRequest: ("+ m_devAddress +") " +
							"doPost(): '" + request + "'",
							5);
		
		bReturn = SendRequest(request);

		return bReturn;
	}	
	
	/**
	 * Throws if no request has been sent yet, since m_response is still null.
	 */
	public InputStream getResponseStream() {
		return new ByteArrayInputStream(m_response.getDeviceContent());
	}
	
	public byte[] getResponse() {
		return m_response.getDeviceContent();
	}
	
	// Sends the HTTP request and returns a boolean to indicate success
	public boolean SendRequest(String request) {
		boolean bReturn = false;
		
		// create an instance of the Proxy class
		Proxy theProxy = new Proxy();

		// Actually go talk to the device.
		m_response = theProxy.startProcessing(m_device, request);

		// Check the error.
		ErrorCodesFromProxy errValue = m_response.getErrorCode();

		if (errValue == ErrorCodesFromProxy.errOK) {
			bReturn = true;
		} else {
			DebugOutput.println("-----> HttpRequest: ("+ m_devAddress +") " +
								"SendRequest(): Error in proxy: "+
								errValue.toString(),
								3);
			// Set the error
			setLastError(errValue.toString());
		}	
		
		return bReturn;
	} 
}
