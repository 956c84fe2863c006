package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.devkit.PollingActiveAlerts;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.XMLAttribute;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import uk.co.westhawk.snmp.pdu.BlockPdu;
import uk.co.westhawk.snmp.stack.AbstractSnmpContext;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnNull;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnPrimitive;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.SnmpContextv3;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * This class represents a set of persistent values associated with a single
 * element type, and returns/sets values via SNMP.
 */
public class SNMPAttribute extends PrinterObjectAttribute implements IDevKitConstants
{

	/**
	 * Creates a new Attribute
	 * 
	 * @param dev
	 *            The device this attribute belongs to
	 * @param filename
	 *            The file describing the printer objects
	 */
	public SNMPAttribute(Device dev, String filename) throws PrinterObjectAttributeException
	{
		super(dev, filename);
		// Construction already tries to connect. If every version fails, the object is still
		// built, but m_context stays null.
		setAddress((String) dev.getElement("Address"));
		super.load();
		m_pollingStarted = false;
		m_pollingAlertsStarted = false;
	}

	/**
	 * Creates a duplicate of the supplied SNMPAttribute
	 */
	public SNMPAttribute(SNMPAttribute that)
	{
		super(that);
		// The context and preferences are shared by reference, so destroying the context through
		// one copy affects the other. Polling fields are not copied, so the duplicate starts with
		// polling stopped and no poll rate.
		m_context = that.m_context;
		m_prefs = that.m_prefs;

	}

	public Attribute duplicate()
	{
		SNMPAttribute theAttribute = new SNMPAttribute(this);
		return theAttribute;
	}

	protected String getOid(PrinterObject obj)
	{
		return obj.getSnmpOid();
	}

	public Map addElementChangeListener(ElementChangeListener listener, Set elemNames) throws ElementChangeListenerException
	{
		Map mapReturn = super.addElementChangeListener(listener, elemNames);

		if (elemNames.contains(":::Alerts"))
		{
			// Alert polling uses m_pollRate, which must be set to a positive value first. A null
			// rate throws NullPointerException, and zero or a negative rate makes the Timer throw
			// IllegalArgumentException.
			startPollingAlerts();
		}
		return mapReturn;
	}

	public synchronized void removeElementChangeListener(ElementChangeListener listener, Set elemNames)
	{
		super.removeElementChangeListener(listener, elemNames);

		if (elemNames.contains(":::Alerts"))
		{
			stopPollingAlerts();
		}
	}

	/**
	 * Loads the Devkit configured device settings with a SNMP context version.
	 * 
	 * @param hostname
	 *            the SNMP enabled hostname
	 * @throws SNMPException
	 */
	protected synchronized void setAddress(String hostname) throws SNMPException
	{
		m_prefs = new SNMPPreferences(hostname);
		loadConfig();
		createContext();

	}

	/**
	 * If SNMP settings have been configured for the device, loads them into the
	 * preferences used to create SNMP contexts.
	 */
	private void loadConfig()
	{

		String configContentString = null;
		String address = (String) m_device.getElement("address");
		StringBuffer configContent = (StringBuffer) PersistenceManager.GetObject("configXML", address);

		if (configContent != null)
		{
			configContentString = configContent.toString();
		}
		else
		{
			// Without a persisted configuration, the preferences keep whatever values the
			// SNMPPreferences constructor gave them.
			return;
		}

		ByteArrayInputStream XMLstream = new ByteArrayInputStream(configContentString.getBytes());
		XMLAttribute snmpConfig = new XMLAttribute(XMLstream);

		// Determine the configured SNMP version, 0 if none is given
		Iterator iter = snmpConfig.getNameIterator("SNMPVersion");
		// Any value other than "1", "2" or "3" leaves version at 0.
		int version = 0;
		if (iter.hasNext())
		{
			String elem = (String) snmpConfig.getElement((String) iter.next());
			if (elem.equals("1"))
			{
				version = 1;
			}
			else if (elem.equals("2"))
			{
				version = 2;
			}
			else if (elem.equals("3"))
			{
				version = 3;
			}
		}

		m_prefs.setSNMPVersion(version);
		if (version == 1 || version == 2)
		{
			// version 1 and 2c only need the community
			String community = (String) snmpConfig.getElement("Community");
			m_prefs.setCommunity(community);
		}
		else if ((version == 0) || (version == 3))
		{
			// without a configured version, also load the community
			if (version == 0)
			{
				String tagValue = null;
				tagValue = (String) snmpConfig.getElement("Community");

				if (tagValue != null)
				{
					m_prefs.setCommunity(tagValue);
				}
			}

			// SNMPv3 security settings
			boolean useAuth = false;
			boolean usePriv = false;

			String stringOption = (String) snmpConfig.getElement("UseAuthentication");

			if ("true".equals(stringOption))
			{
				useAuth = true;
			}

			stringOption = (String) snmpConfig.getElement("UsePrivacy");

			if ("true".equals(stringOption))
			{
				usePriv = true;
			}

			if (useAuth)
			{
				m_prefs.setUseAuthentication(true);
				m_prefs.setAuthPassword((String) snmpConfig.getElement("AuthenticationPassword"));
				m_prefs.setUser((String) snmpConfig.getElement("Username"));
				m_prefs.setContextName((String) snmpConfig.getElement("SNMPContextName"));

				String authProtocol = (String) snmpConfig.getElement("AuthProtocol");

				// 1 selects SHA, 0 selects MD5
				if (authProtocol != null && authProtocol.equals("SHA"))
				{
					m_prefs.setAuthentProtocol(1);
				}
				else
				{
					// Any value other than exactly "SHA", including a missing one, selects 0.
					m_prefs.setAuthentProtocol(0);
				}
			}
			else
			{
				m_prefs.setUseAuthentication(false);
			}

			if (usePriv)
			{
				m_prefs.setUsePrivacy(true);
				m_prefs.setPrivacyPassword((String) snmpConfig.getElement("PrivacyPassword"));
			}
			else
			{
				m_prefs.setUsePrivacy(false);
			}
		}
	}

	/**
	 * Creates a SnmpContextv3
	 * 
	 * @return A boolean indicating if a the context was successful
	 */
	private boolean createContext_v3()
	{
		if (m_context != null)
		{
			m_context.destroy();
		}

		try
		{
			String host = m_prefs.getHost();
			int port = m_prefs.getPort();
			String socketType = m_prefs.getSocketType();

			SnmpContextv3 context_v3;
			context_v3 = new SnmpContextv3(host, port, socketType);

			// aspects of authentication are reference in SNMPv3
			if (m_prefs.getUseAuthentication())
			{
				context_v3.setUseAuthentication(true);
				context_v3.setAuthenticationProtocol(m_prefs.getAuthentProtocol());
				context_v3.setUserName(m_prefs.getUser());
				context_v3.setUserAuthenticationPassword(m_prefs.getAuthPassword());
				context_v3.setContextName(m_prefs.getContextName());

			}
			else
			{
				context_v3.setUseAuthentication(false);
			}

			// aspects of privacy are referenced in SNMPv3
			if (m_prefs.getUsePrivacy())
			{
				context_v3.setUsePrivacy(true);
				context_v3.setUserPrivacyPassword(m_prefs.getPrivacyPassword());
			}
			else
			{
				context_v3.setUsePrivacy(false);
			}

			// The context is assigned before the test read because getValue sends through
			// m_context.
			m_context = context_v3;

			// Check that the context works by reading the system description
			try
			{
				Object snmpTest = getValue(OIDTESTSNMP, OCTET_STRING);
				{
					if (snmpTest != null)
					{
						if (snmpTest instanceof Long)
						{
							m_prefs.setUseSNMPv3(true);

						}
						else if (snmpTest instanceof String)
						{
							m_prefs.setSNMPVersion(3);
							m_prefs.setUseSNMPv3(false);
							// destroy any config.xml file present
							destroySNMPConfigXML();
							DebugOutput.println("SNMP Context Version: 3", 3);
							return true;
						}

					}
				}
			}
			catch (PrinterObjectAttributeException exc)
			{
				DebugOutput.println("SNMPAttribute: createContext_v3: " + exc.toString(), 3);
			}
		}
		catch (IOException exc)
		{
			DebugOutput.println("IOException: Creating context v3: " + exc.toString(), 3);
		}

		if (m_context != null)
		{
			m_context.destroy();
		}
		m_context = null;

		return false;
	}

	/**
	 * Creates a Snmpcontextv2c
	 * 
	 * @return A boolean indicating if a the context was successful
	 */
	private boolean createContext_v2c()
	{
		if (m_context != null)
		{
			m_context.destroy();
		}

		try
		{
			String host = m_prefs.getHost();
			int port = m_prefs.getPort();
			String socketType = m_prefs.getSocketType();
			SnmpContextv2c context_v2c;

			context_v2c = new SnmpContextv2c(host, port, socketType);
			context_v2c.setCommunity(m_prefs.getCommunity());
			// The context is assigned before the test read because getValue sends through
			// m_context.
			m_context = context_v2c;

			// Check that the context works by reading the system description
			try
			{
				if (getValue(OIDTESTSNMP, OCTET_STRING) != null)
				{
					m_prefs.setSNMPVersion(2);
					m_prefs.setUseSNMPv3(false);
					DebugOutput.println("SNMP Context Version: 2", 3);
					return true;
				}
			}
			catch (PrinterObjectAttributeException exc)
			{
				DebugOutput.println("SNMPAttribute: createContext_v2c: " + exc.toString(), 3);
			}

		}
		catch (IOException exc)
		{
			DebugOutput.println("IOException: Creating context v2c: " + exc.toString(), 3);
		}

		if (m_context != null)
		{
			m_context.destroy();
		}
		m_context = null;

		return false;
	}

	/**
	 * Creates a Snmpcontextv1
	 * 
	 * @return A boolean indicating if a the context was successful
	 */
	private boolean createContext_v1()
	{
		if (m_context != null)
		{
			m_context.destroy();
		}

		try
		{
			String host = m_prefs.getHost();
			int port = m_prefs.getPort();
			String socketType = m_prefs.getSocketType();
			SnmpContext context_v1;
			context_v1 = new SnmpContext(host, port, socketType);

			context_v1.setCommunity(m_prefs.getCommunity());

			// The context is assigned before the test read because getValue sends through
			// m_context.
			m_context = context_v1;

			// Check that the context works by reading the system description
			try
			{
				if (getValue(OIDTESTSNMP, OCTET_STRING) != null)
				{
					m_prefs.setSNMPVersion(1);
					m_prefs.setUseSNMPv3(false);
					DebugOutput.println("SNMP Context Version: 1", 3);

					return true;
				}
			}
			catch (PrinterObjectAttributeException exc)
			{
				DebugOutput.println("SNMPAttribute: createContext_v1: " + exc.toString(), 3);
			}

		}
		catch (IOException exc)
		{
			DebugOutput.println("IOException: Creating context v1: " + exc.toString(), 3);
		}

		if (m_context != null)
		{
			m_context.destroy();
		}
		m_context = null;

		return false;
	}

	/**
	 * Creates a {@link SnmpContextv2c}, {@link SnmpContext} or
	 * {@link SnmpContextv3}, tried in that order. After the context is
	 * created, a value is retrieved from the device in order to test the
	 * validity of the context.
	 * 
	 * @return A boolean indicating if a the context was successfully created.
	 */
	private boolean createContext()
	{
		// Each attempt destroys the context left by the previous one. If all three fail, m_context
		// is null and getValue throws PrinterOffException.
		if (createContext_v2c())
		{
			return true;
		}
		else if (createContext_v1())
		{
			return true;
		}
		else if (createContext_v3())
		{
			return true;
		}

		return false;
	}

	/**
	 * If it is unsure whether the device is SNMP v3 enabled, this method can be
	 * called. It is not known if the context up had used the wrong
	 * authentication information provided or the device is not SNMP v3
	 * accessible. A test request is sent to the device in order to test the
	 * validity of the context.
	 * 
	 * @return A boolean indicating if the context was successfully set up.
	 */
	public boolean testVersionAccess() throws SNMPException
	{
		Object snmpTest = null;
		boolean testResult = false;
		try
		{

			snmpTest = updateContext();
			if (snmpTest != null)
			{
				testResult = true;
			}
		}
		catch (SNMPException ex)
		{
			DebugOutput.println("SNMPAttribute: testVersionAccess: wrong authentication info provided", 5);
		}
		return testResult;
	}

	/**
	 * Makes sure a working context exists by reading the system description,
	 * recreating the context if the request fails.
	 * 
	 * @return The system description, or null if none was received
	 */
	protected synchronized Object updateContext() throws SNMPException
	{
		Object retval = null;
		if (m_context == null)
		{
			setAddress(m_prefs.getHost());
		}

		if (m_context != null)
		{
			varbind retObj = null;
			BlockPdu pdu = new BlockPdu(m_context);
			pdu.setPduType(BlockPdu.GET);
			pdu.addOid(OIDTESTSNMP);
			// sendRequest returns null when the request throws, so a failed send ends with a null
			// return rather than an exception.
			retObj = sendRequest(pdu);
			// On an error status, the context is rebuilt once from the stored host and the read is
			// retried. A second error status throws.
			if (pdu.getErrorStatus() != 0)
			{
				setAddress(m_prefs.getHost());

				if (m_context == null)
				{
					throw new SNMPException("SNMPAttribute: updateContext. Device is unaccessible.");
				}

				pdu = new BlockPdu(m_context);
				pdu.setPduType(BlockPdu.GET);
				pdu.addOid(OIDTESTSNMP);
				retObj = sendRequest(pdu);
				if (pdu.getErrorStatus() != 0)
				{
					throw new SNMPException("SNMPAttribute: updateContext." + pdu.getErrorStatusString());
				}
			}

			// retObj is null only when sendRequest swallowed an exception. That case falls through
			// to return null.
			if (retObj != null)
			{
				retval = convertFromAsnObject(retObj.getValue(), OCTET_STRING);
				return removeSymbolSet(retval);

			}
		}
		return null;
	}

	protected synchronized Object getValue(String oid, int dataType) throws PrinterObjectAttributeException
	{
		Object retval = null;
		if (m_context != null)
		{
			varbind retObj = null;
			BlockPdu pdu = new BlockPdu(m_context);
			pdu.setPduType(BlockPdu.GET);
			pdu.addOid(oid);
			retObj = sendRequest(pdu);
			if (pdu.getErrorStatus() != 0)
			{
				throw new SNMPException("SNMPAttribute: getValue: " + pdu.getErrorStatusString());
			}

			if (retObj != null)
			{
				retval = convertFromAsnObject(retObj.getValue(), dataType);
				return removeSymbolSet(retval);
			}
			else
			{
				return null;
			}
		}
		else
		{
			// A missing context is reported as the printer being off.
			throw new PrinterOffException("SNMPAttribute: getValue: printer is turned off.");
		}
	}

	/*
	 * The Object DataType conforms to the object identifier types For example,
	 * if the object identifier is 1.4.2.1.2, with the data type for the value
	 * being AsnInteger. The Returned Object DataType is integer, which is a
	 * wrapper for an int Object
	 */
	protected Object[] getNextValue(String oid) throws SNMPException
	{
		Object[] retval = null;
		varbind retObj = null;
		BlockPdu pdu = new BlockPdu(m_context);
		pdu.setPduType(BlockPdu.GETNEXT);
		// Returns {next oid as a string, converted value}, or null when no response was received.
		pdu.addOid(oid);
		retObj = sendRequest(pdu);
		if (pdu.getErrorStatus() != 0)
		{
			throw new SNMPException("SNMPAttribute: getValue: " + pdu.getErrorStatusString());
		}
		if (retObj != null)
		{
			retval = new Object[2];
			retval[0] = retObj.getOid().toString();
			// getDataType throws SNMPException for types other than integer, octets, object id and
			// unsigned integer. Octets are therefore always returned as display strings here.
			retval[1] = convertFromAsnObject(retObj.getValue(), getDataType(retObj.getValue()));
			retval[1] = removeSymbolSet(retval[1]);

		}
		return retval;
	}

	/**
	 * Sets a value via SNMP reused by most setXX() methods
	 * 
	 * @param oid
	 *            The oid of interest
	 * @param value
	 *            The Object value to be modified
	 * @param dataType
	 *            an Integer representing the expected data type of the object
	 *            for the modification
	 * @throws SNMPException
	 */
	protected void setValue(String oid, Object value, int dataType) throws SNMPException
	{
		AsnObject AsnValue = null;

		// add ROMAN8 symbols set to the string object
		// except for the HostResources and StandardPrinter MIB
		if (!(oid.startsWith(Host_Resources_MIB)) && !(oid.startsWith(Standard_Printer_MIB)))
		{
			if (value instanceof String)// only the string objects can be encoded
				// with multiple encoding table
			{
				value = addSymbolSet(value, "ROMAN8");
			}
		}

		// convertToAsnObject throws SNMPException when the value type does not match dataType.
		AsnValue = convertToAsnObject(value, dataType);

		BlockPdu pdu = new BlockPdu(m_context);
		pdu.setPduType(BlockPdu.SET);
		pdu.addOid(oid, AsnValue);

		// Send the request
		sendRequest(pdu);

		// Check for errors.
		if (pdu.getErrorStatus() != 0)
		{
			throw new SNMPException("SNMPAttribute: setValue: " + pdu.getErrorStatusString());
		}
	}

	/**
	 * Constructs the AsnOctets object to be used for a PML SNMP Set
	 * 
	 * @param oid
	 *            The oid of interest
	 * @param value
	 *            The Object value to be modified
	 * @param dataType
	 *            The data type of the object as it relates to its value
	 * @return The AsnOctets object created from the oid, dataType and value
	 *         conversion
	 * @throws SNMPException
	 */
	private AsnObject makePMLSetRequest(String oid, Object value, int dataType) throws SNMPException
	{
		// the oid value is the second field of the varbind type/pair. This
		// being a string of octets consists of
		// a three byte prefix with the last field array consisting of the value
		// of the path to and the variable item
		// of interest in the MIB branch of .1.3.6.1.2.1.43
		String oidPML = new String("");
		// Worked example: "1.3.6.1.2.1.43.5.1.1.1.0" becomes "2.5.1.1.1", giving prefix bytes
		// {0x04, 0x00, 0x05, 2, 5, 1, 1, 1}. An INTEGER value of 7 then adds {0x08, 0x01, 0x07}.
		String prtPrefix = new String("1.3.6.1.2.1.43.");
		String hrPrefix = new String("1.3.6.1.2.1.25.");
		String otherPrefix = new String("1.3.6.1.4.1.11.2.3.9.4.2.");
		// indexOf matches the prefix anywhere in the oid, not only at the start. Printer MIB oids
		// get a leading "2.", Host Resources oids get "3.", and the third branch keeps the
		// remaining fields with no marker.
		if (oid.indexOf(prtPrefix) > -1)
		{
			oidPML = "2." + oid.substring(prtPrefix.length());
		}
		else if (oid.indexOf(hrPrefix) > -1)
		{
			oidPML = "3." + oid.substring(hrPrefix.length());
		}
		else if (oid.indexOf(otherPrefix) > -1)
		{
			oidPML = oid.substring(otherPrefix.length());
		}

		// this handles the case where the last portion of the oid is of type 0
		if (oidPML.charAt(oidPML.length() - 1) == '0')
		{
			oidPML = oidPML.substring(0, oidPML.length() - 2);
		}

		// now, insert into a byte array the length of the oid
		int indexSearch = 0, sizeOID = 1;
		// sizeOID is the number of fields, i.e. the count of dots plus one; "2.5.1" gives 3.
		while ((indexSearch = oidPML.indexOf('.', indexSearch)) > -1)
		{
			sizeOID++;
			indexSearch++;
		}

		// The three header bytes come before one byte per oid field.
		byte[] prefixValue = new byte[sizeOID + 3];
		int indexVector = 0;
		BigInteger bi = new BigInteger("4", 16);
		prefixValue[indexVector] = bi.toByteArray()[0];
		indexVector++;
		bi = new BigInteger("0", 16);

		prefixValue[indexVector] = bi.toByteArray()[0];
		indexVector++;

		// The decimal digits of sizeOID are read as hex, so 5 gives 0x05 but 12 gives 0x12 (18).
		bi = new BigInteger(Integer.toString(sizeOID, 10), 16);
		prefixValue[indexVector] = bi.toByteArray()[0];
		indexVector++;

		// now, encode each field of the oid into the array
		int beginIndex = 0, nextIndex = 0;
		while ((nextIndex = oidPML.indexOf('.', beginIndex)) > -1)
		{
			// Each field is stored as the first byte of its two's-complement form, which equals
			// the field value only for 0 to 127. A non-numeric field throws NumberFormatException.
			bi = new BigInteger(Integer.toString(Integer.parseInt(oidPML.substring(beginIndex, nextIndex)), 16), 16);
			prefixValue[indexVector] = bi.toByteArray()[0];
			indexVector++;
			beginIndex = nextIndex + 1;
		}

		// this gets the last portion of the oid string
		bi = new BigInteger(Integer.toString(Integer.parseInt(oidPML.substring(beginIndex)), 16), 16);
		prefixValue[indexVector] = bi.toByteArray()[0];
		indexVector++;

		// now form the remaining portion of the byte array
		BigInteger sizeValue = new BigInteger("0", 16);
		byte[] postValue = new byte[1];
		switch (dataType)
		{
		case ENUMERATION:
			// value must be an Integer, or a ClassCastException is thrown. Converting to hex text
			// and parsing it back in radix 16 returns the same number, so 300 gives the bytes
			// {0x01, 0x2C}.
			sizeValue = new BigInteger(Integer.toString(((Integer) value).intValue(), 16), 16);
			postValue = new byte[2 + sizeValue.toByteArray().length];
			bi = new BigInteger("4", 16);
			postValue[0] = bi.toByteArray()[0];
			break;
		case INTEGER:
			sizeValue = new BigInteger(Integer.toString(((Integer) value).intValue(), 16), 16);
			postValue = new byte[2 + sizeValue.toByteArray().length];
			bi = new BigInteger("8", 16);
			postValue[0] = bi.toByteArray()[0];
			break;
		case DISPLAYSTRING:
		case OCTET:
		case OCTET_BYTEARRAY:
		case OCTET_STRING:
			return convertToAsnObject(value, dataType);

		case OCTET_COLLECTION:
			sizeValue = new BigInteger(Integer.toString(((Integer) value).intValue(), 16), 16);
			postValue = new byte[2 + sizeValue.toByteArray().length];
			bi = new BigInteger("20", 16);
			postValue[0] = bi.toByteArray()[0];
			break;
		// Other data types leave postValue one byte long, so the postValue[1] assignment below
		// throws ArrayIndexOutOfBoundsException.
		default:
			break;
		}
		// the value of the size or length of the value entry point is now
		// encoded
		bi = new BigInteger(Integer.toString(sizeValue.toByteArray().length, 16), 16);
		postValue[1] = bi.toByteArray()[0];

		// the value itself is now encoded
		int indexValue;
		for (indexValue = 0; indexValue < sizeValue.toByteArray().length; indexValue++)
		{
			postValue[2 + indexValue] = sizeValue.toByteArray()[indexValue];
		}

		// now the two byte arrays can be joined and assigned to the AsnOctets
		// object
		byte[] finalValue = new byte[prefixValue.length + postValue.length];
		for (indexValue = 0; indexValue < prefixValue.length; indexValue++)
		{
			finalValue[indexValue] = prefixValue[indexValue];
		}
		for (indexValue = 0; indexValue < postValue.length; indexValue++)
		{
			finalValue[prefixValue.length + indexValue] = postValue[indexValue];
		}
		AsnObject AsnValue = new AsnOctets(finalValue);
		return AsnValue;
	}

	/**
	 * Sends a request and catches any exceptions that are thrown.
	 * 
	 */
	private varbind sendRequest(BlockPdu pdu)
	{
		varbind response = null;

		try
		{
			// Both exception types are only logged, so every caller must handle a null varbind.
			response = pdu.getResponseVariableBinding();
		}
		catch (PduException exc)
		{
			DebugOutput.println("PduException:" + exc.toString(), 3);
		}
		catch (IOException exc)
		{
			DebugOutput.println("PduIOException" + exc.toString(), 3);
		}

		return response;
	}

	/**
	 * Cleans up this class
	 */
	private void destroy()
	{
		stopPolling();

		if (m_context != null)
		{
			m_context.destroy();
			m_context = null;
		}
	}

	/**
	 * Takes an AsnObject value and a corresponding data type value and converts
	 * the object value to the java type of its data type.
	 * 
	 * @param dataType
	 *            The data type of the associated AsnObject
	 * @return The Object containing the java type data
	 */
	private Object convertFromAsnObject(AsnObject input, int dataType)
	{
		// This test runs first, so any input that is an AsnPrimitive returns null before the type
		// branches below.
		if ((input instanceof AsnNull) || (input instanceof AsnPrimitive))
		{
			return null;
		}
		else if (input instanceof AsnInteger)
		{
			return new Integer(((AsnInteger) input).getValue());
		}
		else if (input instanceof AsnOctets)
		{
			if ((dataType == OCTET) || (dataType == OCTET_COLLECTION))
			{
				int i, length, multiple, collectInt, collection;
				((AsnOctets) input).toDisplayString();
				byte[] collectArr = ((AsnOctets) input).getBytes();

				length = collectArr.length;
				collection = 0;
				collectInt = 0;
				multiple = 1;
				// The bytes are summed as decimal digits, least significant first: {3, 2} gives 3
				// + 2*10 = 23. Bytes are signed, so 0xFF adds -1 times its multiple.
				for (i = 0; i < length; i++)
				{
					collectInt = (int) (collectArr[i]);
					collectInt *= multiple;
					collection += collectInt;
					multiple *= 10;
				}
				return new Integer(collection);
			}
			if ((dataType == OCTET_BYTEARRAY))
			{
				byte[] retObj = ((AsnOctets) input).getBytes();
				return retObj;
			}

			if (dataType == OCTET_REAL)
			{
				byte[] retObj = ((AsnOctets) input).getBytes();

				// Bit wise representation of float number
				long lInput = retObj[0] < 0 ? retObj[0] + 256 : (int) retObj[0];
				lInput <<= 8;
				lInput |= retObj[1] < 0 ? retObj[1] + 256 : (int) retObj[1];
				lInput <<= 8;
				lInput |= retObj[2] < 0 ? retObj[2] + 256 : (int) retObj[2];
				lInput <<= 8;
				lInput |= retObj[3] < 0 ? retObj[3] + 256 : (int) retObj[3];

				// IEEE 4 byte format for float numbers, the left most field represent the signal, the next is the exponent biased with 2^(n-1)-1, (n being the number of bits used by the exponent) and the right most field is the fraction
				// | signal (1 bit) |    Exponent    |            Fraction   |
				// 	|   xxxxxxxx     xxxxxxxx         xxxxxxxx      xxxxxxxx |

				//Byte boundaries for each field
				int signal = (int) ((lInput >> 31) & 1L);
				long exponentByteBoundary = 0x7f800000L;
				long exponent = (lInput & exponentByteBoundary) >> 23;
				long fractionByteBoundary = 0x7fffffL; 		// 8 bits on the left are ignored
				long fraction = lInput & fractionByteBoundary;
				float fResult;

				// Example: bytes 0x3F 0xC0 0x00 0x00 give signal 0, exponent 127 and fraction
				// 0x400000 (4194304), so 1.0 + 0.5 times 2^0 is 1.5. An exponent of 0 is not
				// handled separately and still uses the implicit leading 1.
				fResult = (float) ((1 - (2 * signal)) * (1.0 + ((float) fraction / 8388608.0)) * (float) Math.pow(2, exponent - 127));

				// Values below 0.01 are returned as zero
				Float f = new Float(fResult < 0.01 ? 0.0f : fResult);
				return f;
			}

			return new String(((AsnOctets) input).toDisplayString());

		}
		else if (input instanceof AsnObjectId)
		{
			return new String(((AsnObjectId) input).getValue());
		}
		else if (input instanceof AsnUnsInteger)
		{
			return new Long(((AsnUnsInteger) input).getValue());
		}
		else if (input instanceof AsnUnsInteger64)
		{
			return new Long(((AsnUnsInteger64) input).getValue());
		}
		else
		{
			return null;
		}
	}

	/**
	 * Converts a java object to an AsnObject matching the given data type.
	 * 
	 * @param obj
	 *            The java object to convert
	 * @param dataType
	 *            The data type of the resulting AsnObject
	 * @return The AsnObject containing the value
	 */
	private AsnObject convertToAsnObject(Object obj, int dataType) throws SNMPException
	{
		switch (dataType)
		{
		case OBJECT_IDENTIFIER:
		case DISPLAYSTRING:
		case OCTET_STRING:
			if (obj instanceof String)
			{
				// OBJECT_IDENTIFIER values are sent as octet strings, not as AsnObjectId.
				return new AsnOctets(obj.toString());
			}
			else
			{
				throw new SNMPException("SNMPAttribute: convertToAsnObject: the new value is incompatible with the object data type");
			}

		case ENUMERATION:
		case INTEGER:
		case OCTET:
			if (obj instanceof Integer)
			{
				return new AsnInteger(((Integer) obj).intValue());
			}
			else
			{
				throw new SNMPException("SNMPAttribute: convertToAsnObject: the new value is incompatible with the object data type");
			}

		default:
			throw new SNMPException("SNMPAttribute: convertToAsnObject: the new value is incompatible with the object data type");
		}
	}

	/**
	 * Tells what type of data an AsnObject contains.
	 * 
	 * @param input
	 *            The AsnObject of interest
	 * @return The data type of the AsnObject
	 */
	private int getDataType(AsnObject input) throws SNMPException
	{
		if (input instanceof AsnInteger)
		{
			return INTEGER;
		}
		else if (input instanceof AsnOctets)
		{
			return OCTET_STRING;
		}
		else if (input instanceof AsnObjectId)
		{
			return OBJECT_IDENTIFIER;
		}
		else if (input instanceof AsnUnsInteger)
		{
			return INTEGER;
		}
		else
		{
			throw new SNMPException("SNMPAttribute: getDataType: this object type is not supported");
		}
	}

	/**
	 * Currently not used and simply does nothing.
	 */
	protected void turnOffTrap(String oid)
	{
	}

	/**
	 * Currently not used and simply returns true.
	 */
	protected boolean setTrap(String oid)
	{
		return true;
	}

	/**
	 * Gets internal data maintained for a specified element.
	 * 
	 * @param elemName
	 *            Name of the element of interest
	 * @return An Object containing the associated element's data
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
		else if (elemName.equals(":::SNMPVersionUsage"))
		{
			try
			{
				// The refresh may rebuild the context, which can change the version flag that is
				// read below.
				updateContext();
			}
			catch (SNMPException ex)
			{
				DebugOutput.println("Updating the SNMP version state variable. A communication error has been detected" + ex.toString(), 5);
			}
			// the component may have received different SNMP context
			// information
			return new Boolean(m_prefs.getUseSNMPv3());
		}
		else if (elemName.equals(":::Context"))
		{
			return m_context;
		}
		else if (elemName.equals(":::ContextVersion"))
		{
			Integer version = new Integer(m_prefs.getSNMPVersion());
			return version;
		}
		else
		{
			// Unknown names return this string rather than null.
			return "not supported";
		}
	}

	/**
	 * Directly sets the value of an internal key.
	 * 
	 * @param elemName
	 *            Name of the element to set the data
	 * @param obj
	 *            Object containing the new data
	 */
	protected void setInternalElement(String elemName, Object obj)
	{

		if (elemName.equals(":::PollRequest"))
		{
			m_pollRequest = (String) obj;
		}
		else if (elemName.equals(":::PollRate"))
		{
			// obj must be an Integer. A changed rate restarts any running polling so the new
			// period takes effect, and an unchanged rate leaves the timers alone.
			if ((m_pollRate == null) || (m_pollRate.intValue() != ((Integer) obj).intValue()))
			{
				m_pollRate = (Integer) obj;

				if (m_pollingStarted)
				{
					setInternalElement(":::PollingState", ":::StopPolling");
					setInternalElement(":::PollingState", ":::StartPolling");
				}

				if (m_pollingAlertsStarted)
				{
					stopPollingAlerts();
					startPollingAlerts();
				}
			}
		}
		else if (elemName.equals(":::PollingState"))
		{
			String state = (String) obj;

			if (state.equals(":::StartPolling"))
			{
				// Without a poll rate, the start request is ignored.
				if (m_pollRate != null)
				{
					startPolling();
				}
			}
			else if (state.equals(":::StopPolling"))
			{
				stopPolling();
			}
		}
		else if (elemName.equals(":::Context"))
		{

			if (obj == null)
			{
				// Passing null destroys the current context and throws NullPointerException if
				// there is none.
				m_context.destroy();
			}

			// A non-null context replaces the current one without destroying it.
			m_context = (AbstractSnmpContext) obj;

		}
	}

	/**
	 * Starts polling SNMP printer objects
	 */
	private void startPolling()
	{
		if (!m_pollingStarted)
		{
			// The first poll runs at once, and the timer thread is not a daemon, so it keeps
			// running until it is cancelled.
			m_pollingTimer = new Timer(false);
			m_pollingTimer.scheduleAtFixedRate(new SNMPTraps(this, m_trappedObjects), 0, m_pollRate.longValue());

			m_pollingStarted = true;
		}
	}

	/**
	 * Stops polling SNMP printer objects
	 */
	private void stopPolling()
	{
		if (m_pollingStarted)
		{
			m_pollingTimer.cancel();
			m_pollingTimer = null;
			m_pollingStarted = false;
		}
	}

	/**
	 * Begins to Poll active alerts
	 * 
	 */
	private void startPollingAlerts()
	{
		if (!m_pollingAlertsStarted)
		{
			m_pollingAlertsTimer = new Timer(false);
			m_pollingAlertsTimer.scheduleAtFixedRate(new PollingActiveAlerts(this), 0, m_pollRate.longValue());
			m_pollingAlertsStarted = true;
		}
	}

	/**
	 * Stops polling active alerts
	 */
	private void stopPollingAlerts()
	{
		if (m_pollingAlertsStarted)
		{
			m_pollingAlertsTimer.cancel();
			m_pollingAlertsTimer = null;
			m_pollingAlertsStarted = false;
		}
	}

	/**
	 * Overrides the Object.finalize() method, stopping polling when the garbage
	 * collector collects this object
	 */
	protected void finalize()
	{
		// Both timers are cancelled here, because each runs on its own non-daemon thread.
		stopPolling();
		stopPollingAlerts();
	}

	/**
	 * Checks if the supplied filename exists and if not, assumes the directory
	 * of initFilename is a sub directory of the HomePath preference.
	 * 
	 * @return If the file was found, the absolute file path of the file.
	 *         Otherwise, an empty string.
	 */
	protected String verifyFilename(String initFilename)
	{

		File theFile = new File(initFilename);
		// the new File class is able to determine if this is an absolute path
		if (!theFile.isAbsolute())
		{
			// The HomePath value is joined without a separator, so it must end with one for the
			// path to resolve.
			theFile = new File(Preferences.getValue("HomePath") + initFilename);
		}

		// Whether we assumed the full absolute path or not, check if the
		// filename exists
		if (theFile.exists())
		{
			return theFile.getAbsolutePath();
		}

		return "";
	}

	/**
	 * Deletes the persisted SNMP configuration associated with the device
	 * address
	 */
	protected boolean destroySNMPConfigXML()
	{
		boolean destroyStatus = false;
		if (PersistenceManager.DeleteObject("configXML", (String) m_device.getElement("address")))
		{
			destroyStatus = true;
		}
		else
		{
			DebugOutput.println("ProcessSNMPv3Settings: Could not destroy the config.xml ", 5);
		}

		return destroyStatus;

	}

	/**
	 * Standard Printer MIB OID for SNMP table accesses
	 */
	private final String Standard_Printer_MIB = "1.3.6.1.2.1.43";

	/**
	 * HostResources MIB OID for SNMP table accesses
	 */
	private final String Host_Resources_MIB = "1.3.6.1.2.1.25";

	/**
	 * The SNMP context used to get/set values from the printer.
	 */
	private AbstractSnmpContext m_context;

	/**
	 * SNMP Preferences used to create valid contexts
	 */
	private SNMPPreferences m_prefs;

	/**
	 * A variable used to track the current poll request
	 */
	protected String m_pollRequest;

	/**
	 * A variable used to track the current poll rate
	 */
	protected Integer m_pollRate;

	/**
	 * A boolean used to determine if this object has started polling
	 */
	protected boolean m_pollingStarted;

	/**
	 * The timer used to facilitate polling
	 */
	protected Timer m_pollingTimer;

	/**
	 * A boolean used to determine if this object has started polling for active
	 * alerts
	 */
	protected boolean m_pollingAlertsStarted;

	/**
	 * The timer used to facilitate polling for active alerts
	 */
	protected Timer m_pollingAlertsTimer;
}
