package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * The client device contains the data for one device as would apear within a
 * client. A client device is unique by definition.
 */
public class ClientDevice implements IDevKitConstants {

	// * * * * * * * * * * * * * * * * * * * * * * * * * * *
	// class members

	/** the Device that this contains */
	protected Device m_device;

	/** List of names for the clientDevice */
	protected TreeSet m_friendlyNames;

	/** The name of this client */
	protected String m_clientName;

	/** the type of connection for this device */
	protected String m_connectionType;

	/**
	 * Constructor
	 * 
	 * @param theDevice
	 *            the device class to put in here
	 * @param clientName
	 *            the name of the client device belongs to
	 * @param connectionType
	 *            the method of connection to use (NETWORK, DIRECT_LPT...)
	 */
	public ClientDevice(Device theDevice, String clientName,
			String connectionType) {
		// **************************************************************
		m_device = theDevice;
		// A TreeSet keeps names sorted and collapses duplicates. A null name throws
		// NullPointerException on add.
		m_friendlyNames = new TreeSet();
		m_clientName = clientName;
		m_connectionType = connectionType;
	}

	/**
	 * Add a name to this device
	 * 
	 * @param friendlyName
	 *            name to add to this client device
	 */
	public void addFriendlyName(String friendlyName) {
		// **************************************************************
		m_friendlyNames.add(friendlyName);
	}

	/**
	 * Accessor for Friendly name iterator
	 * 
	 * @return the friendly names in here
	 */
	public Iterator getFriendlyNames() {
		// **************************************************************
		return m_friendlyNames.iterator();
	}

	/**
	 * accessor for device that is in here
	 * 
	 * @return the device that is in here
	 */
	public Device getDevice() {
		// **************************************************************
		return m_device;
	}

	public String getAddress() {
		// This needs a non-null device whose Address element is a String or null; any other type
		// throws ClassCastException.
		return (String)m_device.getElement("Address");
	}

	public String getPort() {
		return (String)m_device.getElement("Port");
	}
	/**
	 * Get the model of this guy
	 * @return the (customer facing) model of this guy
	 */
	public String getModel() {
		// **************************************************************
		return (String)m_device.getElement("Model");
	}

	/**
	 * Get the connection type for this guy
	 * @return the connection type of this guy
	 */
	public String getConnectionType() {
		// **************************************************************
		return m_connectionType;
	}

	/**
	 * ToString
	 * 
	 * @return the string representation of this guy
	 */
	public String toString() {
		// **************************************************************
		StringBuffer strBuf=new StringBuffer();
		strBuf.append("ClientName=").append( m_clientName );
		// Only this part checks for a null device. The final append prints a null device as
		// "null".
		if (m_device != null) {
			strBuf.append(", Model=").append((String) m_device.getElement("Model"));
			strBuf.append(", Address=").append(getAddress());
		}

		// iterate over friendly names
		strBuf.append( "\n\rFriendly names: " );
		boolean bFirstName = true;
		Iterator iter = m_friendlyNames.iterator();
		while (iter.hasNext()) {
			String item = (String) iter.next();
			// The comma goes only between names, never before the first one.
			if (!bFirstName)
				strBuf.append( "," );
			else
				bFirstName = false;

			strBuf.append(item);
		}
		strBuf.append("Device contents\r\n").append(m_device);

		iter = null;
		return strBuf.toString();
	}
} // end class
