package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/** This is an Handler that handles the parsed tree alias list values
 * within a manifest file
 */

public class AliasListHandler extends XMLHandler
	implements IParserConstants
{
/** Stores the current tag that is being process
 */
	protected String m_currentTag;

/** Stores the Map to place the parsed object tree
 */
	protected Map m_dispatch;

/**
 * Costructor for the AliasListValue
 * 
 * @param	dispatch A HashMap to place the parsed alias list
 * 
 */

	public AliasListHandler(Map dispatch)
	{
		super();
		m_dispatch = dispatch;
		m_currentTag = null;
	}
/**
 * onBeginTag handler for the current tag if it's the Alias then create a 
 * ValueHandler to treat the value
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be  by the XMLHandler.doStartElement()
 */

	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childBeginTag(tagName);

		if(!bReturn)
		{
			if(tagName.equalsIgnoreCase("Alias"))
			{
				// This is cleared for each Alias. The end tag stores nothing unless a name
				// attribute has set it again.
				m_currentTag = null;
				createValueHandler();
				bReturn = true;
			}
		}

		return bReturn;
	}
/**
 * onAttribute handlers for the current tag. This method checks for the name attribute
 * tag and store its value in the m_currentTag string.
 * If the attribute is not name then it calls childAttribute and returns 
 * its value.
 * 
 * @param	attrName A String holding the name of the current attribute
 * @param	value A String with the value of the current attribute
 * @return	boolean indicating would be returned by the XMLHandler.doStartElement()
 */
	public boolean onAttribute(String attrName, String value)
	{
		boolean bReturn = false;

		// Any name attribute is taken, matched case-insensitively. Other attributes are offered to
		// the child handler.
		if(attrName.equalsIgnoreCase("name"))
		{
			m_currentTag = value;
			bReturn = true;
		}
		else
		{
			bReturn = childAttribute(attrName, value);
		}

		return bReturn;
	}
/**
 * The onEndTag is the last tag handler for the current tag it check if is Alias then
 * creates the entry in the dispatcher map with the value for the corresponding name
 * in m_currentTag and the value returned by the ValueHandler.getValue
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be returned by the XMLHandler.doStartElement()
 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
			// An Alias with no name attribute is claimed at its end but adds no entry.
			if((tagName.equalsIgnoreCase("Alias")) && (m_currentTag != null))
			{
				// The Alias text is the key of an existing entry, and the new name is mapped to
				// that same object. Example: name B with text A makes B map to whatever A maps to,
				// or to null if A is absent.
				String oldName = (String) m_currentHandler.getValue();
				Object obj = m_dispatch.get(oldName);
				m_dispatch.put(m_currentTag, obj);

				bReturn = true;
			}
		}

		return bReturn;
	}
/**
 * createValueHandler sets the m_currentHandler to be an ValueHandler
 */

	protected void createValueHandler()
	{
		m_currentHandler = new ValueHandler("string", null);
	}
}
