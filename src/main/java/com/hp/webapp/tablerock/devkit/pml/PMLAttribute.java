package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

/**
 * The class handles PML objects for LaserJets acessed thru NT Host printer port.
 */
public class PMLAttribute extends PrinterObjectAttribute implements IDevKitConstants {
	
	/**
	 * Handle of the PML packet registered in the PMLJNI library.
	 */
	private int pmlHandle; 

	/**
	 * This flag is static, so it is shared by every instance. A failed load leaves it false, so
	 * the next instance tries again.
	 */
	private static boolean libraryLoaded = false;

	// thread used for handling traps
	private PMLTraps m_trapsThread = null;

    /**
     * PMLAttribute constructor does Attribute initialization. In particular initializes PML engine
	 * to allow for communication with the printer.
     * @param dev Device
	 * @param filename PML Attribute xml file
     * @throws PrinterObjectAttributeException
     */
    public PMLAttribute(Device dev, String filename) throws PrinterObjectAttributeException {
        super(dev, filename);
		
		// The address element must be a String. The PML packet is registered and pmlHandle is set
		// before load() is called.
		setAddress((String) dev.getElement("Address"));
		
		super.load();											
    }

    public PMLAttribute(PMLAttribute that) {
        super(that);
        // No trap thread is started here, so m_trapsThread stays null in the copy. finalize() on
        // the copy therefore never stops the original's thread.
        pmlHandle = that.pmlHandle; // the copy uses the original's registered packet
    }

    /** 
     * Gets the oid corresponding to this object.
     * @param obj The object whose corresponding oid to return. 
     * @return The PML oid corresponding to the passed object.
     */
    protected String getOid(PrinterObject obj) {
        return obj.getPmlOid();
    }

    /**
     * Duplicates this Attribute.
     * @return The duplicate Attribute created from this. 
     */
    public Attribute duplicate() {
        PMLAttribute theAttribute = new PMLAttribute(this);
        return theAttribute;
    }
	
	/**
	 * This method sets the Printer PML address to which we want to communicate.
	 * @param port Printer port name used to communicate with printer.
	 * @throws PMLException
	 */
	protected synchronized void setAddress(String port) throws PMLException
	{
		// Each call starts another trap thread and registers another packet, replacing
		// m_trapsThread and pmlHandle. The lock is held for the whole call, so the new trap
		// thread's first PMLNativeCheckTraps waits until pmlHandle is assigned.
		pmlHandle = initialize(port);
	}

	/**
	 * This method gets the value of an object from the Printer specified in the last setAddress method call.
	 * @param objIDBuf PML OID of the PML object whose value we are interested in
	 * @param dataType PML syntax type of the object
	 * @return Object containing the value of the PML object. If the object is of byte array type
	 * the data returned type is a java byte[]. If the object is of integer type
	 * the data returned type is a java Integer. If the object is of string type
	 * the data returned type is a java String.
     * @throws PMLException
	 */
	protected Object getValue(String objIDBuf, int dataType) throws PMLException
	{
		Object value = PMLGetObjectValue(pmlHandle, objIDBuf, dataType);
		// Only String values are changed. byte[], Integer and Float values are returned as the
		// native call gave them.
		if((value instanceof String) && 
			(!((String) value).startsWith(".2")) &&							//string encoded OIDs are returned as type ".2:OID" or ".3:OID", 
			(!((String) value).startsWith(".3")))							//do nothing in this case					
		    value = removeSymbolSet(value);
		return value;
	}

	/**
	 *  This method gets the next object value from the Printer specified in the last setAddress method call.
	 * @param objIDBuf PML OID of the PML object whose value we are interested in
	 * @return Object array containing the OID of the next object and the value of the object.
	 *  If the object is of byte array type the data returned type is a java byte[]. 
	 *  If the object is of integer type the data returned type is a java Integer. 
	 *  If the object is of string type the data returned type is a java String.
     *  @throws PMLException
	 */
	protected Object[] getNextValue(String objIDBuf) throws PMLException
	{
		// 3 elements: OID Type, OID Key, objValue
		Object[] nextObjInfo = new Object[3];
		// The result holds the dotted OID at index 0 and the converted value at index 1.
		Object[] retObjInfo = new Object[2];
		Object retInfo = null;
		
		// The native result has the type code as a decimal string at index 0, the OID without dots
		// at index 1, and the value as a string at index 2.
		nextObjInfo = PMLGetNextObjectValue(pmlHandle, objIDBuf);
		
		// A type code that is not numeric throws NumberFormatException.
		Integer dataType = new Integer((String) nextObjInfo[0]);
			
		// The OID is received with no dots, lets put them back
		int oidLength = ((String ) nextObjInfo[1]).length();
		StringBuffer oid = new StringBuffer((String)nextObjInfo[1]);
		// A dot goes before every character, and each insertion shifts the rest, hence the step of
		// 2. For example, "1234" becomes ".1.2.3.4", so each character is one OID component.
		for(int i=0; i<oidLength*2; i+=2)
		{
			oid.insert(i, ".");
		}
		retObjInfo[0] = new String(oid);

		
		// BINARY_TYPE and any unlisted type code leave the value slot null.
		switch (dataType) 
		{
			case OBJECT_IDENTIFIER_TYPE:
			case BINARY_BYTEARRAY_TYPE:
				// getBytes() uses the platform default charset.
				retInfo = ((String)nextObjInfo[2]).getBytes(); 
				break;
		
			case ENUMERATION_TYPE:
			case SIGNED_INTEGER_TYPE:
			case COLLECTION_TYPE:
				retInfo = new Integer((String)nextObjInfo[2]);
				break;
				
			case REAL_TYPE:
				retInfo = new Float((String)nextObjInfo[2]);
				break;

			case STRING_TYPE:
			case BINARY_STRING_TYPE:
				/** 
				 * String encoded OIDs are returned as type  
				 * ".2:OID" or ".3:OID" do nothing in this case. 
				 */
				if((!((String) nextObjInfo[2]).startsWith(".2")) && 
					(!((String) nextObjInfo[2]).startsWith(".3")))
				{
					nextObjInfo[2] = removeSymbolSet(nextObjInfo[2]);
				}				
				retInfo = nextObjInfo[2];
				break;
				
			default:
				break;
		}
		
		retObjInfo[1] = retInfo;

		return retObjInfo;	
	}

	/**
	 * This method sets the value of an object from the Printer specified in the last setAddress method call.
	 * @param objIDBuf PML OID of the PML object whose value we want to set
     * @param newValueBuf New value to set. It's type must match the type specified in dataType 
	 * @param dataType PML syntax type of the object
     * @throws PMLException
	 */
	protected void setValue(String objIDBuf, Object newValueBuf, int dataType)throws PMLException
	{
		// dataType selects the native setter. A value of the wrong class throws PMLException, and
		// an unlisted dataType sets nothing.
		switch (dataType) 
		{
			case OBJECT_IDENTIFIER_TYPE:
			case BINARY_TYPE:
			case BINARY_BYTEARRAY_TYPE:
				if (newValueBuf instanceof byte[])
				{
					byte[] bytePMLValue = (byte[]) newValueBuf;
					SetNativePMLByteArrayType(pmlHandle, objIDBuf, bytePMLValue, dataType);
				}else{
					throw new PMLException("Wrong byte[] type when trying to setValue");
				}
				break;
		
			case ENUMERATION_TYPE:
			case SIGNED_INTEGER_TYPE:
			case COLLECTION_TYPE:
				if (newValueBuf instanceof Integer)
				{
					int intPMLValue = ((Integer) newValueBuf).intValue();
					SetNativePMLIntegerType(pmlHandle, objIDBuf, intPMLValue, dataType);
				}else{
					throw new PMLException("Wrong Integer type when trying to setValue");
				}
				break;
				
			case REAL_TYPE:
				if (newValueBuf instanceof Float)
				{
					float floatPMLValue = ((Float) newValueBuf).floatValue();
					SetNativePMLFloatType(pmlHandle, objIDBuf, floatPMLValue, dataType);
				}else{
					throw new PMLException("Wrong Float type when trying to setValue");
				}
				break;

			case STRING_TYPE:
				if (newValueBuf instanceof String)
				{
					if((!((String) newValueBuf).startsWith(".2")) && //Check if OID-encoded (2-octet)
				 	   (!((String) newValueBuf).startsWith(".3")))	//Check if OID-encoded (3-octet)
					{
						newValueBuf = addSymbolSet(newValueBuf, "ROMAN8"); //if encoded OID, then no string to append
					}
					String strPMLValue = new String();
					strPMLValue = (String) newValueBuf;
					dataType = STRING_TYPE;	
					SetNativePMLStringType(pmlHandle, objIDBuf, strPMLValue, dataType);
				}else{
					throw new PMLException("Wrong String type when trying to setValue");
				}
				break;

			case BINARY_STRING_TYPE:
				if (newValueBuf instanceof String)
				{
					if((!((String) newValueBuf).startsWith(".2")) &&	//Check if OID-encoded (2-octet)
				 	   (!((String) newValueBuf).startsWith(".3")))	//Check if OID-encoded (3-octet)
					{
						newValueBuf = addSymbolSet(newValueBuf, "ROMAN8"); //if encoded OID, then no string to append
					}
					// A BINARY_STRING_TYPE value is passed to the native setter with the
					// BINARY_TYPE code.
					dataType = BINARY_TYPE;					
					String strPMLValue = new String();
					strPMLValue = (String) newValueBuf;
					SetNativePMLStringType(pmlHandle, objIDBuf, strPMLValue, dataType);
				}else{
					throw new PMLException("Wrong String type when trying to setValue");
				}
				break;
			
			default:
				break;
		}
	}

	/**
	 * This method enables traps for the PML object identifier specified by objIDBuf.
	 * @param objIDBuf PML OID of the PML object whose trap we are interested in
	 * @return true if trap was successfully set 
	 */
	protected boolean setTrap(String objIDBuf) 
	{
		return PMLEnableNotification(pmlHandle, objIDBuf);
	}

	/**
	 * This method disables traps for the PML object identifier specified by objIDBuf.
	 * @param objIDBuf PML OID of the PML object whose trap we are interested in
	 */
	protected void turnOffTrap(String objIDBuf)
	{
		PMLDisableNotification(pmlHandle, objIDBuf);
	}

 	/**
	 * This method registers a PML packet for the given printer port.
	 * @param bPort Printer port name.
	 * @return handle of the registered PML packet
	 */
    protected int PMLNativeRegister(String bPort)
    {
    	return PMLRegister(bPort);
    }
    
    protected void PMLNativeUnRegister()
    {
    	PMLUnRegister(pmlHandle);
    }

	/**
	 * This uses the same lock as setAddress, so a trap check never overlaps with replacing the
	 * handle.
	 */
	protected synchronized void PMLNativeCheckTraps()
	{
		PMLCheckTraps(pmlHandle);
	}

	/**
	 * This is a native method.
	 * It gets the value of an object from the Printer specified in the last setAddress method call.
	 * @param objIDBuf PML OID of the PML object he value of this Object is being requested.
	 * @param dataType PML syntax type of the object
	 * @return Object containing the value of the PML object.If the object is of byte array type
	 * the data returned type is a java byte[]. If the object is of integer type
	 * the data returned type is a java Integer. If the object is of string type
	 * the data returned type is a java String.
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 */
	private native Object PMLGetObjectValue(int handle, String objIDBuf, int dataType);


	/**
	 * This is a native method.
	 * It gets the OID value of the PML object following the OID object identifier specified 
     * by objIDBuf.
	 * @param objIDBuf last OID being processed.
	 * @return Object array containing the OID of the next object and the value of the object.
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 */
	private native Object[] PMLGetNextObjectValue(int handle, String objIDBuf);

	/**
	 * This is a native method.
	 * It sets a byte array value of a PML object.
	 * @param objIDBuf PML OID of the PML object whose value we want to set.
	 * @param strPMLValue New value to set. It's type must match the type specified in dataType 
	 * @param dataType PML syntax type of the value
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 * @return native result code
	 */
	private native int SetNativePMLByteArrayType(int handle, String objIDBuf, byte[] strPMLValue, int dataType);

	/**
	 * This is a native method.
	 * It sets an integer value of a PML object.
	 * @param objIDBuf PML OID of the PML object whose value we want to set.
	 * @param strPMLValue New value to set. It's type must match the type specified in dataType 
	 * @param dataType PML syntax type of the value
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 * @return native result code
	 */
	private native int SetNativePMLIntegerType(int handle, String objIDBuf, int strPMLValue, int dataType);

	/**
	 * This is a native method.
	 * It sets a float value of a PML object.
	 * @param objIDBuf PML OID of the PML object whose value we want to set.
	 * @param strPMLValue New value to set. It's type must match the type specified in dataType 
	 * @param dataType PML syntax type of the value
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 * @return native result code
	 */
	private native int SetNativePMLFloatType(int handle, String objIDBuf, float strPMLValue, int dataType);

	/**
	 * This is a native method.
	 * It sets a string value of a PML object.
	 * @param objIDBuf PML OID of the PML object whose value we want to set.
	 * @param strPMLValue New value to set. It's type must match the type specified in dataType 
	 * @param dataType PML syntax type of the value
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 * @return native result code
	 */
	private native int SetNativePMLStringType(int handle, String objIDBuf, String strPMLValue, int dataType);

	/**
	 * This is a native method.
	 * It enables notifications on an OID object.
	 * @param objIDBuf PML OID of the PML object whose trap we are interested in
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 * @return true if notification was enabled
	 */
	private native boolean PMLEnableNotification(int handle, String objIDBuf);

	/**
	 * This is a native method.
	 * It disables notifications on an OID object.
	 * @param objIDBuf PML OID of the PML object whose trap we are interested in
	 * @param handle of a PMLPacket. pmlHandle in PMLJNI environment.
	 */
	private native void PMLDisableNotification(int handle, String objIDBuf);

	/** 
	 * This is a native method. 	 
	 * It registers a PMLPacket and returns the handle of the PMLPacket.
	 * @param bPort Printer port name.
	 * @return handle of the registered PMLPacket.
	 */
	private native int PMLRegister (String bPort);
    
    /** 
	 * This is a native method. 	 
	 * It unregisters a PMLPacket.
	 * @param handle of a PMLPacket.
	 */
    private native void PMLUnRegister(int handle);

	/** 
	 * This is a native method. 	 
	 * It checks for received traps. 
	 * @param handle of a PMLPacket.	 
	 */
	private native void PMLCheckTraps(int handle);

	/**
	 * This methods intializes Printer communication.
	 * @param bPort Port to which the printed is connected to. 
	 * @return handle of the registered PML packet.
	 */
	private int initialize(String bPort) {
		// The library is loaded once per JVM. An "already loaded" error counts as success. Other
		// failures are only logged at level 1, and initialization goes on to start the thread and
		// register.
		if (!libraryLoaded) {

			try {
				System.loadLibrary("PMLJNI");
				libraryLoaded = true;
			} catch (UnsatisfiedLinkError ex) {
				String errorMsg = ex.getMessage();
				if (errorMsg.toLowerCase().indexOf("already loaded") >= 0) {
					libraryLoaded = true;
				}
				else {
					DebugOutput.println(errorMsg, 1);
					libraryLoaded = false;
				}
			} catch (Exception e) {
				DebugOutput.println(e.getMessage(), 1);
				libraryLoaded = false;
			}
		}
		
		// Start trap thread 
		m_trapsThread = new PMLTraps(this);
		// The thread starts before the packet is registered. Its first check blocks on this
		// object's lock, which setAddress holds until pmlHandle is assigned.
		m_trapsThread.start();
	
		return PMLNativeRegister(bPort);
	}//initialize

 	/*
 	 * PMLAttribute destructor
 	 */
	protected void finalize()
	{
		// Only instances that ran initialize() have a trap thread.
		if(m_trapsThread != null)
			stopTraps();
	}//finalize

	protected void stopTraps()
	{
		// This only sets the stop flag. The loop ends after the current native check returns, and
		// the packet stays registered.
		m_trapsThread.stopTraps();
	}

 	/*
 	 * PMLAttribute disposer
 	 */
	private void destroy()
	{
		stopTraps();
	}//destroy

}//PMLAttribute
