package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/** This is a generic handler that can be sued to handle building
 * the objects struct within certain fields withinin the VE file.
 * 
 *
 */
public class ClientObjectHandler extends ObjectHandler
{
	/** 
	 * ServletContext variable that will set on the parameter list in order to
	 * use it within the default function of the object
	 */
		protected ServletContext m_context;
	/**
	 * Constructor for the ClientObjectHandler
	 * 
	 * @param	deviceContainer A TreeMap to place the parsed object tree
	 * @param	substitutions A HashMap holding the substitions
	 * @param	context A ServletContext to be used by some object initialization
	 */
		public ClientObjectHandler(Map deviceContainer,
										Map substitutions,
										ServletContext context)
		{
			super(deviceContainer, substitutions);

			m_context = context;
		}
	/**
	 * onBeginTag is the beginning of a new object. This handler checks first if we are inside
	 * a ParameterList tag, in this case it sets the m_paramName to be the name of the current
	 * tag and then continues by creating the handler based on the currentag name. If the tag is
	 * unknown to this handler it returns false.
	 *  This Handler handles :
	 *  ParameterList/UseObject
	 * 	ParameterList/Object
	 * 	ParameterList/Value
	 *  ClassName
	 *  ParameterList/ServletContext
	 * 
	 * @param	tagName String holding the name of the current tag
	 * @return	boolean indicating would be returned by the XMLHandler.doStartElement()
	 */
		public boolean onBeginTag(String tagName)
		{
			boolean bReturn = false;

	// Let the active child handler take the tag first
			bReturn = childBeginTag(tagName);

			// Only a tag the child declines is checked here.
			if(!bReturn)
			{
				bReturn = true;
	/* Now check and see if we're looking for this kind of tag. If not,
	 * return false and don't do anything.  If it is, then set our mode
	 * to the appropriate mode, and return true.
	 * 
	 * Check our parent.  If the parent is the parameterlist tag,
	 * then this is the name field of that parameter.
	 */
				if(m_bParameterList)
				{
					// Inside ParameterList the tag name itself becomes the parameter name. This
					// happens even when the tag is unknown and then refused.
					m_paramName = tagName;
	                    
					if(tagName.equals("UseObject"))
					{
						createUseObjectHandler();
					}
					else if(tagName.equals("Object"))
					{
						createObjectHandler();
					}
					else if(tagName.equals("Value"))
					{
						// Parameter values are given a null type, while ClassName below is always
						// read as a string.
						createValueHandler(null);
					}
					else if(tagName.equals("ServletContext"))
					{
						createServContextHandler();
					}
					else
					{
						bReturn = false;
					}
				}
				else if(tagName.equals("ClassName"))
				{
					createValueHandler("string");
				}
				else if(tagName.equals("ParameterList"))
				{
					// ParameterList only switches the mode and gets no handler. This method never
					// clears the flag.
					m_bParameterList = true;
				}
				else	
				{
					bReturn = false;
				}
			};

			return bReturn;
		}
	/** This method creates a ServContextHandler, and sets it as the currentHandler.
	 */
		protected void createServContextHandler()
		{
			// The context given to the constructor is handed on to the handler.
			m_currentHandler =
				new ServContextHandler(m_context);
		}
}
