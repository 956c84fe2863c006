package com.hp.webapp.tablerock.devkit;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The EnumerationData object provides the persistent data to the EnumerationListener.
 * It uses the persistance manager to save the information.
 */
public class EnumerationData implements IConstants, IDevKitConstants
{
    /**
     * The ServletContext assists in invoking re-enumeration.
     */
    static ServletContext m_servletContext = null;

    /**
     * The static map acts as a repository of all data submitted to the enumeration page.
     */
    private static Map clientAddressEnumData = null;

    /**
     * The constructor for the EnumerationData object. It creates a new map and then
     * restores saved data if there is any.
     * @param servletContext The ServletContext object.
     */
    public EnumerationData(ServletContext servletContext)
    {
        // The context and the data map are static, so each construction replaces them for every
        // caller of the static methods.
        m_servletContext = servletContext;

        // Create a new map for storing enumeration data.
        clientAddressEnumData = new HashMap();

        // Get saved data, if there is any, and put it into the map
        Map pmSavedEnumData = (Map)PersistenceManager.GetObject("enumDataPersistenceMgrKey");
        // If nothing was saved yet, the map starts empty.
        if (pmSavedEnumData != null)
        {
            clientAddressEnumData.putAll(pmSavedEnumData);
        }
    }

    /**
     * A second constructor for "faking out" classes that are unit tested.
     * If the dataMap is null, a new Map will be created and used.
     * @param dataMap Map of pre-existing enumeration data
     */
    public EnumerationData(Map dataMap)
    {
        if (dataMap == null)
        {
            clientAddressEnumData = new HashMap();
        }
        else
        {
            // The caller's map is copied, so later changes to it have no effect here.
            clientAddressEnumData = new HashMap(dataMap);
        }
    }

    /**
     * Returns enumeration data for a specified client address
     * @param clientAddress <i>String</i> Address of the client requesting enumeration items
     * @return <i>String</i> Items found at the client address
     */
    public static synchronized String getEnumeration(String clientAddress)
    {
        // A constructor must run first, because the map starts out null. Returns null for an
        // address with no data.
        return (String)clientAddressEnumData.get(clientAddress);
    }

    /**
     * Adds or replaces enumeration data for a given client address.  If a client address has been
     * entered into the map before, its data is replaced.
     * @param enumData <i>String</i> Data to be added or to replace existing data.
     * @return <i>DeviceEnumerator</i> A reference to the client, or null
     */
    public static DeviceEnumerator addEnumeration(String clientAddress, String enumData)
        throws EnumerationException
    {
        DeviceEnumerator thisClient = null;

        // A null address stores nothing and returns null.
        if (clientAddress == null)
        {
            DebugOutput.println("clientAddress is null", 1);
        }
        else
        {
            // Save the new info
            synchronized (EnumerationData.class)
            {
                clientAddressEnumData.put(clientAddress, enumData);
                // The whole map is saved after each put, inside the lock, so the persisted copy
                // matches memory.
                PersistenceManager.SaveObject("enumDataPersistenceMgrKey", clientAddressEnumData);
            }

            // Get the client context and redo Enumeration.
            Map clientsMap = (Map)m_servletContext.getAttribute("deviceManagerContainer");
            // Returns null when no client is registered under this address. The data is still
            // stored.
            thisClient = (DeviceEnumerator)clientsMap.get(clientAddress);
            if (thisClient != null)
            {
                // Re-enumeration runs outside the lock, so a slow client does not block
                // getEnumeration().
                thisClient.ReEnumerate(null);
            }
            else
            {
                DebugOutput.println("The client is null!", 1);
            }
        }
        return thisClient;
    }

    /**
     * Returns the map of enumeration data previously stored within the persistence manager.  Suitable for use in constructor.
     *
     * @return <i>Map</i> A map of enumeration data (client address to enumeration data).
     */
    public static Map restoreSavedData()
    {
        // Returns null if nothing has been saved.
        return (Map)PersistenceManager.GetObject("enumDataPersistenceMgrKey");
    }

    public static void saveDataMap()
    {
        // NOOP: enumeration data is saved by the persistence manager as it is entered (see addEnumeration()).
    }
}
