package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.File;

public class ExtendedFile
{
  // string name of original file
  protected String m_fileName; 
  
  /**
   * Extended File constructor
   *
   * @param String  the filename that we need to determine if there is a extended file for it.
   */
  public ExtendedFile( String name )
  {
    m_fileName = name;
  }
  

  
  /**************************************************************************
   * createExtendedFile() takes the m_fileName and checks if the _ext.xml file
   * already exists and is newer than the m_fileName file. If so its name is
   * returned. Otherwise the _ext.xml file is (re)created and the m_fileName
   * file is parsed so that it and all its imported files are merged into
   * the extended file.
   * 
   **************************************************************************/
  
  public String createExtendedFile()
  {
    long originalFileDate = 0;
    long extendedFileDate = 0;
    String extendedName;
    // Get extended file name from file name
    if (m_fileName.endsWith(".xml"))
      extendedName = m_fileName.substring(0, m_fileName.length() - 4);
    else
      extendedName = m_fileName;

    // For example, "dev.xml" gives "dev_ext.xml" and "dev.txt" gives "dev.txt_ext.xml".
    extendedName = new StringBuffer(extendedName).append("_ext.xml").toString();
    // Check to see if the extended file exists
    File extendedFile = new File(extendedName);
    try 
    {
        // createNewFile returns false when the file already exists; only then are the timestamps
        // compared.
        if (extendedFile.createNewFile() == false)
        {
          File originalFile = new File(m_fileName);
          originalFileDate = originalFile.lastModified();
          extendedFileDate = extendedFile.lastModified();
          // Check to see is original file is newer than extended file
          if ( extendedFileDate - originalFileDate > 0)
            {
              // Reused only when strictly newer; equal times fall through and rebuild. A missing
              // original has lastModified 0, so an existing extended file is kept.
              return extendedName;
            }
          // original file not older than extended
          extendedFile.delete();
          // The file is recreated empty because DeviceImportHandler appends to it.
          extendedFile.createNewFile();
        }
     }
     catch (Exception ee) 
     {
        LogFile.msg(m_fileName +" could not be found");
        return null;
     }
    // Parse the original file into the extended file
    DeviceImportHandler theHandler = new DeviceImportHandler(extendedName);
    XMLParser theParser = new XMLParser ();

    try
    {
      theParser.parseDocument(theHandler, m_fileName);
    }
    catch (Exception ex)
    {
      LogFile.msg(m_fileName + " could not be parsed.  Constructor failed");
      // The partly written file is removed so a later call does not reuse it as up to date.
      extendedFile.delete();
      return null;
    }
    return extendedName;
  }
}
