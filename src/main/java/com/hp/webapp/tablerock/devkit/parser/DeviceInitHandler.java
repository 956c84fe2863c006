package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Map;

/**
 * Routes each section of a device definition to its own child handler and records whether the
 * model name matched.
 */
public class DeviceInitHandler extends XMLHandler
implements IParserConstants {
  
  // m_currentTag is the current tag being parsed
  protected String      m_currentTag;
 
  // reference to the device Map
  protected Map         m_device;
 
  // reference to the module manifest Map
  protected Map         m_manifest;
  
  // reference to the substitutions Map
  protected Map         m_substitutions;
  
  // model name used to search for the matching model name
  protected String      m_modelName;
  
   // flag to indicate that DeviceDefinition tag has been processed
  protected boolean     m_bRootFound;

  // flag to indicate if any matches where found for the model name
  protected boolean     m_bModelMatch;
  
  
  /**
   * DeviceInitHandler constructor
   *
   * @param Map  the mapped manifest object 
   * @param Map  the mapped device object 
   * @param String  the model name string 
   * @param Map  the substitutions map 
   */
  public DeviceInitHandler(Map manifest, 
                            Map deviceContainer, 
                            String modelName, 
                            Map substitutions) 			    
  { 
    m_manifest = manifest;
    m_device = deviceContainer;
    m_modelName = modelName;
    m_substitutions = substitutions;
    m_currentTag = null;
    m_bRootFound = false;
    m_bModelMatch = false;
  }
 
  /**
   * onDocumentEnd - used for reporting that no match was found 
   */
  public void onDocumentEnd() 
  {
    // The match flag is set only when ModelList ends, so a document without a ModelList is always
    // reported as unmatched.
    if(!m_bModelMatch)
    {
      System.err.println("DeviceInitHandler: No Model Match");
      LogFile.msg("DeviceInitHandler: No Model Match");
    }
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
    bReturn=true;
    m_currentTag = tagName;
    if(m_bRootFound)
    {
      if(tagName.equals("ModelList"))
      {
        createModelListHandler();
      }
      else if(tagName.equals("FileFormat"))
      {
        createFileFormatHandler();
      }
      else if(tagName.equals("DependencyList"))
      {
        createDependencyListHandler(); 
      }
      else if(tagName.equals("ConstructorList"))
      {
        createConstructorListHandler();
      }
      else
      {
        // Unknown sections inside the root go to a SkipTagHandler, so their nested tags do not
        // fail the parse.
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
        bReturn= false;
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
      // A child handler sees end tags first; reaching here with the section name means the whole
      // section has closed.
      if(tagName.equals(m_currentTag))
      {
        m_currentTag = null;
        if (tagName.equalsIgnoreCase("ModelList"))
        {
          // The ModelListHandler value must be a Boolean. If there are several ModelList sections,
          // the last one decides.
          Boolean bMatch = (Boolean) (m_currentHandler.getValue());
          m_bModelMatch = bMatch.booleanValue();
        }
        
        // Dropping the child returns the following tags to this handler.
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
          bReturn= false;
        }
      }  
    }
    return bReturn;
  }
  
  
  /**
   * createModelListHandler - Creates a ModelListHandler and set it to the current handler
   */
  protected void createModelListHandler()
  {

    m_currentHandler = new ModelListHandler(m_modelName);
  }
 
 
  /**
   * createFileFormatHandler - Creates a FileFormatHandler and set it to the current handler
   */
  protected void createFileFormatHandler()
  {
   // "Device Definition" is the only format FileFormatHandler accepts for this file.
   m_currentHandler = new FileFormatHandler("Device Definition");
  }
  
  /**
   * createDependencyListHandler - Creates a DependencyListHandler and set it to the current handler
   */
  protected void createDependencyListHandler()
  {
   m_currentHandler = new DependencyListHandler(m_manifest);
  }
  
  /**
   * createConstructorListHandler - Creates a ConstructorListHandler and set it to the current handler
   */
  protected void createConstructorListHandler()
  {
   m_currentHandler = new ConstructorListHandler( m_device, m_substitutions );
  }
  /**
   * createSkipTagHandler - Creates a SkipTagHandler and set it to the current handler
   */
  protected void createSkipTagHandler()
  {
   m_currentHandler = new SkipTagHandler( m_currentTag );
  }

}
