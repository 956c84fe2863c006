/*
 * Undoes an object list: when a named Object element closes, its name is removed from the shared
 * container and no object is built.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

public class UnloadObjectListHandler extends ObjectListHandler
{
	public UnloadObjectListHandler(Map deviceContainer, Map substitutions)
	{
		super(deviceContainer, substitutions);
	}

	public boolean onEndTag(String tagName)
	{
		boolean bReturn = childEndTag(tagName);

		// An Object without a name attribute is not claimed, and its child handler stays set.
		if (!bReturn && tagName.equalsIgnoreCase("Object")
						&& m_objectName != null)
		{
			m_container.remove(m_objectName);
			m_objectName = null;
			m_currentHandler = null;
			bReturn = true;
		}

		return bReturn;
	}
}
