/*
 * Lists the devices for one client, using the manifest and the shared device container that the
 * servlet context holds under "manifest" and "devContainer". The first Enumerate runs a
 * ClientEnumerator and caches its map of address to ClientDevice, and later calls reuse that cache
 * until ReEnumerate clears it. Device and friendly-name lookups by address go through this cache.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

public class DeviceEnumerator extends AgeKeeper {

   protected String	        m_clientName;
   protected String         m_devDocPath;
   protected HashMap        m_manifest;
   protected Hashtable      m_devContainer;
   protected Map            m_clientDevices;
   
   /**
    * The context attributes must hold a HashMap and a Hashtable, or the casts throw
    * ClassCastException.
    */
   public DeviceEnumerator( String clientName, String devDocPath, ServletContext context ) {
      m_devDocPath = devDocPath;
      m_clientName = clientName;
      m_manifest = (HashMap)context.getAttribute( "manifest" );
      m_devContainer = (Hashtable)context.getAttribute( "devContainer" );
      m_clientDevices = null;
   }
   
   public synchronized Iterator ReEnumerate( String modelFilter )
      throws EnumerationException
   {
      // discard any cached client devices and enumerate again
      m_clientDevices = null;
      return this.Enumerate( modelFilter );
   }
   
   public synchronized Iterator Enumerate( String modelFilter )
      throws EnumerationException
   {
      touch();
      // The filter applies only when the cache is empty; a second call with a different filter
      // returns the first result, so ReEnumerate is needed to change it.
      if ( m_clientDevices == null ) {
         ClientEnumerator enumerator = new ClientEnumerator(
                                    m_clientName, 
                                    m_manifest, 
                                    m_devDocPath,
                                    m_devContainer );
         m_clientDevices = enumerator.Enumerate( modelFilter );
      }
      return m_clientDevices.keySet().iterator();
   }
   
   /**
    * Returns 0 until Enumerate has run, since nothing is counted before then.
    */
   public int getDevCount() {
      int iReturn = 0;
      touch();
      if ( m_clientDevices != null ) {
         iReturn = m_clientDevices.size();
      }
      return iReturn;
   }
   
   public synchronized Device getDevice( String address )
      throws EnumerationException
   {
      // Fills the cache with no filter if it is empty; an earlier filtered enumeration stays in
      // effect, so an address it left out yields null.
      Enumerate( null );
      ClientDevice clientDev = (ClientDevice)m_clientDevices.get( address );
      Device theDevice = null;
      if ( clientDev != null ) {
         theDevice = clientDev.getDevice();         
      }
      clientDev = null;
      return theDevice;
   }
   
   /**
    * Reads the shared container directly, without this client's enumeration; returns null when the
    * attribute or the address is absent.
    */
   public static Device getDevice( String address, ServletContext context ) {
      Device theDevice = null;
      
      Hashtable theContainer = (Hashtable)context.getAttribute( "devContainer" );
      if ( theContainer != null ) {
         theDevice = (Device)theContainer.get( address );
         theContainer = null;
      }
      return theDevice;
   }
   
   public synchronized Iterator getFriendlyNames( String address )
      throws EnumerationException
   {
      Enumerate( null );
      ClientDevice clientDev = (ClientDevice)m_clientDevices.get( address );
      Iterator theNames = null;
      if ( clientDev != null ) {
         theNames = clientDev.getFriendlyNames();         
         clientDev = null;
      } else {
         // An unknown address gets an empty iterator rather than null.
         Map tempMap = new HashMap();
         theNames = tempMap.keySet().iterator();
      }
      return theNames;
   }
   
   public String toString() {
      StringBuffer strBuf = new StringBuffer( m_clientName );
      strBuf.append( "\r\n" );
      if ( m_clientDevices == null ) return strBuf.toString(); // not enumerated yet
      Iterator iter = m_clientDevices.keySet().iterator();      
      while ( iter.hasNext() ) {
         String itemName = (String)iter.next();
         ClientDevice theClientDev = (ClientDevice)m_clientDevices.get( itemName );
         strBuf.append( theClientDev.toString() );
      }
      return strBuf.toString();
   }
}
