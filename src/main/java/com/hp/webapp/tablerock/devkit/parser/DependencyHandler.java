package com.hp.webapp.tablerock.devkit.parser;

/** This is the tag Dependency handler for the ClientDefinition in
 * which we store the version and te component
 * 
 *
 */

public class DependencyHandler extends XMLHandler
	implements IParserConstants
{
/** Stores the current tag that is being process
 */
	protected String m_currentTag = null;
/** Stores the found component name
 */
	protected String m_Component = null;
/** Stores the found component version
 */
	protected float m_version = -1;

/**
 * The onBeginTag is called as the start of the tag. At this point we know that
 * we are in DependencyList//Dependency and can have any one of these components
 * Component	-- in which case is the String Name of the component
 * Version		-- in which case is a float the version of that component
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
			// Component and Version are matched case-insensitively. Any other tag is refused.
			if((tagName.equalsIgnoreCase("Component")) ||
				(tagName.equalsIgnoreCase("Version")))
			{
				m_currentTag = tagName;
				CreateValueHandler();
				bReturn = true;
			}
		}

		return bReturn;
	}
/**
 * onEndTag handler for the current tag if it's Component or Version then stores the value to the
 * corresonpindent field by retriving the value from the m_currentHandler
 * By doing this at the end of each tag we also free up resources 
 *
 * @param	tagName A String object holding the name of the current tag
 * @return	boolean indicating would be called by the XMLHandler.doStartElement()
 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
			// Only the end of the tag that started the value handler reads its value.
			if(tagName.equals(m_currentTag))
			{
				if(tagName.equalsIgnoreCase("Component"))
					{
						m_Component = m_currentHandler.getValue().toString();
						bReturn = true;
					}
				else if(tagName.equalsIgnoreCase("Version"))
					{
						// The Version text must parse as a float, e.g. 2.5. Otherwise new Float
						// throws NumberFormatException, which this method does not catch.
						Float theFloat = new Float(m_currentHandler.getValue().toString());
						m_version = theFloat.floatValue();
						theFloat = null;
						bReturn = true;
					}

				// The handler is cleared whenever the tag ends, even if it matched neither name.
				m_currentHandler = null;
			}
		}

		return bReturn;
	}
/**
 * getComponent returns a String with the Component name of that dependency
 * 
 * @return	String with the component name
 */
	public String getComponent()
	{
		// This is null when no Component tag was seen. DependencyListHandler then treats the
		// dependency as not met.
		return m_Component;
	}
/**
 * getVersion returns a float with the version of the component of that dependency
 * 
 * @return	float with the component version
 */
	public float getVersion()
	{
		// This is -1 when no Version tag was seen. Any manifest version of -1 or higher then meets
		// the dependency.
		return m_version;
	}
/**
 * CreateValueHandler creates a ValueHandler and sets it as the m_currentHandler.
 *
 */
	protected void CreateValueHandler()
	{
		m_currentHandler = new ValueHandler("string", null);
	}
}
