package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * An object list whose objects are built by DispatchObjectHandler with the servlet context; the
 * second superclass argument is null.
 */
public class DispatchObjectListHandler extends ObjectListHandler
{
    // m_context is reference to the servlet context
    protected ServletContext  m_context;
    /**
    * DispatchObjectListHandler constructor
    *
    * @param Map  the map of objects doing the rendering
    * @param ServletContext  the servlet context
    */
    public DispatchObjectListHandler( Map dispatchees, ServletContext context )
    {
	super( dispatchees, null );
        m_context = context;
    }
    /**
    * createObjectHandler - Creates a DispatchObjectHandler and set it to the CurrentHandler
    */ 
    protected void createObjectHandler()
    {
	m_currentHandler = new DispatchObjectHandler( m_context );
    }
     
}
