/*
 * Sets up shared servlet-context state when the object is constructed. It fills the manifest from
 * init parameters, creates the device and device-manager containers, records the base URL,
 * resolves the document path, optionally loads preferences, and names the definition file. Each
 * step stores its result as a context attribute. The manifest, the containers and the base URL are
 * only set when the context does not already hold them, so a later construction leaves the first
 * values in place.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class Initializer implements IConstants, IDevKitConstants
{

	public Initializer(ServletConfig theConfig, ServletContext theContext, String baseURL)
	{
		String compName = "";
		String initName = "";

		Map theManifest = (Map) theContext.getAttribute("manifest");
		// The init parameters are scanned only when no manifest exists yet, so the "context."
		// parameters are also copied only on the first construction.
		if (theManifest == null) {
			theManifest = new HashMap();
							Enumeration e = theConfig.getInitParameterNames();
							while (e.hasMoreElements())
								{
									initName = (String) e.nextElement();
									if (initName.startsWith("manifest."))
									{
										// Strips the 9-character "manifest." prefix, so
										// "manifest.foo" is stored under "foo".
										compName = initName.substring(9);
						theManifest.put(compName, theConfig.getInitParameter(initName));
									} else if (initName.startsWith("context."))
									{
										// Strips the 8-character "context." prefix and writes the
										// value straight into the servlet context.
										compName = initName.substring(8);
						theContext.setAttribute(compName, theConfig.getInitParameter(initName));
									}
								}
			theContext.setAttribute("manifest", theManifest);
		}

		Map devContainer = (Map) theContext.getAttribute("devContainer");
		if (devContainer == null) {
			devContainer = new Hashtable();
						theContext.setAttribute("devContainer", devContainer);
		}

		Map clientContainer = (Map) theContext.getAttribute("deviceManagerContainer");
		if (clientContainer == null) {
			clientContainer = new Hashtable();
						theContext.setAttribute("deviceManagerContainer", clientContainer);
		}

		// Get base URL
		String devBaseURL = (String) theContext.getAttribute("devBaseURL");
		// A base URL already in the context takes precedence, and a null argument stores nothing.
		if (devBaseURL == null && baseURL != null)
			{
				theContext.setAttribute("devBaseURL", baseURL);
			}

		// Get document path
		String documentPath = theConfig.getInitParameter("DocumentPath");

		// Without the init parameter the web-app root is used; otherwise the parameter is resolved
		// to a real path through the context.
		if (documentPath == null)
			{
				documentPath = theContext.getRealPath("/");
			} else
			{
				documentPath = theContext.getRealPath(documentPath);
			}

		theContext.setAttribute("DocumentPath", documentPath);

		// Set up the preferences object
		String doPreferences = theConfig.getInitParameter("doPreferences");
		// Preferences load when the parameter is absent or exactly "true"; any other value,
		// including "True", skips them.
		if (doPreferences == null || doPreferences.equals("true"))
			{
				new Preferences(theContext.getRealPath("/") + java.io.File.separator);
				// Reads back the DocumentPath that was stored just above, so that store must
				// happen first.
				Preferences.LoadPreferences((String) theContext.getAttribute("DocumentPath"));
			}

		// Get file path
		String definitionFile = theConfig.getInitParameter("DefinitionFile");
		// Falls back to "clientDefinition.xml" when no DefinitionFile parameter is given.
		if (definitionFile == null)
			{
				theContext.setAttribute("DefinitionFile", "clientDefinition.xml");
			} else
			{
				theContext.setAttribute("DefinitionFile", definitionFile);
			}
	}
}
