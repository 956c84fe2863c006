package com.hp.webapp.tablerock.devkit.parser;

import javax.servlet.ServletContext;

/**
 * An object handler whose parameters may also be UseContext or ServletContext; both superclass
 * arguments are null.
 */
public class DispatchObjectHandler extends ObjectHandler
{
  // m_context is a reference to the servlet context
  protected ServletContext m_context; 
  /**
   * DispatchObjectHandler constructor
   *
   * @param ServletContext  the servlet context
   */
  public DispatchObjectHandler( ServletContext  context )
  {
    super( null, null );
    m_context = context; 
  }
  /**
   * onBeginTag - set the next level of parser accoring to given tagName
   *
   * @param String  the tagName
   * @return a <code>boolean</code> true if tag exists otherwise false
   */
  public boolean onBeginTag(String tagName)
  {
    boolean bReturn = false;
    
    // Nested handlers get the tag first; a null handler means no nested element is open.
    if( m_currentHandler != null )
      bReturn = m_currentHandler.onBeginTag( tagName );

    if( !bReturn )
    {
      bReturn = true;

      // skip through all parameters
      if( m_bParameterList)
      {
        // The name is kept for whichever parameter handler is created next.
        m_paramName = tagName;        // save parameter name
        if( tagName.equals( "UseContext" ))
        {
          createUseContextHandler();
        }
        else if( tagName.equals( "ServletContext" ))
        {
          createServContextHandler();
        }
        else if( tagName.equals( "Object" ))
        {
          createObjectHandler();
        }
        else if( tagName.equals( "Value" ))
        {
          // null argument: no explicit type given for the value handler
          createValueHandler( null );
        }
        else
        {
          bReturn = false;
        }     
      }
      
      else if( tagName.equals( "ClassName" ))
      {
        // A class name is always read as a string value.
        createValueHandler( "string" );
      }
      else if( tagName.equals( "ParameterList" ))
      {
        // This only sets the flag; the following tags are handled as parameters.
        m_bParameterList = true;
      }
      else
      {
        bReturn = false;
      }
    }
    return bReturn;
  }
    
  /**
  * createServContextHandler - Creates a ServContextHandler and set it to the current handler
  */
  protected void createServContextHandler()
  { 
    m_currentHandler =  new ServContextHandler( m_context ); 
  }
  
  /**
  * createObjectHandler - Creates a DispatchObjectHandler and set it to the current handler
  */
  protected void createObjectHandler()
  {
    // Nested Object parameters use this class again, so they accept context parameters too.
    m_currentHandler = new DispatchObjectHandler( m_context );
  }
   /**
   * createUseContextHandler- Creates a UseContextHandler and set it to the current handler
   */
  protected void createUseContextHandler()
  {
    m_currentHandler = new UseContextHandler( "string", m_context );
  }
}
