package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/** This is an XMLHandler that handles the AlertTable
 * tag within the manifest file
 */
public class AlertTableHandler extends XMLHandler
	implements IParserConstants
{

/** Stores whether the AlertTable tag has already been found
 */
	protected boolean m_bRootFound = false;
	
/** Stores the current tag that is being process
 */
	protected String m_currentTag;

	protected String 	m_tagName;

/** Stores the Map to place the parsed AlertTable tree
 */
	protected Map		m_alertMap;
/**
 * Costructor for the AlertTableHandler
 * 
 * @param	alertMap A HashMap to place the parsed alerts tree
 * 
 */
	
	public AlertTableHandler(Map alertMap)
	{
		super();
		m_currentTag = null;

		m_alertMap = alertMap;
	}
/**
 * onBeginTag handler for the current tag. The AlertTable tag marks the root.
 * Below the root an Alerts tag gets an alerts handler and any other tag
 * gets a skip tag handler.
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be called by the XMLHandler.doStartElement()
 */

	
	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = false;

		// A child handler, if one is active, gets the tag first. Only a tag it declines is
		// examined here.
		bReturn = childBeginTag(tagName);
		
		if(!bReturn)
		{
			bReturn = true;
			m_currentTag = tagName;
			// Before the root is found, only AlertTable is accepted. Any other tag returns false,
			// though its name is still kept in m_currentTag.
			if(m_bRootFound)
				{
					// Below the root every tag gets a child handler, so true is returned. The
					// Alerts name is matched case-sensitively.
					if(tagName.equals("Alerts"))
						{
							createAlertsHandler(m_alertMap);
						}
					else	
						{
							createSkipTagHandler();
						}
				}
			else 
				{
					if (tagName.equals("AlertTable"))
						{
							m_bRootFound = true;
						}
					else
						{
							bReturn = false;
						}
				}	
		}
		return bReturn;
	}
/**
 * onEndTag handler for the current tag. The child handler gets the tag first.
 * If it's the AlertTable tag, then set m_bRootFound = false because we are
 * done with the alerts table
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be called by the XMLHandler.doStartElement()
 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childEndTag(tagName);
		if(!bReturn)
		{
			bReturn = true;

			// The end of the tag that opened the child lets the child finish with
			// childDocumentEnd. Only after that is the child cleared.
			if(tagName.equals(m_currentTag))
			{
				m_currentTag = null;
				childDocumentEnd();
				m_currentHandler = null;
			}	
			else
			{
				if(tagName.equals("AlertTable"))
				{
					// With the flag cleared, a later AlertTable tag is taken as a new root.
					m_bRootFound = false;
				}
				else
				{
					bReturn = false;
				}	
			}
		}
		return bReturn;
	}
/** This method creates a new AlertsHandler, and sets it as
 * the currentHandler.  The dispatch object that we want to
 * pass in to the new Handler is the same object that this
 * Handler makes reference to.
 */

	protected void createAlertsHandler(Map container)
	{
		m_currentHandler = new AlertsHandler(container);
	}
/**
 * createSkipTagHandler sets the current handler to be a SkipTagHandler
 */

	protected void createSkipTagHandler()
	{
		m_currentHandler = new SkipTagHandler(m_currentTag);
	}
}
