/*
 * Loads an XML file or byte stream into the inherited attribute tree, parsing it with an
 * AttributeHandler built on m_Tree. A file name is first resolved against the HomePath preference
 * and checked for existence, while a stream is parsed directly. update reloads from a new target,
 * optionally clearing the tree first, and toString lists the entries in key order.
 */
package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.AttributeHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

public class XMLAttribute extends Attribute
{
	protected String m_filename;

	public XMLAttribute(String filename)
	{
		// An empty result means the file was not found, so nothing is loaded and m_updateTarget is
		// left unset.
		m_filename = verifyFilename(filename);

		if (m_filename.equals (""))
		{
		    DebugOutput.println("--> XMLAttribute constructor: parsing failed with file: " + filename, 1);
		}

		else
		{
		    load(m_filename);
		    // The name as given, not the resolved path, is kept as the update target.
		    m_updateTarget = filename;
		}
	}

	/**
	 * m_filename stays null for attributes built from a stream, so toString shows null.
	 */
	public XMLAttribute(ByteArrayInputStream filename)
	{
        if (filename != null)
        {
            load(filename);
        }

		else
		{
		    DebugOutput.println("--> XMLAttribute constructor: parsing failed with file: " + filename, 1);
		}
    }

	public XMLAttribute(XMLAttribute that)
	{
		super(that);
		m_filename = that.m_filename;
	}


	protected boolean load(String filename)
	{
		boolean bReturn = true;
		AttributeHandler theHandler = new AttributeHandler(m_Tree);
		XMLParser theParser = new XMLParser();

		try {
			// On a false result the parser's error is kept through setLastError for the caller to
			// read.
			if (theParser.parseDocument(theHandler, filename) == false)
			{
				bReturn = false;
				setLastError(theParser.getLastError());
			}
		}
		catch (Exception ex) {
			DebugOutput.println("--> XMLAttribute load(): exception occurred: " + ex.toString(), 1);
			LogFile.msg("XMLAttribute: load(): exception occurred: " + ex.toString());
			LogFile.msg("XMLAttribute: constructor: parsing failed: " + ex.toString());
			bReturn = false;
		}
			
		return bReturn;
	}


	protected boolean load(ByteArrayInputStream filename)
	{
		boolean bReturn = true;
		AttributeHandler theHandler = new AttributeHandler(m_Tree);
		XMLParser theParser = new XMLParser();

		try {
			if (theParser.parseStream(theHandler, filename) == false)
			{
				bReturn = false;
				setLastError(theParser.getLastError());
			}
		}
		catch (Exception ex) {
			System.out.println("XMLAttribute: constructor: parsing failed: " + ex.toString());
			LogFile.msg("XMLAttribute: load(): exception occurred: " + ex.toString());
			bReturn = false;
		}

		return bReturn;
	}


	public String toString()
	{
		StringBuffer strBuf = new StringBuffer("com.hp.webapp.devkit.XMLAttribute: ");
		strBuf.append("filename = ");
		strBuf.append (this.m_filename);
		strBuf.append("\r\n");

		TreeSet keys = new TreeSet(m_Tree.keySet());
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			String key = (String)iter.next();
			strBuf.append("  - ");
			strBuf.append(key);
			strBuf.append(" = '");
			strBuf.append(this.m_Tree.get(key));
			strBuf.append("'\r\n");
		}

		return strBuf.toString();
	}
	

	public boolean update(String updateType, String updateTarget)
	{
		// A target that is a known key is resolved to its value.
		String strTarget = updateTarget;
		if (m_Tree.containsKey(updateTarget))
			strTarget = (String)m_Tree.get(updateTarget);

		// Without "Complete", existing entries stay and the new parse adds to the same tree. The
		// target goes to load as given, without the HomePath resolution that the constructor
		// applies.
		if (updateType.equals("Complete"))
			m_Tree.clear();
		return load(strTarget);
	}
	
	public Attribute duplicate()
	{
		XMLAttribute theAttribute = new XMLAttribute(this);
		return theAttribute;
	}
	
	private String verifyFilename(String initFilename)
	{
		File theFile = new File(initFilename);

		// Relative names are joined to HomePath by plain concatenation: "/opt/app/" plus "a.xml"
		// gives "/opt/app/a.xml". Without a trailing separator, the two parts run together.
		if (!theFile.isAbsolute())
			theFile = new File(Preferences.getValue("HomePath") + initFilename);


		if (theFile.exists())		{
			return theFile.getAbsolutePath();
		}
		else
			return "";
	}

} // class
