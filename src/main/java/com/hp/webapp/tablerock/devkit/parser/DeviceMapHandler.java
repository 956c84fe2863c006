package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * Reads a MapDefinition and hands each Mappings section the pml map.
 */
public class DeviceMapHandler extends XMLHandler
implements IParserConstants {
  // m_currentTag is the current tag being parsed
  protected String      m_currentTag;
 
  // m_tagName is the Mappings tag
  protected String      m_tagName;
  
  // references for PMLs
  protected Map         m_pml;
 
  // flag to indicate that MapDefinition tag has been processed
  protected boolean     m_bRootFound = false;
  /**
   * DeviceMapHandler constructor
   *
   * @param Map  the Device map
   */
  public DeviceMapHandler( Map pml )
  {
    m_currentTag = null;
    m_pml = pml;
  }
  /**
  * onBeginTag - set the next level of parser accoring to given tagName
  *
  * @param String  the tagName
  * @return a <code>boolean</code> true if tag exists otherwise false
  */
public boolean onBeginTag( String tagName )
  {
    boolean bReturn = childBeginTag(tagName);
    if (bReturn==false)
    {
      bReturn = true;
      m_currentTag = tagName;
      if(m_bRootFound)
      {
        // Match up Objects with Mappings
        if(tagName.equals("Mappings"))
        {
          // All Mappings sections share the same pml map.
          createPrinterMappingsHandler(m_pml);
        }
        else
        {
          // Any other section inside the root is skipped.
          createSkipTagHandler();
        }
      }
      else
      {
         if(tagName.equals("MapDefinition"))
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
public boolean onEndTag( String tagName)
  {
    boolean bReturn = childEndTag(tagName);
    if (bReturn==false)
    {
      bReturn = true;
      if(tagName.equals(m_currentTag))
      {
        m_currentTag = null;
        // The section handler is finished before being dropped, so its results are in the map when
        // the section closes.
        childDocumentEnd();
        m_currentHandler = null;
      }
      else
      {
        if(tagName.equals("MapDefinition"))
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
   * createPrinterMappingsHandler - Creates a PrinterMappingsHandler and set it to the current handler
   */ 
   protected void createPrinterMappingsHandler( Map pml )
   {
      m_currentHandler = new PrinterMappingsHandler( pml );
   }
     
   /**
    * createSkipTagHandler - Creates a SkipTagHandler and set it to the current handler
    */
   protected void createSkipTagHandler()
   {
     m_currentHandler = new SkipTagHandler(m_currentTag);
   }
   
}
