package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Enumerates devices for a client and evaluates the body only when at least minDevices are found.
 */
public class DeviceEnumTag extends TagSupport
{

  protected String m_client;
  /**
   * Not reset in release, so a reused handler keeps the last minimum until it is set again.
   */
  protected int    m_minDevices;
  protected String m_filter;

  /**
   * Cleanup after we're done with this tag.
   **/
  public void release()
  {
    m_client = null;
    m_filter = null;
    super.release();
  }

  /**
   * Get the Enumerator using the client, and return if there are enough
   * devices to allow this tag to continue processing.
   **/
  public int doStartTag() 
    throws JspException
  {
    DeviceEnumerator theEnum = null;

    ServletContext context = pageContext.getServletContext();
    String devPath = pageContext.getServletConfig().getInitParameter("devDocumentPath");
    theEnum = new DeviceEnumerator(m_client, devPath, context);
    try
    {
      // The returned iterator is discarded; only the device count is used. A failure is only
      // logged.
      theEnum.Enumerate(m_filter); 
    }
    catch (EnumerationException ex)
    {
      LogFile.msg("DeviceEnumTag" + ex.toString());
    }

    // Set the DeviceEnumerator into the session scope
    pageContext.setAttribute(m_client, theEnum, PageContext.SESSION_SCOPE);

    // Check the enumerator to see if we have enough devices locally
    if (theEnum.getDevCount() >= m_minDevices)
    {

      // Set the DeviceEnumerator into a id if one specified
      if (id != null && id.length() > 0)
      {
        pageContext.setAttribute(id, theEnum);
      }
      return EVAL_BODY_INCLUDE;
    }
    // The enumerator is already stored in session scope under the client name even when the body
    // is skipped, so EnumMinimumTag and DeviceEnumLoopTag can reuse it.
    return SKIP_BODY;
  }

  /**
   * The end of the tag processing, clean up the tag state.
   **/
  public int doEndTag()
  throws JspException
  {
    m_client = null;
    m_filter = null;

    return super.doEndTag();
  }

  public void setClient(String client)
  {
    m_client = client;
  }

  public void setMinDevices(String minimum)
  {
    try
    {
      m_minDevices = Integer.parseInt(minimum);
    }
    catch (NumberFormatException ex)
    {
      // Non-numeric or null input gives 0, which any non-negative count meets.
      m_minDevices = 0;
    }
  }


  public void setFilter(String filter)
  {
    m_filter = filter;
  }
}
