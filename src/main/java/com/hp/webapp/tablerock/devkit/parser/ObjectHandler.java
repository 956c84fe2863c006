package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The ObjectHandler class is the XMLHandler that processes
 * Object XML nodes. This will ultimately return an object
 * for placing in a device object list.
 */
public class ObjectHandler extends XMLHandler implements IParserConstants
{
	/**
	 * True between <ParameterList> and </ParameterList>. Inside that range, tags are read as
	 * constructor parameters instead of ClassName.
	 */
	protected boolean m_bParameterList;
	protected String m_currentClass;
	protected Vector m_Parameters;
	/**
	 * Always equal to the size of m_Parameters, because both grow together when a parameter
	 * closes.
	 */
	protected int m_iParamCount;
	/**
	 * Holds the tag that opened the current parameter, so its end tag can be recognised.
	 */
	protected String m_paramName;
	protected Map m_deviceContainer, m_substitutions;
	/**
	 * Holds the className attribute, which is applied to the next stored parameter and then
	 * cleared.
	 */
	protected String m_className;

	/**
	 * Construct the ObjectHandler instance
	 * using the given Map container. If the container
	 * is null, a new Map will be created.
	 * \param deviceContainer Map of device objects from the XML parser
	 * \param substitutions Map of value substitutions, if any, from the printer function
	 * \see Map
	 */
	public ObjectHandler(Map deviceContainer, Map substitutions)
	{
		if (deviceContainer != null)
			m_deviceContainer = deviceContainer;
		else
			m_deviceContainer = new Hashtable();

		m_substitutions = substitutions;

		m_currentClass = null;
		m_bParameterList = false;
		m_iParamCount = 0;
		m_paramName = null;
		m_Parameters = new Vector();
		m_className = null;
	}

	/**
	 * Process the beginning of each tag found in the Object XML element's
	 * subtree.  This method creates instances of other ObjectHandler or
	 * UseObjectHandler for sub-list <Object> or <UseObject> elements.
	 * \param tagName name of the <tag> to process
	 * \return a boolean value of whether or not to keep this tag
	 * \see XMLHandler#onBeginTag
	 * \see ObjectHandler
	 * \see UseObjectHandler
	 */
	public boolean onBeginTag(String tagName)
	{
		// The child handler gets each tag first, so tags inside a nested Object, UseObject or
		// Value go to that child until it lets them go.
		boolean bReturn = childBeginTag(tagName);

		if (bReturn == false )
		{
			bReturn = true;

			if (m_bParameterList)
			{
				// This is set even for a tag that is then not claimed.
				m_paramName = tagName;

				if (tagName.equals("UseObject"))
					createUseObjectHandler ();
				else if (tagName.equals("Object"))
					createObjectHandler ();
				else if (tagName.equals("Value"))
					createValueHandler(null);
				else
					bReturn = false;
			}
			else
			{
				if (tagName.equals("ClassName"))

					createValueHandler("string");

				else if (tagName.equals("ParameterList"))
					m_bParameterList = true;

				else
					bReturn = false;
			}
		}

		return bReturn;
	}

	/**
	 * Process the ending of each tag found in the Object element's
	 * subtree.
	 * \param tagName name of the </tag> to process
	 * \return a boolean of whether or not to keep this tag
	 * \see XMLHandler#onEndTag
	 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = childEndTag(tagName);

		if (!bReturn)
		{
			bReturn = true;

			if (m_bParameterList)
			{
				// When the parameter closes, its value and any className attribute become the next
				// constructor argument, in document order.
				if (tagName.equals (m_paramName))
				{
					m_Parameters.add(new ObjParameter(m_className,
										m_currentHandler.getValue()));
					++m_iParamCount;
					m_className = null;
					m_currentHandler = null;
					m_paramName = null;
				}
				else if (tagName.equals("ParameterList"))
				{
					m_bParameterList = false;
				}
				else
					bReturn = false;
			}
			else if (tagName.equals("ClassName"))
			{
				// The text of the ClassName element is the name of the class to instantiate.
				m_currentClass = (String)m_currentHandler.getValue();
				m_currentHandler = null;
			}
			else
				bReturn = false;
		}

		return bReturn;
	}

	/**
	 * each object element could contain a className in attribute
	 */
	public boolean onAttribute(String attrName, String value)
	{
		// Attributes go to the child handler first. Only an unclaimed className attribute is kept
		// here.
		boolean bReturn = childAttribute(attrName, value);
		if (bReturn == false)
		{
			if (attrName.equals("className"))
			{
				m_className = value;
				bReturn =true;
			}
		}
		return bReturn;
	}

	/**
	 * Override getValue to instantiate the class named in
	 * the <ClassName> element.  The code loads the class,
	 * looks up the constructor matching the collected parameters
	 * and calls it.  It will write errors to the debug output
	 * and return null if certain problems occur.
	 * \return Object object reference to created device object
	 * \see ObjParameter
	 * \see Class
	 */
	public Object getValue()
	{
		// Without a <ClassName> element, null is returned.
		if (m_currentClass != null)
		{
			try
			{
				Class objClass = Class.forName(m_currentClass);
				// The arrays are sized by the parameter count. For example, two <Value> parameters
				// lead to a lookup for a two-argument constructor.
				Class [] paramClasses = new Class[m_iParamCount];
				Object [] paramValues = new Object[m_iParamCount];

				for (int iIndex = 0; iIndex < m_iParamCount; ++iIndex)
				{
					ObjParameter theParameter =
						(ObjParameter)m_Parameters.get(iIndex);

					paramClasses[iIndex] = theParameter.getObjClass();
					paramValues[iIndex] = theParameter.getValue();
				}

				// getConstructor finds only public constructors whose parameter types equal these
				// classes exactly. A subclass value needs a className attribute naming the
				// declared type.
				Constructor objCtor = objClass.getConstructor(paramClasses);
				Object objValue = objCtor.newInstance(paramValues);
				return objValue;
			}
			catch (Exception ex)
			{
				// The "Address" entry is read only to label the log line, and shows as null if the
				// container has none.
				String devAddr =
					(String)m_deviceContainer.get ("Address");

				DebugOutput.println("-> ObjectHandler (" + devAddr + "): " +
					"getValue() exception: " + ex.toString(), 1);

			}
		}

		return null;
	}

	// these create the child XMLHandler classes as needed

	/**
	 * Create a new ObjectHandler instance for parsing device object parameters.
	 * \see ObjectHandler
	 */
	protected void createObjectHandler()
	{
		// Nested objects share the same container and substitutions.
		m_currentHandler = new ObjectHandler(m_deviceContainer, m_substitutions);
	}

	/*
	 * Create the child XMLHandler for referencing previous objects
	 * \see UseObjectHandler
	 */
	protected void createUseObjectHandler()
	{
		m_currentHandler = new UseObjectHandler(m_deviceContainer);
	}

	/**
	 * Create the child XMLHandler for processing String, Integer, URL, etc.
	 * type parameters for an object instantiation.
	 * \param dataType
	 * \see ValueHandler
	 */
	protected void createValueHandler(String dataType)
	{
		m_currentHandler = new ValueHandler(dataType, m_substitutions);
	}
}
