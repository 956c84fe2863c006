package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.util.Hashtable;
import java.util.Map;

/**
 * The XMLHandler that processes the <ObjectList> tag for
 * bringing in objects to support a printer device.  It allows
 * the creation of a Map of objects to be used in the functional
 * parsing.
 */
public class ObjectListHandler extends XMLHandler implements IParserConstants
{
	/**
	 * The container is shared with every child ObjectHandler, so objects stored earlier are
	 * visible to later UseObject lookups.
	 */
	protected Map m_container, m_substitutions;
	protected String m_objectName;

	/**
	 * Construct the ObjectListHandler for this device
	 * with the Map of named Objects and any value substitutions
	 * if the function was called with parameters.
	 * \param deviceContainer the object Map from the XML parser
	 * \param substitutions the value substitution Map from the device function
	 * \see Map
	 */
	public ObjectListHandler(Map deviceContainer, Map substitutions)
	{
		if (deviceContainer != null)
			m_container = deviceContainer;
		else
			m_container = new Hashtable();

		m_substitutions = substitutions;
		m_objectName = null;
	}

	/**
	 * At a start tag, process items such as <Object> in the ObjectList XML
	 * subtree.
	 * \param tagName name of the tag being started
	 * \return Boolean of whether or not to keep this tag
	 * \see XMLHandler#onBeginTag
	 */

	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = childBeginTag(tagName);

		// Compared ignoring case. The name is cleared so that a name from the previous Object is
		// not reused.
		if (!bReturn && tagName.equalsIgnoreCase("Object"))
		{
			bReturn = true;
			m_objectName = null;
			createObjectHandler ();
		}

		return bReturn;
	 }

	/**
	 * onAttribute() for obtaining the name attribute
	 */
	public boolean onAttribute(String attrName, String value)
	{
		// The name is kept only when the child handler does not claim the attribute.
		boolean bReturn = childAttribute(attrName, value);
		if (!bReturn && attrName.equalsIgnoreCase("name"))
		{
			m_objectName = value;
			bReturn = true;
		}
		return bReturn;
	}

	/**
	 * At the end of a tag, pass this call to
	 * any child handlers that exist, and process
	 * object items in this handler.
	 * \param tagName name of the tag being ended
	 * \return Boolean of whether or not to keep this tag
	 * \see XMLHandler#onEndTag
	 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = childEndTag(tagName);

		if ( !bReturn  &&  tagName.equalsIgnoreCase("Object"))
		{
			// We have both a name and an Object, so store it in the device

			Object theObj = m_currentHandler.getValue();

			// An object that could not be created is not stored. It is only logged, with the
			// container's "Address" entry as a label.
			if(theObj!=null)
				m_container.put(m_objectName, theObj);
			else
			{
				String devAddr =
					(String)m_container.get ("Address");

				DebugOutput.println("-> ObjectListHandler (" + devAddr + "): " +
					"onEndTag(), the object named '" + m_objectName + "' is null.", 1);
			}

			// Reset so the next Object starts with no name and no child handler.
			m_objectName = null;
			m_currentHandler = null;
			bReturn = true;
		}

		return bReturn;
	}

	// this creates the child XMLHandler that actually
	// does the work of gathering the parameters and
	// class name for the Object
	/**
	 * Create child ObjectHandler for object interrogation.
	 * \see ObjectHandler
	 */
	protected void createObjectHandler()
	{
		m_currentHandler = new ObjectHandler(m_container, m_substitutions);
	}
}
