package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * The XMLHandler that processes the <ValueMappings> tag at the
 * top-level of the devicedef tag subtree.  It uses ValueListHandler
 * to interrogate the ValueMappings and its values for device substitutions.
 * This handler class is designed to be controlled by the XMLParser class
 * in that <ValueList> will not be handled fully unless
 * PrinterMappingsHandler is wired up.
 */
public class PrinterMappingsHandler extends XMLHandler implements IParserConstants
{
	protected Map m_container;
	/**
	 * Holds the tag that opened the current child handler, so its end tag closes that child.
	 */
	protected String m_currentTag = null;

	/**
	 * Construct the PrinterMappingsHandler for the properties parsing.
	 * \param container Map of substitution values from parameters
	 * \see Map
	 */
	public PrinterMappingsHandler(Map container)
	{
		m_container = container;
	}

	/**
	 * At the end of a tag, pass this call to
	 * any child handlers that exist, and process
	 * value mapping items in this handler.
	 * \param tagName name of the tag being ended
	 * \return Boolean of whether or not to keep this tag
	 * \see XMLHandler#onEndTag
	 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn =  childEndTag(tagName);

		// Only the tag that opened the child ends it. childDocumentEnd runs before
		// m_currentHandler is cleared, so the child still exists to receive it.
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
	 * At a start tag, process items such as <ValueList> that
	 * are stored in the ValueMapping tagset.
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
			// This is recorded even when the tag is not ValueList and is not claimed.
			m_currentTag = tagName;

			if (tagName.equals("ValueList"))
				createValueListHandler();
			else
				bReturn = false;
		}

		return bReturn;
	}

	// just create the child XMLHandler for ValueList
	/**
	 * Create child ValueListHandler to process the context key/value pairs and
	 * the PJL substitutions for capsstrings in the printer device data file.
	 * \see ValueListHandler
	 */
	protected void createValueListHandler()
	{
		// No substitution map is passed to the child.
		m_currentHandler = new ValueListHandler(m_container, null);
	}
}
