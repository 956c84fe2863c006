package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/** This is an Handler that handles the parsed tree of the Alert tab
 * within the manifest file
 */

public class AlertsHandler extends XMLHandler
	implements IParserConstants
{
/** Stores the current tag that is being process
 */

	protected String m_currentTag = null;

/** Stores the Map to place the parsed object tree
 */

	protected Map m_container;

/**
 * Costructor for the AlertsHandler
 * 
 * @param	container A HashMap to place the parsed Alert tree
 * 
 */

	public AlertsHandler(Map container)
	{
		super();
		m_container = container;
	}
/**
 * onEndTag is called by XMLHandler.doEndElement.  It checks if the
 * current tag is the last. Then it calls the childDocumentEnd() function 
 * of the XMLhandler to fill the parse tree and free up memory, etc
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be returned by the XMLHandler.doStartElement()
 */

	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		// The child handler is offered the end tag first. Only a declined tag is compared with
		// m_currentTag.
		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
/* If the current tag equals to the last end tag, the we have an ObjectList
 * then ask the ObjectListHandler to free up its resurces, and return with
 * true.
 */
			if(tagName.equals(m_currentTag))
			{
				m_currentTag = null;
				childDocumentEnd();
				m_currentHandler = null;
				bReturn = true;
			}
		}

		return bReturn;
	}
/**
 * onBeginTag is the handler of the current tag.  In this case it creates an
 * ObjectListHandler which does all the work in creating the elements of the DOM.
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be returned by the XMLHandler.doStartElement()
 */
	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childBeginTag(tagName);

		if(!bReturn)
		{
			bReturn = true;
	
			// This is recorded before the name check, so a refused tag still becomes the tag whose
			// end closes the current child.
			m_currentTag = tagName;
	
			if(tagName.equals("ObjectList"))
			{
				createObjectListHandler();
			}	
			else
			{
				bReturn = false;
			}	
		}
		return bReturn;
	}
/**
 * createObjectListHandler sets the m_currentHandler to be an ObjectListHandler
 */

	protected void createObjectListHandler()
	{
		// Alerts are parsed with null as the substitutions argument, unlike ConnectionHandler,
		// which passes its substitution map.
		m_currentHandler = new ObjectListHandler(m_container, null);
	}
}
