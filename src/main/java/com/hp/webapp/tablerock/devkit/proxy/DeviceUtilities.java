package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for device specific methods, including logic for
 * determining the type of content delivery (PROXY, DC, PML/SNMP)
 */

public class DeviceUtilities implements IDevKitConstants
{

	/**
	 * Return the HashMap containing the headers needed to access the
	 * spec device.
	 *
	 * @param container to examine.
	 * @return HashMap of key-value pairs.
	 */
	public static HashMap canAccess (Map container)
	{
		int contentType = DeviceUtilities.contentDeliveryType(container);
		return DeviceUtilities.canAccess(contentType);
	}

	/**
	 * Return the HashMap containing the headers needed to access the
	 * spec device.
	 *
	 * @param dev to examine.
	 * @return HashMap of key-value pairs expressing HTTP.
	 */
	public static HashMap canAccess (Device dev)
	{
		int contentType = DeviceUtilities.contentDeliveryType(dev);
		return DeviceUtilities.canAccess(contentType);
	}


	/**
	 * Return the HashMap containing the headers needed to access the
	 * spec device.
	 *
	 * @param contentType as determined by contentDeliveryType()
	 * @see #canAccess(Device)
	 * @return HashMap of key-value pairs expressing HTTP, or null for an unknown type.
	 */
	private static HashMap canAccess (int contentType)
	{
		boolean result = false;

		HashMap requestParams = new HashMap();
		// Codes match contentDeliveryType: 0 proxy, 1 DC, 2 PML or SNMP. Any other value,
		// including -1, returns null, so callers must check for null.
		switch (contentType)
		{

			case 0 :	// PROXY
				requestParams.put("method","HEAD");
				requestParams.put("request", "/hp/device/this.LCDispatcher");
				break;

			case 1 :	// DC
				requestParams.put("method","HEAD");
				requestParams.put("request", "/hp/device/static.xml");
				break;

			case 2 :	// PML or SNMP
				requestParams.put("method","HEAD");
				requestParams.put("request", "Not sure what to use here");
				break;

			default :
				requestParams = null;
				break;
		}

		return requestParams;
	}


	/**
	 * Return the integer value that encodes the content delivery using the Device object.
	 *
	 * @param dev to examine and pass to contentDeliveryType(Object) to determine how the
	 *          Espresso content is being delivered
	 * @see #contentDeliveryType(Object)
	 * @return int that encodes PROXY, DC, PML or SNMP.
	 */
	public static int contentDeliveryType (Device dev)
	{
		// dev must not be null. The object stored under "MapEmbeddedAttribute" decides the type,
		// and a missing entry gives -1.
		return DeviceUtilities.contentDeliveryType(dev.getElement("MapEmbeddedAttribute"));
	}


	/**
	 * Return the integer value that encodes the content delivery using the HashMap object.
	 *
	 * @param dev to examine and pass to contentDeliveryType(Object) to determine how the
	 *          Espresso content is being delivered
	 * @see #contentDeliveryType(Object)
	 * @return int that encodes PROXY, DC, PML or SNMP.
	 */
	public static int contentDeliveryType (Map dev)
	{
		return DeviceUtilities.contentDeliveryType(dev.get("MapEmbeddedAttribute"));
	}

	/**
	 * Return the integer value that encodes the content delivery.
	 * @param contentClass instance of object that supposedly encodes information about how the Espresso content is being delivered.
	 * @return int that encodes either PROXY (0), DC (1), PML or SNMP (2), or -1 if unknown.
	 */
	private static int contentDeliveryType (Object contentClass)
	{
		int result = -1;

		// if the coded attribute does not exist.
		if (contentClass == null)
		{
			DebugOutput.println ("-----> DeviceUtilities: contentDeliveryType(), contentClass is null", 1);
			return result;
		}

		// Matching is by substring of the fully qualified class name. The checks run in order, so
		// a name containing both "ProxyAttribute" and another marker is reported as 0.
		Class isClass = contentClass.getClass();  // get the content delivery class being used
		String className = isClass.getName();     // get it's string name

		DebugOutput.println ("-----> DeviceUtilities: DeviceUtilities.contentDeliveryType, className is: " + className, 1);

		// if the classname has "ProxyAttribute" in it, it is likely a Proxy Class
		if (className.indexOf("ProxyAttribute") != -1)
		{
			result = 0;
		}
		// if the classname has "DynXMLAttribute" in it, it is likely DC Class
		else if (className.indexOf("DynXMLAttribute") != -1)
		{
			result = 1;
		}
	  	// if the classname has "PMLAttribute" or "SNMPAttribute" in it, it is likely PML or SNMP
		else if ( (className.indexOf("PMLAttribute") != -1) || (className.indexOf("SNMPAttribute") != -1) )
		{
			result = 2;
		}

		return result;
	}


	/**
	 * Be sure that the device HAS an EWS before trying to get to it.
	 * Currently always reports false.
	 *
	 * @param dev the Device object to check.
	 * @param stream ConnectionStream to use to communicate to a device.
	 */
	public static boolean hasEWS(Device dev, ConnectionStream stream)
	{
		// Always returns false, whatever device or stream is passed.
		boolean result = false;
		return result;
	}

	/**
	 * Check for EXBOX device.
	 *
	 * @param theDevice to check.
	 * @return true if Device is EXBOX, false otherwise
	 */
	public static boolean isExBox(Device theDevice)
	{
		boolean bReturn = false;

		// The "Connection" element must be present as a String. The comparison is case sensitive.
		String connection = (String)theDevice.getElement("Connection");
		if (connection.equals("NetworkEX"))
		{
			DebugOutput.println ("-----> DeviceUtilities: (" + (String)theDevice.getElement("address") + " )" + "DeviceUtilities.isExBox, connectionType is EXBOX", 1);
			bReturn = true;
		}
		return bReturn;
	}

}
