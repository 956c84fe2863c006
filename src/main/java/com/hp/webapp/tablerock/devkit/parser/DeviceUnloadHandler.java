package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * Like DeviceLoadHandler, but ValueList and ObjectList go to the unload handlers. ConnectionList
 * is skipped like any other section, and end tag handling is inherited.
 */
public class DeviceUnloadHandler extends DeviceLoadHandler
implements IParserConstants {
  /**
   * DeviceUnloadHandler constructor
   *
   * @param Map  the mapped device Map
   * @param String  the connection address String
   */
  public DeviceUnloadHandler( Map deviceContainer, String address, Map substitutions, String connectionType )
  {
   super(deviceContainer, address, substitutions, connectionType);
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
          createUnloadValueListHandler();
        }
        else if(tagName.equals("ObjectList"))
        {
          createUnloadObjectListHandler();
        }
        else
        {
          // ConnectionList reaches this line too.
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
   * createUnloadValueListHandler - Creates a UnloadValueListHandler and set it to the current handler
   */
  protected void createUnloadValueListHandler()
  {
    m_currentHandler = new UnloadValueListHandler(m_device,m_substitutions);
  }
   /**
   * createUnloadObjectListHandler - Creates a UnloadObjectListHandler and set it to the current handler
   */
  protected void createUnloadObjectListHandler()
  {
    m_currentHandler = new UnloadObjectListHandler(m_device, m_substitutions);
  }
}
