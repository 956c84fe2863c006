package com.hp.webapp.tablerock.devkit;

import static com.hp.webapp.tablerock.devkit.WebApp.enumeration;
import static com.hp.webapp.tablerock.devkit.WebApp.get;
import static com.hp.webapp.tablerock.devkit.WebApp.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;
import com.hp.webapp.tablerock.devkit.proxy.DeviceUtilities;
import com.hp.webapp.tablerock.devkit.proxy.EIOConnectionStream;
import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.HTTPFileHandler;
import com.hp.webapp.tablerock.devkit.proxy.IOProxyException;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;
import com.hp.webapp.tablerock.devkit.proxy.UtilityProxy;

import standin.PrinterStandIn;

/** A network printer, live: jobs 3 (network part), 7, 8, 9 and 12 against the printer stand-in. */
public class NetworkPrinterTest
{
    /**
     * Queue name, driver name, port and connection type. For a network printer the port is its IP
     * address.
     */
    static final String[] PRINTER = {"Office Color", "HP Color LaserJet 4700 PCL 6", "127.0.0.1", "NETWORK"};
    static PrinterStandIn printer;
    static Device device;

    @BeforeClass
    public static void start() throws Exception
    {
        printer = WebApp.printer("127.0.0.1", 80, 161);
        WebApp.start();
        // Posted by client 127.0.2.1. The device is then known by its port, 127.0.0.1.
        device = WebApp.postPrinter("127.0.2.1", PRINTER);
    }

    @AfterClass
    public static void stop() throws IOException
    {
        printer.stop();
    }

    @Test
    public void devicePageShowsLiveStatusAndSuppliesOverSnmp() throws Exception
    {
        assertTrue(get("/DeviceSelect.jsp?client=127.0.2.1").contains(">127.0.0.1</a>: HP Color LaserJet 4700</li>"));
        String page = get("/Device.jsp?address=127.0.0.1");
        assertTrue(page, page.contains("<tr><td>Toner.Cyan</td><td>15</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Cyan cartridge</td><td>Cyan Cartridge HP Q5951A</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Black toner %</td><td>80</td></tr>"));
    }

    @Test
    public void printerReportingAnUnknownProductNameIsLeftOut() throws Exception
    {
        Map devices = (Map)WebApp.context().getAttribute("devContainer");
        printer.set("1.3.6.1.2.1.25.3.2.1.3.1", "string", "HP Mystery 9000", false);
        try
        {
            // Dropped so the post builds the device again and meets the unknown name.
            devices.remove("127.0.0.1");
            String[] otherQueue = {"Office Color 2", PRINTER[1], PRINTER[2], PRINTER[3]};
            String[] known = {"Front Desk", "HP LaserJet 4250 PCL 6", "127.0.2.3", "NETWORK"};
            // Three queues, two of them on the unknown printer. Only the known 4250 counts, so 1
            // device.
            assertEquals("Client 127.0.2.2: 1 devices", post("/enumeration", "address", "127.0.2.2",
                "enumeration", enumeration(PRINTER, otherQueue, known)).trim());
            assertTrue(get("/DeviceSelect.jsp?client=127.0.2.2").contains(">127.0.2.3</a>: HP LaserJet 4250</li>"));
        }
        finally
        {
            // Remove the added printer, restore the name, and put the original device back for the
            // other tests.
            devices.remove("127.0.2.3");
            printer.set("1.3.6.1.2.1.25.3.2.1.3.1", "string", "HP Color LaserJet 4700", false);
            devices.put("127.0.0.1", device);
        }
    }

    @Test
    public void proxyReadsContentLengthChunkedAndMovedPagesAndReportsErrors()
    {
        assertTrue(page("/hp/device/info_configuration.xml").contains("<Memory>256 MB</Memory>"));
        assertTrue(page("/hp/device/info_deviceStatus.xml").contains("<Black>80</Black>"));
        assertTrue(page("/hp/device/old_configuration.xml").contains("<Memory>256 MB</Memory>"));

        HttpRequest missing = new HttpRequest(device);
        assertFalse(missing.SendRequest(missing.createRequest("/hp/device/nothing.xml")));
        assertEquals("res_err_http_404_not_found", missing.getLastError());

        String page = "GET /hp/device/info_deviceStatus.xml HTTP/1.1\r\nHOST: 127.0.0.1\r\n\r\n";
        // The proxy de-chunks, so its result is no longer marked chunked.
        assertFalse("de-chunked content", new Proxy().startProcessing(device, page).isDevContentChunked());
        ProxyReturnValue notFound = new Proxy().startProcessing(device, page.replace("info_deviceStatus", "nothing"));
        assertEquals("Not Found", notFound.getProxyHttpResponse().geResponseCodeMessage());

        HttpRequest post = new HttpRequest("/hp/device/info_deviceStatus.xml", device);
        assertTrue(post.getLastError(), post.doPost("PrinterName=Front"));
        // PrinterName=Front is 17 bytes, the length sent in the header.
        assertTrue(post.createRequest(null).contains("CONTENT-LENGTH:17\r\n"));
    }

    @Test
    public void proxyTakesWhatTheDeviceSendsAndReportsWhatItCutsShort() throws Exception
    {
        // A status line with no reason phrase is still read.
        assertEquals("ok", new String(fromDevice("HTTP/1.1 200\r\nContent-Length: 2\r\n\r\nok").getDeviceContent()));
        // The é's two UTF-8 bytes sit at offsets 999 and 1000. With no Content-Length the body
        // runs until the server closes, and those bytes must stay together.
        String text = "a".repeat(999) + "\u00e9 and more";
        assertEquals(text, new String(fromDevice("HTTP/1.1 200 OK\r\n\r\n" + text).getDeviceContent(), "UTF-8"));
        // Content-Length says 100 but only 5 bytes come, and that short read is reported as an
        // error.
        assertEquals("res_err_dev_read", fromDevice("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nshort").getErrorCode().toString());
        // moved, and then the device is gone
        assertFalse(ErrorCodesFromProxy.errOK == fromDevice("HTTP/1.1 301 Moved Permanently\r\nLocation: /new.xml\r\nContent-Length: 0\r\n\r\n").getErrorCode());
    }

    /** The proxy's answer from a device whose web server answers once with the given text and then stops. */
    private static ProxyReturnValue fromDevice(String answer) throws Exception
    {
        Device dev = new Device("HP Color LaserJet 4700", "127.0.0.1", "9100", WebApp.ROOT.toString(), "NETWORK", WebAppTest.manifest(), null);
        dev.getElement("Status");
        // Port 0 picks a free port. The thread answers exactly one connection.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket listener = server; Socket s = listener.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Read the request up to its blank line before answering.
                while (!request.readLine().isEmpty())
                    ;
                s.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ex) {
            }
        }).start();
        dev.setConnection("NETWORK", new EIOConnectionStream("127.0.0.1", server.getLocalPort(), 2000));
        return new Proxy().startProcessing(dev, "GET /hp/device/old.xml HTTP/1.1\r\nHOST: 127.0.0.1\r\n\r\n");
    }

    @Test
    public void unreachablePrinterGivesAnErrorCode() throws Exception
    {
        Device gone = WebAppTest.newDevice("127.0.0.31", WebAppTest.manifest());
        // nothing answers, so its definition's NETWORKEXBOX entry is loaded; the live printer's is NETWORK
        assertTrue(DeviceUtilities.isExBox(gone));
        assertFalse(DeviceUtilities.isExBox(device));
        HttpRequest req = new HttpRequest(gone);
        assertFalse(req.SendRequest(req.createRequest("/hp/device/info_configuration.xml")));
        // startsWith, since more may follow the code.
        assertTrue(req.getLastError(), req.getLastError().startsWith("res_err_no_connection"));
    }

    @Test
    public void connectionAfterAFailedReopenOpensAgain() throws Exception
    {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ServerSocket listener = new ServerSocket(0, 5, local);
        // The port is used again after this listener closes.
        int port = listener.getLocalPort();
        EIOConnectionStream stream = new EIOConnectionStream("127.0.0.1", port, 2000);
        stream.openConnection(false);
        listener.close();
        try
        {
            // Reopening with no listener throws IOException.
            stream.reOpenConnection(false);
            fail("reopened without a listener");
        }
        catch (IOException expected)
        {
        }
        stream.closeConnection();

        // Same port listening again. A fresh open must not block on the hold left by the failed
        // reopen.
        try (ServerSocket again = new ServerSocket(port, 5, local))
        {
            Thread opener = new Thread(() -> {
                try { stream.openConnection(false); } catch (IOException ex) { }
            });
            opener.start();
            opener.join(3000);
            assertFalse("openConnection waits for a connection nobody holds", opener.isAlive());
            assertFalse(stream.isConnectionClosed());
        }
    }

    @Test
    public void probeTellsNetworkExboxAndSimulator() throws Exception
    {
        String page = "/hp/device/info_configuration.xml";
        assertEquals("NETWORK", new UtilityProxy().getConnectionType("127.0.0.1", 80, page, null, Boolean.FALSE));
        assertEquals("NETWORKEXBOX", new UtilityProxy().getConnectionType("127.0.0.32", 80, page, null, Boolean.FALSE));
        PrinterStandIn simulator = WebApp.printer("127.0.0.32", 8088, 10161);
        try
        {
            assertEquals("NETWORKSIM", new UtilityProxy().getConnectionType("127.0.0.32", 80, page, null, Boolean.TRUE));
        }
        finally
        {
            simulator.stop();
        }
    }

    @Test
    public void exboxThatFailsToConnectIsProbedAndBecomesANetworkPrinter() throws Exception
    {
        Device exbox = new Device("HP Color LaserJet 4700", "127.0.0.1", "9100", WebApp.ROOT.toString(), "NETWORKSIM", WebAppTest.manifest(), null);
        // loads its definition's NETWORKSIM entry first, which is no EX box; an EX box entry opens the port the
        // re-check probes, so no definition fails the one and passes the other: this one is marked by hand
        assertFalse(DeviceUtilities.isExBox(exbox));
        exbox.setElement("Connection", "NetworkEX");
        HttpRequest req = new HttpRequest(exbox);
        assertTrue(req.getLastError(), req.SendRequest(req.createRequest("/hp/device/info_deviceStatus.xml")));
        // The successful send leaves the device switched to NETWORK.
        assertEquals("NETWORK", exbox.getConnection());
    }

    @Test
    public void deliveryTypeAndAccessRequestFollowTheEmbeddedAttribute()
    {
        Map container = new HashMap();
        // With no MapEmbeddedAttribute, the type is -1 and there is no access map.
        assertEquals(-1, DeviceUtilities.contentDeliveryType(container));
        assertNull(DeviceUtilities.canAccess(container));
        container.put("MapEmbeddedAttribute", device.getElement("Status"));
        // The Status attribute gives type 1 and a request path. SNMP gives type 2 and a HEAD
        // method.
        assertEquals(1, DeviceUtilities.contentDeliveryType(container));
        assertEquals("/hp/device/static.xml", DeviceUtilities.canAccess(container).get("request"));
        container.put("MapEmbeddedAttribute", device.getElement("SNMP"));
        assertEquals(2, DeviceUtilities.contentDeliveryType(container));
        assertEquals("HEAD", DeviceUtilities.canAccess(container).get("method"));
    }

    @Test
    public void httpFileGivesItsBodyUpToTheNextResponse() throws Exception
    {
        String file = "HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n\r\n<Status>\r\n<Toner>80</Toner>\r\n</Status>\r\n"
            + "HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n\r\n<Other/>\r\n";
        // The body ends where the next status line begins, and its own CRLFs are kept.
        assertEquals("<Status>\r\n<Toner>80</Toner>\r\n</Status>\r\n", new HTTPFileHandler(stream(file)).getHttpFileBody());
        try
        {
            // Headers that never reach a blank line throw with res_err_dev_read.
            new HTTPFileHandler(stream("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n")).getHttpFileBody();
            fail("a file whose headers do not end");
        }
        catch (IOProxyException expected)
        {
            assertEquals("res_err_dev_read", expected.getProxyErrorCode().toString());
        }
    }

    private static BufferedInputStream stream(String text)
    {
        return new BufferedInputStream(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void snmpSetChangesAWritableObjectAndIsRefusedForAReadOnlyOne()
    {
        SNMPAttribute snmp = (SNMPAttribute)device.getElement("SNMP");
        assertTrue(snmp.update(Attribute.updateComplete, "Supplies.xml"));
        try
        {
            snmp.setElement("PrinterName", "Front Office");
            // A null last error means the device took the set.
            assertNull(snmp.getLastError());
            assertTrue(page("/hp/device/info_deviceStatus.xml").contains("<PrinterName>Front Office</PrinterName>"));
        }
        finally
        {
            snmp.setElement("PrinterName", "Office Color");
        }
        assertTrue(page("/hp/device/info_deviceStatus.xml").contains("<PrinterName>Office Color</PrinterName>"));

        // A read-only object refuses the set, and the SNMPException text becomes the last error.
        snmp.setElement("SystemDescription", "Another printer");
        assertTrue(String.valueOf(snmp.getLastError()), String.valueOf(snmp.getLastError()).startsWith("com.hp.webapp.tablerock.devkit.pml.SNMPException: SNMPAttribute: setValue"));
    }

    @Test
    public void alertPollingWalksTheAlertTableAndTellsOfANewAlert() throws Exception
    {
        SNMPAttribute snmp = (SNMPAttribute)device.getElement("SNMP");
        // The walk starts at the alert code column. Only row 1.1 exists, so the next OID is column
        // 8 of that row.
        Object[] first = snmp.getNextElement(PollingActiveAlerts.prtAlertCodeOid);
        assertEquals("1.3.6.1.2.1.43.18.1.1.7.1.1", first[0]);
        assertEquals("1.3.6.1.2.1.43.18.1.1.8.1.1", snmp.getNextElement((String)first[0])[0]);

        LinkedBlockingQueue<ElementChangeEvent> events = new LinkedBlockingQueue<>();
        ElementChangeListener listener = events::add;
        // A 100 ms rate is set before the listener is added, so the first event comes quickly.
        snmp.setElement(":::PollRate", Integer.valueOf(100));
        snmp.addElementChangeListener(listener, Collections.singleton(":::Alerts"));
        try
        {
            // The first event carries the one alert already present.
            assertEquals(1, ((Map)events.poll(5, TimeUnit.SECONDS).getNewValue()).size());
            // A code in a second row makes the next poll report two alerts.
            printer.set("1.3.6.1.2.1.43.18.1.1.7.1.2", "integer", "1102", false);
            ElementChangeEvent added = events.poll(5, TimeUnit.SECONDS);
            assertEquals(":::Alerts", added.getElemName());
            assertEquals(2, ((Map)added.getNewValue()).size());
        }
        finally
        {
            // Removed so later polls no longer feed this queue.
            snmp.removeElementChangeListener(listener, Collections.singleton(":::Alerts"));
        }
    }

    @Test
    public void snmpAttributeWithAStoredCommunityPollsItsTrappedObjects() throws Exception
    {
        String address = (String)device.getElement("address");
        // The stored community is read while the attribute is built. It is deleted right after so
        // other tests never see it.
        PersistenceManager.SaveObject("configXML", new StringBuffer("<SNMPConfig><Community>public</Community></SNMPConfig>"), address);
        SNMPAttribute snmp;
        try
        {
            snmp = new SNMPAttribute(device, "model.xml");
        }
        finally
        {
            PersistenceManager.DeleteObject("configXML", address);
        }
        assertTrue(snmp.testVersionAccess());
        // A page the definition does not know fails the update.
        assertFalse(snmp.update(Attribute.updateComplete, "nothing.xml"));

        LinkedBlockingQueue<ElementChangeEvent> events = new LinkedBlockingQueue<>();
        snmp.addElementChangeListener(events::add, Collections.singleton("PrinterName"));
        snmp.setElement(":::PollRequest", "Supplies.xml");
        // no poll rate yet: polling waits for it
        snmp.setElement(":::PollingState", ":::StartPolling");
        snmp.setElement(":::PollRate", Integer.valueOf(100));
        // Started again now that a rate is set.
        snmp.setElement(":::PollingState", ":::StartPolling");
        try
        {
            printer.set("1.3.6.1.2.1.43.5.1.1.16.1", "string", "Lobby", true);
            ElementChangeEvent changed = events.poll(5, TimeUnit.SECONDS);
            assertEquals("Office Color", changed.getOldValue());
            assertEquals("Lobby", changed.getNewValue());
        }
        finally
        {
            // Stop polling before the name is put back, so no further event fires.
            snmp.setElement(":::PollingState", ":::StopPolling");
            printer.set("1.3.6.1.2.1.43.5.1.1.16.1", "string", "Office Color", true);
        }
    }

    @Test
    public void dynXmlPollingFiresChangeEventsThroughAMap() throws Exception
    {
        DynXMLAttribute status = (DynXMLAttribute)device.getElement("Status");
        // A map over the Status attribute reads its values by label.
        MapAttribute map = new MapAttribute("products/HP_Color_LaserJet_4700/info_deviceStatus.xml", status);
        assertTrue(map.update(Attribute.updateComplete, "info_deviceStatus.xml"));
        assertEquals("80", map.getElement("Black toner %"));

        // copies, as polling makes them, read as their originals do
        assertTrue(status.duplicate().update(Attribute.updateComplete, "info_deviceStatus.xml"));
        MapAttribute supplies = (MapAttribute)device.getElement("Supplies");
        // A duplicate steps to the same next element as its original.
        assertArrayEquals(supplies.getNextElement("Cyan cartridge"), supplies.duplicate().getNextElement("Cyan cartridge"));

        LinkedBlockingQueue<ElementChangeEvent> events = new LinkedBlockingQueue<>();
        map.addElementChangeListener(events::add, Collections.singleton("allAlerts"));
        status.setElement(":::PollRequest", "info_deviceStatus.xml");
        status.setElement(":::PollMap", status);
        // no poll rate yet: polling waits for it
        status.setElement(":::PollingState", ":::StartPolling");
        status.setElement(":::PollRate", Integer.valueOf(100));
        status.setElement(":::PollingState", ":::StartPolling");
        try
        {
            // The listener sits on the map, so polled status changes have to reach it through the
            // map.
            ElementChangeEvent polled = events.poll(5, TimeUnit.SECONDS);
            assertEquals("allAlerts", polled.getElemName());
        }
        finally
        {
            status.setElement(":::PollingState", ":::StopPolling");
        }
    }

    /**
     * Fails with the last error when the request fails, so callers can use the body directly.
     */
    static String page(String path)
    {
        HttpRequest req = new HttpRequest(device);
        assertTrue(path + ": " + req.getLastError(), req.SendRequest(req.createRequest(path)));
        return new String(req.getResponse());
    }
}
