package com.hp.webapp.tablerock.devkit.parser;

/**
 * The XMLHandler that processes the <ModelList> tag.
 * This has the effect of choosing models by name.
 */
public class ModelListHandler extends XMLHandler implements IParserConstants
{
	/**
	 * Once any <Model> entry matches, this stays true for the rest of the list.
	 */
	protected boolean m_bModelMatch;
	protected String m_modelName;
	protected String m_currentTag;

	/**
	 * Construct the ModelListHandler for this parser,
	 * using the passed model name.
	 * \param modelName name of model currently in use
	 */
	public ModelListHandler(String modelName)
	{
		m_modelName = modelName;
		m_bModelMatch = false;
		m_currentTag = null;
	}

	/**
	 * At a start tag, create a value handler for
	 * a <Model> tag.
	 * \param tagName name of the tag being started
	 * \return a boolean whether to keep this tag
	 * \see XMLHandler#onBeginTag
	 */
	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = false;

		// The tag name is compared ignoring case. Any other tag is not claimed.
		if (tagName.equalsIgnoreCase("Model"))
		{
			CreateValueHandler();
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * At the end of a tag, pass this call to
	 * any child handlers that exist, and process
	 * model list items in this handler.
	 * \param tagName name of the tag being ended
	 * \return a boolean of whether to keep this tag
	 * \see XMLHandler#onEndTag
	 */
	public boolean onEndTag(String tagName)
	{
		// The child handler sees the end tag first, so the Model end is handled here only once the
		// child has let it go.
		boolean bReturn = childEndTag(tagName);

		if (!bReturn  &&  tagName.equalsIgnoreCase("Model"))
		{
			// The model name is compared ignoring case. m_modelName must not be null, and the
			// <Model> element must have produced a value.
			if (m_modelName.equalsIgnoreCase(m_currentHandler.getValue().toString()))
				m_bModelMatch = true;

			bReturn = true;
			m_currentHandler = null;
		}

		return bReturn;
	}

	/**
	 * Create String value handler to wrap the names in the
	 * <Model></Model> tags.
	 */
	protected void CreateValueHandler()
	{
		m_currentHandler = new ValueHandler("string", null);
	}

	/**
	 * Override getValue to return a boolean
	 * \return an Object boolean of a match or not
	 */
	public Object getValue()
	{
		return new Boolean(m_bModelMatch);
	}
}
