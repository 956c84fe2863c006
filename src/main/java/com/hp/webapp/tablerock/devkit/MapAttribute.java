package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.DeviceMapHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.parser.XMLParserException;
import com.hp.webapp.tablerock.devkit.pml.PMLAttribute;
import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Map one set of Attribute element names to another using a Map File.
 *
 * The (new) Map File is XML and uses the following format:
 *
 * Example Snippet:
 *
 *		&lt;HPWtxMdl&gt;
 *			&lt;mappedv3&gt;
 *				&lt;defaults&gt;
 *					&lt;total&gt;maxSize&lt;/total&gt;
 *					&lt;directoryName&gt;rootDirectory&lt;/directoryName&gt;
 *					&lt;separator&gt;pathSymbol&lt;/separator&gt;
 *					&lt;topDirectory&gt;isRootDirectorySystem&lt;/topDirectory&gt;
 *					&lt;rotor/IO_Cartridge[1]&gt;IO Cartridge #1&lt;/rotor/IO_Cartridge[1]&gt;
 *					&lt;999&gt;Dynamic XML Element 999&lt;/999&gt;
 *				&lt;/defaults&gt;
 *			&lt;/mappedv3&gt;
 *		&lt;/HPWtxMdl&gt;
 */
public class MapAttribute extends Attribute implements ElementChangeListener
{

    /**
     * The delegate that receives translated names and does the actual reads and writes.
     */
    private Attribute m_attribute;

    private String m_MapFilename;

    /**
     * Names from the map file mapped to delegate names. Filled once when the object is built and
     * used for listener and fallback translation; m_Tree is filled by update().
     */
    private TreeMap m_objects;

    /**
     * Normal constructor.
     */
    public MapAttribute(
        String filename,
        DynXMLAttribute dynAttribute)
            throws MapAttributeException
    {
        initialize(filename, dynAttribute);
    }

    public MapAttribute(
        String filename,
        PMLAttribute pmlAttribute)
            throws MapAttributeException
    {
        initialize(filename, pmlAttribute);
    }

    public MapAttribute(
        String filename,
        SNMPAttribute snmpAttribute)
            throws MapAttributeException
    {
        initialize(filename, snmpAttribute);
    }

    /**
     * Builds the map path as HomePath concatenated directly with filename, so one of them must
     * supply the separator. Throws if the map file cannot be parsed.
     */
    public void initialize(String filename, Attribute theAttribute)
            throws MapAttributeException
    {

        m_attribute = theAttribute;
        m_device = m_attribute.getDevice();
        m_MapFilename =
            new StringBuffer().append(Preferences.getValue("HomePath"))
                .append(filename).toString();
        m_objects = new TreeMap();

        // Call to the XML parser to read in the XML map file.
        if (!parseMapFile(m_objects)) { throw new MapAttributeException(
            "MapAttribute: Constructor: "
                    + "Unable to parse the Map XML file. Constructor failed."); }

    }

    /**
     * Make a copy of this object.
     * 
     * @return the new object.
     */
    public Attribute duplicate()
    {

        MapAttribute theAttribute = new MapAttribute(this);

        return theAttribute;
    }

    /**
     * Copy constructor
     * 
     * @param that object to copy from.
     */

    public MapAttribute(MapAttribute that)
    {

        super(that);

        // The delegate is duplicated, but m_objects is assigned by reference, so both copies share
        // one translation map.
        m_attribute = that.m_attribute.duplicate();
        m_MapFilename = that.m_MapFilename;
        m_objects = that.m_objects;

    }

    /**
     * Parses the XML Map file into the given map. The keys would be
     * WML names and values would be SNMP names.
     * 
     * @param elemsMap The map to fill with elements parsed from the Map file.
     * 
     * @return <code>true</code> indicates XML parsing was successful; <code>false</code> otherwise.
     */
    private boolean parseMapFile(Map elemsMap)
    {

        boolean bReturn = true;

        // Object instances to handle the parsing of the XML Map file.     
        DeviceMapHandler theHandler = new DeviceMapHandler(elemsMap);
        XMLParser theParser = new XMLParser();

        try
        {
            theParser.parseDocument(theHandler, m_MapFilename);

        }
        catch(XMLParserException ex)
        {
            DebugOutput.println(
                "--> MapAttribute, parseMapFile(): XMLParserException occurred: " 
                + ex.toString() + ", " + m_MapFilename + ", could not find defaults section.", 1);  
                
            bReturn = false;
        }
        
        return bReturn;

    }

    /**
     * Make sure that all containers in the Map are present in the
     * destination; mapped containers that the destination does not
     * have are removed from m_Tree.
     */
    private void synchronizeContainers()
    {

        // Iterates over a cloned key set, which lets entries be removed from m_Tree inside the
        // loop.
        Iterator allKeys = getNameIterator(null);

        while (allKeys.hasNext())
        {
            String key = (String)allKeys.next();
            String deviceName = (String)m_Tree.get(key);

            // Handle bit-collection container references. This mechanism
            // uses the pound "#" symbol delimiter to reference collection items.
            // Get the actual container name before looking up getExactNameIterator.
            // i.e. "rotor/RotorType_Priority#28, where:
            //      "rotor/RotorType_Priority" = container.
            //      "28" = index into bit-collection.
            //
            int bitCollectionDelimiter = deviceName.indexOf("#");
            // "rotor/RotorType_Priority#28" is looked up as "rotor/RotorType_Priority". A "#" at
            // position 0 is left in the name.
            if (bitCollectionDelimiter > 0)
            {
                deviceName = deviceName.substring(0, bitCollectionDelimiter); 
            }
            
            // Use getExactNameIterator because getNameIterator
            // gives too many matches when trying to find an exact match
            Iterator exactName =
                    m_attribute.getExactNameIterator(deviceName);
            
            if (!exactName.hasNext())
            {
                m_Tree.remove(key);
            }
        }
    }

    /**
     * Returns the last path segment up to and including the first ".xml", or "" when there is
     * none. For example, "a/b/model.xml?x=1" gives "model.xml".
     */
    private String getXmlFilename(String path)
    {

        String filename = "";
        
        int xmlIndex = path.indexOf(".xml");
        if (xmlIndex > -1)
        {
            filename = path.substring(0, xmlIndex);
            int slashIndex = filename.lastIndexOf("/");
            if (slashIndex > -1)
            {
                filename = filename.substring(slashIndex + 1);
            }
            filename = new StringBuffer(filename).append(".xml").toString();            
        }
        return filename;
    }

    /**
     * Requests the lastError from wrapped attribute.
     * 
     * @see com.hp.webapp.tablerock.devkit.Attribute#getLastError()
     */
    public String getLastError()
    {
        return m_attribute.getLastError();
    }

    /**
     * Obtain all the filtered names of elements in the top level containers
     * of the persistent store that matched the specified filter.
     * A filter of <code>null</code> specifies to return
     * all container names.  Returned elements are all of the containers available.
     * 
     * @param nameFilter the pattern for which to filter container names
     * or <code>null</code> to return all container names.
     * 
     * @return an iterator over of the container element names that match the the specified filter.
     */
    public Iterator getNameIterator(String nameFilter)
    {
        TreeMap cloneTree  = null;
        
        synchronized (this)
        {   
            // The clone is taken under the lock, so the returned iterator walks a snapshot and
            // does not see later changes to m_Tree.
            cloneTree = (TreeMap)m_Tree.clone();
        }
        
        return new NameIterator(nameFilter, cloneTree.keySet());
    }

    /**
     * Get all of the first level elements of an element corresponding
     * to the given name.
     * 
     * @param elemName The name of the parent element.
     * @return The references for all children of the parent element.
     */
    public Object[] getNextElement(String elemName)
    {

        // Uses m_objects, not m_Tree. An unmapped name containing "." is passed to the delegate
        // unchanged; any other unmapped name gives null.
        String elem = (String)m_objects.get(elemName);

        if (elem == null)
        {
        	if( elemName.indexOf(".")>=0 )
        		elem = elemName;
        	else    
            	return null;
        }

        return m_attribute.getNextElement(elem);
    }

    /**
     * Get an element from the persistent data store based on
     * the given name.
     * 
     * @param elemName The name of the element whose value is to be
     * retrieved.
     * 
     * @param oid_suffix The OID suffix for the base OID name formed from the elemName.
     * @return The <code>Object</code> value corresponding to the
     * name of the element.
     */
    public Object getDynElement(String elemName, String oid_suffix)
    {
        // Only names present in m_Tree reach the delegate; others give null.
        String elem = (String)m_Tree.get(elemName);
        if (elem == null) { return null; }

        return m_attribute.getDynElement(elem, oid_suffix);
    }

    /**
     * Get an container element from the persistent data store based on
     * the given name.
     * 
     * @param elemName The name of the element whose value is to be
     * retrieved.
     * 
     * @return The <code>Object</code> value corresponding to the
     * name of the element.
     */
    public Object getContainerElement(String elemName)
    {
        String elem = (String)m_Tree.get(elemName);
        if (elem == null) { return null; }

        return m_attribute.getElement(elem);
     }

    /**
     * Store an object as the value of an element in the persistent data store
     * based on the given name.
     * 
     * @param elemName The name of the element whose value is to be set.
     * @param obj The new value to be set.
     */
    public void setContainerElement(String elemName, Object obj)
    {
        String elem = (String)m_Tree.get(elemName);
        // Unmapped names are ignored without setting an error.
        if (elem != null)
        {
            m_attribute.setElement(elem, obj);
        }
    }

    /**
     * Store objects as the values of the elements in the persistent data
     * store based on the given names. The names are translated and the
     * request is passed on to the wrapped attribute.
     * 
     * @param elements Key-value pairs of element names and the values to set them to.
     * @return <code>true</code> iff the all of the attributes were
     * set successfully; <code>false</code> otherwise.
     */
    public boolean setMultipleElements(Map elements)
    {
        // Each name is looked up in m_Tree first and then in m_objects. Unmapped names are dropped
        // silently, so true can be returned even if some values were never passed on. If two names
        // map to the same delegate name, only one value survives.
        setLastError(null);
        boolean noerror;

        // Create new map for translated names
        TreeMap mappedElems = new TreeMap();

        // Loop through elements translating their names
        Iterator elems = elements.keySet().iterator();
        while (elems.hasNext())
        {
            // Get WML name and value from entry in element hash
            String key = (String)elems.next();
            Object value = elements.get(key);

            // Get SNMP name from m_Tree container and attribute name hash
            String deviceName = (String)m_Tree.get(key);
            if (deviceName == null) deviceName = (String)m_objects.get(key);

            // Use snmp name and entry object to create new hash
            if (deviceName != null)
            {
                mappedElems.put(deviceName, value);
            }
        }

        // Pass new map to delegate
        noerror = m_attribute.setMultipleElements(mappedElems);
        
        if (!noerror)
        {
            setLastError(m_attribute.getLastError());
        }
        
        return noerror;

    }

    /**
     * Update all of the elements of the attribute from the particular
     * type of persistent data store implementation.
     * 
     * @param updateType the {@link UpdateType} for data.
     * @param updateTarget target of the command for which the data is to have been updated.
     * 
     * @return <code>true</code> iff the attribute was successfully
     * updated; <code>false</code> otherwise.
     */
    public boolean update(String updateType, String updateTarget)
    {
        // Does nothing and returns false unless updateTarget contains ".xml". "Complete" clears
        // m_Tree before parsing, other types merge into it, and "NoUpdate" reloads the map without
        // updating the delegate.
        boolean bReturn = false;

        String xmlFilename = getXmlFilename(updateTarget);

        if (!xmlFilename.equalsIgnoreCase(""))
        {
            // Setup old style filename.
            String path =
                Preferences.getValue("HomePath")
                    + (String)m_device.getElement("baseProductURI") + "/";
            // Replaces the map path set at construction, so toString reports the last file loaded.
            m_MapFilename = path + xmlFilename;

            if (updateType.equals("Complete"))
            {
                // Without this clear, names from the previous map file would still be translated.
                m_Tree.clear(); // get rid of any data left behind from last use.
            }

            // Call to the XML parser to read in the XML submodel file. Update m_Tree.
            bReturn = parseMapFile(m_Tree);

            if (bReturn)            // file read was successful.
            {
                if (updateType.equals("NoUpdate"))
                {
                    // Don't update the underlying persistent store.
                    return bReturn;
                }

                // Call update of sublayer.
                bReturn = m_attribute.update(updateType, updateTarget);
                
                if (!bReturn)
                {
                    setLastError(m_attribute.getLastError());
                }                
                
            }
        }
        return bReturn;

    }  // update()

    /**
     * Delegates to the wrapped attribute.
     * 
     * @param elemName
     * @return the wrapped attribute's value.
     */
    protected Object getInternalElement(String elemName)
    {
        return m_attribute.getInternalElement(elemName);
    }

    /**
     * Delegates to the wrapped attribute.
     * 
     * @param elemName
     * @param value
     */
    protected void setInternalElement(String elemName, Object value)
    {
        m_attribute.setInternalElement(elemName, value);
    }

    /**
     * Handle events that are fired by our delegate and turn
     * around and fire our events.
     * 
     * @see com.hp.webapp.tablerock.devkit.ElementChangeListener#elementChange(com.hp.webapp.tablerock.devkit.ElementChangeEvent)
     */

    public void elementChange(ElementChangeEvent evt)
    {
        // Get name of element that changed
        String changedElem = evt.getElemName();

        // Do some reverse translation to get the original elem name
        if (changedElem.startsWith(":::"))
        {
            // fire the event with the same name, it isn't translated
            super.fireElementChangeEvent(
                changedElem,
                evt.getNewValue(),
                evt.getOldValue());
        }
        else
        {
            // Look in map for name
            String key = (String)getKeyFromValue(m_objects, changedElem);

            // If we find a key, translate it back and then fire event, otherwise ignore
            if (key != null)
            {
                super.fireElementChangeEvent(
                    key,
                    evt.getNewValue(),
                    evt.getOldValue());
            }
        }
    }

    /**
     * Allows a type specific event listener to be added for delegation
     * to down stream objects.  The return value differs among types.
     * 
     * @param listener Listener to be added.
     * @param elemNames Names of elements for which to listen.
     * 
     * @return A <code>Map</code> describing whether the delegate returned true 
     * or false.
     */
    public Map addElementChangeListener(
        ElementChangeListener listener,
        Set elemNames)
        throws ElementChangeListenerException
    {
        // mapped set for delegate
        HashSet mappedElems = new HashSet();

        // for usage in callback: the requested names that could be mapped
        HashSet elems = new HashSet();

        // Loop through elements creating translated list pointing to
        // translated names
        Iterator elements = elemNames.iterator();
        // The caller is registered here under the original names, and this object is registered
        // with the delegate under the translated names, so delegate events come back through
        // elementChange. Unmapped names are left out of both registrations.
        while (elements.hasNext())
        {
            String elemName = (String)elements.next();
            if (elemName.startsWith(":::"))
            {
                elems.add(elemName);
                mappedElems.add(elemName);
            }
            else
            {
                String mappedElement = (String)m_objects.get(elemName);

                if (mappedElement != null)
                {
                    elems.add(elemName);
                    mappedElems.add(mappedElement);
                }
            }
        }

        // Call the superclass to set up the basic callback considering
        // the register client as listening to the services-file level key. 
        super.addElementChangeListener(listener, elems);

        // continue into next interface using translated element names
        // return delegate result back to caller
        return m_attribute.addElementChangeListener(this, mappedElems);
    }

    /**
     * Allows a type specific event listener to be removed for delegation
     * to down stream objects.
     * This removes the caller's callback.
     * 
     * @see com.hp.webapp.tablerock.devkit.Attribute#removeElementChangeListener(com.hp.webapp.tablerock.devkit.ElementChangeListener)
     */
    public void removeElementChangeListener(ElementChangeListener listener)
    {
        super.removeElementChangeListener(listener);
        // This detaches this wrapper from the delegate for every name.
        m_attribute.removeElementChangeListener(this);
    }

    /**
     * Allows a type specific event listener to be removed for delegation
     * to down stream objects for the given element names.
     * This removes the caller's callback.
     * 
     * @see com.hp.webapp.tablerock.devkit.Attribute#removeElementChangeListener(com.hp.webapp.tablerock.devkit.ElementChangeListener)
     */
    public void removeElementChangeListener(
        ElementChangeListener listener,
        Set elemNames)
    {
        super.removeElementChangeListener(listener, elemNames);

        // mapped set for delegate
        HashSet mappedElems = new HashSet();

        // Loop through elements creating translated list pointing to
        // translated names
        Iterator elements = elemNames.iterator();
        while (elements.hasNext())
        {
            String elemName = (String)elements.next();
            // Uses the same translation as addElementChangeListener, so the delegate receives the
            // names it was given at registration.
            if (elemName.startsWith(":::"))
            {
                mappedElems.add(elemName);
            }
            else
            {
                String mappedElement = (String)m_objects.get(elemName);

                if (mappedElement != null)
                {
                    mappedElems.add(mappedElement);
                }
            }
        }

        m_attribute.removeElementChangeListener(this, mappedElems);
    }

    /**
     * Output an attribute as a string.
     * This is a debugging tool only.
     * 
     */
    public String toString()
    {
        // Display filename and type
        StringBuffer strBuf =
            new StringBuffer("com.hp.webapp.devkit.MapAttribute: ");
        strBuf.append("filename = ");
        strBuf.append(m_MapFilename);
        strBuf.append("\r\n");

        // Loop over elements adding them to string
        Iterator iter = m_Tree.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            strBuf.append("  - ");
            strBuf.append(key);
            strBuf.append(" = '");
            // Each value is read from the delegate, so building this string queries it once per
            // entry.
            strBuf.append( m_attribute.getElement( (String)m_Tree.get(key)));
            strBuf.append("'\r\n");
        }
        return strBuf.toString();

    }

} // MapAttribute class
