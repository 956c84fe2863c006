package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.ConnectionType;

import java.util.Map;

/** This is an Handler that finds the connection needed by the 
 * VManager and returns only that Connection definition
 * 
 */
public class ConnectionListHandler extends XMLHandler
	implements IParserConstants
{
	/** Stores the current tag that is being process
	 */
		protected String 	m_currentTag;
	/** Stores the Map to place the parsed connectio list tree
	 */
		protected Map 		m_container;
		/** Stores the connection type
		 */		
		protected String	m_connectionType;		
		
	/** Stores whether the name attribute of a Connection tag is still
	 * to be checked against the connection type
	 */
		protected boolean	m_bCheckName;
	/** Stores the Map to place the substitution values
	 */
		protected Map 		m_substitutions;
/**
 * Costructor for the ConnectionListHandler. If the connection type is not given
 * or is NETWORK, the ConnectionListHandler obtains it from the 
 * address 
 * 
 * @param	devContainer a Map holding the device container that will be used to parse the 
 * 			connection list and then return only the desired connection definnition
 * @param	address The address to be used for creating the Connection type based on the
 * 			type of the address e.g. mailto, printer, http,...
 * @param	substitutions A HashMap of substitutions
 * @param 	connectionType A String with the name of the connection type e.g. TRANSMIT
 * 
 */

	public ConnectionListHandler(Map devContainer, String address, Map substitutions, String connectionType)
	{
		super();
		m_bCheckName = false;

		m_container = devContainer;
		m_substitutions = substitutions;
		
		// A null type, or exactly NETWORK (case-sensitive), means the type is taken from the
		// address.
		if ((connectionType == null) || (connectionType.compareTo("NETWORK") == 0))
		{
    		/* We need to determine our connection type from the address
    		 */
    		ConnectionType connType = new ConnectionType();
    		// Each Connection name attribute is compared against the type derived here.
    		m_connectionType = connType.getConnectionTypeFromAddress(address, 80, devContainer);
    		connType = null;
		}
		else
		{
    		m_connectionType = connectionType;
		}	
	}
/**
 * onBeginTag onverweites the default handler
 * when the beginning of the connection tree is received
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be called by the XMLHandler.doStartElement()
 */
	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childBeginTag(tagName);

		if(!bReturn)
		{
			// Every Connection starts out skipped. Only a matching name attribute replaces the
			// skipper with a ConnectionHandler.
			if(tagName.equalsIgnoreCase("Connection"))
			{
				createSkipTagHandler();
				bReturn = true;
				m_bCheckName = true;
			}	
		}

		return bReturn;
	}
/**
 * onAttribute based on the attributes of the current tag creates the specific handlers.
 * 
 * @param	attrName A String object holding the name of the current attribute
 * @param	value A String object holding the value of the current attribute
 * @return	boolean indicating would be called by the XMLHandler.doStartElement()
 */
	public boolean onAttribute(String attrName, String value)
	{
		boolean bReturn = false;

		// Only the first name attribute after a Connection start is checked. The flag is cleared
		// whether or not it matches.
		if((m_bCheckName) && (attrName.equalsIgnoreCase("name")))
		{
			// Matched case-insensitively. If m_connectionType is null, no Connection matches.
			if(value.equalsIgnoreCase(m_connectionType))
			{
				createConnectionHandler();
			}
			bReturn = true;
			m_bCheckName = false;
		}
		else
		{
			bReturn = childAttribute(attrName, value);
		}

		return bReturn;
	}
/**
 *  onEndTag sets the currentHandler to NULL at the end of a Connection tag
 */

	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
			// Any declined Connection end tag drops the child, whether it was the skipper or a
			// ConnectionHandler.
			if(tagName.equals("Connection"))
			{
				m_currentHandler = null;	
				bReturn = true;
			}
		}

		return bReturn;
	}
/** This method creates a new Connection Handler, and sets it as
 *  the currentHandler.   
 */

	protected void createConnectionHandler()
	{
		m_currentHandler = null;	
		m_currentHandler = new ConnectionHandler(m_container, m_substitutions);
	}

/**
 * createSkipTagHandler creates a skip tag handler for the Connection tag, and sets it as
 * the currentHandler.
 */

	protected void createSkipTagHandler()
	{
		m_currentHandler = new SkipTagHandler("Connection");
	}
}
