package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeHandler;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.NameIterator;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.parser.DeviceMapHandler;
import com.hp.webapp.tablerock.devkit.parser.DeviceObjectsHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.parser.XMLParserException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
* <p>
    A class that wraps printer objects and provides a Map to store
    a name/value pair using a simpler name and the concrete printer object
    type as the value.
    Performs the actual get/set calls to the device.
*/

public abstract class PrinterObjectAttribute extends Attribute
	implements IDevKitConstants
{
	protected TreeMap   m_trappedObjects;   // Map of Trapped Objects (<TrappedObject>)
    protected TreeMap   m_objects;          // Map of all Objects (<PrinterObject>)
    protected String    m_filename = "";    // Object Definition File

    
    protected PrinterObjectAttribute(Device dev, String filename) 
        throws PrinterObjectAttributeException
    {
        m_filename = filename;
        m_device = dev;
        
        m_trappedObjects        = new TreeMap();
        m_objects               = new TreeMap();
    }

    public PrinterObjectAttribute(PrinterObjectAttribute that)
    {
        super(that);
        this.m_lastError = that.m_lastError;
        this.m_objects = that.m_objects;
    }
    
    
    public Iterator getNameIterator(String subString) {
            
        TreeMap clone = null;
        
        synchronized(this) {
            clone = (TreeMap)this.m_Tree.clone();
        }    
        Iterator iter = new NameIterator(subString, clone.keySet());
        return iter;
    }


    public Object[] getNextElement(String elemName)
    {
        String oid = null;
        
        PrinterObject obj = getObject(elemName, m_objects);
        if (obj != null)
            oid = new String(getOid(obj));
        else
            oid = new String(elemName);
            
        try {
            return getNextValue(oid);
        } catch(PrinterObjectAttributeException e) {
            setLastError(e.toString());
        }
        return null;
    }
    


    public boolean update(String updateType, String updateTarget)
    {
        boolean bReturn = false;
        
        setLastError(null);
        
        if(updateType.equals("Complete"))
            m_Tree.clear();
        
        // 1st. build the map of elements to be retreieved
        // first we need to parse the xml file            
        String mapFilename = new StringBuffer().append(Preferences.getValue("HomePath")).
                            append((String)m_device.getElement("baseProductURI")).
                            append("/").append(updateTarget).toString();
                    
        TreeMap elements = new TreeMap();
                    
        bReturn = parseMapFile(elements, mapFilename);
                    
        if (bReturn) {
            // 2nd. Get the list of element names
            Collection names = elements.values();
            if (names != null) {
                // make it a set with no duplicates
                HashSet devNames= new HashSet(names);
                bReturn =  getValuesFromDevice(devNames);
            } else {
                setLastError("No elements in Map xml file.");
            }
        }
        
        return bReturn;
    }
    
    

    public Object getDynElement(String baseElem, String oid_suffix)
    {
        Object value = null;
        
        PrinterObject obj = getObject(baseElem, m_Tree);
        
        if (obj != null) {
            String oid = getOid(obj);
            if (oid_suffix != null) {
                if(oid.endsWith(".0"))
                    oid = new StringBuffer(oid.substring(0, oid.length() - 1)).append(oid_suffix).append(".0").toString();
                else
                    oid = new StringBuffer(oid).append(".").append(oid_suffix).toString();
            }
            try {
                value = getValue(oid, obj.getSyntax());
            }
            catch (PrinterObjectAttributeException e) {
                setLastError(e.toString());
            }
        }
            
        if (value != null)
            return obj.mapObjToXml(value);
        else
            return value;
    }
    

    /** 
        Loads the definition of objects obtained from the Definition Fle
    */
    protected boolean load()
    {
        boolean bReturn = true;
        
        DeviceObjectsHandler theHandler = new DeviceObjectsHandler((Map)m_objects);
        XMLParser theParser = new XMLParser();
        
        try {
            if (!theParser.parseDocument(theHandler, m_filename)) {
                bReturn = false;
                setLastError(theParser.getLastError());
            }
            
        } // parseDocument
        catch(Exception ex) {
            setLastError(new StringBuffer("PrinterObjectAttribute: load: ").append(ex.toString()).toString());
            
            System.out.println(getLastError());
            LogFile.msg(getLastError());
            bReturn = false;
        }

        return bReturn;    
    }
    
    
    private boolean getValuesFromDevice(Set names)
    {
        
        for(Iterator elems = names.iterator(); elems.hasNext();)
        {
            String elem = (String)elems.next();

            PrinterObject obj = getObject(elem, m_objects);
            if (obj == null) continue;

            int bitCollectionDelimiter = elem.indexOf("#");
            if (bitCollectionDelimiter > 0)
                elem = elem.substring(0, bitCollectionDelimiter); // except for the bit collection part

            if(m_Tree.containsKey(elem)) continue;

            Object value = null;
            String oid = getOid(obj);
            TrappedObject trappedObj = (TrappedObject)m_trappedObjects.get(oid);
            if (trappedObj != null)
                value  = trappedObj.getValue();

            if (value == null) {
                try {
                    value = getValue(oid, obj.getSyntax());
                }
                catch (PrinterOffException e) {
                    DebugOutput.println(new StringBuffer("PrinterObjectAttribute: getValuesFromDevice: ").
                        append(e.toString()).toString(), 5);
                    return false;
                }     
                catch (PrinterObjectAttributeException e) {
                    DebugOutput.println(new StringBuffer("PrinterObjectAttribute: getValuesFromDevice: ").
                        append(e.toString()).toString(), 5);
                    setLastError(e.toString());
                }                   
            }
            obj.setValue(value);

            m_Tree.put(elem, obj);
        }

        return true;
    }

    
    private boolean parseMapFile(Map elemsMap, String mapFilename)
    {
        boolean bReturn = true;
        
        DeviceMapHandler theHandler = new DeviceMapHandler(elemsMap);
        XMLParser theParser = new XMLParser();
        
        try {
            bReturn = theParser.parseDocument(theHandler, mapFilename);

        } // parseDocument
        catch(XMLParserException ex) {
            System.out.println(new StringBuffer(mapFilename).append(" could not be parsed.").toString());
            setLastError(new StringBuffer(mapFilename).append(" could not be parsed.").toString());
            bReturn = false;
        }        
        
        return bReturn;
    }


    private String extractBitCollection(String elemName)
    {
        String bitCollection = null;
        // To allow bit collections we need to validate if the object is really a collection
        int bitCollectionDelimiter = elemName.indexOf("#");
        if (bitCollectionDelimiter > 0)
            bitCollection = elemName.substring(bitCollectionDelimiter+1);
        return bitCollection;
    }

    private boolean isElementBeingListened(String elemName)
    {
        int numListeners = 0;
        
        HashMap theListeners = m_handler.getListeners();

        Iterator iter = theListeners.keySet().iterator();
		// check for bit collection 
        if (elemName.indexOf("#")> 0){
			while(iter.hasNext())
			{
		        ElementChangeListener thisListener = (ElementChangeListener)iter.next();
				
		        Set elemSet = (Set)theListeners.get(thisListener);
			    if (elemSet.contains(elemName))
				    return true;
			}
			return false;
		} else{
	        while(iter.hasNext())
	        {
	            ElementChangeListener thisListener = (ElementChangeListener)iter.next();
	
	            Set elemSet = (Set)theListeners.get(thisListener);
	            
	            Iterator elements = elemSet.iterator();
	            while(elements.hasNext())
	            {
	                String element = (String)elements.next();
	                int bitIndex = element.indexOf("#");
	                if (bitIndex > 0)
	                    element = element.substring(0, bitIndex);
	                
	                if (elemName.equalsIgnoreCase(element))
	                    return true;   
	            }

	        }
		

        }    
        return false;
    }
    

    
    private PrinterObject getObject(String elemName, TreeMap map)
    {
        PrinterObject obj = null;

        // check for bit collection 
        String bitCollection = extractBitCollection(elemName);
        
        // if it is a bitcollection, remove the collection part of the name
        if (bitCollection != null) {
            String element = elemName.substring(0, elemName.length() - bitCollection.length() - 1);
            // try to get the object with only the element name (without the #bit part)
            obj = (PrinterObject)map.get(element);
            
            if(obj!=null)
            {
                if (obj.isCollection()) {
                    if(((CollectionObject)obj).getBitInt(bitCollection) == -1)
                        obj = null;
                } else {
                    obj=null;
                }
            }
        }
        else //normal item
            obj = (PrinterObject)map.get(elemName);
            
        return obj;
    }


    /**
    * Add the specified listener to the list of listeners which will be notified of element changes. <P>
    */
    public Map addElementChangeListener(ElementChangeListener listener, Set elemNames)
        throws ElementChangeListenerException
    {
        
        if (m_handler == null)
            m_handler = new ElementChangeHandler();
            
        HashMap mapReturn = new HashMap();
        
        Iterator elements = elemNames.iterator();
        while(elements.hasNext())
        {
            String elemName = (String)elements.next();
            
            if(elemName.startsWith(":::"))
            {
            	// Container interface properties are only mapped, not trapped
            	mapReturn.put(elemName,"");
            }
            else
            {
	            PrinterObject obj = getObject(elemName, m_objects);
	            
	            if (obj != null  && obj.isTrappable()) {
	                Object currentValue = null;
	                String oid = getOid(obj);
	
	                TrappedObject trappedObj = (TrappedObject)m_trappedObjects.get(oid);
					
	                String bitCollection = extractBitCollection(elemName);
	                int bit = -1;
	                if (bitCollection != null) {
						
	    				
	                    bit = ((CollectionObject)obj).getBitInt(bitCollection);
	                }
	                
	                if (trappedObj != null) {
	                    currentValue = trappedObj.getValue();
	
	
	                    if (bitCollection != null) {
	
	                        trappedObj.setBit(bit);
	                        currentValue = ((CollectionObject)obj).mapObjToXml(currentValue, bitCollection);
	                    }
	                    else
	                        currentValue = obj.mapObjToXml(currentValue);
	
	                    mapReturn.put(elemName, currentValue);
	                    continue;
	                }
	
	                if (setTrap(oid)) {
	                    try {
	                        currentValue = getValue(oid, obj.getSyntax());
	                    }
	                    catch(PrinterObjectAttributeException e) {
	                    }
	
	                    int syntax = obj.getSyntax();
	
	                    if (bitCollection != null) {
	                        // make it just as the object name to use it in the rest of the trap system
	                        String element = elemName.substring(0, elemName.length() - bitCollection.length() - 1);
	                        trappedObj = new TrappedObject(element, currentValue, bit, syntax);
	                        currentValue = ((CollectionObject)obj).mapObjToXml(currentValue, bitCollection);
	                    }
	                    else {
	
	                        trappedObj = new TrappedObject(elemName, currentValue, bit, syntax);
	                        currentValue = obj.mapObjToXml(currentValue);
	                    }
	
	                    m_trappedObjects.put(oid, trappedObj);
	
	                    mapReturn.put(elemName, currentValue);
	                }
	            } // if obj
           }//else
        } // while

        if (mapReturn.isEmpty())
            return null; //it was not possible to put listeners for any of the elements!

        super.addElementChangeListener(listener, mapReturn.keySet());

        return mapReturn;
    }
    
    
    /**
    * Removes the specified listener from the list of listeners which will be notified of element changes. <P>
    */
    public void removeElementChangeListener(ElementChangeListener listener)
    {
        if (m_handler != null) {
            HashMap theListeners = m_handler.getListeners();
            Set elemSet = (Set)theListeners.get(listener);
            if(elemSet!=null)
            {   // Overcome synchronization problem
                HashSet elements = new HashSet(elemSet);
                removeElementChangeListener(listener, elements);
            }               
        } 
    }
    
    
    /**
    * Removes the specified listener from the list of listeners which will be notified of element changes. <P>
    */
    public synchronized void removeElementChangeListener(ElementChangeListener listener, Set elemNames)
    {
        if(m_handler != null){

	        super.removeElementChangeListener(listener, elemNames);
	        
	        Iterator elements = elemNames.iterator();
	        while(elements.hasNext())
	        {
	            String elemName = (String)elements.next();
	
	            if(elemName.startsWith(":::"))
	                continue;		// Just don't do anything
	
	            PrinterObject obj = getObject(elemName, m_objects);
	            
	            if(obj != null) { // Just check to be sure this matches an known object name            
	
	                // Check the base element name
	                String bitCollection = extractBitCollection(elemName);
	                
	                String element = elemName;
	                if (bitCollection != null)
	                    element = elemName.substring(0, elemName.length() - bitCollection.length() - 1);
	                
	                String oid = getOid(obj);
	                // Turn off the trap if no listener remains for the base element name
	                if (!isElementBeingListened(element)) {
	
	                    m_trappedObjects.remove(oid);
	                    turnOffTrap(oid);
	                }
	                else
	                {
	                    // Check if the element being selected is included in trapping collection
	                    // if so remove the bit flag for this listener
	                    if(bitCollection!= null && !isElementBeingListened(elemName)) 
	                    {
	                        int bit = ((CollectionObject)obj).getBitInt(bitCollection);
	                        TrappedObject trappedObj = (TrappedObject)m_trappedObjects.get(oid);
	                        if(trappedObj != null)
	                            trappedObj.resetBit(bit);                     
	                    }
	                }
	            } // if obj != null
	        } // while
        }
    }
    
    
    /**
    *   get the value for this objects
    */                  
    protected Object getContainerElement(String elemName)
    {
        Object value = null;

        PrinterObject obj = getObject(elemName, m_Tree);

        if (obj != null) {
      
            value = obj.getValue();
        }
        else
            setLastError("PrinterObjectAttribute: getContainerElement: this object does not exist");

        if (value != null) {
            
            String bitCollection = extractBitCollection(elemName);
            if (bitCollection == null)
                    value = obj.mapObjToXml(value);
            else
                    value = ((CollectionObject)obj).mapObjToXml(value, bitCollection);
        }

            
        return value;
    }    
    

    /**
    *   Set the value for this object
    */               
    protected void setContainerElement(String elemName, Object value)
    {
        if(value == null)
        {
            setLastError("PrinterObjectAttribute: setContainerElement: new value is null");
            return;
        }
        
        PrinterObject obj = null;

        obj = getObject(elemName, m_objects);

        if (obj == null) {
            setLastError("PrinterObjectAttribute: setContainerElement: this object does not exist");
            return;
        }

        Object oldValue = obj.getValue();
        
        // Check if the old value (printer value) is the same as the new value. 
        // If so, there is no point for setting it
        if((oldValue != null) && obj.mapObjToXml(oldValue).equals(value))
            return;
        
        if (obj.isWrite()) {

            String oid = getOid(obj);

            String bitCollection = extractBitCollection(elemName);
            try {

                Object mappedValue = null;
                if (bitCollection != null) {
                    Object currentValue = getValue(oid, obj.getSyntax());
                    mappedValue = ((CollectionObject)obj).mapXmlToObj(currentValue, bitCollection, value);
                }
                else
                    mappedValue = obj.mapXmlToObj(value);

                if (mappedValue != null) {
                    setValue(oid, mappedValue, obj.getSyntax());
                    obj.setValue(mappedValue);
                }
            }
            catch(PrinterObjectAttributeException e) {

                setLastError(e.toString());
                return;
            }
        }
        else
            setLastError("PrinterObjectAttribute: setContainerElement: this object has not write access");
    }    
    

    /** 
        rise a change event for the object was responsible for this trap
    */
    protected synchronized void trapsHandler(String oid, Object value)
    {
        TrappedObject trappedObj = (TrappedObject)m_trappedObjects.get(oid);

        if (trappedObj != null) {
        
            PrinterObject obj = (PrinterObject)m_objects.get(trappedObj.getElemName());
            
            if (obj != null) {
            
                int trappedBits = trappedObj.getBits();
                if (trappedBits > 0) {
    
                    int bitMask = 0x00000001;
                    for(int i=0; i<16; i++) {
    
                        if ((trappedBits & bitMask) == bitMask) {
                            String bitName = ((CollectionObject)obj).getBitName(new Integer(i));
                            Boolean oldValue = (Boolean)((CollectionObject)obj).mapObjToXml((Integer)trappedObj.getValue(), bitName);
                            Boolean newValue = (Boolean)((CollectionObject)obj).mapObjToXml((Integer)value, bitName);
                            if (!oldValue.equals(newValue)) {
                                fireElementChangeEvent(new StringBuffer(trappedObj.getElemName()).append("#").append(
                                    bitName).toString(), oldValue, newValue);
                            }
                        }
                        bitMask = bitMask << 1;
                    }
                }
                
                fireElementChangeEvent(trappedObj.getElemName(), obj.mapObjToXml(trappedObj.getValue()), obj.mapObjToXml(value));
    
                trappedObj.setValue(value);
            }
        }
    }
    

    protected abstract void setAddress(String address)
        throws PrinterObjectAttributeException;

    protected abstract Object getValue(String oid, int syntax)
        throws PrinterObjectAttributeException;

    protected abstract Object[] getNextValue(String oid)
        throws PrinterObjectAttributeException;
        
    protected abstract void setValue(String oid, Object value, int syntax)
        throws PrinterObjectAttributeException;


    /**
    * Sets a trap on the given printer object
    *
    * @param oid The OID of the object to set the trap on
    * @return True if the object supports traps. False otherwise
    */
    protected abstract boolean setTrap(String oid);


    /**
    * Turns off the trap on the given printer object
    *
    * @param oid The OID of the object to turn the trap off on
    */    
    protected abstract void turnOffTrap(String oid);
    
    //	Utility methods
    /**
    * Return the OID to be used in different methods of communication with the device
    *
    * @param obj The printer object
    * @return The OID to be used in communications with the device
    */
    protected abstract String getOid(PrinterObject obj);
    
        
    protected Object addSymbolSet(Object value, String enc) 
    {    	
        byte[] b = new byte[2];
        if (enc.equals("ROMAN8")) {
            b[0] = 0x01;
            b[1] = 0x0F;
            }
        String newValue = new String(b);
        value = newValue.concat((String)value);
        return value;
    }    
    
    protected Object removeSymbolSet(Object value) 
    {
        if (value instanceof String && ((String)value).startsWith("\u0001")) {        
            if (((String)value).length() > 2)
                value = ((String)value).substring(2);
            else
                if (((String)value).length() > 0)
                    value = new String("");
        }
        return value;
    }
    

    /*
        A string representation of this object
    */
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer(256);

        strBuf.append("com.hp.webapp.devkit.pml.PrinterObjectAttribute: ");
        
        strBuf.append("filename = ");
        strBuf.append(m_filename);
        strBuf.append("\r\n");
        
        Iterator iter = m_Tree .keySet().iterator();
        while(iter.hasNext())
        {
            String key = (String)iter.next();
            strBuf.append("  - ");
            strBuf.append(key);
            
            strBuf.append(" = '");

            PrinterObject obj = (PrinterObject)m_Tree.get(key);
            strBuf.append(new StringBuffer().
                append(obj.getSnmpOid()).append(" | ").
                append(obj.getPmlOid()).append(" | ").
                append(obj.getAccess()).append(" | ").
                append(obj.getSyntax()).toString());
            
            strBuf.append("'\r\n");
        }
        return strBuf.toString();
    }

}
