package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.HttpRequest;

import java.io.BufferedInputStream;
import java.io.IOException;


/**
 * Class contains primary Proxy logic beyond general sort of 
 * proxy-inherited ones.
 * 
 */
public class UtilityProxy extends Proxy{

	public UtilityProxy(){
    }
    
    /**
		 * Tests to see what kind of physical connection type is associated with an IP address
		 * @param address IP address of the device to test
		 * @param port port number to connect to
		 * @param requestURL name of the file to GET
		 * @param requestMethod Method to use for the request. Defaults to GET if null.
		 * @param trySimulator whether we should try port 8088 when the connection fails
		 * @return - "NETWORK" = request succeeded (or failed without an IO error), 
		 * "NETWORKEXBOX" = connection or request failed, 
		 * "NETWORKSIM" = connection failed, connection on port 8088 succeeded
		 */
    public String getConnectionType(String address, int port, String requestURL, String requestMethod, Boolean trySimulator)
    {
        ConnectionStream csTest = null;
        // The result stays NETWORK unless the outer IOException handler changes it. That covers
        // success, a handled 301 and any non-IO exception caught at the end.
        String strReturn = "NETWORK";
        // Declared outside the inner try so the port 8088 attempt can resend the same request
        // text.
        String request = null;

        // handleHTTP301Exception reads the address from this field for its log lines, so it is set
        // before any connection work.
        m_devAddress = address;

        DebugOutput.println("-----> UtilityProxy: (" + address + ") "
                            + "entering getConnectionType...", 5);

        try
        {
            // create the stream and open the connection
            try
            {
                DebugOutput.println("-----> UtilityProxy: (" + address + ") "
                                    + "Generating HTTP request...", 3);
                HttpRequest req = new HttpRequest();
                req.setAddress(address);
                if (requestMethod != null)
                  req.setMethod(requestMethod);
                request = req.createRequest(requestURL);

                csTest = new EIOConnectionStream(address, new Integer(port), new Integer(5000));
                
                try
                {
                	DebugOutput.println("-----> UtilityProxy: (" + address + ") "
                            + "Opening EIOConnectionStream, port " + port + "...", 3);
	                openConnection(csTest);
	                
	                // Send the request
	                sendHttpRequestToDevice(request);
	
	                //receive response
	                String response = new String(receiveHttpResponseFromDevice());

		            DebugOutput.println("-----> UtilityProxy: (" + address + ") "
			                + "Proxy received: " + response, 5);
	            }
	            catch (IOException ex)
	            {
	                // The connection or the request failed
	                DebugOutput.println("-----> UtilityProxy: (" + address + ") "
				                        + "Proxy IO error:" + ex.getMessage(),
			                	        1);
		            // The specific error is logged above and rethrown as a plain IOException. The
		            // finally block calls endProcessing before the outer handler runs, so the
		            // simulator attempt starts after the first connection is cleaned up.
		            throw new IOException("Getting content from EIO device in Proxy failed");
			    }
	            catch (HTTPException ex)
		        {
	                // A 301 is followed once and never rethrown, so the result stays NETWORK even
	                // if the redirected request fails.
	                DebugOutput.println("-----> UtilityProxy: (" + address + ") "
			            + "Proxy HTTP exception:" + ex.getMessage(),
			        	1);
	                        	
		            // Check to see if the http exception is type 301 (redirect where
		            // the documents to be fetched can be found)
		            if (ex instanceof HTTP301Exception)
		            {
		                // Get the new location, generate a new http request 
		        	    // to that file, and reopen a connection
		        		handleHTTP301Exception();
		            }
		            else
		            {
		        	    // Any HTTP error other than 301 is handled like an IO failure.
		        	    throw new IOException("Getting content from EIO device in Proxy failed");
		            }
		        }			    
		        finally
		        {	
		            //clean up
		            endProcessing();
	            }
	        }
	        catch (IOException ex)
	        {
		        DebugOutput.println("-----> UtilityProxy: (" + address + ") "
			        + "IOException: " + ex.getMessage(), 1);
                
			    // A null trySimulator counts as false.
			    if(trySimulator != null && trySimulator.booleanValue()) {
				  DebugOutput.println("-----> UtilityProxy: (" + address + ") "
			          + "trying port 8088...", 1);
					
			      //Test the simulator port
                  strReturn = trySimulatorConnection(address,request);
                }
                else {
                  strReturn = "NETWORKEXBOX";
                }
            }
        }
        catch (Exception e)
        {
	        // Other exceptions are only logged and leave the current result unchanged.
	        DebugOutput.println("-----> UtilityProxy: (" + address + ") "
		        + "general Exception: " + e.getMessage(), 1);
        }

        DebugOutput.println("-----> UtilityProxy: (" + address + ") "
	        + "exiting getConnectionType...", 5);
        return strReturn;
    }
    
    /**
    * This method is called when a HTTP301 exception is thrown. The 301
    * indicates that the requested file can be found at a new location.
    * This code generates a request to the new location, reopens the
    * connection and tries it again.
    */
    private void handleHTTP301Exception()
    { 
        // Uses m_connectionStream and m_secureConnection left by the failed attempt. All HTTP and
        // IO errors here are logged and swallowed, so the caller cannot tell whether the redirect
        // worked.
        DebugOutput.println("-----> Proxy: (" + m_devAddress + " )" + 
        		"handleHTTP301Exception, HTTP301Exception thrown, generating request to new location...", 
        		3);
	    
        // Put the new name into the request header
        m_requestFromBrowser = generate301MovedRequest();
        
        // Now reopen a connection and try to fetch that file
        try
        {
            DebugOutput.println("-----> Proxy: (" + m_devAddress + " )" + 
            		"handleHTTP301Exception, HTTPException thrown, reopening connection...", 
            		3);
	        
            // Reopen the connection, using the m_connectionStream that had been
            // set up when the response was first received
	        m_connectionStream.reOpenConnection(m_secureConnection);
	        
		    // The stream fields are replaced from the reopened connection before the request is
		    // sent.
		    m_inputStream = new BufferedInputStream(m_connectionStream.getInputStream());
	        m_outputStream = m_connectionStream.getOutputStream();
		
		    ///////////
		    //send request to device
		    ///////////
		    sendHttpRequestToDevice(m_requestFromBrowser);
		
		    //////////
		    //receive response
		    //////////
		    String response = new String( receiveHttpResponseFromDevice() ) ; 
		
			// Only the log prefix differs between secure and plain connections.
			if(m_secureConnection) {
		    	DebugOutput.println("-----> UtilityProxy: (" + m_devAddress + ") "
			        + "SSL Proxy received: " + response, 5);
			}
		    else {
		    	DebugOutput.println("-----> UtilityProxy: (" + m_devAddress + ") "
			        + "Proxy received: " + response, 5);
		    }
            }
            catch (HTTPException exw)
	        {
		        DebugOutput.println("-----> UtilityProxy: (" + m_devAddress + ") "
			    + "handleHTTP301Exception HTTP exception:" + exw.getMessage(),
			    1);
	        }
	        catch (IOException iox)
	        {
	    	    // There was another exception, this is a real problem.
	    	    DebugOutput.println("-----> Proxy: (" + m_devAddress + " )" + 
	    	    		"handleHTTP301Exception, Cannot reopen, there is a real problem connecting to this device: " +
	    	    		iox.getMessage(), 1);	
	        }
        }
        
	    /**
	    * Tries the request on port 8088.
	    */
    private String trySimulatorConnection(String address, String request) {
		   
      // Stays NETWORKSIM only if open, send and receive on port 8088 all succeed.
      String retString = "NETWORKSIM";
      ConnectionStream csTest = null;
 
	  csTest = new EIOConnectionStream(address, new Integer(8088), new Integer(5000));
	 
      try {
        try {
          // endProcessing is called on each path rather than in a finally block.
          openConnection(csTest);
		 
		  //send request to device
		  sendHttpRequestToDevice(request);		 
		 
		  //receive response
		  String response = new String( receiveHttpResponseFromDevice() ) ; 
	
		  DebugOutput.println("-----> UtilityProxy: (" + address + ") "
					+ "Proxy received: " + response, 3);	 

          //clean up
          endProcessing();
        }
        catch(HTTPException http) {
    	  DebugOutput.println("-----> UtilityProxy: (" + address + ") "
    			  + "HTTPException, setting device to NETWORKEXBOX", 
    			  3); 
       	  retString = "NETWORKEXBOX";
          endProcessing();
        }
        catch(Exception e){
    	   // This also catches a failure of endProcessing after a good response, so that case
    	   // reports NETWORKEXBOX too.
    	   DebugOutput.println("-----> UtilityProxy: (" + address + ") "
    			   + "general Exception, setting device to NETWORKEXBOX", 
    			   3); 
           retString = "NETWORKEXBOX";
           endProcessing();
        }
      }
      catch(Exception e){
    	   // Reached only when endProcessing throws inside an inner handler; retString is already
    	   // NETWORKEXBOX then.
    	   DebugOutput.println("-----> UtilityProxy: (" + address + ") "
    			   + "general Exception, couldn't close connection", 
    			   3); 
      }
		    
	  return retString;
    }
}
