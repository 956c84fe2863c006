package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/** This is the root handler of the file. When the XMLHandler.doStartElement()
	calls the startDocument, this is the first handler to handle all other
	tags with the ClientDefinition tab file.
 */
public class ClientDefinitionHandler extends XMLHandler
	implements IParserConstants
{
	/** Stores the current tag that is being process
	 */
		protected String m_currTag;
	/**
	 *Stores the client container Map to filter the devices based on the dependencies
	 */
		protected Map m_manifest;
	/** Stores the Map to place the parsed object tree
	 */
		protected Map m_container;
	/**Stores the substitutions Map to perform the tag substitions and avoid multiple
	   creations of them, instead we use the map.
	 */
		protected Map m_substitutions;
	/** Stores the servlet context used by the ServletContextHandler class
	 */
		protected ServletContext m_context;
	/** Stores whether the ClientDefinition tag has already been found
	 */
		protected boolean m_bRootFound;
/**
 * Constructor for the ClientDefinitionHandler
 * 
 * @param	container A HashMap where to put the clients' tree
 * @param	manifest HashMap holding the device id-filename used for filtering the client
 * @param	substitutions A HashMap with the substitutions to be applied
 * @param	context A ServletContext to be used at some later stages
 * 
 */
	public ClientDefinitionHandler(Map container, Map manifest, Map substitutions,
						ServletContext context)
	{
		// manifest may be null. DependencyListHandler then uses an empty map, so every dependency
		// fails.
		super();

		m_context = context;
		m_container = container;
		m_manifest = manifest;

		m_substitutions = substitutions;
		m_bRootFound = false;
	}
/**
 * onBeginTag handler for the current tag. The ClientDefinition tag marks the root.
 * Below the root a handler is created for FileFormat, DependencyList, ObjectList
 * or ValueList; other tags are accepted without a handler.
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would b returned by the XMLHandler.doStartElement()
 */
	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childBeginTag(tagName);

		// If a child handler is active but declines the tag, the tag is refused rather than taken
		// as a new section.
		if((!bReturn) && (null == m_currentHandler))
			{
				if(m_bRootFound)
				{
					// Below the root every tag is claimed and becomes m_currTag. Only FileFormat,
					// DependencyList, ObjectList and ValueList get a handler, matched
					// case-sensitively.
					bReturn = true;
	/* If the root tag was found, then check to see what kind of tag this is. If it's
	 * one we know, assign the apporpriate tag handler.
	 */
					m_currTag = tagName;
	
					if(tagName.equals("FileFormat"))
					{
						createFileFormatHandler();
					}
					else if(tagName.equals("DependencyList"))
					{
						createDependencyListHandler();
					}
					else if(tagName.equals("ObjectList"))
					{
						createObjectListHandler();
					}
					else if(tagName.equals("ValueList"))
					{
						createValueListHandler();
					}
				}
				else
				{
					// Until ClientDefinition appears, every tag returns false.
					if(tagName.equals("ClientDefinition"))
					{
						m_bRootFound = true;
						bReturn = true;
					}
				}
			}

			return bReturn;
	}
/**
 * onEnd handler for the current tag. If the current tag equals to the m_currTag
 * then reset the m_currTag and the m_currentHandler is set to null.
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would b returned by the XMLHandler.doStartElement()
 */

	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
	/* If this is the current tag. Then we've finished processing that information.
	 * Reset the m_currTag to null and destroy our current handler.
	 */
			if(tagName.equals(m_currTag))
			{
	    	   // The child handler is dropped at its section's end tag, so the next section starts
	    	   // with none active.
	    	   m_currTag = null;
				m_currentHandler = null;
				bReturn = true;
			}
	/* If this is an end tag for our root tag, then reset
	 */
			else if(tagName.equals("ClientDefinition"))
			{
				// After this, a later ClientDefinition tag starts a new root.
				m_bRootFound = false;
				bReturn = true;
			}
		}

		return bReturn;
	}
	/** Creates a FileFormatHandler, which will handle the FileFormat tag
		within our ClientDefinition.  Because we are not looking for a
		particular name for our minimum formatVersion, we assume that the
		formatVersion listed will be valid, and pass in the string "Client Definition".
	 */
		protected void createFileFormatHandler()
		{
			m_currentHandler =
					new FileFormatHandler("Client Definition");
		}
	/** This method creates a new DependencyListHandler, and sets it as
		the currentHandler.  The dispatch object that we want to
		pass in to the new Handler is the same object that this
		Handler makes reference to.
	 */
		protected void createDependencyListHandler()
		{
			// Dependencies are checked against m_manifest, not against the parsed container.
			m_currentHandler =
					new DependencyListHandler(m_manifest);
		}

	/** This method creates a new ValueListHandler, and sets it as
		the currentHandler.  The dispatch object that we want to
		pass in to the new Handler is the same object that this
		Handler makes reference to.
	 */
		protected void createValueListHandler()
		{
			// The value list and the object list both write into m_container with the same
			// substitutions.
			m_currentHandler =
				new ValueListHandler(m_container, m_substitutions);
		}
	/** The Client definition should overload the createObjectListHandler(), 
		and create an ClientObjectListHandler so that we can have a different 
		ClientObjectHandler to treat the parsing of the ObjectList values different
		than the one used for device object list values.
	 */
		protected void createObjectListHandler()
		{
			// The client variant carries m_context, so a ServletContext parameter can be filled
			// in.
			m_currentHandler =
				new ClientObjectListHandler(m_container, m_substitutions, m_context);
		}
}
