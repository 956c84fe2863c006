package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.ClientDefinitionHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The client holding and communications object
 * 
 * The Client class holds all the information about a client's information such
 * as name, path, list of devices, etc.
 */
public class Client extends DeviceEnumerator
		implements IwebAppContainer, IDevKitConstants {
	/** default filename to look for info in if nothing else */
	final public String defaultDefFile = "definition.xml";

	/** the map of different re-pathed items */
	protected HashMap m_container = null;

	/**
	 * Constructor
	 * 
	 * @param client
	 *            the client name
	 * @param docPath
	 *            path to the XML definition file
	 * @param defFile
	 *            the name of the definition file
	 * @param servletContext
	 *            The ServletContext object.
	 * @param substitutions
	 *            The Map containing substitutions for portions of the definition
	 *            file that have replaceable values. e.g. the client history prefix
	 */

	public Client(String client, String docPath, String defFile,
			ServletContext servletContext, Map substitutions) {
		// The client name, docPath and servlet context go to DeviceEnumerator before the container
		// exists.
		super(client, docPath, servletContext);
		Map subs = null;
		if (substitutions == null) {
			subs = new HashMap();
		} else {
			// The caller's substitutions are copied, so adding ClientName below never changes the
			// caller's map.
			subs = new HashMap(substitutions);
		}
		// ClientName always overrides any caller substitution with the same key.
		subs.put( "ClientName", client );

		m_container = new HashMap();
		// The container holds this client itself under "ThisClient"; toString skips that key so it
		// does not recurse into itself.
		m_container.put("ThisClient", this);
		m_container.put( "ClientName", client );

		// ************************************************************
		// build the definition file path
		StringBuffer strBuf=new StringBuffer();
		File basepath=null;
		if (docPath==null) {
			basepath = new File("");
		} else {
			basepath = new File(docPath);
		}
		File fullName=null;
		if (defFile==null) {
			// A null defFile falls back to "definition.xml" under the same base path.
			fullName=new File(basepath,this.defaultDefFile);
		} else {
		    fullName=new File(basepath,defFile);
		} // end if else

		// Parse failures are only logged. The client is still built, holding at least ThisClient
		// and ClientName.
		ParseContainer(fullName.toString(),subs,servletContext);
	}

	// ***************************************************
	// IwebAppContainer implementation

	/**
	 * Get an object item by passing the friendly name or other name
	 * 
	 * @param elemName
	 *            Name of the item trying to find
	 * @return the object or null if error
	 */
	public Object getElement(String elemName) {
		// **************************************************************
		Object obj = m_container.get(elemName);
		// Every lookup calls touch(), whether it hits or misses.
		touch();
		return obj;
	}

	/**
	 * Obtain a NameStringIterator over this container's keys
	 * 
	 * @param nameFilter
	 *            the filter to use
	 * @return the newly generated childnames
	 */
	public Iterator getNameIterator(String nameFilter) {
		// **************************************************************
		touch();
		return (new NameIterator(nameFilter, m_container.keySet()));
	}

	/**
	 * get proper import toString()
	 * 
	 * @return the contents of the object
	 */
	public String toString() {
		// **************************************************************
		StringBuffer strBuf=new StringBuffer( "Client: " );
		strBuf.append(super.toString()).append("\n");

		Iterator iter = m_container.keySet().iterator();
		while (iter.hasNext()) {
			String itemName = (String) iter.next();
			// ThisClient is this object, so printing it would re-enter this method. Every other
			// value must be non-null, or toString() throws.
			if( ! itemName.equals("ThisClient") )
				(strBuf.append(itemName).append("=")).
				append(m_container.get(itemName).toString()).
				append("\n");
		}

		return strBuf.toString();
	}

	// ***************************************************
	// Additional public stuff

	/**
	 * Parse the client definition file into the container
	 *  
	 */
	protected void ParseContainer(String defFile, Map substitutions,
			ServletContext servletContext) {
		// **************************************************************
		// setup parsing
		ClientDefinitionHandler theHandler=new ClientDefinitionHandler(
				m_container,m_manifest,substitutions,servletContext);
		XMLParser theParser = new XMLParser();

		try {
			// **************************************************************
			// attemp to parse the client definition file
			if (!theParser.parseDocument(theHandler, defFile)) {
				// A false result is logged to the debug output only; an exception also goes to the
				// log file.
				DebugOutput.println("--> Client, ParseContainer() failed: " +
						theParser.getLastError(), 1);
			} // endif
		} catch (Exception ex) {
			DebugOutput.println("--> Client, ParseContainer() Exception: " +
					theParser.getLastError(), 1);
			LogFile.msg("Client:ParseContainer Exception: " +
					theParser.getLastError() );
		} // end try/catch
	}

	/**
	 * Returns all devices for this client
	 * @return map of devices
	 */
	public Map returnClientDevs() {
		// This returns the inherited field itself, not a copy.
		return m_clientDevices;
	}

	/**
	 * There is no null or key check, so this can overwrite ThisClient or ClientName.
	 */
	public void putInContainer(String key, Object theObject) {
		m_container.put(key, theObject);
	}

} // end class
