/*
 * Reads settings from a plain-text manifest of key=value lines. Lines beginning with ";" are
 * comments, and header lines group the entries that follow them into sections. The constructor
 * searches a fixed list of defaults directories and stores the file it finds in a static field.
 * Every static getter reads that one shared file, so a Manifest must be built before any getter is
 * called, and each new Manifest changes the file for all callers. Each getter reopens and rescans
 * the file from the top on every call, so edits to the file show up on the next lookup.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Manifest
{

    /**
     * Shared by all instances and the static getters; each constructor call overwrites it, with
     * null when verifyFile finds no candidate.
     */
    private static File m_File;
    
    /**
     * A value object 
     */
    public static class ManifestElement
    {
        public String m_sKey   = null;   
        public String m_sValue = null; 
    
        /**
         * Package-private; in this code only getSection builds these, from a trimmed key and
         * value.
         */
        ManifestElement( String sKey, String sValue )       
        {           
            m_sKey   = sKey;
            m_sValue = sValue;
        }
    }


/**
 *  Locates the manifest file in one of the defaults directories.
 */    
    public Manifest(
        String sFilename,           ///< name of the manifest file.
        String sRealPath,           ///< real path of the app
        String sDocPath             ///< document root
    )
    {
        m_File = verifyFile( sFilename, sRealPath, sDocPath );

     }


/**
 * Returns the first existing manifest file found, or null if there is none.
 */    
    private File verifyFile( 
        String sFilename,           ///< name of the manifest file.
        String sRealPath,           ///< real path of the app
        String sDocPath             ///< document root
    )
    {
        File theFile = null;
    
        ///< a manifest file in the runtime "defaults" directory is used first
    	theFile = new File( "defaults", sFilename );
		// Resolved against the process working directory and checked before either path argument.
		if ( theFile.exists() )
		{
            return theFile;            
		} // if ( theFile.exists )
    
        theFile = new File( sFilename  );
		// A relative name is tried under the app path and then under the document root; an
		// absolute name is used as is if it exists.
		if ( !theFile.isAbsolute() )
		{
		    //< first try the app root/defaults.
	        theFile = new File( sRealPath + "defaults/", sFilename );
	        // The app path is joined by string concatenation, so it needs a trailing separator:
	        // "/srv/app/" gives "/srv/app/defaults/", but "/srv/app" gives "/srv/appdefaults/".
	        if ( theFile.exists() )
	            return theFile;
	        
		    //< now try the document root/defaults.
	        theFile = new File( sDocPath, "defaults/" + sFilename );
		    // Here File(parent, child) supplies the separator, so sDocPath works with or without a
		    // trailing slash.
		    if ( theFile.exists() )
                return theFile;
            
		}
		else if ( theFile.exists() )
		    return theFile;
         DebugOutput.println(
            "--> Manifest, verifyFile(): '" + sFilename+
                "' does not exist locally.", 1 );
        return null;
    }


/**
 * Method GetString 
 * requires parameter String key 
 */    
    public static String getString( String key )
    {
        // The first non-comment line whose text before the first "=" matches key wins, ignoring
        // case and surrounding spaces. Later duplicates are never read, and getInt and getFloat
        // follow the same rule.
        try
        {
            StringTokenizer st;      
            BufferedReader br = new BufferedReader(
            new FileReader( m_File ) );    
            String strLine;      
            while( ( strLine = br.readLine() ) != null )
            {         
                // Only a ";" in the very first column marks a comment; an indented "  ;x=1" is
                // still parsed as a setting.
                if ( !strLine.startsWith( ";" ) )
                {            
                    // StringTokenizer skips empty tokens and stops a token at each "=", so for
                    // "url=a=b" the value is just "a", and a line "=x" yields the key "x".
                    st = new StringTokenizer( strLine, "=" );            
                    if( st.hasMoreElements() )
                    {               
                        String token = st.nextToken().trim();                
                        // Example: key "timeout" matches the line "Timeout = 30", and the value
                        // returned is "30".
                        if( token.toUpperCase().equals( key.toUpperCase() ) )
                        {                   
                            String value = "";               
                            try
                            {                      
                                // For a line like "Timeout=" there is no second token, so "" is
                                // returned rather than searching later lines.
                                value = st.nextToken().trim();
                            }                  
                            catch( java.util.NoSuchElementException e ) { }
                            br.close();                  
                            return value;                   
                        } // if ( token.toUpperCase().equals(
                    } // if ( st.hasMoreElements()
                } // if ( !strLine.startsWith( ";" )
            } // while ( (strLine = br.readLine()) != null
            br.close();
            // An absent key, an unreadable file and a key with no value all return "".
            return "";         
        }      
        catch( java.io.IOException io )
        {         
            return "";
        }      
    } // getString ()


    
/**
 * Method getInt 
 * requires parameter String key 
 */    
    public static int getInt( String key ) throws Exception
    {
        // -1 means not found, and the check after the loop treats any negative result as missing.
        // A stored negative number is still returned, but it is also logged as absent.
        int iReturnValue = -1;
        try
        {
            StringTokenizer st;      
            BufferedReader br = new BufferedReader(
                new FileReader(m_File ) );    
            String strLine;      
            while( ( strLine = br.readLine() ) != null )
            {         
                if( !strLine.startsWith( ";" ) )      
                {            
                    st = new StringTokenizer( strLine, "=" );            
                    if( st.hasMoreElements() )
                    {               
                        String token = st.nextToken().trim();                
                        if( token.toUpperCase().equals(key.toUpperCase() ) )
                        {                
                            // The tokenizer already holds the rest of the line, so the reader can
                            // close now; the break below leaves the loop without another readLine.
                            br.close();                        
                            try
                            {                           
                                // A non-numeric value such as "3x" makes the Integer constructor
                                // throw NumberFormatException, which is not caught here and
                                // reaches the caller. Only a missing value is logged and left at
                                // -1.
                                Integer finalToken = new Integer(
                                    st.nextToken().trim() );                       
                                iReturnValue = finalToken.intValue();                        
                            }                         
                            catch( java.util.NoSuchElementException nse )
                            {                            
                                DebugOutput.println(
                                    "--> Manifest, getInt() exception thrown: "+
                                    "Exit forced while trying to get values.", 1 );                     
                            }                       
                            break; // the reader is closed
                        } // if ( token.toUpperCase().equals(key.toUpperCase() )
                    } // if ( st.hasMoreElements
                } // if ( !strLine.startsWith(
            } // while ( (strLine = br.readLine
        }      
        catch( java.io.IOException io )      
        {          
            DebugOutput.println(
                "--> Manifest, getInt() exception thrown: "+
                "File cannot be found.", 1 );
        }
         
        if ( iReturnValue < 0 )
        {
            DebugOutput.println(
                "--> Manifest, getInt() exception thrown: "+
                "Could not find value for key: " + key, 1 );         
        }
    
        return iReturnValue;
    } // getInt ()



/**
 * Method getFloat 
 * requires parameter String key 
 */    
    public static float getFloat( String key ) throws Exception
    {
        // This is the same scan as getInt; the Float constructor also accepts forms such as "2.5"
        // or "1e3".
        float fReturnValue = -1;
        try
        {
            StringTokenizer st;      
            BufferedReader br = new BufferedReader(
                new FileReader( m_File ) );    
            String strLine;      
            while( ( strLine = br.readLine() ) != null )
            {         
                if( !strLine.startsWith( ";" ) )      
                {            
                    st = new StringTokenizer( strLine, "=" );            
                    if( st.hasMoreElements() )
                    {               
                        String token = st.nextToken().trim();                
                        if( token.toUpperCase().equals(key.toUpperCase() ) )
                        {                
                            br.close();                        
                            try
                            {                            
                                Float finalToken = new Float( st.nextToken().trim() );                        
                                fReturnValue = finalToken.floatValue();                          
                            }                         
                            catch( java.util.NoSuchElementException nse )
                            {                             
                                DebugOutput.println(
                                    "--> Manifest, getFloat() exception thrown: "+
                                    "Exit forced while trying to get values.", 1 );                       
                            }                     
                            break; // the reader is closed
                        } // if ( token.toUpperCase().equals(
                    } // if ( st.hasMoreElements()
                } // if ( !strLine.startsWith( ";" ) )  
            } // while ( (strLine = br.readLine()
        }      
        catch( java.io.IOException io )
        {          
            DebugOutput.println(
                "--> Manifest, getFloat() exception thrown: "+
                "File cannot be found.", 1 );
        }
        if ( fReturnValue < 0 )
         {
            DebugOutput.println(
                "--> Manifest, getFloat() exception thrown: "+
                "Could not find value for key: " + key, 1 );       
        }
    
        return fReturnValue;
    } // getFloat ()



/**
 * Method getSection 
 * requires parameter String key 
 */
    public static Hashtable getSection( String key ) throws Exception
    {
        StringTokenizer  st;
        String strLine = null;
        // Stays null unless a header is found; a header followed directly by a blank line or a "["
        // line yields an empty table.
        Hashtable hReturnTable = null;
            
        try
        {             
            BufferedReader br = new BufferedReader(
                new FileReader( m_File ) );
    
            String sectionLine = "";
            ManifestElement oElement = null;
    
            // Each branch advances strLine itself, because after a section the loop resumes from
            // the line that ended it.
            strLine = br.readLine();                    // read a line.
            while ( strLine != null )
            {
                if ( !strLine.startsWith( ";" ) ) //  ignore header comments
                {
                    // This is a case-sensitive search for the upper-cased key anywhere after the
                    // first character. "[NETWORK]" matches key "network" at index 1, but
                    // "[Network]" does not. Any other line containing "NETWORK" past position 0,
                    // such as "X=NETWORK", also opens a section.
                    if ( strLine.indexOf( key.toUpperCase() ) > 0 ) // find the section
                    {
                        // A new table is made for each matching header, so when several lines
                        // match, the entries of the last one are returned.
                        hReturnTable = new Hashtable();
                        int i = 0; 
                        while ( sectionLine != null )
                        {
                            sectionLine = br.readLine();
                            // A section ends at end of file, at any line containing "[", or at the
                            // first line that is empty after trimming; comment lines inside it are
                            // skipped.
                            if ( (sectionLine == null)                      // end of file (EOF)
                                || (sectionLine.indexOf( "[" ) >= 0)        // next section
                                || (sectionLine.trim( ) .length() == 0) ) // end of section
                                break;
                                if ( !sectionLine.startsWith( ";" ) ) //  ignore header comments
                                {
                                    st = new StringTokenizer( sectionLine, "=" );
                                    if( st.hasMoreElements() )
                                    {
                                        String token = st.nextToken().trim();
                                        try
                                        {
                                            String value = st.nextToken().trim();
                                            oElement = new ManifestElement( token, value );
                                            // Keys are Integer 0, 1, 2 in file order. i grows only
                                            // when an entry is stored, so lines without a value
                                            // leave no gap.
                                            hReturnTable.put( new Integer(i), oElement );
                                            i++;
                                        }
                                        catch ( java.util.NoSuchElementException nse )
                                        {
                                            DebugOutput.println(
                                                "--> Manifest, getSection() exception thrown: "+
                                                "Exit forced while trying to get values.", 1 );
                                        }
                                    }
                                }
                        } // while ( sectionLine != null )
 
                        // The line that ended the section goes back to the outer loop, so a header
                        // that ended it can be tested as another match.
                        strLine = sectionLine;
                    } // if section found
                    else
                        strLine = br.readLine();                    // read a line.
                } // if ( !strLine.startsWith( ";" ) )                    // header comments
                else
                    strLine = br.readLine();                    // read a line.            
            } // while ( strLine != null )
            br.close();        
        } // try
        catch( java.io.IOException io )
        {
            DebugOutput.println(
                "--> Manifest, getSection() exception thrown: "+
                "File cannot be found.", 1 );
        }
        
        if ( hReturnTable == null )
        {
            DebugOutput.println(
                "--> Manifest, getSection() exception thrown: "+
                "Could not find value for key: " + key, 1 );
        }
            
        return hReturnTable;
    } // getSection ()
    
}
