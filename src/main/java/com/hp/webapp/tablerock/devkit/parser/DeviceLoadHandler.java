package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * Routes the ValueList, ObjectList and ConnectionList sections of a device definition to handlers
 * that fill the device map.
 */
public class DeviceLoadHandler extends XMLHandler
implements IParserConstants {
  // m_currentTag is the current tag being parsed
  protected String      m_currentTag;
 
  // reference to the device Map
  protected Map         m_device;
 
  // reference to the substitutions Map
  protected Map         m_substitutions;
  
  // flag to indicate that DeviceDefinition tag has been processed
  protected boolean     m_bRootFound;
  
  // stores the connection address 
  protected String      m_address;
  /**
   * Passed on only to ConnectionListHandler, together with the address.
   */
  protected String      m_connectionType;
  
  /**
   * DeviceLoadHandler constructor
   *
   * @param Map  the mapped device Map 
   * @param String  the connection address String 
   */
  public DeviceLoadHandler( Map deviceContainer, String address, Map substitutions, String connectionType )
  {
    m_device = deviceContainer;
    m_currentTag = null;
    m_bRootFound = false;
    m_address = address;
    m_substitutions = substitutions;
    m_connectionType = connectionType;
  }
  
  /**
  * onDocumentEnd - passes the document end on to the child handler
  */
  public void onDocumentEnd()
  {
    // Lets a section handler that is still active finish when the document ends.
    childDocumentEnd();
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
      bReturn = true;
      m_currentTag = tagName;
      if(m_bRootFound)
      {
        if(tagName.equals("ValueList"))
        {
          createValueListHandler();
        }
        else if(tagName.equals("ObjectList"))
        {
          createObjectListHandler(); 
        }
        else if(tagName.equals("ConnectionList"))
        {
          createConnectionListHandler(); 
        }
        else
        {
          // Other sections are consumed, not rejected.
          createSkipTagHandler();
        }
      }
      else
      {
        if(tagName.equals("DeviceDefinition"))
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
      bReturn = true;
      if(tagName.equals(m_currentTag))
      {
        m_currentTag = null;
        // Each section handler gets its document end at its own end tag, before it is dropped; no
        // value is read back from it.
        childDocumentEnd();
        m_currentHandler = null;
      }
      else
      {
        if(tagName.equals("DeviceDefinition"))
          {
            m_bRootFound = false; 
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
   * createValueListHandler - Creates a ValueListHandler and set it to the current handler
   */
  protected void createValueListHandler()
  {
        m_currentHandler = new ValueListHandler(m_device, m_substitutions);
  }
  
   /**
   * createObjectListHandler - Creates a ObjectListHandler and set it to the current handler
   */
  protected void createObjectListHandler()
  {
        m_currentHandler = new ObjectListHandler(m_device, m_substitutions);
  }
  
  /**
   * createConnectionListHandler - Creates a ConnectionListHandler and set it to the current handler
   */
  protected void createConnectionListHandler()
  {
        m_currentHandler = new ConnectionListHandler( m_device, m_address, m_substitutions, m_connectionType );
  }
  /**
   * createSkipTagHandler - Creates a SkipTagHandler and set it to the current handler
   */
  protected void createSkipTagHandler()
  {
        m_currentHandler = new SkipTagHandler(m_currentTag);
  }
}
