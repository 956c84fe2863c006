/*
 * Status client stand-in. A status client is the program on a user's host that reports
 * the printers the host knows; it is a host of its own and is not rebuilt here. This plain
 * program plays one: it listens on TCP port 5226 (ClientConnection's port) and answers
 * each request with an enumeration of the printers in its list file, in the packets that
 * ClientEnumerator parses ("Response:Enumerate", then PrinterName=, DriverName=,
 * PortName=, PortNumber=, PortType=, isDefault=, isShared= lines), then closes. The list
 * file has one printer a line: name|driver|port name|port number|port type|isDefault|isShared
 *
 *   java standin.StatusClientStandIn [listFile] [host] [port]
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StatusClientStandIn extends Thread
{
    private static final String[] FIELDS =
        {"PrinterName", "DriverName", "PortName", "PortNumber", "PortType", "isDefault", "isShared"};

    private final Path m_list;
    private final ServerSocket m_server;

    public StatusClientStandIn(Path list, String host, int port) throws IOException
    {
        super("status client stand-in");
        m_list = list;
        m_server = new ServerSocket(port, 10, InetAddress.getByName(host));
        start();
    }

    /** The enumeration of the printers the list holds now. */
    private String enumeration() throws IOException
    {
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(m_list))
        {
            String[] f = line.split("\\|");
            if (f.length != FIELDS.length || line.startsWith("#"))
                continue;
            text.append("Response:Enumerate\n");
            for (int i = 0; i < f.length; i++)
                text.append(FIELDS[i]).append('=').append(f[i].trim()).append('\n');
        }
        return text.toString();
    }

    public void run()
    {
        while (!m_server.isClosed())
        {
            try (Socket client = m_server.accept())
            {
                // the request; whatever it asks, the answer is the enumeration
                client.getInputStream().read(new byte[4096]);
                client.getOutputStream().write(enumeration().getBytes(StandardCharsets.UTF_8));
            }
            catch (IOException e)
            {
                if (!m_server.isClosed())
                    System.err.println("status client stand-in: " + e);
            }
        }
    }

    public void close() throws IOException
    {
        m_server.close();
    }

    public static void main(String[] args) throws IOException
    {
        new StatusClientStandIn(Paths.get(args.length > 0 ? args[0] : "stubs/printer/data/statusclient.txt"),
            args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 5226);
    }
}
