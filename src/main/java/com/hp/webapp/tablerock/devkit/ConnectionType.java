/*
 * Asks a UtilityProxy for the connection type of an address and port, taking the page request,
 * request method and simulator flag from the caller's map. It then stores the answer on the Device
 * found under "ThisDevice" when the map holds one.
 */
package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.UtilityProxy;

import java.util.Map;

public class ConnectionType implements IDevKitConstants {

	// Determines the connection type for the address and records it on the device, if any.
	public String  getConnectionTypeFromAddress( String devAddress, 
	   		                                     int    iPort,
	   		                                     Map    container ) {
		
		String			result = "";
		
		UtilityProxy	getType = new UtilityProxy();
		// Each value is cast from the map, so a key holding another type throws
		// ClassCastException, while a missing key passes null on.
		String          pageRequest = (String) container.get( "connectionRequest" );
		String          reqMethod = (String) container.get( "requestMethod" );
		Boolean         trySimulator = (Boolean) container.get( "trySimulator" );
		result = getType.getConnectionType(   devAddress, 
                                              iPort, 
		                                      pageRequest, 
		            		                  reqMethod,
		            		                  trySimulator );
		
		Device dev = (Device) container.get( "ThisDevice" );
		if ( dev != null ) {
			dev.setConnectionType( result );
		}

		return result;
	}
}
