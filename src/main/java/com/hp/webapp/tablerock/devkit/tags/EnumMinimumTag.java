/*
 * Includes its body only when the DeviceEnumerator stored in session scope under the client name
 * has at least the minimum device count; for example, a minimum of "2" with one device gives
 * SKIP_BODY.
 */
package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.DeviceEnumerator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class EnumMinimumTag extends TagSupport
{
  protected String m_client;
  protected int    m_minDevices;

  public void release()
  {
    m_client = null;
    super.release();
  }

  public int doStartTag() 
  throws JspException
  {
    int iReturn = SKIP_BODY;
    // A null client, a missing session entry or any exception leaves SKIP_BODY.
    if (m_client != null)
    {
      DeviceEnumerator theEnum = null;
      try
      {
        theEnum = (DeviceEnumerator)pageContext.getAttribute(m_client, PageContext.SESSION_SCOPE);
        if (theEnum != null)
        {
          // If the device count is at least the minimum, continue
          if (theEnum.getDevCount() >= m_minDevices)
          {
            iReturn = EVAL_BODY_INCLUDE;
          }
        }
      }
      catch (Exception ex)
      {
        System.out.println(ex.toString());
      }
    }
    return iReturn;
  }

  /**
   * The end of the tag processing, clean up the tag state.
   **/
  public int doEndTag()
  throws JspException
  {
    m_client = null;
       		
    return EVAL_PAGE;
  }

  public void setClient(String client)
  {
    m_client = client;
  }

  public void setMinDevices(String minimum)
  {
    try
    {
      // Non-numeric text falls back to 0, so any enumerator found passes; the value survives
      // doEndTag.
      m_minDevices = Integer.parseInt(minimum);
    }
    catch (NumberFormatException ex)
    {
      m_minDevices = 0;
    }
  }
}
