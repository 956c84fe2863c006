package com.hp.webapp.tablerock.devkit.parser;

import java.util.Hashtable;
import java.util.Map;

/**
 * The UseObjectHandler class is XMLHandler that processes
 * XML data to access objects in a device map of objects.
 * These objects are loaded from the <ObjectList> tag
 * in the device XML file.  These values are loaded and
 * retrieved by name from the Map m_deviceContainer.
 */
public class UseObjectHandler extends XMLHandler
{
    /**
     * Holds the key looked up in the container, taken from the element's inline text.
     */
    protected String m_className = null;
    protected Map m_deviceContainer;

	/**
	 * Construct the UseObjectHandler instance
	 * using the given Map container. If the container
	 * is null, a new Map will be created.
	 * \param deviceContainer Map for accessing instantiated objects
	 * \see Map
	 */
    public UseObjectHandler(Map deviceContainer)
    {
        // With a null container, an empty map is used, so every lookup returns null.
        if (deviceContainer != null)
            m_deviceContainer = deviceContainer;
        else
            m_deviceContainer = new Hashtable();
    }

    /**
     * Store the value found in the inline XML text
     * in the m_className member variable.
     * \param value inline value of the XML tag passed
     * \see XMLHandler#onValue
     */
    public void onValue(String value) throws UnexpectedXMLValueException
    {
        // A later call replaces the earlier text.
        m_className = value;
    }

    /*
     * Override getValue() to return the referenced
     * Object to the calling handler (typically ObjectListHandler
     * or ValueListHandler).
	 * \return Object instantiated from device data file
     */
    public Object getValue()
    {
        // The result is null when nothing was stored under this name.
        Object theObject = m_deviceContainer.get(m_className);
        return theObject;
    }
}
