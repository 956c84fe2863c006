package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.IwebAppContainer;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Loops over the element names of a container, optionally narrowed by filter.
 */
public class ContainerLoopTag extends BasicLoopTag
{

  protected String m_containerName;
  protected String m_filter;
  protected IwebAppContainer m_container =  null;

  public ContainerLoopTag()
  {
    m_containerName = null;
    m_filter = null;
  }

  /**
   * Overrides parent method to reset members for reuse
   **/
  public void release()
  {
    m_filter = null;
    m_containerName = null;
    m_container = null;
    super.release();
  }

  /**
   * get the object at the specified key.
   **/
  protected Object get(String id)
  {
    Object theObject = null;
    if (m_container != null)
    {
      theObject = m_container.getElement(id);
    }
    return theObject;
  }

  /**
   * Get an iterator over the container's element names
   **/
  protected Iterator iterator()
  {
    // Cleared on each start so a reused handler never iterates a previous page's container.
    m_container = null;
    Iterator theIterator = null;
    // The named attribute, from any scope, must implement IwebAppContainer.
    if (m_containerName != null)
    {
      // Check the page context first
      m_container = (IwebAppContainer)pageContext.findAttribute(m_containerName);
    }

    if (m_container == null)
    {
      // Check parent tags next
      try
      {
        // Takes the nearest enclosing ContainerTag, such as DeviceTag or AttributeTag.
        Class classContainer = Class.forName("com.hp.webapp.tablerock.devkit.tags.ContainerTag");
        ContainerTag theTag = (ContainerTag)TagSupport.findAncestorWithClass(this, classContainer);
        if (theTag != null)
        {
          m_container = theTag.getContainer();
        }
      }
      catch (ClassNotFoundException ex)
      {
        System.out.println("ContainerLoopTag: couldn't find ContainerTag class");
      }
    }

    // OK, if the container is set, setup an iterator
    if (m_container != null)
    {
      // With no container found, the null iterator makes BasicLoopTag skip the body.
      theIterator = m_container.getNameIterator(m_filter);
    }
    return theIterator;

  }

  /**
   * The end of the tag processing, clean up the tag state.
   **/
  public int doEndTag()
  throws JspException
  {
    // Cleared here as well as in release, because a reused handler may not be released between
    // uses.
    m_filter = null;
    m_containerName = null;
    m_container = null;

    return super.doEndTag();
  }

  /**
   * Set the name used to look up the container in the page context.
   * If it is not found, an enclosing ContainerTag is used instead.
   * @param container - name the IwebAppContainer is referenced by.
   **/
  public void setContainer(String container)
  {
    m_containerName = container;
  }

  /**
   * Set the filter used to restrict which names we loop over.
   * @param filter - How we filter the names used for looping.
   **/
  public void setFilter(String filter)
  {
    m_filter = filter;
  }

}
