package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.pml.PMLAttribute;
import com.hp.webapp.tablerock.devkit.pml.PrinterObjectAttributeException;
import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The client enumerator is a class that parses command output and returns a map
 * full of devices that can possibly be attached to the server.
 */
public class ClientEnumerator {

	// * * * * * * * * * * * * * * * * * * * * * * * * * * *
	// static final members

	/** the deliminating string that seperates printer packets */
	protected final String DelimitString = "Response:Enumerate";

	/** the new deliminator of choice */
	protected final String NewDelimiter = "#";

	/** string returned from model list if unknown mode. */
	protected final String UnknownModel = "ignore";

	/** Name of the client that we are enumerating for */
	protected String m_clientName;

	/** the manifest that is being used to load defu file */
	protected Map m_manifest;

	/** map containing list of devices */
	protected Map m_devContainer;

	/** path to definition files here */
	protected String m_docPath;

	/** Model finder class */
	protected ModelFinder m_modelList = null;

	/**
	 * Setup a buffer for enumeration of printers for 1 client
	 * 
	 * @param clientName
	 *            the name of the client to filter on
	 * @param manifest
	 *            the manifest that the base class uses to load defu files
	 * @param docPath
	 *            the path to the defu file
	 * @param devContainer
	 *            the container for all of the unique devices so we can
	 *            leverage them here appropriately
	 */
	public ClientEnumerator(String clientName, Map manifest, String docPath,
			Map devContainer) {
		// **************************************************************
		m_clientName = clientName;
		// The maps are kept by reference, not copied. makeClientDevice adds new devices to
		// devContainer, so the caller sees them.
		m_manifest = manifest;
		m_docPath = docPath;
		m_devContainer = devContainer;
	}

	// ---------------------------------------------------
	// abstract protected interface

	/**
	 * read the printer data from the client for this OS and parse it
	 * 
	 * @param modelFilter
	 *            Name of the filter to use when enumerating. If null, all
	 *            models are returned
	 * @return a map of devices returned by the enumeration, key is the printer
	 *         address and the value is a ClientDevice.
	 */
	public Map Enumerate(String modelFilter) throws EnumerationException {
		// **************************************************************
		// get the model
		// should this be here?  would be really nice if it was not
		m_modelList=new ModelFinder("modellist.xml");

		// **************************************************************
		// Parse the thing
		String enumData=EnumerationData.getEnumeration( m_clientName );
		StringBuffer strBuf=null;
		// Null enumeration data is treated as empty, which yields an empty device map.
		if (enumData!=null) strBuf=new StringBuffer(enumData);
		else strBuf=new StringBuffer();

		// Each "Response:Enumerate" marker becomes "#" so StringTokenizer can split packets on one
		// character. For example, "Response:EnumerateA=1\nResponse:EnumerateB=2" becomes
		// "#A=1\n#B=2". Any "#" already in the data also splits a packet.
		int iStart = strBuf.toString().indexOf(DelimitString);
		int iSize = DelimitString.length();
		while (iStart != -1) {
			try {
				// Swapping 18 characters for 1 shifts every later index, so the search below
				// starts again from the beginning.
				strBuf.replace(iStart, iStart + iSize, NewDelimiter);
			} catch (StringIndexOutOfBoundsException ex) {
				DebugOutput.println("--> ClientEnumerator, Enumerate(): " +
						"exception thrown: " + ex.toString(),
						1);
				LogFile.msg(ex.toString() );
				throw new EnumerationException("ClientEnumerator Error");
			} // end try/catch
			iStart = strBuf.toString().indexOf(DelimitString);
		} // end while

		// split into printer packets
		StringTokenizer printerPackets =
				new StringTokenizer(strBuf.toString(), NewDelimiter);
		HashMap clientDevs = new HashMap();
		String thisToken = null;

		Map tokens=new HashMap();

		int iIndex=0;
		while (printerPackets.hasMoreTokens()) {
			// **********************************************************
			// get the printer packet and bust it up by the data itself
			StringTokenizer packet = new StringTokenizer(printerPackets.nextToken(), "\n");
			// The same map is reused for every packet, so it must be emptied before each one.
			tokens.clear();

			String printerName=null;
			try {
				// build hash full of items
				while (packet.hasMoreTokens()) {
					thisToken = packet.nextToken();
					// StringTokenizer skips empty lines. A line without "=" becomes its own key
					// and value, and a repeated key keeps the last value.
					tokens.put(nameOf(thisToken),valueOf(thisToken));
				}
				// a packet without a printer name ends the enumeration
				if( ! tokens.containsKey("PrinterName")) break;

				// create the returned device
				// get all of the basics out of hash
				printerName = (String)tokens.get("PrinterName");
				// Missing keys give null. A null PortName, PortType or isDefault throws when it is
				// used, and that aborts the whole enumeration.
				String driverName = (String)tokens.get("DriverName");
				String portName = (String)tokens.get("PortName");
				String portNumber = (String)tokens.get("PortNumber");
				String portType = (String)tokens.get("PortType");
				String isDefault = (String)tokens.get("isDefault");
				String isShared = (String) tokens.get("isShared");

				if (portName.endsWith(":")) {
					// A trailing colon is stripped: "LPT1:" becomes "LPT1".
					portName = portName.substring(0, portName.length() - 1);
				} // end if

				// Add the device type to our list, only if it is a device we 
				// want, the model filter will let through everything if NULL
				String printerAddress =
						buildAddress(portName, portNumber, portType);
				// "ignore" marks a driver with no known model. The filter is a case-sensitive
				// substring test on the model name.
				String model = m_modelList.getModelName(driverName);
				if (model.equals(UnknownModel) ||
						(modelFilter!=null &&
						 -1 == model.indexOf(modelFilter)))
					continue;
																											
				// make sure printer is actually on this client.
				// get the localhost's ip address - don't forget that when
				// entering in the static client not to use any 127.0.0.1

				/*
				 * Check if the address is a direct connect address. If
				 * connection is a direct printer, have only the ones that are
				 * connected to the client where the status-client runs. Most
				 * likely, the direct printers would never be shared. Can have
				 * the option to provide direct printers on remote clients, if
				 * they are shared in the present approach.
				 * 
				 */

				InetAddress localhost = InetAddress.getLocalHost();
				String host = localhost.getHostAddress();

				if (host.equals(m_clientName) || m_clientName.equals("127.0.0.1") ||
					(!portType.equalsIgnoreCase("direct")))
				{
					// is this a dup?
					if ( isDuplicateEntry(clientDevs, printerAddress)) {
						// is this one a replacement?
						ClientDevice theDev = (ClientDevice)clientDevs.
								get(printerAddress);

						// does ths device need to be replaced
						if (shouldReplace( theDev, model, isDefault )) {
							// A replacement is made only for the default printer. The new
							// ClientDevice starts with just this packet's friendly name, so
							// earlier names are lost.
							ClientDevice newDev = makeClientDevice(model, printerAddress, portNumber, printerName, portType);
							// If makeClientDevice returns null, the existing entry stays.
							if (newDev != null) clientDevs.put(printerAddress, newDev);
						} else if (shouldSupplement( theDev, model ) ) {
							ClientDevice thisDev = (ClientDevice)clientDevs.get(printerAddress);
							// For the same model the name is added to the existing entry.
							// Otherwise the duplicate is dropped.
							thisDev.addFriendlyName(printerName);
						}
					} else {
						// add the whole thing in
						ClientDevice newDev = makeClientDevice(model, printerAddress, portNumber, printerName, portType);
						if (newDev != null) clientDevs.put(printerAddress, newDev);
					} // end if
				} else {
					continue;
				} // end if
			} catch (Exception ex) {
				// **********************************************************
				// log the parse error and give up on the enumeration
				DebugOutput.println("--> ClientEnumerator: (" + printerName +
						") " +
						"in Enumerate(), error occurred: " + ex.toString(), 
						1);
				LogFile.msg("ClientEnumerator (" + printerName +  "): " +
						ex.toString() );
				// One bad packet ends the whole enumeration. Devices already put into
				// m_devContainer stay there, with their client references already incremented.
				throw new EnumerationException("ClientEnumerator Error");
			} // end try/catch

			thisToken=null;
			packet=null;
			tokens.clear();
		} // end while
		printerPackets=null;
		tokens=null;

		// return created Map
		return clientDevs;
	} // end method

	/**
	 * Return the name of the token (everything before the equal sign)
	 * 
	 * @param valueLine
	 *            the line from a tokenized stream
	 * @return the value to the left of the equal sign
	 */
	protected String nameOf(String valueLine) {
		// **************************************************************
		int iEquals = valueLine.indexOf("=");
		// The name is not trimmed. "PortName =x" gives the key "PortName " (with a trailing
		// space), which the lookups in Enumerate miss.
		if (-1 != iEquals)
			return valueLine.substring(0, iEquals);
		else
			return valueLine;
	}

	/**
	 * Return the value of the token (everything after the equal sign)
	 * 
	 * @param valueLine
	 *            The line from a tokenized stream
	 * 
	 * @return the stuff in the value line
	 */
	protected String valueOf(String valueLine) {
		// **************************************************************
		int iIndex = valueLine.indexOf('=');
		// The split is at the first "=": "A=b=c" gives "b=c". A line with no "=" is returned whole
		// and untrimmed.
		if (-1 != iIndex)
			return valueLine.substring(iIndex + 1).trim();
		else
			return valueLine;
	}

	/**
	 * This method builds the address of the device from an OS-specific portName,
	 * portNumber and portType.
	 * 
	 * @param portName
	 *            The name of the port
	 * @param portNumber
	 *            The IP address or COM port #. Meaningless without the type.
	 * @param portType
	 *            The type of port, DIRECT_LPT, DIRECT_COM or NETWORK
	 * 
	 * @return a string address for the built device
	 */
	protected String buildAddress(String portName, String portNumber, String
								  portType) {
		// **************************************************************
		return portName;
	}

	/**
	 * This little guy determines the model from the drivername and address.
	 * Address is being passed in case we have to ask it for more information
	 * 
	 * @param driverName
	 *            The name of the driver to datermine model from
	 * 
	 * @return the model to make device from
	 */
	protected String determineModel(String driverName, String address) {
		// **************************************************************
		// setup constants
		String DeskJet="HP DESKJET";
		String OfficeJet="HP OFFICEJET";
		String ColorLaser="HP COLOR LASERJET";
		String LaserJet="HP LASERJET";
		String Fax="FAX";

		// get all the CAPS
		String driver=driverName.toUpperCase();

		// figure out what it is
		String model=UnknownModel;
		// Any driver name containing "FAX", or one matching none of these prefixes, stays
		// UnknownModel.
		if( driver.startsWith(ColorLaser) && -1==driver.indexOf(Fax) )
			model=extractModel( driverName, ColorLaser );

		else if (driver.startsWith(LaserJet) && -1 == driver.indexOf(Fax))
			model=extractModel( driverName, LaserJet );

		else if (driver.startsWith(DeskJet) && -1 == driver.indexOf(Fax))
			model=extractModel( driverName, DeskJet );

		else if (driver.startsWith(OfficeJet) && -1 == driver.indexOf(Fax))
			model=extractModel( driverName, OfficeJet );

		return model;
	}

	/**
	 * Extract the model from the stlen driver name string
	 * 
	 * @param driver
	 *            Name of the driver to parse
	 * @param modelKey
	 *            the group of stuff before the model, like "HP DESKJET"
	 * @return a string that contains the model
	 */
	protected String extractModel( String driver, String modelKey )
	{
		// **************************************************************
		// expect something like "HP OFFICEJET 9500 PS 7.x"
		// want to get "HP OFFICEJET 9500"
		
		// minimum lengthcheck has already been performed by previous methods
		// and that the model keys has been found to appear in the input String,
		// therefore just get the first space after the model.
		// where modelKey is DESKJET and the rest of the string is "900 PCL"
		// we can look for the second space, and it may ot exist, then this
		// returns a -1.
		int endIndex=driver.indexOf( " ", modelKey.length()+1 );
		// The search starts one character past the key, so the space right after it is skipped.
		// For "HP OFFICEJET 9500 PS 7.x" the key length is 12, the next space is at 17, and the
		// result is "HP OFFICEJET 9500". With no further space, as in "HP DESKJET 900", the whole
		// name is returned. Case is kept as given.
		if( -1 == endIndex ) return driver;
		String model=driver.substring( 0, endIndex );

		return model;
	} 
	
	/** Check if this is a duplicate entry. Overwrite for subclasses to filter through.
	 * 
	 * @param theMap map containing this item
	 * @param theKey key for checking
	 * @return true if might be duplicate, false otherwise
	 */
	protected boolean isDuplicateEntry( Map theMap, String theKey ) {
		// Entries count as duplicates when they have the same address key.
		return theMap.containsKey(theKey);
	}

	/** Should this device be replaced with the new items. This is called
	 * if isDuplicateEntry() returns true.  Its best if the subclass does 
	 * additional checking on their own to see of this info is "better". 
	 * 
	 * @param theDev the previous client device
	 * @param model the model of the new data
	 * @param isDefault is this the default printer
	 * @return true if replace the previous info with new info
	 */
	protected boolean shouldReplace( ClientDevice theDev, String model, String
			isDefault ) {
		boolean bReturn = false;
		// isDefault is compared to "TRUE" case-insensitively and must not be null. theDev is not
		// looked at here.
		if ( !model.equals(UnknownModel) && isDefault.toUpperCase().equals("TRUE")) {
			bReturn = true;
		}
		return bReturn;
	}

	/** Should this device supplement the other existing one.
	 * 
	 * @param theDev the previous client device
	 * @param model the model of the new data
	 * @return true if name should be added, false otherwise
	 */
	protected boolean shouldSupplement( ClientDevice theDev, String model ) {
		// getModel() reads the device's Model element, so the names must match exactly, including
		// case.
		return ( model.equals( theDev.getModel() ) );
	}

	/**
	 * This little function makes a ClientDevice from parsed info
	 * 
	 * @param model
	 *            the model item to create a device from
	 * @param address
	 *            the address of this model
	 * @param port
	 *            the # to open p on
	 * @param name
	 *            the friendly name that the device is called
	 * @param connectionType
	 *            the type of connection that this thing has
	 * @return the created client device or null if fails
	 */
	protected ClientDevice makeClientDevice(String model,
			String address, String port, String name, String connectionType
            ) {
		// **************************************************************
		try {
			// Devices are shared across clients and keyed by address. An existing device is reused
			// without querying its model again.
			Device theDev = 
				(Device) m_devContainer.get( address );

			// reuse the device if it already exists
			HashMap addInfo = new HashMap();
			// Spaces become underscores only in DeviceName; the friendly name added below keeps
			// its spaces.
			String fixedName = name.replace(' ', '_');
			addInfo.put("DeviceName", fixedName );

			// if not in map, create and add it there
			if (theDev == null) {
				// first always create
				theDev = new Device(model, address, port, m_docPath,
						connectionType, m_manifest, addInfo);
				String modelName = null;

	    		// HomePath is joined directly to "model.xml", so it must end with a separator. If
	    		// it is unset, the StringBuffer constructor throws, and that exception leaves this
	    		// method and aborts Enumerate.
	    		String pathName = new StringBuffer( (String)Preferences.getValue("HomePath")).
					append("model.xml").toString(); 
				File file=new File(pathName);
				pathName = file.getAbsolutePath();
				// A true prototypeUI skips querying the device; a missing value counts as false.
				Boolean noDevice2Test = (Boolean) theDev.getElement(
						"prototypeUI");
				boolean testDevice = false;
				if (noDevice2Test == null)
					testDevice = false;
				else
					testDevice = noDevice2Test.booleanValue();

				if (!testDevice) {
					// NETWORK ports are queried over SNMP and every other type over PML.
					// connectionType is the packet's PortType.
					if ( connectionType.equals("NETWORK") )
					{
						try {
							SNMPAttribute modelAttribute =
								new SNMPAttribute(theDev, pathName);

							// Only the SNMP branch checks for a context before building the map.
							if (modelAttribute.getElement(":::Context") != null)
							{
								MapAttribute map = new MapAttribute("modelMap.xml",
									modelAttribute);
		
								/**
								 * update for file info
								 */
								map.update(Attribute.updateComplete, "info_model.xml");
		
								String elemName=(String)map.getElement("ProductName");
								if( elemName!=null ) modelName= new String(elemName);
							}
		
						} catch (PrinterObjectAttributeException exc) {
							// **********************************************************
							// In case there is an error creating the class, just log the
							// error and *leave*
							DebugOutput.println("--> ClientEnumerator: (" +
									theDev.getElement("address") + ") " +
									"in makeClientDevice(), " +
									"error occurred: " +
									"SNMPAttribute: querying the device model: " +
									exc.toString(), 1);
						} catch (MapAttributeException exc) {
							// **********************************************************
							// In case there is an error creating the class, just log the
							// error and *leave*
							DebugOutput.println("--> ClientEnumerator, makeClientDevice()" +
									": SNMPAttribute: querying the device model: " +
									exc.toString(), 1);
						}
					} else {
						try {
							PMLAttribute modelAttribute =
								new PMLAttribute(theDev, pathName );
		
							MapAttribute map = new MapAttribute("modelMap.xml",
								modelAttribute);
		
							/**
							 * update for file info
							 */
							map.update(Attribute.updateComplete, "info_model.xml");
		
							String elemName=(String)map.getElement("ProductName");
							if( elemName!=null ) modelName= new String(elemName);
								
						} catch (PrinterObjectAttributeException exc) {
							// **********************************************************
							// In case there is an error creating the class, just log the
							// error and *leave*
							DebugOutput.println("--> ClientEnumerator: (" +
									theDev.getElement("address") + ") " +
									"in makeClientDevice(), " +
									"error occurred: " +
									"PMLAttribute: querying the device model: " +
									exc.toString(), 1);
						} catch (MapAttributeException exc) {
							// **********************************************************
							// In case there is an error creating the class, just log the
							// error and *leave*
							DebugOutput.println("--> ClientEnumerator, makeClientDevice()" +
									": PMLAttribute: querying the device model: " +
									exc.toString(), 1);
						}
					}
				}			

			    // If the query failed or gave no ProductName, the enumerated model is used. The
			    // warning is printed only for devices that were really queried.
			    if( modelName == null ) {
					modelName = model;
					if ( !testDevice ) {
						DebugOutput.println("--> ClientEnumerator: (" +
							theDev.getElement("address") + ") " +
							"in makeClientDevice(), " +
							"error occurred: " +
							"Error querying the device name " +
							"via PML/SNMP. Let's assume that " +
							"StatusClient info is correct.", 1);
					}
				}

				// The comparison ignores case, so "hp laserjet 4" against "HP LASERJET 4" keeps
				// the first device. A real mismatch must still be a known model, or the device is
				// dropped and never cached.
				if( ! modelName.equalsIgnoreCase(model) ) {
					model=m_modelList.getModelName( modelName );
					if( model.equals(UnknownModel) ) return null;

					// The reported name is stored, not the name ModelFinder maps it to, and the
					// device is rebuilt with it.
					model=modelName;

					theDev = new Device(model, address, port, m_docPath,
						connectionType, m_manifest, addInfo);
				}
				
				// add to container
				m_devContainer.put(address, theDev);
			}
			// add a reference count to indicate that this client
			// is using this device

			theDev.incClientRef();

			// create outgoing entity
			ClientDevice theClientDev = new ClientDevice(theDev,
				m_clientName, connectionType);

			// Only DeviceConstructorException is caught below. Any other exception reaches
			// Enumerate, which aborts.
			theClientDev.addFriendlyName(name);

			return theClientDev;
		} catch (DeviceConstructorException ex) {
			// **********************************************************
			// In case there is an error creating the class, just *leave*
			return null;
		} // end try/catch
		} // end method
} // end class
