/*
 * Holds one ServletContext that can be supplied at construction or later through the setter, and
 * is null after the no-argument constructor.
 */
package com.hp.webapp.tablerock.devkit;

import javax.servlet.ServletContext;

public class ContextWrapper {

	protected ServletContext	m_context;

	// Constructor
	public ContextWrapper(ServletContext context) {
		m_context = context;
	}

	// "Default" Constructor
	public ContextWrapper() {
		m_context = null;
	}


	// set the servletcontext
	public void setContext(ServletContext context) {
		m_context = context;
	}

	// retrieve the servletcontext
	public ServletContext getContext() {
		return m_context;
	}

	public String toString() {
		return new StringBuffer("Context Wrapper: ").append( m_context ).toString();
	}
}
