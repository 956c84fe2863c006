/*
 * Runs the devkit start when the servlet is initialised, then records one client's enumeration on
 * each POST. Init builds the Initializer first. It then sets the persistence path to the web app's
 * root folder and creates the EnumerationData. doPost makes sure a Client exists for the posted
 * address in the shared "deviceManagerContainer" map. It then passes the address and the
 * "enumeration" text to EnumerationData.addEnumeration. The plain-text answer gives the device
 * count, a no-address line when no enumerator comes back, or status 400 with the message when the
 * enumeration fails.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The EnumerationListener starts the devkit in the web application and takes
 * the enumerations that status clients post: the parameter "address" names the
 * client, "enumeration" holds its enumeration text.
 */
public class EnumerationListener extends HttpServlet implements IDevKitConstants
{
    public void init() throws ServletException
    {
        ServletContext context = getServletContext();
        new Initializer(getServletConfig(), context, null);
        // The real path of "/" gets a separator appended, so objects the PersistenceManager stores
        // go below the web app's root folder.
        PersistenceManager.SetPath(context.getRealPath("/") + java.io.File.separator);
        new EnumerationData(context);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        ServletContext context = getServletContext();
        String address = request.getParameter("address");
        if (address != null)
        {
            // The map comes from the context attribute and must already be set, since
            // synchronizing on null throws. The lock keeps two posts for a new address from both
            // creating a Client.
            Map clients = (Map)context.getAttribute("deviceManagerContainer");
            synchronized (clients)
            {
                if (clients.get(address) == null)
                {
                    // The client is built from the document path and definition file context
                    // attributes. A later post for the same address reuses the entry.
                    clients.put(address, new Client(address, (String)context.getAttribute(DocumentPath),
                        (String)context.getAttribute(DefinitionFile), context, null));
                }
            }
        }

        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        try
        {
            // Address may be null here, in which case no Client was made. A null enumerator is
            // answered with the no-address line.
            DeviceEnumerator client = EnumerationData.addEnumeration(address, request.getParameter("enumeration"));
            if (client == null)
                out.println("No client address: nothing stored");
            else
                out.println("Client " + address + ": " + client.getDevCount() + " devices");
        }
        catch (EnumerationException ex)
        {
            // The status is set before anything is written to the response, so the 400 still
            // reaches the poster with the exception's message.
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            out.println("Enumeration failed: " + ex.getMessage());
        }
    }
}
