package com.hp.webapp.tablerock.devkit;

import static com.hp.webapp.tablerock.devkit.WebApp.enumeration;
import static com.hp.webapp.tablerock.devkit.WebApp.get;
import static com.hp.webapp.tablerock.devkit.WebApp.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.webapp.tablerock.devkit.pml.PMLAttribute;
import com.hp.webapp.tablerock.devkit.proxy.DeviceUtilities;
import com.hp.webapp.tablerock.devkit.proxy.Dot4ConnectionStream;

import standin.PrinterStandIn;

/** A direct-connected printer: jobs 3 (direct part), 10 and 11 through the native stand-ins. */
public class DirectPrinterTest
{
    /**
     * These are the enumeration fields posted for the printer. USB001 becomes its address in the
     * device pages.
     */
    static final String[] PRINTER = {"Home Deskjet", "HP Deskjet 5600 series", "USB001", "DIRECT"};
    static PrinterStandIn printer;
    static Device device;

    @BeforeClass
    public static void start() throws Exception
    {
        printer = WebApp.printer("127.0.0.1", 80, 161);
        WebApp.start();
        device = WebApp.postPrinter("127.0.0.1", PRINTER);
    }

    @AfterClass
    public static void stop() throws IOException
    {
        printer.stop();
    }

    @Test
    public void localClientListsTheDirectPrinterAndItsPageShowsDot4AndPmlValues() throws Exception
    {
        // The local client page links the device by its port address USB001.
        assertTrue(get("/DeviceSelect.jsp?client=127.0.0.1").contains(">USB001</a>: HP Deskjet 5650</li>"));
        String page = get("/Device.jsp?address=USB001");
        assertTrue(page, page.contains("<tr><td>Toner.Black</td><td>80</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Black ink %</td><td>65</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Color cartridge</td><td>Tri-color Cartridge HP 57</td></tr>"));
    }

    @Test
    public void directPrinterOfAnotherClientIsLeftOut() throws Exception
    {
        // A client at another address keeps no devices from the same DIRECT entry.
        assertEquals("Client 127.0.3.1: 0 devices",
            post("/enumeration", "address", "127.0.3.1", "enumeration", enumeration(PRINTER)).trim());
        // the local client named by its host's own address keeps it
        String local = InetAddress.getLocalHost().getHostAddress();
        assertEquals("Client " + local + ": 1 devices",
            post("/enumeration", "address", local, "enumeration", enumeration(PRINTER)).trim());
    }

    @Test
    public void pmlGetsAndSetsByDataType()
    {
        PMLAttribute pml = (PMLAttribute)device.getElement("PML");
        // update reads the values listed in Supplies.xml and returns true when it succeeds.
        assertTrue(pml.update(Attribute.updateComplete, "Supplies.xml"));
        assertEquals("65", pml.getElement("BlackLevel"));
        assertEquals("Black Cartridge HP 56", pml.getElement("BlackName"));
        // A name with # reads one part of a status value, given as the string "true" or "false".
        assertEquals("true", pml.getElement("CartridgeStatus#BlackLow"));
        assertEquals("false", pml.getElement("CartridgeStatus#ColorLow"));

        // getNextElement returns the following OID and its value: after 1.5.1 comes .1.6.1, whose
        // value is raw bytes.
        Object[] next = pml.getNextElement("1.5.1");
        assertEquals(".1.6.1", next[0]);
        assertArrayEquals("AB12".getBytes(), (byte[])next[1]);
        assertEquals("Black Cartridge HP 56", pml.getNextElement("1.3")[1]);

        // The values written here are read back after the next update. The finally block restores
        // the name and flag so the other tests see the original values.
        try
        {
            pml.setElement("PrinterName", "Study Deskjet");
            pml.setElement("CartridgeStatus#ColorLow", Boolean.TRUE);
            assertTrue(pml.update(Attribute.updateComplete, "Supplies.xml"));
            assertEquals("Study Deskjet", pml.getElement("PrinterName"));
            assertEquals("true", pml.getElement("CartridgeStatus#ColorLow"));
            // Setting ColorLow leaves BlackLow as it was.
            assertEquals("true", pml.getElement("CartridgeStatus#BlackLow"));
        }
        finally
        {
            pml.setElement("PrinterName", "Home Deskjet");
            pml.setElement("CartridgeStatus#ColorLow", Boolean.FALSE);
        }
    }

    @Test
    public void dot4ConnectionInUseKeepsAnInterruptedWaiterWaiting() throws Exception
    {
        Dot4ConnectionStream stream = (Dot4ConnectionStream)device.getElement("HTTPStreams");
        // The first open holds the connection, so the second thread's open has to wait.
        stream.openConnection(false);
        Thread waiter = new Thread(() -> {
            try { stream.openConnection(false); } catch (IOException ex) { }
        });
        waiter.start();
        // This spins until the waiter is parked in the WAITING state inside openConnection.
        while (waiter.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        // The interrupt does not end the wait, so the thread is still alive after 500 ms.
        waiter.interrupt();
        waiter.join(500);
        assertTrue("the waiter went on while the connection was held", waiter.isAlive());
        // Closing lets the waiter take the connection and return. The second close releases the
        // connection it took.
        stream.closeConnection();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        stream.closeConnection();
    }

    @Test
    public void dot4ChannelThatCannotOpenGivesAnErrorCode() throws Exception
    {
        // With the printer stopped, the Dot4 channel cannot open.
        printer.stop();
        try
        {
            assertFalse(DeviceUtilities.isExBox(device));
            HttpRequest req = new HttpRequest(device);
            // SendRequest returns false and records res_err_no_connection as its last error.
            assertFalse(req.SendRequest(req.createRequest("/hp/device/info_configuration.xml")));
            assertEquals("res_err_no_connection", req.getLastError());
        }
        finally
        {
            // A new printer on the same ports replaces the stopped one in finally, and a fresh
            // request succeeds again.
            printer = WebApp.printer("127.0.0.1", 80, 161);
        }
        HttpRequest req = new HttpRequest(device);
        assertTrue(req.getLastError(), req.SendRequest(req.createRequest("/hp/device/info_configuration.xml")));
    }
}
