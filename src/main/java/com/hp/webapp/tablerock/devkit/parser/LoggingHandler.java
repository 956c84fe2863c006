package com.hp.webapp.tablerock.devkit.parser;

import java.io.PrintStream;

/**
 * This handler is used to print all the handler methods
 * to a PrintStream (System.out is acceptable).  Its primary
 * use is to observe the flow of XML data when debugging
 * the XML.
 */
public class LoggingHandler extends XMLHandler
{
	/**
	 * The one-argument constructor keeps this default.
	 */
	protected PrintStream m_out = System.out;
	protected XMLHandler m_handler;	// the XMLHandler to wrap

	/**
	 * Construct the logging handler using the passed
	 * PrintStream and XMLHandler.
	 * \param out the PrintStream to log the data to
	 * \param handler the XMLHandler to wrap
	 */
	public LoggingHandler(PrintStream out, XMLHandler handler)
	{
		// out is used by every forwarded call and is not checked, so it must not be null.
		m_out = out;
		setHandler(handler);
	}

	/**
	 * Construct the logging handler using the
	 * passed XMLHandler; this method always sets
	 * up the PrintStream to be <code>System.out</code>.
	 * \param handler the XMLHandler to wrap
	 */
	public LoggingHandler(XMLHandler handler)
	{
		setHandler(handler);
	}

	/**
	 * Set up the XMLHandler for this instance of
	 * the wrapper.
	 * \param handler the XMLHandler to wrap
	 */
	protected void setHandler(XMLHandler handler)
	{
		// A null handler is swapped for a plain XMLHandler, so forwarding never goes through a
		// null reference.
		if (handler == null)
			handler = new XMLHandler();	// dummy handler

		m_handler = handler;
	}

	/**
	 * Forward the onValue method to the wrapped handler.
	 */
	public void onValue(String value) throws UnexpectedXMLValueException
	{
		m_out.println("onValue: " + value);
		// The line is printed before forwarding, so it appears even when the wrapped handler
		// throws.
		m_handler.onValue(value);
	}

	/**
	 * Forward the onDocumentStart method to the wrapped handler.
	 */
	public void onDocumentStart(String documentName)
	{
		m_out.println("onDocumentStart: " + documentName);
		m_handler.onDocumentStart(documentName);
	}

	/**
	 * Forward the onEndTag method to the wrapped handler.
	 */
	public boolean onEndTag(String tagName)
	{
		m_out.println("onEndTag: " + tagName);
		return m_handler.onEndTag(tagName);
	}

	/**
	 * Forward the onDocumentEnd method to the wrapped handler.
	 */
	public void onDocumentEnd()
	{
		m_out.println("onDocumentEnd");
		m_handler.onDocumentEnd();
	}

	/**
	 * Forward the getValue method to the wrapped handler.
	 */
	public Object getValue()
	{
		// Logging comes after the call, so the line shows the value actually returned.
		Object obj = m_handler.getValue();
		m_out.println("getValue: " + obj);
		return obj;
	}

	/**
	 * Forward the onAttribute method to the wrapped handler.
	 */
	public boolean onAttribute(String attrName, String value)
	{
		m_out.println("onAttribute: " + attrName + " = " + value);
		return m_handler.onAttribute(attrName, value);
	}

	/**
	 * Forward the onBeginTag method to the wrapped handler.
	 */
	public boolean onBeginTag(String tagName)
	{
		m_out.println("onBeginTag: " + tagName);
		return m_handler.onBeginTag(tagName);
	}
}
