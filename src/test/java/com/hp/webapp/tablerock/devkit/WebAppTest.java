/*
 * Runs against the shared web app started once for the class. It checks what startup puts in the
 * servlet context, how a posted enumeration is stored per client and survives a context restart,
 * what DeviceSelect.jsp and Device.jsp render, and how a Device loads and unloads its product
 * definition. Each test posts under its own client and printer addresses, so one test's data
 * doesn't change another's lists in the shared context.
 */
package com.hp.webapp.tablerock.devkit;

import static com.hp.webapp.tablerock.devkit.WebApp.enumeration;
import static com.hp.webapp.tablerock.devkit.WebApp.get;
import static com.hp.webapp.tablerock.devkit.WebApp.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.webapp.tablerock.devkit.proxy.EIOConnectionStream;

/** The start and jobs 1 to 6, through the running web application. */
public class WebAppTest
{
    /**
     * The port name also serves as the printer's address in pages and as its key in the device
     * container.
     */
    static final String[] KNOWN = {"Office LaserJet", "HP LaserJet 4250 PCL 6", "127.0.0.5", "NETWORK"};
    /**
     * Its driver matches no product the app knows, so it adds a packet but no device.
     */
    static final String[] UNKNOWN = {"Other Printer", "Acme Inkomatic 3000", "127.0.0.6", "NETWORK"};

    @BeforeClass
    public static void startWebApp() throws Exception
    {
        WebApp.start();
    }

    @Test
    public void startFillsTheContextAndLoadsThePreferences()
    {
        ServletContext context = WebApp.context();
        assertEquals("1.0", ((Map)context.getAttribute("manifest")).get("devkit"));
        assertTrue(context.getAttribute("devContainer") instanceof Hashtable);
        assertTrue(context.getAttribute("deviceManagerContainer") instanceof Map);
        assertEquals(WebApp.ROOT.toString(), context.getAttribute("DocumentPath"));
        assertEquals("clientDefinition.xml", context.getAttribute("DefinitionFile"));
        // HomePath ends in a slash, unlike DocumentPath.
        assertEquals(WebApp.ROOT + "/", Preferences.getValue("HomePath"));
        assertEquals("1", Preferences.getValue("DebugLevel"));
    }

    @Test
    public void enumerationIsStoredForItsClientAndSurvivesARestart() throws Exception
    {
        String text = enumeration(KNOWN, UNKNOWN);
        // Two packets go in and one device is counted, since only KNOWN's driver is recognised.
        assertEquals("Client 127.0.1.2: 1 devices", post("/enumeration", "address", "127.0.1.2", "enumeration", text).trim());
        Client client = (Client)((Map)WebApp.context().getAttribute("deviceManagerContainer")).get("127.0.1.2");
        assertEquals("127.0.1.2", client.getElement("ClientAddress"));

        // Without an address field the servlet still answers, but nothing is stored.
        assertEquals("No client address: nothing stored", post("/enumeration", "enumeration", "x").trim());

        // Only the context is cycled, so the enumeration must come back through EnumerationData
        // rather than from a live context attribute.
        WebApp.restart();
        assertEquals(text, EnumerationData.getEnumeration("127.0.1.2"));
        assertTrue(get("/DeviceSelect.jsp?client=127.0.1.2").contains(">127.0.0.5</a>"));
    }

    @Test
    public void deviceSelectListsTheClientsKnownPrinters() throws Exception
    {
        String[] second = {"Second LaserJet", "HP LaserJet 4250 PCL 6", "127.0.0.7", "NETWORK"};
        post("/enumeration", "address", "127.0.1.3", "enumeration", enumeration(KNOWN, UNKNOWN, second));

        String page = get("/DeviceSelect.jsp?client=127.0.1.3");
        // The link text is the product name "HP LaserJet 4250", not the full driver name.
        assertTrue(page, page.contains("<a href=\"Device.jsp?address=127.0.0.5\">127.0.0.5</a>: HP LaserJet 4250</li>"));
        assertTrue(page, page.contains(">127.0.0.7</a>"));
        assertFalse(page, page.contains("127.0.0.6"));
        assertTrue(page, page.contains("Choose one"));

        // Both LaserJets pass "4250", so the second one is still listed.
        assertTrue(get("/DeviceSelect.jsp?client=127.0.1.3&filter=4250").contains(">127.0.0.7</a>"));
        // no device passes the filter: fewer than minDevices, so the body is skipped
        assertFalse(get("/DeviceSelect.jsp?client=127.0.1.3&filter=Color").contains("<ul>"));
    }

    @Test
    public void devicePageShowsValuesFromXmlPropertiesAndTestXml() throws Exception
    {
        String[] printer = {"Front Desk", "HP LaserJet 4250 PCL 6", "127.0.0.9", "NETWORK"};
        post("/enumeration", "address", "127.0.1.5", "enumeration", enumeration(printer));

        String page = get("/Device.jsp?address=127.0.0.9");
        assertTrue(page, page.contains("<h1>HP LaserJet 4250 at 127.0.0.9</h1>"));
        // These values come from the product's data files for this model.
        assertTrue(page, page.contains("<tr><td>Tray.2.Capacity</td><td>500</td></tr>"));
        assertTrue(page, page.contains("<tr><td>PowerSave</td><td>15 minutes</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Toner.Black</td><td>80</td></tr>"));

        // each load of a properties file closes it
        int open = new File("/proc/self/fd").list().length;
        // Twenty loads that each kept a file open would push the descriptor count up by at least
        // twenty.
        for (int i = 0; i < 20; i++)
            assertTrue(new PropAttribute((String)null).load("products/HP_LaserJet_4250/settings.properties"));
        assertTrue(new File("/proc/self/fd").list().length < open + 20);

        // an element tag without a container name shows its enclosing device's element
        Files.write(WebApp.ROOT.resolve("Model.jsp"), Arrays.asList("<%@ taglib uri=\"/WEB-INF/devkit.tld\" prefix=\"devkit\" %>",
            "<devkit:device deviceName=\"127.0.0.9\">[<devkit:element elemName=\"Model\"/>]</devkit:device>"));
        // Model.jsp is written into the copied root, so it is served without changing
        // src/main/webapp.
        assertEquals("[HP LaserJet 4250]", get("/Model.jsp").trim());
    }

    @Test
    public void definitionLoadsOnTheFirstMissingElementAndUnloads() throws Exception
    {
        // Builds a Device directly, outside any servlet request, using the manifest from startup.
        Device dev = newDevice("127.0.0.10", manifest());
        assertNull(dev.m_Map.get("Status"));
        // Asking for an element the map lacks loads the product definition, which fills
        // baseProductURI, Status and HTTPStreams.
        assertEquals("products/HP_LaserJet_4250", dev.getElement("baseProductURI"));
        assertTrue(dev.getElement("Status") instanceof DynXMLAttribute);
        assertTrue(dev.getElement("HTTPStreams") instanceof EIOConnectionStream);
        // After loading, the connection reads NETWORKEXBOX, although the device was made with
        // NETWORK.
        assertEquals("NETWORKEXBOX", dev.getConnection());

        // Unloading drops the definition's elements but keeps the address given to the
        // constructor.
        dev.ParseUnload();
        assertNull(dev.m_Map.get("Status"));
        assertNull(dev.m_Map.get("baseProductURI"));
        assertEquals("127.0.0.10", dev.m_Map.get("address"));
    }

    @Test
    public void threadedDeviceLoadsAgainAfterAnUnload() throws Exception
    {
        Device dev = newDevice("127.0.0.11", manifest());
        // With "true", the load runs on m_deviceThread, which the test joins for up to ten seconds
        // before checking.
        dev.m_threaded = "true";
        dev.getElement("Status");
        dev.m_deviceThread.join(10000);
        assertTrue(dev.getElement("Status") instanceof DynXMLAttribute);

        dev.ParseUnload();
        // Two requests in a row after the unload. The element must still arrive once the device
        // thread has finished.
        dev.getElement("Status");
        dev.getElement("Status");
        dev.m_deviceThread.join(10000);
        assertTrue(dev.getElement("Status") instanceof DynXMLAttribute);
    }

    @Test
    public void definitionWhoseDependencyTheManifestLacksDoesNotLoad()
    {
        try
        {
            // An empty manifest lacks the definition's dependency, so the constructor must throw.
            newDevice("127.0.0.12", new HashMap());
            fail("the device was made without its dependency");
        }
        catch (DeviceConstructorException expected)
        {
        }
    }

    static Map manifest()
    {
        return (Map)WebApp.context().getAttribute("manifest");
    }

    static Device newDevice(String address, Map manifest) throws DeviceConstructorException
    {
        // Fixed model, port 9100 and type NETWORK. Only the address varies between tests.
        return new Device("HP LaserJet 4250", address, "9100", WebApp.ROOT.toString(), "NETWORK", manifest, null);
    }
}
