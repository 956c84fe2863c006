package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * The UnloadValueListHandler class is the XMLHandler
 * that processes the unloading of elements for the ValueList 
 * XML element in the device XML file. The values for the ValueList 
 * XML element gets deleted from list.
 */
public class UnloadValueListHandler extends ValueListHandler
{
	/**
	 * Construct the UnloadValueListHandler with the
	 * Map instance and Map instance for substitutions, if any.
	 * \param device the Map for device property storage
	 * \param substitutions the Map from the printer function for any
	 * value substitutions
	 * \see Map 
	 */
	public UnloadValueListHandler(Map device, Map substitutions)
	{
		super(device,substitutions);
	}

	/**
	 * At the end of a tag, pass this call to
	 * any child handlers that exist, and process
	 * value list items in this handler.
	 * \param tagName name of the tag being ended
	 * \return Boolean of whether or not to keep this tag
	 * \see XMLHandler#onEndTag
	 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = childEndTag(tagName);

		// The entry stored under m_valueName is removed, and the Value's content is never read. A
		// Value without a name is left unclaimed.
		if (!bReturn && tagName.equals("Value")
						&& m_valueName != null)
		{
			m_device.remove(m_valueName);
			m_currentHandler = null;
			m_valueName = null;
			bReturn = true;
		}

		return bReturn;
	}
}
