package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/** This is an handler that parses the ConstructorListtag within the
 *  VE file
 */

public class ConstructorListHandler extends XMLHandler
	implements IParserConstants
{
/** Stores the current tag that is being process
 */
	protected String m_currentTag = null;

/** Stores the Map to place the parsed parsed tree
 */
	protected Map m_deviceContainer;
/** Stores the substitutions Map to substitute the XML tags
 */
	protected Map m_substitutions;

/**
 * Costructor for the ConstructorListHandler
 * 
 * @param	devContainer A HashMap where to put the parsed tree
 * @param	substitutions A HashMap with the substitutions to be applied
 * 
 */
	public ConstructorListHandler(Map devContainer, Map substitutions)
	{
		super();

		m_deviceContainer = devContainer;
		m_substitutions = substitutions;
	}
/**
 * onEndTag for the current tag if the current tag equals to the last then
 * ask the current handler to free up the resource and set the  
 * m_currentHandler = null; 
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be called by the XMLHandler.doStartElement()
 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		// The child gets the end tag first. Only the end of the section tag closes it.
		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
			if(tagName.equals(m_currentTag))
			{
				// childDocumentEnd runs before the handler is cleared, so the child can finish
				// first.
				m_currentTag = null;
				childDocumentEnd();
				m_currentHandler = null;
				bReturn = true;
			}
		}

		return bReturn;
	}
/**
 * onBeginTag for the current tag, if the tag is ValueList
 * calls createValueListHandler() else if is ObjectList calls createObjectListHandler.
 * otherwise none of those allowed tags for this parser were encountered.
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
			bReturn = true;

			// This is recorded before the name check, so a refused tag still becomes the tag whose
			// end closes the current child.
			m_currentTag = tagName;

			if(tagName.equals("ValueList"))
			{
				createValueListHandler();
			}
			else if(tagName.equals("ObjectList"))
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
/** This method creates a new ValueListHandler, and sets it as
 * the currentHandler.  The dispatch object that we want to
 * pass in to the new Handler is the same object that this
 * Handler makes reference to.
 */

	protected void createValueListHandler()
	{
		// The value list and the object list share the device container and substitutions passed
		// in.
		m_currentHandler = new ValueListHandler(m_deviceContainer, m_substitutions);
	}
/** This method creates a new ObjectListHandler, and sets it as
 * the currentHandler.  The dispatch object that we want to
 * pass in to the new Handler is the same object that this
 * Handler makes reference to.
 */

	protected void createObjectListHandler()
	{
		m_currentHandler = new ObjectListHandler(m_deviceContainer, m_substitutions);
	}
}
