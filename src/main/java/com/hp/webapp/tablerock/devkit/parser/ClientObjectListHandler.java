package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/** This is a generic handler that can be sued to handle building
 *  the objects within certain fields withinin the VE file. 
 *
 */
public class ClientObjectListHandler extends ObjectListHandler
{
	/** ServletContext variable that will be set and forwareded to
	 * the used ClientObjectHandler in order to have the servlet context 
	 * subsituted correctly within the parameter list
	 */
		protected ServletContext m_context;
	/**
	 * Constructor for the ClientObjectListHandler
	 * 
	 * @param	deviceContainer A TreeMap to place the parsed object tree
	 * @param	substitutions A HashMap holding the substitions
	 * @param	context A ServletContext to be used at some later stages
	 */
		public ClientObjectListHandler(Map deviceContainer,
										Map substitutions,
										ServletContext context)
		{
			super(deviceContainer, substitutions);

			m_context = context;
		}
	/**
	 * createObjectHandler creates a ClientObjectHandler and sets the m_currentHandler
	 */
		protected void createObjectHandler()
		{
			// This is overridden so that each Object gets the client variant, which receives
			// m_context along with the list's container and substitutions.
			m_currentHandler = new ClientObjectHandler(m_container, m_substitutions, m_context);
		}
}
