/*
 * Parses HTTP reply header lines whose first element is the status line. That line is split into
 * version, code and message, and each later line is stored in a map keyed by its upper-cased name.
 * The object is filled once in the constructor and only read afterwards.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
* Class to hold all the response object from the device to the client.
*/
public class HttpResponse implements IDevKitConstants {

	protected java.util.HashMap m_Headers = new HashMap();
	protected String m_ResponseVersion;
	protected String m_ResponseCode;
	protected String m_ResponseCodeMessage;
	
	//--------------------------------------------
	// HttpResponse constructor
	//--------------------------------------------
	public HttpResponse(String [] headers) {
		addHeaders(headers);

		
	}

	//--------------------------------------------
	// Add headers to HttpResponse
	//--------------------------------------------
	private void addHeaders(String [] headers) {
		// headers must be non-empty, and its first line must hold at least two space-separated
		// tokens, or NoSuchElementException or an index error escapes the constructor.
		StringTokenizer stFirstHeader = new StringTokenizer(headers[0], " ");

		m_ResponseVersion = stFirstHeader.nextToken();
		m_ResponseCode = stFirstHeader.nextToken();
		// nextToken("") empties the delimiter set, so the rest of the line comes back whole:
		// "HTTP/1.1 404 Not Found" yields "HTTP/1.1", "404" and "Not Found".
		m_ResponseCodeMessage = stFirstHeader.hasMoreTokens() ? stFirstHeader.nextToken("").trim() : "";

		for(int i = 1; i < headers.length; i++)
            {
                //find the first ":"
                String headerKey = "";
                String headerValue = "";
                // Only the first colon splits, so "Host: a:80" stores key "HOST" with value
                // "a:80".
                int colonIndex = headers[i].indexOf(":");
                if ( colonIndex != -1 )
                {
                    //Header Key
                    headerKey = headers[i].substring(0,colonIndex).toUpperCase();

                    //Header Value
                    headerValue = headers[i].substring(colonIndex + 1).trim();

                }
                else
                {
                    // A line without a colon becomes a key in its original case with an empty
                    // value.
                    headerKey = headers[i];
                }
                
                // A repeated name keeps only the last line's value.
                m_Headers.put(headerKey, headerValue);
            }
		
	}

	//--------------------------------------------
	// Get HTTP response headers key values
	//--------------------------------------------
	public Iterator getHeaderValues() {
		return m_Headers.keySet().iterator();
	}

	//--------------------------------------------
	// Get a specified keys's value
	//--------------------------------------------
	public String getHeaderValue(String key) {
		// Keys are matched exactly, so names from colon lines must be passed in upper case; a
		// missing key gives null.
		String value = null;
		if (m_Headers.containsKey(key))
			value = (String)m_Headers.get(key);
		return value;
	}

	//--------------------------------------------
	// Get the response version
	//--------------------------------------------
	public String getResponseVersion() {
		return m_ResponseVersion;
	}
	
	//--------------------------------------------
	// Get the response code
	//--------------------------------------------
	public String getResponseCode() {
		return m_ResponseCode;
	}
	
	//--------------------------------------------
	// Get the response code message
	//--------------------------------------------
	public String geResponseCodeMessage() {
		return m_ResponseCodeMessage;
	}
}
