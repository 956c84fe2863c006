package com.hp.webapp.tablerock.devkit.tags;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Loops over String names from iterator(), exposing each in turn as the page attribute named by
 * loopID. loopID must be set before the tag starts.
 */
public abstract class BasicLoopTag extends BodyTagSupport
{

  protected Iterator m_iterator;
  protected String m_loopID;

  public BasicLoopTag()
  {
    m_iterator = null;
    m_loopID = null;
  }

  /**
   * Overrides parent method to reset members for reuse
   **/
  public void release()
  {
    m_loopID = null;
    m_iterator = null;
    super.release();
  }

  /**
   * Implements starting the tag, and returns EVAL_BODY_INCLUDE if there's an
   * element to process, SKIP_BODY if not.
   **/
  public int doStartTag()
  throws JspException
  {
    int iReturn = SKIP_BODY;

    m_iterator = iterator();
    if (m_iterator != null && m_iterator.hasNext())
    {
      // Each element must be a String, or the cast fails.
      pageContext.setAttribute(m_loopID, (String)m_iterator.next());

      iReturn = EVAL_BODY_INCLUDE;
    }
    return iReturn;
  }

  public int doAfterBody()
  throws JspException
  {
    int iReturn = SKIP_BODY;

    // set the next element and evaluate the body again
    if (m_iterator != null && m_iterator.hasNext())
    {
      pageContext.setAttribute(m_loopID, (String)m_iterator.next());
      iReturn = EVAL_BODY_AGAIN;
    }
    return iReturn;
  }

  public int doEndTag()
  throws JspException
  {
    // Removes the loop variable so it is not visible after the tag. State is cleared because the
    // container may reuse this handler.
    pageContext.removeAttribute(m_loopID);
    m_iterator = null;
    m_loopID = null;
    return super.doEndTag();
  }

  public void setLoopID(String loopID)
  {
    m_loopID = loopID;
  }

  protected abstract Iterator iterator();
  protected abstract Object get(String id);
}
