package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Copies the parsed device definition into the extended file as it goes, re-indenting with tabs
 * and handing the value of each Import tag to ImportHandler.
 */
public class DeviceImportHandler extends XMLHandler
implements IParserConstants
{
  // reference to a single instance of ImportHandler 
  protected ImportHandler m_handler;
  // a Stack to determine when items in the DeviceDefinition exist
  protected Vector  m_tags;
  // m_currentTag is the current tag being parsed
  protected String  m_currentTag;
  // the current value for m_currentTag
  protected String  m_currentValue; 
  // current level in the document we are
  protected int m_level = 0;
  /**
   * False while a begin tag has been written without its closing ">", so attributes can still be
   * appended to it; the next write of any other kind closes it first.
   */
  protected boolean m_closeTag = false;
  
  protected boolean m_bRootFound = false;  
  protected FileOutputStream m_fileWriteOutput = null;
  protected String  m_string, m_space;
  protected boolean m_spaceFlag = false;
  /**
   * True right after an Import end tag; the next begin tag then gets a single tab and no new line.
   */
  protected boolean m_importTag = false; 
  // true when the last thing written was an end tag
  protected boolean m_endTag = false;
  /**
   * DeviceImportHandler constructor
   *
   * @param String  the filename where the import info should be stored.  This file ends with _ext.xml
   */
  public DeviceImportHandler(String name)
  {
      m_handler = new ImportHandler();
    // The stream opens in append mode, so whatever the file already holds is kept; if it cannot be
    // opened the failure is only logged.
    try
    {
      // list describing what the current level is
      m_tags = new Vector(10,20);
      // The output stream for writing out the _ext.xml file
      m_fileWriteOutput = new FileOutputStream(name, true);
    }
    catch(FileNotFoundException fe)
    {
	    LogFile.msg("DeviceImportHandler "+name+" could not be found");
    }
  }

  /**
   * onDocumentStart - used to write the xml tag at the beginning of the extended file
   *
   * @param String  the filename
   */
  public void onDocumentStart(String documentName)
  {
    try
    {
      //String value name
      m_string = "<?xml version=\"1.0\" " +"encoding=\"UTF-8\""+"?>\n"; 
      m_fileWriteOutput.write(m_string.getBytes()); 
    }
    catch( IOException ie)
    {
	LogFile.msg("DeviceImportHandler onDocumentStart "+ie);
    }
  }
    
  /**
   * onBeginTag - used when we find a begin tag
   *
   * @param String  the tagName 
   */
public boolean onBeginTag(String tagName)
 {
    // A child handler gets every tag first; this handler writes the tag only when the child
    // declines it.
    boolean bReturn= childBeginTag(tagName);
   if (bReturn==false)
   {
    bReturn=true;
    m_currentTag = tagName;
    try
    {
      if (m_bRootFound)
      {
        m_endTag = false;
        // An Import tag is never written, pushed or counted as a level; it only closes the pending
        // begin tag so the imported content follows a complete tag.
        if (tagName.equals("Import"))
        {
          if (!m_closeTag) // previous tag didn't have a close tag
          {
            m_string = ">";
            m_fileWriteOutput.write(m_string.getBytes()); 
            m_closeTag = true; 
          }
        }
	else 
        {
          if (!m_closeTag) // previous tag didn't have a close tag
          {
            m_string = ">";
            m_fileWriteOutput.write(m_string.getBytes()); 
          }
        
          // One tab per open level, e.g. m_level 2 gives "\n\t\t<Tag".
          m_space = "";
          // if same level then add the tab 
          if (!m_importTag)
          {
            for (int i=0; i<m_level; i++)
            {
              m_space = m_space +"\t";
            }
            //now create new line
            m_string = "\n";
            m_fileWriteOutput.write(m_string.getBytes()); 
          }
          else //  last tag added was Import so go down 1 line and add a tab 
          {
            // After an Import the tag gets one tab whatever the level, and no new line.
            m_space = "\t";
            m_importTag = false;
          }
	  m_spaceFlag = false;
	  //add tag to list of current tags
	  m_tags.add(m_level, m_currentTag);
          //increment level number
          m_level++;
          // The begin tag is left without ">" so onAttribute can add to it.
          m_string = m_space + "<" + m_currentTag;
          m_fileWriteOutput.write(m_string.getBytes());
          m_closeTag = false; 
        }
      }
      else
      {
        // Before the root only DeviceDefinition is accepted; it is written at column 0 with no
        // leading new line.
        if(tagName.equals("DeviceDefinition"))
        {
          m_bRootFound = true;  
          m_string = "<" + m_currentTag;
          m_fileWriteOutput.write(m_string.getBytes()); 
	  //add tag to list of current tags
          m_tags.add(m_level, m_currentTag);
          //increment level number
          m_level++;
        }
        else
        {
          bReturn= false;
        }
      } 
    }
    catch( IOException ie)
    {
      LogFile.msg("DeviceImportHandler onBeginTag "+ie);
      bReturn = false;
    }
   }
   return bReturn;
  } 
    
  /**
   * onAttribute - used when we find a an attribute in a begin tag
   *
   * @param String  the attrName 
   * @param String  the value of the atrrName 
   * @return a <code>boolean</code>  true  
   */
  public boolean onAttribute(String attrName, String value) 
  {
    boolean bReturn = false;
    try
    {
      // Attribute values are escaped and written as UTF-8; attribute names are written as given.
      m_string = " "+attrName+"=\""+ImportHandler.escape(value)+"\"";
      m_fileWriteOutput.write(m_string.getBytes("UTF-8")); 
      bReturn = true;
    }
    catch( IOException ie)
    {
      LogFile.msg("DeviceImportHandler onAttribute "+ie);
      bReturn = false;
    }
    return bReturn;  
  }
 
 
  /**
   * onValue - used to write tag values out
   *
   * @param String  the value 
   */
  public void onValue(String value) throws UnexpectedXMLValueException
  {
    m_currentValue = value;
    // Tells onEndTag the value sits on the tag's own line, so its end tag gets no indent.
    m_spaceFlag = true;
   //The value of an Import tag is handed to the ImportHandler instead of
   //being written directly into the extended file.
    if (m_currentTag.equals("Import"))
    {
      createDomTreeHandler();
    }
    else
    {
      try
      {
        if (!m_closeTag) // previous tag didn't have a close tag  
        {
          m_string = ">";
          m_fileWriteOutput.write(m_string.getBytes());
          m_closeTag = true;
        } 
        // The value is written straight after ">" on the same line as its begin tag.
        m_string = ImportHandler.escape(m_currentValue);
        m_fileWriteOutput.write(m_string.getBytes("UTF-8")); 
      }
      catch( IOException ie)
      {
       LogFile.msg("DeviceImportHandler onValue "+ie);
      }
    }  
  }
  
 /**
  * onEndTag - Check if tag being ended is the correct tag and pop the stack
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
      // Only the flag changes, because the Import begin tag never touched the level or the tag
      // stack.
      if (tagName.equals("Import"))
      {
        m_importTag = true;
      }
      else
      {
        try
        {
          m_importTag = false;
          if (!m_closeTag)
          {
            //either 1 or more tags where added to this tag or a value added
            // so create new line for this new tag.
            m_string =  ">\n";
            m_fileWriteOutput.write(m_string.getBytes());
            m_closeTag = true;
          }
          //decrement level 
          m_level--;
          // The level is decremented first because it indexes the tag stack. A name that does not
          // match the stack entry returns false and writes no end tag.
          if (tagName.equals((String) m_tags.get(m_level)))
          {
            if(m_endTag)// so we can create a new line before we add the end tag
            {
              //first create a new line
              m_string = "\n";
              m_fileWriteOutput.write(m_string.getBytes());
            }
            m_endTag = true;
            m_space = "";
            // if not value for this tag the get correct amount of spaces
            if(!m_spaceFlag)
            {
              //create the amount of spaces that we need
              for (int i=0;i<m_level; i++)
              {
                m_space = m_space + "\t"; 
              }
            }
            m_spaceFlag = false;
	    // The slot is cleared; the next begin tag at this level inserts a new entry at the same
	    // index.
	    m_tags.set(m_level, null);
           //write out the end tag after we write out an end line
          m_string = m_space + "</"+tagName+">";
          m_fileWriteOutput.write(m_string.getBytes());
          // Level 0 means DeviceDefinition has closed, so a later root tag can be accepted again.
          if (m_level==0) //going back to null
          {
           m_bRootFound = false;
          }
        }
        else
        {
          bReturn = false;    
        }
       }
        catch (IOException ie)
        {
          LogFile.msg("DeviceImportHandler onEndTag "+ie);
          bReturn = false;
        } 
      } // checking if tag end was Import
    }
    return bReturn;
  }
 
  /**
   * onDocumentEnd -will close the output stream and place null into its object 
   */
  public void onDocumentEnd()
  {
    try
    {
      m_fileWriteOutput.close();
    }
    catch( IOException ie)
    {
      LogFile.msg("DeviceImportHandler onDocumentEnd "+ie);
    }
    //null the objects
    m_fileWriteOutput = null;
  }
  
  /**
   * Gives ImportHandler the Import value together with the current tag stack, level and the shared
   * output stream.
   */
  protected void createDomTreeHandler()
  {
    
    m_handler.domTree( m_currentValue, m_tags, m_level, m_fileWriteOutput);
  }
}
