package com.hp.webapp.tablerock.devkit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * api for persistence of objects
 * 
 * <BR>Call SetPath with an application specific path before saving or reading any data.
 * <BR>Objects are stored by key in files below [path]defaults/settings/.
 * <UL>
 * <LI>Filename: [DeviceName]_[Host].tb, or [Host].tb when no device is given.
 * 	   The host is the client name if given, otherwise S_ followed by the local host name.
 * 	   '.' and ':' in device and host names are replaced by '_'.
 * <LI>Internal File Structure: a HashMap mapping each key to its index, followed by the stored objects in index order.
 * </UL>
 *
 * @hide
 */
public class PersistenceManager  {

	/**
	 * The token is set while a file is read or written and is cleared in a finally block. A call
	 * that returned with it still set would leave every later call waiting in its sleep loop.
	 */
	private static boolean m_bHaveTokenAlready = false;
	/**
	 * Used as a plain prefix, with "defaults" appended directly, so the path needs a trailing
	 * separator. For example, "/data/" gives "/data/defaults/settings/". SetPath must be called
	 * first and with a non-null path, since it copies the path with new String.
	 */
	private static String m_sPath = null;

	/**
	  *  
	 * This method saves the objects to disk for a device and client
	 * 
	 * can call as 
	 * 		Persistence.SaveObject ( (String) key, (Object) value, "MuseumDyn", Get_User() )
	 * 
	 @hide
	 */
	public static synchronized boolean SaveObject ( String sKey, 
																   Object oObjectValue, 
																   String sDevice, 
																   String sClientname ) {
		boolean bReturnValue = false;
		try {
			// A null value is passed on as a delete, so saving null removes the key rather than
			// storing it. Errors are logged and reported as false, never thrown.
			bReturnValue = ObjectManager ( sKey,
																				 oObjectValue,
																				 sDevice,
																				 sClientname );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:SaveObject:Client: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:SaveObject:Client: " + e.toString());
		}
		
		return bReturnValue;
	}
	/**
	* <UL>  
	* <BR>This method retrieves the objects from disk
	 *  
	 * <BR>can call as
	    @hide 
	 * <CODE> Persistence.GetObject ( (String) sKey,  "MuseumDyn", Get_User() ) 
	 *      the value will be returned, or null if it is not stored </CODE>
	 *  </UL>
	 */
	public static synchronized Object GetObject ( String sKey, 
																 String sDevice, 
																 String sClientname ) {
		
		Object sReturnObject = null;
		String sReplacedDevicename = null,
					 sHostname = null;						
		StringBuffer sFile = null;
		try {
			//wait for the token
			while (m_bHaveTokenAlready)
				Thread.sleep(10);
			m_bHaveTokenAlready = true;
			
			sHostname = GetServername ( sClientname );
			String sServerDirectory = 	m_sPath + "defaults" + 
								System.getProperty("file.separator") +	"settings" + System.getProperty("file.separator");
			if ( VerifyDirectory ( sServerDirectory ) ) {
 				//create point to correct file
				sFile = GetFilename ( sServerDirectory , sHostname, sDevice);		
				// Returns null when the file or key does not exist, or when reading fails.
				sReturnObject = PersistenceItem.GetObject(sKey, sFile.toString() );
			}
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:GetObject:Client: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:GetObject:Client: " + e.toString());
		} finally {
			m_bHaveTokenAlready = false;
		}
		return sReturnObject;
	}
	
	
	/**
	 * This method deletes objects from disk for a device and client
	 * 
	 * can call as 
	 * 		PersistenceManager.DeleteObject ( (String) key, "MuseumDyn", Get_User() )
	 * 
	 @hide
	 */
	public static synchronized boolean DeleteObject ( String sKey, 
			String sDevice, 
			String sClientname ) {
		boolean bReturnValue = false;
		try {
			bReturnValue = ObjectManager ( sKey,
					null,
					sDevice,
					sClientname );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:DeleteObject:Client: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:DeleteObject:Client: " + e.toString());
		}
		
		return bReturnValue;
	}
	
	
	/**
	 * 
	 * This method saves the objects to disk for a device, under the server name
	 * 
	 * can call as 
	 * 		Persistence.SaveObject ( (String) key, (Object) value, (String) device )
	 * 
	 @hide
	 */
	public static synchronized boolean SaveObject ( String sKey, 
																   Object oObjectValue, 
																   String sDevice ) {
		boolean bReturnValue = false;
		try {
			// A null client name selects the server file, named from S_ and the local host name.
			bReturnValue = SaveObject ( sKey,
																 oObjectValue, 
																 sDevice, 
																 null );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:SaveObject:Server: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:SaveObject:Server: " + e.toString());
		}
		
		return bReturnValue;
	}
	
	/**  
	 * This method retrieves the objects from disk - works on server side.
	 *  @hide
	 * <BR>can call as 
	 *      Persistence.GetObject ( (String) sKey, (String, Device Token) "MuseumDyn" ) 
	 *      the value will be returned 
	 */
	public static synchronized Object GetObject ( String sKey,
							    String sDevice ) {
		
		Object sReturnObject = null;
		try {
			sReturnObject = GetObject ( sKey,
							    sDevice, 
							    null );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:GetObject:Server: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:GetObject:Server: " + e.toString());
		}
		
		return sReturnObject;
	}
	
	/**  
	 * This method deletes the object from disk - works on server side.
	* @hide
	 * <BR>can call as 
	 *      Persistence.DeleteObject ( (String) sKey, (String, Device Token) "MuseumDyn" ) 
	 */
	public static synchronized boolean DeleteObject ( String sKey,
			String sDevice ) {

		boolean bReturnValue = false;
		try {
			bReturnValue = DeleteObject ( sKey,
					sDevice, 
					null );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:DeleteObject:Server: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:DeleteObject:Server: " + e.toString());
		}

		return bReturnValue;
	}
	
	
	
	/**
	 * 
	 * This allows saving objects in a non device specific manner
	 * 	Will work on server
	 * * @hide
	 */
	public static synchronized boolean SaveObject ( String sKey, 
																   Object oObjectValue) {
		boolean bReturnValue = false;
		try {
      // With no device and no client the file is just [Host].tb in the settings directory.
      bReturnValue = SaveObject ( sKey,
                                  oObjectValue, 
                                  null, 
                                  null );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:SaveObject:Server:NoDevice: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:SaveObject:Server:NoDevice: " + e.toString());
		}
		
		return bReturnValue;
	}

	/**  
	 * non device specific object retrieval
	 *  @hide
	 * <BR>can call as 
	 *      Persistence.GetObject ( (String) sKey ) 
	 *      the value will be returned 
	 */
	public static synchronized Object GetObject ( String sKey ) {
		Object sReturnObject = null;
		try {
			sReturnObject = GetObject ( sKey,
							    null, 
							    null );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:GetObject:Server:NoDevice: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:GetObject:Server:NoDevice: " + e.toString());
		}
		
		return sReturnObject;
	}
	
	
	

	/**** Delete with no device
	 */
	public static synchronized boolean DeleteObject ( String sKey ) {
		boolean bReturnValue = false;
		try {
			bReturnValue = DeleteObject ( sKey,
					null, 
					null );
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:DeleteObject:Server:NoDevice: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:DeleteObject:Server:NoDevice: " + e.toString());
		}

		return bReturnValue;
	}

	
	
	/**
	 * Manages the saving or deleting of an object through the PersistenceItem
	 */
	private static synchronized boolean ObjectManager(String sKey, Object oObjectValue, String sDevice, String sClientname) { 
		boolean bReturnValue = false;
		String sHostname = null;						
		String sReplacedDevicename = null;
		StringBuffer sFile = null;
		try {
			//wait for the token
			while (m_bHaveTokenAlready)
				Thread.sleep(10);
			m_bHaveTokenAlready = true;
			sHostname = GetServername ( sClientname );
			String sServerDirectory = 	m_sPath + "defaults" + 
										System.getProperty("file.separator") +	"settings" + System.getProperty("file.separator");
			if ( VerifyDirectory ( sServerDirectory ) ) {
 				//create point to correct file
				sFile = GetFilename ( sServerDirectory , sHostname, sDevice);
				// Null means delete, so null can never be stored as a value.
				if (oObjectValue != null) {
					//save the object
					bReturnValue = PersistenceItem.SaveObject(sKey, oObjectValue, sFile.toString());				
				} else {
					bReturnValue = PersistenceItem.DeleteObject(sKey, sFile.toString());
				}
			}
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:ObjectManager: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:ObjectManager: " + e.toString());
		} finally {
			m_bHaveTokenAlready = false;
		}
		return bReturnValue;
	}
	
	private static synchronized boolean VerifyDirectory ( String sDirectory ) {
		File fStorageDirectory = null;
		boolean bReturn = false;
		
		fStorageDirectory = new File(sDirectory);
		
		try {	
			// mkdir creates only the last directory, so [path]defaults/ must already exist.
			// Otherwise false is returned and nothing is read or written.
			if ( !fStorageDirectory.exists() ) {
				bReturn = fStorageDirectory.mkdir();	
			} else {
				bReturn = true;
			}
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:VerifyDirectory: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:VerifyDirectory: " + e.toString());
		}
		return bReturn;
	}


	//this gets the name based on the client given name, or the server (S_ hostname)
	private static synchronized String  GetServername ( String sName ) {
		String sServername = null;
		InetAddress iaLocalHost;
		
		try {
			if (sName == null) {
				iaLocalHost = InetAddress.getByName(null);
				String sHostname = iaLocalHost.getHostName();
				sServername = "S_" + sHostname;
				//replace : and . with _.
				return new String(sServername.replace('.','_').replace(':','_'));
			} else {
				return new String(sName.replace('.','_').replace(':','_'));

			}
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:GetServername: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:GetServername: " + e.toString());
		}
		return null;
	}
	
	private static synchronized StringBuffer GetFilename ( String sDirectory, String sHost, String sDeviceName) {
		String sReplacedDevicename = null;
		
		try {
			// For example, device "Dev.1" with host "S_box" gives [dir]Dev_1_S_box.tb, and no
			// device gives [dir]S_box.tb.
			if (sDeviceName != null) {
				sReplacedDevicename = new String(sDeviceName.replace('.','_').replace(':','_'));
				
			}
			if ( sDeviceName == null) {
				return new StringBuffer ( sDirectory + sHost + ".tb"  ); 	
			} else {
				return new StringBuffer ( sDirectory + sReplacedDevicename + "_" + sHost + ".tb"  ); 		
			}
		} catch (Exception e) {
			DebugOutput.println("PersistenceManager:GetFilename: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceManager:GetFilename: " + e.toString());						 
		}
		
		return null;
	}
	
	/**
	 * Sets the path to the data that the application will save to.
	 */
	public synchronized static void SetPath(String sPath) { m_sPath = new String(sPath); }

	/**
	 * Returns the path that the application is saving data to.
	 * @return The path the application is using.
	 */
	public synchronized static String GetAppPath() { return m_sPath; }
	
	/**
	 *  Reads, saves and deletes keyed objects in a single storage file.
	 *  @hide
	 */
	private static class PersistenceItem implements Serializable {
		PersistenceItem() {};

		/**
		 * Set by every VerifyFile call and read by the caller right after it. It is true when the
		 * file was just created or is empty, meaning there is no map header to read. Being shared,
		 * it is only valid until the next VerifyFile call.
		 */
		private static boolean m_bNewFile = false;

		private static File VerifyFile(String sFilename, boolean bSaveObject) {

			File fStorageFile = null;
			//open file
			fStorageFile = new File(sFilename);
			try {
				//see if the file exists, else create it when saving
				if (!fStorageFile.exists()) {
					if (bSaveObject) {
						//create a file
						if (fStorageFile.createNewFile()) {
							m_bNewFile = true;
						} else {
								//the file could not be created
							m_bNewFile = false;
							// Null tells the caller there is no file to work on.
							fStorageFile = null;
						}
					} else {
							//there is no file....nothing to get
						m_bNewFile = false;
						fStorageFile = null;
					}
				} else {
					// An existing but empty file is treated like a new one.
					m_bNewFile = fStorageFile.length() == 0;
				}
			} catch (Exception e) {
				DebugOutput.println("PersistenceItem:VerifyFile: " + e.getMessage(), 
						1);
				DebugOutput.printStackTrace(e, 1);
				LogFile.msg("PersistenceItem:VerifyFile: " + e.toString());
			}

			return fStorageFile;
		}

		private static boolean SaveObject (String sKey, Object oItem, String sFile ) {
			boolean bReturnValue = false;
			FileInputStream isStorageCabinet = null;
			FileOutputStream osStorageCabinet = null;
			BufferedInputStream bisStorageCabinet = null;
			BufferedOutputStream bosStorageCabinet = null;
			ObjectInputStream oInputStream = null;
			boolean bNewObject = false;
			File fFilename = null;
			HashMap hMap = null;
			
			try {
				HashMap hTempMap = new HashMap();
				Object oStoredObject = null;
				fFilename = VerifyFile(sFile, true);
				if (fFilename != null) {
					try {
						isStorageCabinet = new FileInputStream(fFilename);
						bisStorageCabinet = new BufferedInputStream(isStorageCabinet); 
						if (!m_bNewFile) {
							oInputStream = new ObjectInputStream(bisStorageCabinet);
							hMap = (HashMap) oInputStream.readObject();
						} else hMap = new HashMap();
					} catch (Exception e) {
						DebugOutput.println("PersistenceItem:SaveObject:Filestream: " + e.getMessage(), 
								1);
						DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceItem:SaveObject:Filestream: " + e.toString());
					}

					// A new key gets index size+1, so indices stay 1..n in file order, with the
					// map itself at position 0.
					if (! LookupKey(sKey, hMap) ) {
						//we have everything we need, as it is a new object.
						hMap.put(sKey, new Integer(hMap.size()+1));
						bNewObject = true;
					}
					Integer iKeyValue;
					// Rebuilds the whole file: slot 0 holds the map, slot i the object with index
					// i. The object being replaced is still read, because the stream can only be
					// read in order. For example, with {a=1,b=2}, saving new key c gives c=3,
					// reads a and b, and writes map, a, b, c.
					for (int i=0; i<=hMap.size();i++) {
						if (oInputStream != null) {
							// No read at i=0, because the map was read already. There is also no
							// read at the last index when the key is new, because that object is
							// not in the file yet.
							if ( (i == (hMap.size()) && (!bNewObject)) || ((i<hMap.size()) && (i != 0)) )
								oStoredObject = oInputStream.readObject();
						}
						iKeyValue = (Integer) hMap.get(sKey);
						if (i==iKeyValue.intValue()) {
							oStoredObject = oItem;
						}
						if (i==0)
							hTempMap.put(new Integer(i), hMap);
						else 
							hTempMap.put(new Integer(i), oStoredObject);
					}
					//file buffering
					if (oInputStream != null)
						oInputStream.close();
					bisStorageCabinet.close();
					isStorageCabinet.close();
					// Everything is serialized into memory and the input is closed before the
					// FileOutputStream opens, because opening it truncates the file being read.
					ByteArrayOutputStream baosStorage = new ByteArrayOutputStream();
					ObjectOutputStream oOutputStream = new ObjectOutputStream (baosStorage);
					// Written by position, not by iterating hTempMap, because HashMap iteration
					// order is not index order.
					for (int i=0; i<hTempMap.size();i++) {
						oOutputStream.writeObject( hTempMap.get( new Integer ( i)));
					}
					oOutputStream.flush();
					oOutputStream.close();
					//we have the file data we need, lets reopen it and save this object.
					osStorageCabinet = new FileOutputStream(fFilename);
					bosStorageCabinet = new BufferedOutputStream (osStorageCabinet);
					baosStorage.writeTo(bosStorageCabinet);
					//cleanup
					bosStorageCabinet.close();
					osStorageCabinet.close();
					bReturnValue = true;
					return bReturnValue;
				}
			} catch (Exception e) {
			DebugOutput.println("PersistenceItem:SaveObject: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceItem:SaveObject: " + e.toString());
			}
	   
			return bReturnValue;
		}

		private static boolean LookupKey (String sKey, HashMap hmMap) {
			boolean bReturnValue = false;
			bReturnValue = hmMap.containsKey(sKey);
			return bReturnValue;
		}

		private static Object GetObject (String sKey, String sFile ) {
			FileInputStream isStorageCabinet = null;
			BufferedInputStream bisStorageCabinet = null;
			ObjectInputStream oInputStream = null;
			File fFilename = null;
			Object oStoredObject = null;
			int i=0;
			HashMap hMap = null;

			try {
				fFilename = VerifyFile(sFile, false);
				if (fFilename != null) {
					try {
						isStorageCabinet = new FileInputStream(fFilename);
						bisStorageCabinet = new BufferedInputStream(isStorageCabinet); 
						if (!m_bNewFile) {
							oInputStream = new ObjectInputStream(bisStorageCabinet);
							hMap = (HashMap) oInputStream.readObject();
						}
					} catch (Exception e) {
						DebugOutput.println("PersistenceItem:GetObject:FileStream: " + e.getMessage(), 
								1);
						DebugOutput.printStackTrace(e, 1);
						LogFile.msg("PersistenceItem:GetObject:FileStream: " + e.toString());
					}
					// Indices are 1-based and the do-while reads at least once. For example, index
					// 3 reads objects 1, 2 and 3 and returns the third.
					if ((hMap != null)&& (LookupKey(sKey, hMap))) {
						Integer iIndex = (Integer) hMap.get(sKey);
						do {
							oStoredObject = oInputStream.readObject();
							i++;
						} while (i<iIndex.intValue());
					}
					if (oInputStream != null) {
						oInputStream.close();
					}
					bisStorageCabinet.close();
					isStorageCabinet.close();
				}
			} catch (Exception e) {
			DebugOutput.println("PersistenceItem:GetObject: " + e.getMessage(), 
					1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg("PersistenceItem:GetObject: " + e.toString());
			}
	   
			return oStoredObject;
		}
		
		private static boolean DeleteObject (String sKey, String sFile ) {
			boolean bReturnValue = false;
			FileInputStream isStorageCabinet = null;
			FileOutputStream osStorageCabinet = null;
			BufferedInputStream bisStorageCabinet = null;
			BufferedOutputStream bosStorageCabinet = null;
			ObjectInputStream oInputStream = null;
			File fFilename = null;
			HashMap hMap = null;
			Integer iKeyValue = null;
			
			try {
				HashMap hTempMap = new HashMap();
				Object oStoredObject = null;
				fFilename = VerifyFile(sFile, false);
				if (fFilename != null) {
					try {
						isStorageCabinet = new FileInputStream(fFilename);
						bisStorageCabinet = new BufferedInputStream(isStorageCabinet); 
						if (!m_bNewFile) {
							oInputStream = new ObjectInputStream(bisStorageCabinet);
							hMap = (HashMap) oInputStream.readObject();
						} else hMap = new HashMap();
					} catch (Exception e) {
						DebugOutput.println("PersistenceItem:deleteObject:Filestream: " + e.getMessage(), 
								1);
						DebugOutput.printStackTrace(e, 1);
						LogFile.msg("PersistenceItem:deleteObject:Filestream: " + e.toString());
					}

					// Removing the key at index k drops that object and moves every later index
					// down by one. setValue only changes values, so changing them while iterating
					// the entry set is allowed.
					if (LookupKey(sKey, hMap)) {
							//we have everything we need as we have an object that needs to be deleted
							iKeyValue = (Integer) hMap.get(sKey);
							hMap.remove(sKey);
							//the objects after the deleted one move up by one
							for (Iterator it = hMap.entrySet().iterator(); it.hasNext();) {
								Map.Entry eIndex = (Map.Entry) it.next();
								if (((Integer) eIndex.getValue()).intValue() > iKeyValue.intValue())
									eIndex.setValue(new Integer(((Integer) eIndex.getValue()).intValue() - 1));
							}
					}
					
					if (iKeyValue != null) {
						
						// hMap has already shrunk, so size+1 is the old last index. For example,
						// deleting b from {a=1,b=2,c=3} leaves {a=1,c=2}. The loop reads a, b and
						// c for i=1..3, skips b, and puts c into slot 2.
						for (int i=0; i<=hMap.size()+1;i++) {
							if (oInputStream != null) {
								//Only read the object if it isn't the first object (hashmap) or the size of the hashmap
								if ( i != 0 )
									//read the object from the file
									oStoredObject = oInputStream.readObject();
							}
							//if we aren't the deleted object, then we'll copy it to our temporary object
							if ( i != iKeyValue.intValue() ) {
								if (i==0) {
									hTempMap.put(new Integer(i), hMap);
								} else { 
									//read in our stored object into the temporary hashmap
									hTempMap.put(new Integer(i < iKeyValue.intValue() ? i : i-1), oStoredObject);
								}
							}
						}
						//file buffering
						if (oInputStream != null)
							oInputStream.close();
						bisStorageCabinet.close();
						isStorageCabinet.close();
						//we have the file data we need, lets reopen it and save the remaining objects.
						if (hTempMap.size() > 1) {
							osStorageCabinet = new FileOutputStream(fFilename);
							bosStorageCabinet = new BufferedOutputStream (osStorageCabinet);
							ObjectOutputStream oOutputStream = new ObjectOutputStream (bosStorageCabinet);
							for (int i=0; i<hTempMap.size();i++) {
								oOutputStream.writeObject( hTempMap.get( new Integer ( i)));
							}
							oOutputStream.flush();
							oOutputStream.close();
							//cleanup
							bosStorageCabinet.close();
							osStorageCabinet.close();
						} else {
							//the hashmap is the only entry left, so delete the file
							fFilename.delete();
						}
						bReturnValue = true;
						return bReturnValue;
					}
					// Reached only when the key is not stored: the file is left unchanged and
					// false is returned.
					if (bisStorageCabinet != null)
						bisStorageCabinet.close();
				}
			} catch (Exception e) {
				DebugOutput.println("PersistenceItem:deleteObject: " + e.getMessage(), 
						1);
				DebugOutput.printStackTrace(e, 1);
				LogFile.msg("PersistenceItem:deleteObject: " + e.toString());
			}

			return bReturnValue;
		}	
	}
}
