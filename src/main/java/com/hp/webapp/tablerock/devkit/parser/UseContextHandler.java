package com.hp.webapp.tablerock.devkit.parser;

import javax.servlet.ServletContext;

/**
 * The collected text is used as an attribute name in the servlet context.
 */
public class UseContextHandler extends ValueHandler
{
	protected ServletContext m_context;

	public UseContextHandler(String valueType, ServletContext context)
	{
		super(valueType, null);
		m_context = context;
	}

	/**
	 * Override getValue to give information from the ServletContext in traditional
	 * XMLHandler style.  This object is typically an invoked object or a text
	 * dataobject from the DataObj XML device tree for storage in a context
	 * parameter.
	 * \return Object the Object from the context
	 * \see UseContextHandler
	 */
	public Object getValue()
	{
		Object obj;

		// m_value must be a String. The result is null when the context holds no attribute with
		// that name.
		obj = m_context.getAttribute((String)m_value);
		return obj;
	}
}
