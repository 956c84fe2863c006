package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.AttributeHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * The DynXMLAttribute class is derived from the XMLAttribute class.
 * It provides dynamic objects for the attribute type.
 * <p align="center">DynXMLAttribute UML</p>
 * <p><img src="doc-files/DynXMLAttribute_uml.gif" height=176 width=163></p>
 *
 *<p><b>Filename:</b>&nbsp;&nbsp;<I>DynXMLAttribute.java</I></p>
 *
 */
public class DynXMLAttribute extends XMLAttribute
{
    protected TreeMap m_URLMap;
    protected Timer m_pollingTimer;
    protected String m_pollRequest;
    protected Integer m_pollRate;
    protected Attribute m_pollMap;
    protected boolean m_pollingStarted;
    public HttpRequest m_xmlRequest;

    /**
     * The DynXMLAttribute constructor.
     * @param URLMap The exact URL map for updating this device.
     * @param DeviceURL The expanded URL map (for dynamic devices).
     * @param device A reference to the device object to which this attribute belongs.
     * @param loadNow If true, the xml proxy will be loaded now, even if there are no listeners.
     * This is so Device Components can still use events to update
     */
    public DynXMLAttribute(String URLMap, String DeviceURL, Device device,
                           Boolean loadNow)
    {
        super(URLMap);

        m_device = device;
        m_pollingStarted = false;
        // Whatever the superclass constructor left in m_Tree becomes the URL map (expanded URL to
        // exact URL). m_Tree is then replaced so the device's XML data is kept apart from the map.
        m_URLMap = m_Tree;
        m_Tree = new TreeMap();

        // Replace the expanded URL with the exact URL.
        String strDeviceURL = DeviceURL;
        // A DeviceURL with no map entry is used unchanged as the request target.
        if (m_URLMap.containsKey(DeviceURL))
        {
            strDeviceURL = (String)m_URLMap.get(DeviceURL);
        }

        m_updateTarget = strDeviceURL;

        m_xmlRequest = new HttpRequest(device);
        DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
        									"in constructor, creating request for this object...", 5);

        // m_fullRequest is built even when loadNow is false, so it is set before any load happens.
        m_fullRequest = m_xmlRequest.createRequest(strDeviceURL);

        // Without loadNow nothing is fetched here. The tree stays empty until update() is called.
        if (loadNow)
        {
        	DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
            								"in constructor, loadNow flag is true so sending request (calling update())...", 5);
            update("Complete", strDeviceURL);
        }
        DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
        		 			"in constructor, exiting constructor...", 5);
    }

    /**
     * The DynXMLAttribute copy constructor.
     * @param that A reference to the DynXMLAttribute object to copy.
     */
    public DynXMLAttribute(DynXMLAttribute that)
    {
        super(that);

        m_device = that.m_device;
        // The copy gets its own map. TreeMap.clone is shallow, but the values are Strings.
        m_URLMap = (TreeMap)that.m_URLMap.clone();
        m_lastError = that.m_lastError;
        m_pollingTimer = that.m_pollingTimer;
        m_pollRequest = that.m_pollRequest;
        m_pollRate = that.m_pollRate;
        m_pollMap = that.m_pollMap;
        m_pollingStarted = false; // the polling timer stays the original's to stop
        // The copy gets a new request object instead of sharing the original's response state.
        m_xmlRequest = new HttpRequest(m_device);
    }

    /**
     * The update function updates the xml data using the specified target.
     * It is called whenever a listener is first added or when a propert is
     * changed.
     * @param updateType <i>String</i> The update type ("Complete" or "Partial").
     * @param updateTarget <i>String</i> The update element (URL to update).
     * @return <i>boolean</i> true if the update was successfull, false otherwise.
     */
    public boolean update(String updateType, String updateTarget)
    {
        boolean retVal = false;
        // The error is cleared first so an error from an earlier call is not reported after this
        // one succeeds.
        setLastError(null);

        // Replace the expanded URL with the exact URL.
        String strTarget = updateTarget;
        if (m_URLMap.containsKey(updateTarget))
        {
            strTarget = (String)m_URLMap.get(updateTarget);
        }

        // "Complete" empties the tree before loading. Any other type keeps the existing entries
        // while the new data is loaded.
        if (updateType.equals("Complete"))
        {
            m_Tree.clear();
        }

        // Check if we are using the test UI or the production UI
        Boolean protoUI = (Boolean)m_device.getElement("prototypeUI");
        // A device without a "prototypeUI" element is treated as production.
        if(protoUI == null) // If the value isn't set, we'll have to set it to false
        	protoUI = Boolean.FALSE;

        // In prototype mode a local test file named after the request is read, and the device is
        // not contacted.
        if(protoUI.booleanValue())
        {
        	retVal = loadTestURL(m_xmlRequest.createRequest(strTarget));
        }
        else
        {
        	retVal = loadURL(m_xmlRequest.createRequest(strTarget));
        }
        return retVal;
    }

    /**
     * The setMultipleElements function is used to set multiple element values in an xml device.
     * It takes the synthetic page name from the elements map and strips it out of the
     * elements.
     * Any other element keys are assumed to be CGI parameter names.
     * @param elements <i>Map</i> Map of name/value pairs to set.
     * @return <i>boolean</i> true if the update was successfull, false otherwise.
     */
    public boolean setMultipleElements(Map elements)
    {
        boolean retVal = false;
        setLastError(null);

        // Strip out the synthetic page name; the rest are parameters.
        String synthPage = (String)elements.get("synthPageName");
        // This removes the key from the caller's map as well, so the page name is not sent as a
        // parameter.
        elements.remove("synthPageName");

        HttpRequest request = new HttpRequest(synthPage, elements);
        String fullRequest = request.createRequest(null);

        // Flush the xml tree.
        m_Tree.clear();

        // Check if we are using the test UI or the production UI
        Boolean protoUI = (Boolean)m_device.getElement("prototypeUI");
        if(protoUI == null) // If the value isn't set, we'll have to set it to false
        	protoUI = Boolean.FALSE;

        if(protoUI.booleanValue())
        {
            retVal = loadTestURL(fullRequest);
        }
        else
        {
            retVal = loadURL(fullRequest);
        }

        return retVal;
    }

    /**
	 * The duplicate function returns a new DynXMLAttribute based on this
	 * DynXMLAttribute.
	 * 
	 * @return <i>Attribute</i> DynXMLAttribute based on this DynXMLAttribute.
	 */
    public Attribute duplicate()
    {
        // The duplicate shares the polling parameters, but it does not poll until polling is
        // started on it.
        DynXMLAttribute theAttribute = new DynXMLAttribute(this);
        return theAttribute;
    }

    /**
     * The loadURL function uses the HttpRequest to pull xml from
     * the proxy network device and caches the raw xml in an instance
     * of the specified handler.
     * @param targetURL <i>String</i> The URL to use in retrieving the raw xml.
     * @return <i>boolean</i> - true if the update was successfull, false otherwise.
     */
    protected boolean loadURL(String targetURL)
    {
        // Returns true unless sending or parsing fails. A response that does not start with an XML
        // declaration is not parsed and adds nothing to the tree.
        boolean bReturn = true;
        if (m_xmlRequest.SendRequest(targetURL))
        {
            String xmlResponse = null;
            try
            {
                // The decoded text is used only for the prefix check and the debug log. The parser
                // reads the raw response stream below.
                xmlResponse = new String(m_xmlRequest.getResponse(), "UTF-8");
            }
            catch (UnsupportedEncodingException uee)
            {
                setLastError("DynXMLAttribute: loadURL: " + uee.toString());
            }
            DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
            									"loadURL(), response from proxy: " + xmlResponse, 5);

            
            if (xmlResponse.startsWith("<?xml"))
            {
            	// The handler writes the parsed entries into m_Tree.
            	AttributeHandler theHandler = new AttributeHandler(m_Tree);
                XMLParser theParser = new XMLParser();
    	        
                try
               {
                    if (!theParser.parseStream(theHandler, m_xmlRequest.getResponseStream()))
                    {
                        bReturn = false;
                        setLastError(theParser.getLastError());
                    }
    	        }
                catch (Exception ex)
                {
                    setLastError("DynXMLAttribute: load: " + ex.toString());
                    DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
				    				"last error from parser: " + getLastError(), 1);
                    LogFile.msg(getLastError());
                    bReturn = false;
                }
            }
        }
        else
        {
        	DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
					"in loadURL(), error occurred: " + m_xmlRequest.getLastError(), 1);
        	// The transport error is copied so callers can read it through getLastError().
        	setLastError(m_xmlRequest.getLastError());
            bReturn = false;
        }
        DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
				"in loadURL(), exiting loadURL()...", 5);
        return bReturn;
    }

    /**
     * The loadTestURL function gets xml from the filesystem and
     * caches the raw xml in an instance of the specified handler.
     * @param documentName <i>String</i> The filename for the xml
     * @return <i>boolean</i> true if the update was successfull, false otherwise.
     * The filename is taken from the request and the file is read
     * from the product's testXML directory.
     */
    protected boolean loadTestURL(String documentName)
    {
        boolean bReturn = true;
        DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
				"loadTestURL(), getting data from XML file...", 5);

        // Get an input stream for reading the xml data
        String xmlFilename = getXmlFilename(documentName);

        // A request without ".xml" gives an empty name. Nothing is read and true is returned.
        if (!xmlFilename.equalsIgnoreCase(""))
        {
            String path = Preferences.getValue("HomePath") + (String)m_device.getElement("baseProductURI") + "/";
            // For example, HomePath "/home/", baseProductURI "prod" and request "x/status.xml?a=1"
            // give "/home/prod/testXML/test_status.xml".
            String testDocumentName = path + "testXML/" + "test_" + xmlFilename;
            DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
    								"loadTestURL(), getting data from XML file: " + testDocumentName, 5);

            AttributeHandler theHandler = new AttributeHandler(m_Tree);
            XMLParser theParser = new XMLParser();
            try
            {
                if (!theParser.parseDocument(theHandler, testDocumentName))
                {
                    bReturn = false;
                    setLastError(theParser.getLastError());
    				DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
    									"last error from parser: " + getLastError(), 1);
                    LogFile.msg(getLastError());
                }
            }
            catch (Exception ex)
            {
                setLastError("DynXMLAttribute: load: " + ex.toString());
				DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
									"last error from parser: " + getLastError(), 1);
                LogFile.msg(getLastError());
                bReturn = false;
            }
        }
	    DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
									"exiting loadTestURL()...", 5);
        return bReturn;
    }

    /**
     * This method is used by the loadTestURL() method.  It extracts the xml file name
     * from a request: the text before ".xml" that follows the last slash, with ".xml"
     * appended.  For example: "a/b/test.xml?x=1" becomes "test.xml".
     * @param request <i>String</i> The request to take the file name from.
     * @return <i>String</i> The file name, or an empty string if the request has no ".xml".
     */
    private String getXmlFilename(String request)
    {
        String filename = "";
        // The first ".xml" is used. For example, "a/b.xml/c.xml" gives "b.xml".
        int xmlIndex = request.indexOf(".xml");

        if(xmlIndex > -1)
        {
            filename = request.substring(0, xmlIndex);
            // The slash is searched for only before ".xml", so slashes in a query string do not
            // matter.
            int slashIndex = filename.lastIndexOf("/");
            if(slashIndex > -1)
                filename = filename.substring(slashIndex + 1);

            filename += ".xml";
        }

        return filename;
    }

    /**
     * Accepts a request for polling info and returns it if it exists
     * @param elemName <i>String</i> Virtual Element to request value of
     * @return <i>Object</i> Specified Element if it exists
     */
    protected Object getInternalElement(String elemName)
    {
        if (elemName.equals(":::PollRequest"))
        {
            return m_pollRequest;
        }
        else if (elemName.equals(":::PollRate"))
        {
            return m_pollRate;
        }
        else if (elemName.equals(":::PollMap"))
        {
            return m_pollMap;
        }
        else
        {
            // Unknown names return this marker string, not null.
            return "not supported";
        }
    }

    /**
     * Sets polling information
     * @param elemName <i>String</i> Virtual element to be set
     * @param obj <i>Object</i> Value to be assigned
     */
    protected void setInternalElement(String elemName, Object obj)
    {
        if (elemName.equals(":::PollRequest"))
        {
            m_pollRequest = (String)obj;
        }
        else if (elemName.equals(":::PollRate"))
        {
            // Only a changed rate has an effect. A non-Integer value throws ClassCastException. A
            // running poll is restarted, because a Timer's period cannot change once a task is
            // scheduled.
            if (m_pollRate == null || m_pollRate.intValue() != ((Integer)obj).intValue())
            {
                m_pollRate = (Integer)obj;
                if (m_pollingStarted)
                {
                    setInternalElement(":::PollingState", ":::StopPolling");
                    setInternalElement(":::PollingState", ":::StartPolling");
                }
            }
        }
        else if (elemName.equals(":::PollMap"))
        {
            m_pollMap = (Attribute)obj;
        }
        else if (elemName.equals(":::PollingState"))
        {
            String state = (String)obj;
            if (state.equals(":::StartPolling"))
            {
                // The start request is ignored until all three parameters are set. startPolling
                // also ignores it if polling is already running.
                if (null != m_pollRequest &&
                    null != m_pollRate &&
                    null != m_pollMap)
                {
                    startPolling();
                }
            }
            else if (state.equals(":::StopPolling"))
            {
                stopPolling();
            }
        }
    }
    
    /**
     * Starts polling with the currently set polling parameters
     */
    private void startPolling()
    {
        if (!m_pollingStarted)
        {
            // Timer(false) runs on a non-daemon thread, which keeps the JVM alive until the timer
            // is cancelled.
            m_pollingTimer = new Timer(false);
            // The first run is immediate (delay 0), then one run every m_pollRate milliseconds. A
            // fixed rate catches up on runs missed after a delay.
            m_pollingTimer.scheduleAtFixedRate(new PollingTimerTask(m_pollRequest, m_pollMap, "allAlerts"), 0, m_pollRate.longValue());
            m_pollingStarted = true;
        }
    }

    /**
     * Stops polling if it is active
     */
    private void stopPolling()
    {
        if (m_pollingStarted)
        {
            // A cancelled Timer cannot be scheduled again, so startPolling creates a new one each
            // time.
            m_pollingTimer.cancel();
            m_pollingTimer = null;
            m_pollingStarted = false;
        }
    }
    
    /**
     * Removes an element change listener from the list. 
     * If no listeners remain in the list, it stops polling.
     * @param listener <i>ElementChangeListener</i> The listener to be removed.
     */
    public void removeElementChangeListener(ElementChangeListener listener)
    {
        DebugOutput.println("----> DynXMLAttribute: (" + m_device.getElement("address") + ") " +
				"removeElementChangeListener(): " + listener.getClass().toString(), 5);
        super.removeElementChangeListener(listener);
        // Polling stops as soon as the last listener is removed.
        if (!m_handler.hasListeners())
        {
            stopPolling();
        }
    }
    
    public void setElement(String elemName, Object obj)
    {
       super.setElement(elemName, obj);
    }
}
