package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.IwebAppContainer;
import com.hp.webapp.tablerock.devkit.NullContainer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base for tags that expose a container to nested tags. Subclasses supply findContainer, which
 * must set m_container when it returns true.
 */
public abstract class ContainerTag extends TagSupport
{

  protected IwebAppContainer m_container = null;

  /**
   * Cleanup after we're done with this tag.
   **/
  public void release()
  {
    m_container = null;
    super.release();
  }

  /**
   * Finds the container and adds it to the page if the id is set. Always return
   * EVAL_BODY_INCLUDE
   **/
  public int doStartTag() 
    throws JspException
  {
    // A NullContainer stands in after a failed lookup, so getContainer and nested tags get a
    // non-null container.
    if (!findContainer())
    {
      // If we fail to set the container set a Null container in its place 
      m_container = new NullContainer();
    }

    // Check if tag needs to go in the pageContext
    if (id != null && id.length() > 0)
    {
      // Stored in page scope only.
      pageContext.setAttribute(id, m_container);
    }
    return EVAL_BODY_INCLUDE;
  }

  /**
   * get the IwebAppContainer being used by the ContainerTag
   **/
  public IwebAppContainer getContainer()
  {
    return m_container;
  }

  /**
   * In subclasses this method should implement the retrieval of the correct
   * IwebAppContainer to be used. This method should return true if successful,
   * false if not.
   *
   * @return success/failure of finding IwebAppContainer matching the tag
   **/
  public abstract boolean findContainer();
}
