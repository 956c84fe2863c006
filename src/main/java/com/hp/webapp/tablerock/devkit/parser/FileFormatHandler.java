package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.DebugOutput;

/**
 * Checks the Format and Version tags of a FileFormat section; an unsupported value throws from
 * onValue.
 */
public class FileFormatHandler extends XMLHandler
implements IParserConstants
{
  // if Format tag found
  protected boolean m_bFormat;
  // if Version tag found
  protected boolean m_bVersion;
  
  // indicate what is the supported format 
  protected String     m_SupportedFormat;
  
  public FileFormatHandler (String format)
  {
    m_SupportedFormat = format;
    m_bFormat = false;
    m_bVersion = false;
  }
  
  /**
   * onBeginTag - set  to true the correct field
   *
   * @param String  the tagName
   * @return a <code>boolean</code> true if tag is correct format otherwise false
   */
public boolean onBeginTag(String tagName)
  {
    // Only Format and Version are accepted; any other tag returns false.
    boolean bReturn = true;
    if(tagName.equals("Format"))
    {
       m_bFormat = true;
       // The flags exclude each other, so a value always applies to the tag opened last.
       m_bVersion = false;
    }
    else if(tagName.equals("Version"))
    {
        m_bVersion = true;
        m_bFormat = false;
    }
    else 
    {
       bReturn = false;
    }
    return bReturn;
  }
  
  /**
   * onValue - check the value of the field
   *
   * @param String  the value
   */
public void onValue(String value) throws UnexpectedXMLValueException
  {
    if(m_bFormat)
    {
      if(value.equals(m_SupportedFormat))
      {
        // do nothing
      }
      else
      {
        DebugOutput.println("> FileFormatHandler, onValue(): Unsupported File Format: " + value, 1);
        throw new UnexpectedXMLValueException("Unsupported File Format");
      }
    }
    else if(m_bVersion)
    {
      try
      {
      // verify that the version is at least 1.1
      float givenVersion = Float.parseFloat(value);
      // For example, "1.1" and "2" pass, while "1.05" fails; "1.10" parses to the same float as
      // 1.1f.
      if(givenVersion >= 1.1f)
      {
        // do nothing
      }
      else
      {
        DebugOutput.println("> FileFormatHandler, onValue(): Unsupported File Version: " + value, 1);
        throw new UnexpectedXMLValueException("Unsupported File Version");
      }
      }
      catch (NumberFormatException ex)
      {
       DebugOutput.println("> FileFormatHandler, onValue(): Invalid float value format.", 1);
       throw new UnexpectedXMLValueException("Invalid File Version format");
      }
    }
    else 
    {
      // Also reached for a value after an end tag has cleared both flags.
      throw new UnexpectedXMLValueException("Unexpected value in FileFormat");
    }
  }
  
  /**
   * onEndTag - Check if tag being ended is the correct tag and reset the flags
   *
   * @param String  the tagName
   * @return a <code>boolean</code> true if tag being end is correct otherwise false
   */
public boolean onEndTag(String tagName)
  {
    boolean bReturn = false;
    // An end tag is accepted only for the tag whose flag is set, and it clears both flags.
    if ((m_bFormat && tagName.equals("Format")) || (m_bVersion && tagName.equals("Version")))
      {
        m_bFormat = false;
        m_bVersion = false;
        bReturn=true;
      }
      return bReturn;
   
  }
  
}
