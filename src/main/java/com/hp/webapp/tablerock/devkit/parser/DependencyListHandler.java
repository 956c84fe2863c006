package com.hp.webapp.tablerock.devkit.parser;

import java.util.HashMap;
import java.util.Map;

/** This is the handler of the DependencyList tag, it checks each
 * Dependency against the component versions in the manifest
 * 
 *
 */
public class DependencyListHandler extends XMLHandler
	implements IParserConstants
{
/** Stores the current tag that is being process
 */
	protected String m_currentTag;
/** Stores the current version of the dependency that is being processed 
 */
	protected float	m_currentVersion;
/** Keeps the manifest HashMap that was used as client device containter
 * and it's used for determining if a client is to be added to the Dispatch map
 * or it will be skipped
 */
	protected Map m_manifest;
/** 
 * Constructor for the DependencyList handler
 *
 */
	public DependencyListHandler(Map manifest)
	{
		super();

		// A null manifest becomes an empty map, so every dependency fails instead of throwing.
		if(null != manifest)
		{
			m_manifest = manifest;
		}
		else
		{
			m_manifest = new HashMap();
		}
		m_currentTag = null;
		m_currentVersion = m_emptyVersion;
	}

/** The onBeginTag creates a DependencyHandler for each Dependency tag
 */
	public boolean onBeginTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childBeginTag(tagName);

		if(!bReturn)
		{
			if(tagName.equalsIgnoreCase("Dependency"))
			{
				CreateDependencyHandler();
				bReturn = true;
			}
		}

		return bReturn;
	}

/** The onEndTag handler of the dependency list; at the end of a Dependency it
 * returns true only if the manifest holds the component in at least the required version
 */
	public boolean onEndTag(String tagName)
	{
		boolean bReturn = false;

		bReturn = childEndTag(tagName);

		if(!bReturn)
		{
			// true is returned only when the dependency is met. A dependency that is not met
			// returns false to the caller.
			if(tagName.equals("Dependency"))
			{
				try
					{
						// A handler of the wrong type is caught below and leaves the result false.
						DependencyHandler theHandler = (DependencyHandler)m_currentHandler;
						String strComponent = theHandler.getComponent();
						String strVersion = null;

						// A component that is missing from the manifest fails the dependency.
						if((null != strComponent) && (m_manifest.containsKey(strComponent)))
						{
        					strVersion = m_manifest.get(strComponent).toString();
        					Float theVersion = new Float(strVersion);
    
        					// Example: a manifest version of 2.0 against a required 1.5 passes,
        					// while 1.0 fails. A manifest value that is not a number is caught
        					// below and also fails.
        					if(theVersion.floatValue() >= theHandler.getVersion())
        				    {
        					    bReturn = true;
        					}
						}
					}
				catch (ClassCastException cce)
					{
						System.err.println("DepListHandler: Exception: casting theHandler" + cce.toString());
					}
				catch (NumberFormatException nfe)
					{
						System.err.println("DepListHandler: Exception: manifest version not a float: " +	nfe.toString());
					}

				/* Our current handler (this dependency) is done.
				 * Destroy the current handler.
				 */
				m_currentHandler = null;
			}
		}

		return bReturn;
	}


/** This method creates a new DependencyHandler, and sets it as
 * the currentHandler.
 */

	protected void CreateDependencyHandler()
	{
		m_currentHandler = new DependencyHandler();
	}

	/** The version value used when no version is known.
	 */
	protected final float m_emptyVersion = -1;
}
