/*
 * Holds the shared string keys, protocol fragments and numeric type codes that classes
 * implementing this interface use without qualification. The string keys name attributes, context
 * entries and device properties, so code that stores a value and code that reads it must use the
 * same constant. The HTTP fragments are what HttpRequest uses to assemble raw request text. Every
 * field is a compile-time constant, so a changed value reaches other classes only when they are
 * recompiled.
 */
package com.hp.webapp.tablerock.devkit;

public interface IDevKitConstants {

	// Used by Server Extensions to access Device Manager
	public static final String TheManager = "theManager";

	public static final String DeviceAddress = "Address";
	public static final String DeviceModel = "Model";
	public static final String DevicePort = "Port";
	public static final String DeviceBaseURL = "BaseURL";
	public static final String DeviceConnection = "Connection";

	public static final String DeviceHttpStreams = "HttpStreams";
	public static final String DeviceThis = "ThisDevice";
	public static final String ClientThis = "ThisClient";
	
	public static final String MapEmbeddedAttribute = "MapEmbeddedAttribute";
	
	public static final String SynthPageName = "synthPageName";

	// Used by Renderer
	public static final String ClientName = "ClientName";
	public static final String PrototypeUI = "prototypeUI";
	
	// Devices get this special property supplied by the DeviceManager
	// to tell them how they're contained
	public static final String DeviceThreaded = "DeviceThreaded";

	/**
	 * Each Attribute_ key below is built by concatenating this prefix, so changing it changes
	 * every one of them, for example Attribute_PollRate becomes ":::PollRate".
	 */
	public static final String Attribute_InternalPrefix = ":::";
	public static final String Attribute_PollingState = Attribute_InternalPrefix + "PollingState";
	public static final String Attribute_StartPolling = Attribute_InternalPrefix + "StartPolling";
	public static final String Attribute_StopPolling = Attribute_InternalPrefix + "StopPolling";
	public static final String Attribute_PollRate = Attribute_InternalPrefix + "PollRate";
	public static final String Attribute_PollRequest = Attribute_InternalPrefix + "PollRequest";
	public static final String Attribute_PollMap = Attribute_InternalPrefix + "PollMap";
	public static final String Attribute_PollChangeElement = Attribute_InternalPrefix + "PollChangeElement";
	public static final String Attribute_Context = Attribute_InternalPrefix + "Context";
	public static final String Attribute_ContextVersion = Attribute_InternalPrefix +"ContextVersion";
	public static final String Attribute_SNMPVersionUsage = Attribute_InternalPrefix + "SNMPVersionUsage";

	/**
	 * HttpRequest ends the request line and each header with this, adds one more to end the header
	 * block, and appends one after the POST body.
	 */
	public static final String CRLF = "\r\n";
	public static final String AMPERSAND = "&";
	public static final String EQUALS = "=";
	public static final String QUESTION = "?";
	public static final String FORSLASH = "/";
	public static final String COMMA = ",";
	public static final String SPACE = " ";
	/**
	 * Written directly between a header name and its value with no space, so the default host
	 * header comes out as "HOST:localhost:5225".
	 */
	public static final String COLON = ":";
	public static final String PERIOD = ".";
	public static final String AllAlerts = "allAlerts";
	public static final String Notifications = "Notifications";
	public static final String defaultSymbolSet = "ROMAN8";
	public static final String OIDTESTSNMP = "1.3.6.1.2.1.1.1.0";
					
	public static final String SNMPConfigFile = "configXML";
																								
	//Variable Types
	public static final int OBJECT_IDENTIFIER = 0;
	public static final int ENUMERATION = 1;
	public static final int INTEGER = 2;
	/**
	 * COUNTER, GAUGE and TIMETICKS share INTEGER's value 2, so a switch over these codes cannot
	 * have separate case labels for them, because duplicate labels do not compile.
	 */
	public static final int COUNTER = INTEGER;
	public static final int GAUGE = INTEGER;
	public static final int TIMETICKS = INTEGER;
	public static final int OCTET_REAL = 3;
	public static final int DISPLAYSTRING = 4;
	/**
	 * PHYSADDRESS and IPADDRESS share DISPLAYSTRING's value 4 and cannot be told apart by their
	 * code alone.
	 */
	public static final int PHYSADDRESS = DISPLAYSTRING;
	public static final int IPADDRESS = DISPLAYSTRING;
	public static final int OCTET = 5;
	/**
	 * No constant in this group takes 6 or 7; the numbering continues at 8.
	 */
	public static final int OCTET_COLLECTION = 8;
	public static final int OCTET_BYTEARRAY= 9;
	public static final int OCTET_STRING= 10;
	
	/**
	 * These keys spell the ":::" prefix literally instead of using Attribute_InternalPrefix, so a
	 * change to that prefix does not reach them.
	 */
	public static final String SNMPAttribute_Alerts = ":::Alerts";
	public static final String SNMPAttribute_StartPollingAlerts = ":::StartPollingAlerts";
	public static final String SNMPAttribute_StopPollingAlerts = ":::StopPollingAlerts";
	
	//RISC constant variable types
	public static final int OBJECT_IDENTIFIER_TYPE = 0;
	public static final int ENUMERATION_TYPE = 1;
	public static final int SIGNED_INTEGER_TYPE= 2;
	public static final int REAL_TYPE= 3;
	public static final int STRING_TYPE= 4;
	public static final int BINARY_TYPE = 5;
	public static final int COLLECTION_TYPE = 8;
	public static final int BINARY_BYTEARRAY_TYPE = 9;
	public static final int BINARY_STRING_TYPE = 10;

	// Persistence Manager
	public static final String EnumerationPMKey = "enumDataPersistenceMgrKey";

	// Key in the Prototype Device for the DeviceManager object that is
	// hosting this device
	public static final String DeviceManager = "DeviceManager";

	// Device manager keys
	public static final String DocumentPath = "DocumentPath";
	public static final String DefinitionFile = "DefinitionFile";
	public static final String Substitutions = "Substitutions";
	public static final String Manifest_2 = "manifest";
	public static final String ContentSupport = "contentSupport";
	public static final String ConnectionRequest = "connectionRequest";
	public static final String RequestMethod = "requestMethod";
	
	public static final String TrySimulator = "trySimulator";
	
	// Client keys
	public static final String kProxyAttribute = "ProxyAttribute";
	public static final String kDynXMLAttribute = "DynXMLAttribute";
	public static final String kPMLAttribute = "PMLAttribute";
	public static final String kSNMPAttribute = "SNMPAttribute";

	public static final String RefreshName = "refresh";
	public static final String HomePage = "/hp/device/this.LCDispatcher";
	public static final String RelativeProxyPath = "servlet/proxy/proxy/";
	public static final String DeviceSelectionPage = "DeviceSelect.jsp";

	// Indication of connection types
	public static final String DirectConnected = "Direct";
	public static final String Networked = "Network";
	public static final String IgnoreConnection = "ignore";
	/**
	 * Numeric forms of the connection kinds whose string forms are DirectConnected and Networked
	 * above.
	 */
	public static final int DIRECT = 0;
	public static final int NETWORK = 1;
	
	/**
	 * Three content-handling modes, numbered 0 to 2.
	 */
	public static final int PROXY_SERVES_WEB_PAGES = 0;
	public static final int XML_SYNTHESIS = 1;
	public static final int PML_SYNTHESIS = 2;
	
	public static final String HTML_CONTENT_TYPE = "text/html";
	
	public static final String MimetypesFile = "mimetypes.txt";
	public static final String DefaultsDir = "defaults";

	// The name of the properties file to use - note it is a resource bundle file
	public static final String PropertiesFile = "GlobalStrings";

	public static final String Synthesizer = "synthesizer";

	public static final String PMLJNI = "PMLJNI";	
}
