package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StatusClientStandIn;

/** Job 17: ClientConnection asks a status client (the stand-in) for its printers. */
public class StatusClientTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void statusClientsAnswerIsAnEnumerationTheWebAppLists() throws Exception
    {
        Path list = dir.newFile("printers.txt").toPath();
        Files.write(list, Arrays.asList("Office LaserJet|HP LaserJet 4250 PCL 6|127.0.0.5|9100|NETWORK|TRUE|FALSE"));
        StatusClientStandIn statusClient = new StatusClientStandIn(list, "127.0.3.1", 5226);
        try {
            String answer = new ClientConnection("127.0.3.1").SendRequest("Request:Enumerate\n");
            // each request's connection is closed
            int open = new File("/proc/self/fd").list().length;
            for (int i = 0; i < 20; i++)
                new ClientConnection("127.0.3.1").SendRequest("Request:Enumerate\n");
            assertTrue(new File("/proc/self/fd").list().length < open + 20);
            assertEquals(WebApp.enumeration(WebAppTest.KNOWN).replace("isDefault=FALSE", "isDefault=TRUE"), answer);
            WebApp.start();
            // The answer posted under the client's address yields one device, the printer at
            // 127.0.0.5.
            assertEquals("Client 127.0.3.1: 1 devices", WebApp.post("/enumeration", "address", "127.0.3.1", "enumeration", answer).trim());
            assertTrue(WebApp.get("/DeviceSelect.jsp?client=127.0.3.1").contains(">127.0.0.5</a>"));
        } finally {
            statusClient.close();
        }
    }

    @Test
    public void unreachableStatusClientGivesTheBackupFileOrAnError() throws Exception
    {
        // On a Unix file system this is a relative path, so the mkdir below creates a directory
        // named "c:" in the working directory, and the finally block removes it.
        File backup = new File("c:/statusclient.txt");
        try {
            new ClientConnection("127.0.3.2").SendRequest("Request:Enumerate\n");
            fail("neither the status client nor its backup file");
        } catch (EnumerationException expected) {
        }
        backup.getParentFile().mkdir();
        try {
            Files.write(backup.toPath(), Arrays.asList("Response:Enumerate", "PrinterName=Saved"));
            ClientConnection connection = new ClientConnection("127.0.3.2");
            // The two written lines come back joined, each ending in a newline.
            assertEquals("Response:Enumerate\nPrinterName=Saved\n", connection.SendRequest("Request:Enumerate\n"));
            // The refused-connection message stays in getLastError even though a result was
            // returned.
            assertTrue(connection.getLastError(), connection.getLastError().contains("Connection refused"));
        } finally {
            backup.delete();
            backup.getParentFile().delete();
        }
    }
}
