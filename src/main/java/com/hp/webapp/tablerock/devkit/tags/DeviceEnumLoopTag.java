/*
 * Drives the BasicLoopTag loop over device names from a DeviceEnumerator. iterator() finds or
 * builds the enumerator for the client name and enumerates it with the filter, get() turns a name
 * into a device, and doEndTag() clears all three fields so a reused tag looks them up again.
 */
package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;

public class DeviceEnumLoopTag extends BasicLoopTag
{
  protected String m_client;
  protected String m_filter;
  /**
   * Shared by iterator() and get() during one tag use; get() returns null until iterator() has set
   * it.
   */
  protected DeviceEnumerator m_devEnumerator;

  public DeviceEnumLoopTag()
  {
    m_client = null;
    m_filter = null;
    m_devEnumerator = null;
  }

  protected Object get(String id)
  {
    Object theObject = null;
    if (m_devEnumerator != null)
    {
      try
      {
        theObject = m_devEnumerator.getDevice(id);
      }
      catch (EnumerationException ex)
      {
        LogFile.msg("DeviceEnumLoopTag" + ex.toString());
      }

    }
    return theObject;
  }

  protected Iterator iterator()
  {
    Iterator theIterator = null;

    ServletContext context = pageContext.getServletContext();
    String devDocPath = pageContext.getServletConfig().getInitParameter("devDocumentPath");

    if (m_devEnumerator == null)
    {
      // findAttribute searches page, request, session and then application scope, so an enumerator
      // that DeviceEnumTag stored in the session is reused rather than rebuilt.
      m_devEnumerator = (DeviceEnumerator)pageContext.findAttribute(m_client);
      if (m_devEnumerator == null)
      {
        m_devEnumerator = new DeviceEnumerator(m_client, devDocPath, context);
      }
    }

    if (m_devEnumerator != null)
    {
      try
      {
        // If enumeration fails, the iterator stays null, so doStartTag skips the body.
        theIterator = m_devEnumerator.Enumerate(m_filter); 
      }
      catch (EnumerationException ex)
      {
        LogFile.msg("DeviceEnumLoopTag" + ex.toString());
      }

    }
    return theIterator;
  }

  public void setClient(String client)
  {
    m_client = client;
  }

  public void setFilter(String filter)
  {
    m_filter = filter;
  }

  public void release()
  {
    m_client = null;
    m_filter = null;
    m_devEnumerator = null;
    super.release();
  }

  public int doEndTag()
  throws JspException
  {
    m_client = null;
    m_filter = null;
    m_devEnumerator = null;
    return super.doEndTag();
  }
}
