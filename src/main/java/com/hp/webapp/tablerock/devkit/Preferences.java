/*
 * Holds application settings in one static sorted map shared by every caller, and uses those
 * settings to decide whether debug output is written to a file. The constructor must run first,
 * because it creates the map and records the root directory. LoadPreferences then reads the
 * defaults section of manifest.txt into the map and opens debug output. The writeDebugFile and
 * closeDebugFile methods check the Debug and StandardOut entries on every call. Two standalone
 * helpers read and rewrite key=value lines in a text file without touching the map.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class Preferences {

	public static final String KEY_DEBUG = "Debug";
	public static final String KEY_STANDARDOUT = "StandardOut";
	public static final String KEY_DEBUG_LEVEL = "DebugLevel";
	public static final String KEY_GET_ROOT_DIR = "GetRootDir";
	
 	private static String m_rootDirectory;
        /**
         * Both fields are static, so each new Preferences replaces the map and root directory seen
         * by all static methods; until a constructor runs, m_prefs is null and every store or
         * lookup fails.
         */
        private static TreeMap m_prefs;

        public static final String DEV_HOME_PAGE_LINK 	=  "/hp/device/this.LCDispatcher";
        public static final String DEV_HOME_PAGE_PAGE_LINK = "/hp/device/this.LCDispatcher?dispatch=html";

        public static final String XML_BASIC_CONTENT 	=  "/hp/device/static.xml";
        public static final String XML_ALERTS_CONTENT 	=  "/hp/device/alerts.xml";
        public static final String XML_NOTIFICATIONS_CONTENT = "/hp/device/notifications.xml";

        /**
         * Nothing in this class assigns pw, so debug writes are dropped until outside code sets
         * it.
         */
        public static PrintWriter pw;


 	/**
 	 * A second construction discards every entry loaded before, leaving only GetRootDir.
 	 */
 	public Preferences(String sPath) {
                m_prefs = new TreeMap();
		m_rootDirectory = sPath;
		setElement(KEY_GET_ROOT_DIR, m_rootDirectory);
        }

	public static void setElement(Object key, Object value) {
		m_prefs.put(key, value);
	}

	public static Object getValue(Object key) {
		return m_prefs.get(key);
	}

	public static TreeMap getPreferences() {
		return m_prefs;
	}

	public static void openDebugOutputSources() {
		String debug, standardOut;

		// Both flags default to "false" when absent, and the catch treats any failed lookup, such
		// as the map not yet existing, the same way.
		try {
			debug = Objects.toString(getValue(KEY_DEBUG), "false");
			standardOut = Objects.toString(getValue(KEY_STANDARDOUT), "false");
		}catch(Exception e) {
			debug = new String("false");
			standardOut = new String("false");
		}
		// DebugLevel must parse as an integer, or the exception is swallowed and no DebugOutput is
		// created. Any StandardOut value other than "false" selects the second form: Debug=TRUE,
		// StandardOut=yes, DebugLevel=2 gives DebugOutput(true, true, 2).
		if(debug.equalsIgnoreCase("true")) {
			try {
				Integer iDebugLevel = 
			new Integer((String)getValue(KEY_DEBUG_LEVEL));
				if(standardOut.equalsIgnoreCase("false")) {
					new DebugOutput(true, false, iDebugLevel);
				}else {
					new DebugOutput(true, true, iDebugLevel);
				}
			}catch(Exception e) {
			}
		}
	}

	public static void writeDebugFile(String data) {
		String debug, standardOut;

		try {
			debug = Objects.toString(getValue(KEY_DEBUG), "false");
			standardOut = Objects.toString(getValue(KEY_STANDARDOUT), "false");
		}catch(Exception e) {
			debug = new String("false");
			standardOut = new String("false");
		}
		// Writes happen only in file mode (Debug true, StandardOut false), and each write is
		// flushed at once.
		if(debug.equalsIgnoreCase("true") 
				&& standardOut.equalsIgnoreCase("false")) {
			if( pw != null) {
				pw.print(data);
				pw.flush();
			}
		}
	}

        public static void writeDebugFile(char data) {
                String debug, standardOut;

                try {
                        debug = Objects.toString(getValue(KEY_DEBUG), "false");
                        standardOut = Objects.toString(getValue(KEY_STANDARDOUT), "false");
                }catch(Exception e) {
                        debug = new String("false");
                        standardOut = new String("false");
                }
                if(debug.equalsIgnoreCase("true") 
                                && standardOut.equalsIgnoreCase("false")) {
                        if( pw != null) {
                                pw.print(data);
				pw.flush();
                        }
                }

        }

        public static void closeDebugFile() {
                String debug, standardOut;

                try {
                        debug = Objects.toString(getValue(KEY_DEBUG), "false");
                        standardOut = Objects.toString(getValue(KEY_STANDARDOUT), "false");
                }catch(Exception e) {
                        debug = new String("false");
                        standardOut = new String("false");
                }
                if(debug.equalsIgnoreCase("true") 
                                && standardOut.equalsIgnoreCase("false")) {
                        if( pw != null) {
                                // Clearing pw makes later writes no-ops instead of writes to a
                                // closed stream.
                                pw.close();
                                pw = null;
                        }
                }
        }

 	/**
 	 * Entries are read by Integer keys 0 through size-1. HomePath is stored after the defaults, so
 	 * it replaces any defaults entry of that name, and debug output is opened last so it sees the
 	 * loaded flags.
 	 */
 	public static void LoadPreferences(String sDocumentPath) {

		Manifest mRead = new Manifest("manifest.txt", 
						m_rootDirectory, sDocumentPath);
		Hashtable mManifestElements = null;
		Manifest.ManifestElement mElement = null;

                try {
                        mManifestElements = mRead.getSection("defaults");
                        for(int i = 0; i < mManifestElements.size(); i++) { 
				mElement = (Manifest.ManifestElement)mManifestElements.get(new Integer(i));
				m_prefs.put(mElement.m_sKey, mElement.m_sValue);
			}
			m_prefs.put("HomePath", m_rootDirectory);
			openDebugOutputSources();
                } 
                catch (Exception ex) {
                        DebugOutput.println("--> Preferences, LoadPreferences(): exception occurred: " +
                                                        ex.toString() + ", could not find defaults section.", 1);
			LogFile.msg("LoadPreferences - Could not find defaults section. Error:" + ex.getMessage());
                }

	}

        /**
         * Copies fileName to fileName.tmp, dropping lines whose key matches key ignoring case; the
         * key is the trimmed text before the first '=', or the whole line when there is none. It
         * then appends key=value and replaces the original. Writing ("port","81") over "Port=80",
         * "Host=x" yields "Host=x", "port=81". Returns 0, or -1 on an IOException such as a
         * missing source file.
         */
        static public int writeINIFileString(String key, String value, String fileName)
        {
                int iReturn = 0;

                BufferedReader br;
                PrintWriter pw;
                String strLine;

                String writeFile = fileName + ".tmp";

                try {
                        br = new BufferedReader (
                                                new FileReader (new File (fileName)));

                        pw = new PrintWriter (
                    new FileWriter (new File (writeFile)), true);

                        while ((strLine = br.readLine()) != null) {
                                // Keep every line whose key is not the one being written.
                                String lineKey = strLine;
                                int iEquals = strLine.indexOf('=');
                                if (iEquals >= 0)
                                        lineKey = strLine.substring(0, iEquals);
                                if(!lineKey.trim().toUpperCase().equals(
						key.toUpperCase())) {
                                        pw.println(strLine);
                                }
                        }
                        pw.println(key + "=" + value);
                        br.close();
                        pw.close();
                        File fw = new File (writeFile);
                        File fr = new File (fileName);
                        // The original is deleted first so the temporary file can take its name.
                        fr.delete();
                        fw.renameTo(fr);
                }

                catch (IOException io) {
                        iReturn = -1;
                }

                return (iReturn);
        }

        /**
         * Skips lines starting with ';' and returns the trimmed value from the first line whose
         * key matches ignoring case. It returns "" on no match, a missing value ("Key=") or a read
         * error. StringTokenizer splits on every '=', so "a=b=c" returns "b".
         */
        static public String getINIFileString(String key, String fileName)
        {
                String strReturnValue = new String("");
                BufferedReader br;
                String strLine;

                try {
                        br = new BufferedReader (new FileReader (fileName));

                        while ((strLine = br.readLine()) != null) {
                                if(!strLine.startsWith(";")) { 
                                        StringTokenizer st =
                                                new StringTokenizer(strLine, "=");
                                        if(st.hasMoreElements()) {
                                                String token = 
							st.nextToken().trim();
                                                if(token.toUpperCase().equals(key.toUpperCase())) {
							try {
								strReturnValue = st.nextToken().trim();
							}
							catch (NoSuchElementException e) {
							}
                                                        br.close();
                                                        return(strReturnValue);
                                                }
                                        }
                                }
                        }
                        br.close();
                }

                catch (IOException io) {
                        strReturnValue = "";
                }

                return (strReturnValue);
        }

}
