package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.ContextWrapper;

import javax.servlet.ServletContext;

/**
 * The ServContextHandler  class is the XMLHandler
 * that processes inline elements for the return of
 * the ServletContext object.  The returned value will
 * be the ServletContext for AddProperty and UseContext
 * operations to use.
 */
public class ServContextHandler extends XMLHandler
{
	ServletContext m_context;

	/**
	 * Construct this ServContextHandler with the
	 * passed ServletContext instance.
	 * \param context the ServletContext from the webapp
	 * \see ServletContext
	 */
	public ServContextHandler(ServletContext context)
	{
		m_context = context;
	}

	/**
	 * Override getValue to return a ContextWrapper.
	 * \return Object as ContextWrapper to use for AddProperty and UseContext
	 * tags
	 * \see ContextWrapper
	 */
	public Object getValue()
	{
		// A new wrapper is made on every call, so each caller gets its own object around the same
		// context.
		return new ContextWrapper(m_context);
	}
}
