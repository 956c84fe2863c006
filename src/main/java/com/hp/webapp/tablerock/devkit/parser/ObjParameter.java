package com.hp.webapp.tablerock.devkit.parser;

/**
 * This class is used to encapsulate parameter information
 * for an object to be created in a newInstance() call.
 * The classname is stored in the ClassName property, and
 * the object itself is stored in the Value property.
 */
public class ObjParameter
{
	/**
	 * May be null, in which case the runtime class of m_value is used.
	 */
	protected String m_className;
	protected Object m_value;

	/**
	 * Construct the object parameter with a reference to it
	 * and its class name.
	 * \param className the parameter's class name
	 * \param value the object of class className
	 * \see Class
	 */
	public ObjParameter(String className, Object value)
	{
		m_className = className;
		m_value = value;
	}

	/**
	 * Sets the class name of the parameter object.
	 * \param name name of the object class
	 * \see Class
	 */
	public void setClassName(String name)
	{
		m_className = name;
	}

	/**
	 * Sets the object
	 * \param value the object to store
	 */
	public void setValue(Object value)
	{
		m_value = value;
	}

	/**
	 * Retrieve the Class of this parameter, using its
	 * class name if available; otherwise use the object reference.
	 * \return the class of this object
	 * \see Class
	 */
	public Class getObjClass()
	{
		Class theClass = null;

		// A named class wins over the value's own class, so a parameter can match a constructor
		// declared with a supertype or interface.
		if (m_className != null)
		{
			try
			{
				// Needs a fully qualified name. A primitive name such as int is not found, so the
				// class of the wrapped value, such as Integer, is used instead.
				theClass = Class.forName(m_className);
			}
			catch (ClassNotFoundException ex)
			{
				// fall back to the class of the value
				theClass = m_value.getClass();
			}
		}
		else if (m_value != null)
			theClass = m_value.getClass();

		// Null when both the class name and the value are null.
		return theClass;
	}

	/**
	 * Returns the object encapsulated by this parameter.
	 * \return the object after creation
	 */
	public Object getValue()
	{
		return m_value;
	}
}
