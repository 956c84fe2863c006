package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * This handler is used to bring in a group of objects to
 * the Map of device data.  It is used to parse the ObjectList XML
 * element in the "<name>Data.xml" device information file.
 */
public class PrinterObjectsHandler extends XMLHandler implements IParserConstants
{
	/**
	 * Holds the map that receives the objects built from the ObjectList subtree.
	 */
	protected Map m_container;
	protected String m_currentTag = null;

	/**
	 * Construct the PrinterObjectsHandler with the Map
	 * instance to be used for gathering the data from the ObjectList subtree.
	 * \param container Map instance to be used for storing the data
	 * \see Map
	 */
	public PrinterObjectsHandler(Map container)
	{
		m_container = container;
	}

	/**
	 * At the end of a tag, pass this call to
	 * any child handlers that exist, and process
	 * object list items in this handler.
	 * \param tagName name of the tag being ended
	 * \return Boolean of whether or not to keep this tag
	 * \see XMLHandler#onEndTag
	 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = childEndTag(tagName);

		// Only the tag that opened the child ends it. childDocumentEnd runs before the child is
		// dropped.
		if (!bReturn && tagName.equals(m_currentTag))
		{
			m_currentTag = null;
			childDocumentEnd();
			m_currentHandler = null;
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * At a start tag, process items such as <ObjectList> that
	 * are stored in this tagset.
	 * \param tagName name of the tag being started
	 * \return Boolean of whether or not to keep this tag
	 * \see XMLHandler#onBeginTag
	 */
	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = childBeginTag(tagName);

		if (!bReturn)
		{
			bReturn = true;
			// This is recorded even when the tag is not ObjectList and is not claimed.
			m_currentTag = tagName;

			if(tagName.equals("ObjectList"))
				createObjectListHandler();
			else
				bReturn = false;
		}

		return bReturn;
	}
	/**
	 * Create child ObjectListHandler to process the Object instances declared in this
	 * XML device description file and the PJL substitutions for capsstrings.
	 * \see ObjectListHandler
	 */
	protected void createObjectListHandler()
	{
		// No substitution map is passed to the child.
		m_currentHandler = new ObjectListHandler(m_container, null);
	}
}
