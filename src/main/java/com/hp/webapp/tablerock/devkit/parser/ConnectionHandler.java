package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/** This is an Handler that calls the an ObjectListHandler and then
 * ValueListHandler with the values from the CML file based on the XML tags
 * 
 */

public class ConnectionHandler extends XMLHandler
	implements IParserConstants
{
/** Stores the current tag that is being process
 */
	protected String m_currentTag = null;
/** Stores the Map to place the parsed Connection tree
 */
	protected Map m_container;
/** Stores the substitution list to substitudes the tags
 * that are listed from the cml file (e.g. #Name#)
 */
	protected Map m_substitutions;

/**
 * Costructor for the ConnectionHandler
 * 
 * @param	container A HashMap to place the parsed object tree
 * @param	substitutions A HashMap holding the substitions
 */

	public ConnectionHandler(Map container, Map substitutions)
	{
		super();

		m_container = container;
		m_substitutions = substitutions;
	}
/**
 * onBeginTag for the current tag if beginning of the objectlist or the 
 * valuelist then creates the corresonpodent handlers.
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
			// This is set for every tag the child declines, even an unknown one. The end of any
			// such tag then drops the current child.
			m_currentTag = tagName;
/* Check to see what kind of tag this is. If it's one we know, then
 * assign the appropriate tag Handler.
 */
			if(tagName.equalsIgnoreCase("ObjectList"))
			{
				createObjectListHandler();
				bReturn = true;
			}
			else if(tagName.equalsIgnoreCase("ValueList"))
			{
				createValueListHandler();
				bReturn = true;
			}
		}

		return bReturn;
	}

/** The onEndTag is the handler that is called when the end of the current tag
 * comes, it releases the current handler by setting m_currentHandler = null.
 */

	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
			// When m_currentTag is null, equalsIgnoreCase returns false, so nothing is dropped. No
			// childDocumentEnd call is made before the child is cleared.
			if(tagName.equalsIgnoreCase(m_currentTag))
			{
				m_currentHandler = null;
				bReturn = true;
			}
		}

		return bReturn;
	}
/**
 * createObjectListHandler sets the m_currentHandler to be a ObjectListHandler
 */

	protected void createObjectListHandler()
	{
		// Both the object list and the value list write into the same container with the same
		// substitutions.
		m_currentHandler = new ObjectListHandler(m_container, m_substitutions);
	}

/** This method creates a new ValueListHandler, and sets it as
 *  the currentHandler.
 */

	protected void createValueListHandler()
	{
		m_currentHandler = new ValueListHandler(m_container, m_substitutions);
	}

}
