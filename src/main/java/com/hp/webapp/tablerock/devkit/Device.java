/*
 * Represents one device at an address as a table of named elements, filled by parsing the model's
 * XML definition file in stages. The constructor builds substitution values, locates the
 * definition file and runs the init parse, failing with DeviceConstructorException if it cannot.
 * An element missing from the table triggers the load parse on lookup, either inline or on a
 * DeviceThread, and ParseUnload reverses a completed load. The flags m_bLoading and m_bLoaded keep
 * the load from running twice at once or repeating after success.
 */
package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.DeviceInitHandler;
import com.hp.webapp.tablerock.devkit.parser.DeviceLoadHandler;
import com.hp.webapp.tablerock.devkit.parser.DeviceUnloadHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.parser.XMLParserException;
import com.hp.webapp.tablerock.devkit.proxy.ConnectionStream;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Device extends AgeKeeper implements IwebAppContainer, IDevKitConstants {

   // the map where all device elements are stored
   protected Hashtable  		m_Map;
   /**
    * Model name with spaces turned into underscores; used for substitutions, the file path and
    * isModel.
    */
   protected String     		m_Model;
   protected String     		m_address;
   protected String     		m_port;   
   protected String     		m_connectionType;   
   protected String     		m_definitionFile;
   protected HashMap    		m_substitutions;
   /**
    * True only while ParseLoad is parsing; lookups that miss during this time do not start another
    * load.
    */
   protected boolean    		m_bLoading;
   protected boolean    		m_bLoaded;
   /**
    * Count of clients using the device, kept by the synchronized inc, dec and ret methods.
    */
   protected int        		m_clientRef = 0;
   protected DeviceThread 		m_deviceThread;
   protected String 			m_threaded;
   
   public Device( String                   devModel, 
   		          String                   devAddress,
			              String		devPort,
   		          String                   devDocumentPath,
   		          String                   connectionType,
   		          Map                      manifest,   		          
				  Map                      additionalInfo )
   					throws DeviceConstructorException
   {
		DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( devAddress ).append( ") " ).toString() ).append( "entering constructor..." ).toString(), 5 );
	   	
        // The Manifest instance is discarded; the threaded setting is read back through static
        // Manifest.getString, and only the exact string "true" makes loads run on a thread.
        new Manifest( "manifest.txt", (String) Preferences.getValue( "HomePath" ), "defaults" );
	   	m_threaded = Manifest.getString( "DeviceThreaded" ); 
	   	// Created but not started here; getElement starts a fresh thread when this one is not
	   	// alive.
	   	m_deviceThread = new DeviceThread(this);
   	
   	m_Map = new Hashtable();   
  	
  	// Hashtable rejects null keys and values, so devModel and devAddress must be non-null or the
  	// constructor throws NullPointerException.
  	m_Map.put( "Model", devModel ); 
   	m_Map.put( "ThisDevice", this );

  	m_Map.put( "Address", devAddress );
  	m_connectionType = connectionType;
   	
    // remove spaces from model name, replace with '_'.  this
    // model name will be used for everything related to substitutions
    // and retrieving file names (definition).
    m_Model = (devModel.replace(' ', '_'));
    m_address = devAddress;
	m_port = devPort;
    m_substitutions = new HashMap();
    // Example: model "Laser Jet 4" is stored as "Laser_Jet_4" under the Model substitution key.
    m_substitutions.put( "Model", m_Model );
    m_substitutions.put( "Address", m_address );
    m_substitutions.put( "Port", m_port );
    m_substitutions.put( "BaseURL", devDocumentPath );
	
    // add additional substitution code(s).  the caller can pass these in in the 
    // additionlInfo Map.
    if ( additionalInfo != null ) {
		// iterate through the incoming map and add each item to the 
		// local substitutions map.
		Iterator iter = additionalInfo.keySet().iterator();
		// Entries are added after the built-in keys, so an additional entry named "Model",
		// "Address", "Port" or "BaseURL" replaces the built-in value.
		while ( iter.hasNext() ) {
			String itemName = (String) iter.next();
			Object element = additionalInfo.get( itemName );
			m_substitutions.put( itemName, element );
		}
		iter = null;
    }
    
    // Example: document path "/docs" gives "/docs/products/Laser_Jet_4/Laser_Jet_4.xml".
    m_definitionFile = DeviceDefinitionFinder.getDefinitionFilename( 
    		                                                         m_Model,
    		                                                         devDocumentPath );
    
    m_bLoading = false;
    m_bLoaded = false;
    
    // Only the init parse runs here; the load parse waits until an element is missing.
    if ( ParseInit( manifest ) != true )   
      throw new DeviceConstructorException( "Could not parse init file" );
        
	DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( devAddress ).append( ") " ).toString() ).append( "exiting constructor..." ).toString(), 5 );

   } // end constructor()
   
   protected boolean ParseInit( Map manifest )
   {
	   DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).append( "entering ParseInit()..." ).toString(), 5 );

	   boolean bReturn = true;
	   
       DeviceInitHandler theHandler = new DeviceInitHandler( manifest, 
    		                                                  m_Map, 
    		                                                  m_Model, 
														 	  m_substitutions );
       XMLParser theParser = new XMLParser();
       
       try {
		   theParser.parseDocument( theHandler, m_definitionFile );
	   } catch( XMLParserException ex ) {

		 DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).append( "ParseInit(): " ).append( new StringBuffer( String.valueOf( m_definitionFile ) ).append( " could not be parsed.  Constructor failed" ).toString() ).toString(), 1 );
       	
	     LogFile.msg( new StringBuffer( String.valueOf( m_definitionFile ) ).append( " could not be parsed.  Constructor failed" ).toString() );
	     bReturn = false;
	   }
	   
	   DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).append( "exiting ParseInit()..." ).toString(), 5 );

	   return bReturn;
   }// end: ParseInit()   

   public synchronized boolean ParseLoad() {
	   boolean bReturn = true;

	   DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).append( "entering ParseLoad()..." ).toString(), 3 );
	   	
	   // Skips the parse when a load is in progress or has already succeeded, and still returns
	   // true in that case.
	   if ( !m_bLoading && !m_bLoaded ) {
		   
		   DeviceLoadHandler theHandler = new DeviceLoadHandler( 
				m_Map, 
				m_address,
				m_substitutions,
				m_connectionType );
		   
		   XMLParser theParser = new XMLParser();
		   m_bLoading = true;
		   try {
			   theParser.parseDocument( theHandler, m_definitionFile );
		   } catch( XMLParserException ex ) {
			     DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).append( "in ParseLoad(): " ).append( new StringBuffer( String.valueOf( m_definitionFile ) ).append( " could not be parsed.  Device Load failed" ).toString() ).toString(), 1 );   
			   bReturn = false;
		   }
		   m_bLoading = false;
		   // A failed parse leaves m_bLoaded false, so the next missed lookup tries the load
		   // again.
		   m_bLoaded = bReturn;
	   }
	   
	   DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).append( "exiting ParseLoad()..." ).toString(), 3 );
	   return bReturn;
   }// end: ParseLoad()
   
   public synchronized boolean ParseUnload() 
   {
	   boolean bReturn = true;
	   
	   if ( m_bLoaded ) {
		   DeviceUnloadHandler theHandler = new DeviceUnloadHandler( 
				m_Map, 
				m_address,
				m_substitutions,
				m_connectionType );
	   
		   XMLParser theParser = new XMLParser();
		   // Cleared before parsing, so even if the unload parse fails the device counts as
		   // unloaded and a later missed lookup reloads it.
		   m_bLoaded = false;
		   try {
			   theParser.parseDocument( theHandler, m_definitionFile );
		   } catch( XMLParserException ex ) {
			   DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).toString(), 1 );   
			   bReturn = false;
		   }
	   }
	   return bReturn;
   }// end: ParseUnload()
   
   /**
    * Returns the stored element, loading the definition first when the name is missing. In
    * threaded mode the load runs in the background, so the second lookup can still return null
    * until the thread has stored the element.
    */
   public Object getElement( String elemName )
   {
      Object theObject = m_Map.get( elemName );

	  // if it doesn't exist and the device is not 
      // current loading (or loaded), parse the device file to get the objects.
      // if the device is currently loading, return nothing. 
      if (( theObject == null ) &&
          ( !m_bLoading ))   
      {
        DebugOutput.println( new StringBuffer().append( new StringBuffer( "---> Device: (").append( m_address ).append( ") " ).toString() ).append( "getElement(), " ).append( elemName ).append( " does not exist. Performing ParseLoad()" ).append( " to retrieve from device (" ).append( m_address ).append( ") definition" ).toString(), 1 );
      
        if (( !m_bLoading ) &&
             ( !m_bLoaded))
		{	
			if (( m_threaded != null ) && 
				 m_threaded.equals("true") ) {
						// Only one load thread runs at a time; a finished thread is replaced by a
						// new one, since a Thread cannot be started twice.
						if ( !m_deviceThread.isAlive() ) ( m_deviceThread = new DeviceThread( this ) ).start();
			} else {		
				ParseLoad();
			}
		}
        theObject = m_Map.get( elemName );         
      }
      
      touch();
      return theObject;        
   }// end: getElement()


   /**
    * A null object is not stored and null is returned; otherwise the object is stored and then
    * read back from the table and returned.
    */
   public Object setElement( String elemName, Object newObject ) {
      touch();
      if ( newObject != null ) {
         m_Map.put( elemName, newObject );
         return m_Map.get( elemName );
      } else {
         return null;
      }
   }
   
   public Iterator getNameIterator( String nameFilter ) {
      touch();
      return new NameIterator( nameFilter, m_Map.keySet() );
   }
   
   // function to determine if this device is of
   // the given model.
   public boolean isModel( String modelName ) {
   	// Compares against the underscored model without regard to case, so "laser_jet_4" matches but
   	// "Laser Jet 4" with spaces does not.
   	boolean bReturn = false;
   	if ( m_Model.compareToIgnoreCase( modelName ) == 0 ) {
   		bReturn = true;	
   	}
   	return bReturn;
   }
   
   public String toString() {
      StringBuffer description = new StringBuffer( "com.hp.webapp.devkit.Device: model=" );
      description.append( m_Model );
      description.append( ", address= " ).append( m_address );
      return description.toString();
   }
   
   /**
    * Each increment also calls touch(), while decrements do not.
    */
   public synchronized void incClientRef() {
      m_clientRef++;
      touch();
   }
   
   public synchronized void decClientRef() {
      m_clientRef--;
   }
   
   public synchronized int retClientRef() {
      return m_clientRef;
   }
   
   // This method retrieves the connection
   // type to the device.
   public String getConnection()
   {
      touch();
      return m_connectionType;
   }
   
   // This method sets the connection
   // type to the device and stores its streams in the device map.
   public void setConnection( String connectionType, ConnectionStream connectionStream ) {
	  m_connectionType = connectionType;
	  // The stream is stored under "HTTPStreams" in the element table, where getElement can return
	  // it; a null stream throws, since Hashtable takes no null values.
	  m_Map.put( "HTTPStreams", connectionStream );
      return;
   }
   
   /**
    * Changes only the type and leaves any stored stream in place; ConnectionType calls this with
    * the type it looked up.
    */
   public void setConnectionType( String connectionType ) {
	   m_connectionType = connectionType;
	   return;
   }
   
}// end: class Device
