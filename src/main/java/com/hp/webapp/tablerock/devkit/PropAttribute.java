package com.hp.webapp.tablerock.devkit;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/** 
 *	Class representing a set of attributes contained in a properties file.
 *	The attributes are stored in the attribute tree for easy retrieval.
 */
public class PropAttribute extends Attribute
{
	private String m_filename;

	/*	constructor
	*	@param 	filename		
	*			The name of the properties file.
	*/
	public PropAttribute(String filename)
	{
		// With a null name nothing is loaded, and m_filename stays null.
		if (filename != null)
		{
			m_filename = filename;
			load(filename);
		}
	}
	
	/*	copy constructor
	*	@param that
	*		Source PropAttribute to duplicate.
	*/
	public PropAttribute(PropAttribute that)
	{
		// Takes over the parent's attribute state; the file is not read again.
		super(that);
		m_filename = that.m_filename;
	}

	/** 
	*	Loads attributes from a properties file.
	*	@param filename	Name of the attributes file to use.
	*	@return	True if a properties file could be loaded.
	*/
	public boolean load(String filename)
	{
		boolean bReturn = true;
		try
		{
			// A relative name is joined directly to HomePath, so HomePath must already be loaded.
			FileInputStream fis = new FileInputStream(new java.io.File(filename).isAbsolute() ? filename : Preferences.getValue("HomePath") + filename);
			Properties prop = new Properties();
			prop.load(fis);
			fis.close();
			Enumeration pNames = prop.propertyNames();
			StringBuffer strName = new StringBuffer();
			// Entries are added without clearing, so repeated loads merge and later files
			// overwrite equal keys. Entries added before a failure remain.
			while (pNames.hasMoreElements())
			{
				// delete clamps its end to the length, so passing the capacity empties the buffer.
				strName.delete(0,strName.capacity());
				strName.append(pNames.nextElement());
				m_Tree.put(strName.toString(), prop.getProperty(strName.toString()));
			}
		}
		catch (Exception ex)
		{
            DebugOutput.println( "--> PropAttribute load(): exception occurred: " + ex.toString(), 1);
			LogFile.msg("PropAttribute::load: Exception: " + ex.getMessage());
			bReturn = false;
		}
		return bReturn;
	}
	
	/*	toString
	*	@return	String containing properties file contents.
	*/
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("com.hp.webapp.devkit.PropAttribute: ");
		strBuf.append(this.m_filename);
		strBuf.append("\r\n");

		// Iterates over a sorted copy of the keys; every key must be a String for the cast below.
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
	
	/*	duplicate
	 *	@return	Duplicate of attribute.
	 */
	public Attribute duplicate()
	{
		PropAttribute newAttribute = new PropAttribute(this);
		return newAttribute;
	}
	
	/*	update
	 *	@param updateType	Type of update.  - Complete: Clears current attributes.
	 *	@param updateTarget	Update target.
	 *	@return	True if we were able to update the collection.
	 */
	public boolean update(String updateType, String updateTarget)
	{
		
		// A target that is a known key is resolved to its value.
		String strTarget = updateTarget;
		// Resolved before the clear below, while the key is still present.
		if (m_Tree.containsKey(updateTarget))
			strTarget = (String)m_Tree.get(updateTarget);
			
		// With "Complete", a failed load leaves the tree empty; any other type merges into it.
		if (updateType.equals("Complete"))
			m_Tree.clear();
		return load(strTarget);
	}
} // class
