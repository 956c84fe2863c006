package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Reads a DispatchDefinition, filling the dispatchee map from its ObjectList and AliasList
 * sections.
 */
public class DispatchHandler extends XMLHandler
implements IParserConstants {
  // reference to the servlet context
  protected ServletContext m_context;
  // reference to the object map of objects rendering the page
  protected Map            m_dispatchees;
  
  // m_currentTag is the current tag being parsed
  protected String         m_currentTag;
 
  // flag to indicate that DispatchDefinition tag has been processed
  protected boolean        m_bRootFound;
  /**
   * DispatchHandler constructor
   *
   * @param ServletContext  the servlet context
   * @param Map  the map of objects doing the rendering
   */
  public DispatchHandler( ServletContext context, Map dispatchees )
  {
   
    m_context = context;
    m_dispatchees = dispatchees;
    m_currentTag = null;
    m_bRootFound = false;
  }
  /**
   * onBeginTag - set the next level of parser accoring to given tagName
   *
   * @param String  the tagName
   * @return a <code>boolean</code> true if tag exists otherwise false
   */
public boolean onBeginTag(String tagName)
  {
    boolean bReturn = childBeginTag(tagName);
    if (bReturn==false)
    {
    m_currentTag = tagName;
    bReturn = true;
    if(m_bRootFound)
    {
      if(tagName.equals("ObjectList"))
      {
        createObjectListHandler();
      }
      else if (tagName.equals("AliasList"))
      {
        createAliasListHandler();
      }
      else
      {
        // Unlike the device handlers, an unknown section inside the root is rejected rather than
        // skipped.
        bReturn= false;
      }
    }
    else
    {
      if(tagName.equals("DispatchDefinition"))
      {
        m_bRootFound = true;
      }
      else
      {
        bReturn = false;
      }
    }
    }
    return bReturn;
  }

 /**
  * onEndTag - Check if tag being ended is the correct tag and retrieve the value from the child handler
  *
  * @param String  the tagName
  * @return a <code>boolean</code> true if tag being end is correct otherwise false
  */
public boolean onEndTag(String tagName)
  {
    boolean bReturn = childEndTag(tagName);
    if (bReturn==false)
    {
      bReturn=true;
      if(tagName.equals(m_currentTag))
      {
        // The child is dropped without reading a value or passing it a document end.
        m_currentTag = null;
        m_currentHandler = null;
      }
      else
      {
        if(tagName.equals("DispatchDefinition"))
        {
          m_bRootFound = false;
        }
        else
        {
          bReturn= false;
        }
      }
    }
    return bReturn;
  }
  
 /**
  * createObjectListHandler - Creates a DispatchObjectListHandler and set it to the current handler
  */
  protected void createObjectListHandler()
  {
        // The servlet context is passed down so dispatch objects can take it as a parameter.
        m_currentHandler = new DispatchObjectListHandler( m_dispatchees, m_context );
  }
   /**
  * createAliasListHandler - Creates a AliasListHandler and set it to the current handler
  */
  protected void createAliasListHandler()
  {
        m_currentHandler = new AliasListHandler(m_dispatchees);
  }

}
