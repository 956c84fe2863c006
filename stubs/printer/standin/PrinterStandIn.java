/*
 * Network printer stand-in. A printer is a device and is not rebuilt here: this plain
 * program plays one on 127.0.0.1 so that the devkit's network paths can run. It serves
 * the printer's XML pages over HTTP (port 80, the port the connection probe uses) and
 * answers SNMP v1 and v2c get, get-next and set (community "public", UDP 161) from its
 * own table of objects, using snmp4j for the SNMP messages. The table and the pages are
 * files under its data folder: data/objects.txt (OID, type, access, value) and
 * data/pages/; a page shows an object where it holds $OID$, so a page changes when the
 * table does. data/redirects.txt lists pages that answer 301 and where they moved.
 *
 *   java standin.PrinterStandIn [dataFolder] [httpPort] [snmpPort]
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PrinterStandIn implements CommandResponder
{
    private static final Pattern OBJECT = Pattern.compile("\\$([0-9.]+)\\$");

    private final TreeMap<OID, Variable> m_table = new TreeMap<>();
    private final Set<OID> m_writable = new HashSet<>();
    private final Map<String, String> m_redirects = new TreeMap<>();
    private final Path m_pages;
    private final HttpServer m_http;
    private final Snmp m_snmp;

    public PrinterStandIn(Path data, String host, int httpPort, int snmpPort) throws IOException
    {
        for (String line : Files.readAllLines(data.resolve("objects.txt")))
        {
            String[] f = line.trim().split("\\s+", 4);
            if (f.length == 4 && !f[0].startsWith("#"))
                set(f[0], f[1], f[3], f[2].equals("rw"));
        }
        for (String line : Files.readAllLines(data.resolve("redirects.txt")))
        {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2)
                m_redirects.put(f[0], f[1]);
        }
        m_pages = data.resolve("pages");

        m_http = HttpServer.create(new InetSocketAddress(host, httpPort), 10);
        m_http.createContext("/", this::servePage);
        m_http.start();

        m_snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(host + "/" + snmpPort)));
        m_snmp.addCommandResponder(this);
        m_snmp.listen();
    }

    public static void main(String[] args) throws IOException
    {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/printer/data");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int snmpPort = args.length > 2 ? Integer.parseInt(args[2]) : 161;
        new PrinterStandIn(data, "127.0.0.1", httpPort, snmpPort);
        System.out.println("Printer stand-in on 127.0.0.1: HTTP " + httpPort + ", SNMP " + snmpPort);
    }

    /** Sets an object of the table, adding it if it is new (as the printer does when an alert is raised). */
    public synchronized void set(String oid, String type, String value, boolean writable)
    {
        OID key = new OID(oid);
        m_table.put(key, type.equals("integer") ? new Integer32(Integer.parseInt(value)) : new OctetString(value));
        if (writable)
            m_writable.add(key);
    }

    public void stop() throws IOException
    {
        m_http.stop(0);
        m_snmp.close();
    }

    private void servePage(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        Path file = m_pages.resolve(path.substring(1)).normalize();
        byte[] body;
        int status = 200;
        boolean chunked = false;
        if (m_redirects.containsKey(path))
        {
            status = 301;
            exchange.getResponseHeaders().set("Location", m_redirects.get(path));
            body = "<html><body>Moved</body></html>".getBytes(StandardCharsets.UTF_8);
            chunked = true;
        }
        else if (file.startsWith(m_pages) && Files.isRegularFile(file))
        {
            String page = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            Matcher m = OBJECT.matcher(page);
            StringBuffer shown = new StringBuffer();
            while (m.find())
            {
                chunked = true; // a page that shows objects is made as it is sent
                Variable value;
                synchronized (this)
                {
                    value = m_table.get(new OID(m.group(1)));
                }
                m.appendReplacement(shown, Matcher.quoteReplacement(String.valueOf(value)));
            }
            m.appendTail(shown);
            body = shown.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
        }
        else
        {
            status = 404;
            body = "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, chunked ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    public synchronized void processPdu(CommandResponderEvent event)
    {
        PDU request = event.getPDU();
        if (request == null || !"public".equals(new String(event.getSecurityName(), StandardCharsets.US_ASCII)))
            return;
        boolean v1 = event.getMessageProcessingModel() == 0;
        PDU response = (PDU)request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(0);
        response.setErrorIndex(0);
        Vector<VariableBinding> answers = new Vector<>();
        int index = 0;
        for (VariableBinding vb : request.getVariableBindings())
        {
            index++;
            OID oid = vb.getOid();
            Variable value = null;
            if (request.getType() == PDU.GET)
                value = m_table.containsKey(oid) ? m_table.get(oid) : (v1 ? null : Null.noSuchObject);
            else if (request.getType() == PDU.GETNEXT)
            {
                Map.Entry<OID, Variable> next = m_table.higherEntry(oid);
                if (next != null)
                {
                    oid = next.getKey();
                    value = next.getValue();
                }
                else if (!v1)
                    value = Null.endOfMibView;
            }
            else if (request.getType() == PDU.SET)
            {
                // Each binding of a SET is checked and written on its own. Bindings before a
                // failing one stay written, unlike the all-or-nothing SET of the SNMP standard,
                // and the error index left is that of the last failing binding, not the first.
                if (!m_writable.contains(oid))
                {
                    response.setErrorStatus(v1 ? PDU.noSuchName : PDU.notWritable);
                    response.setErrorIndex(index);
                    value = vb.getVariable();
                }
                else if (vb.getVariable().getSyntax() != m_table.get(oid).getSyntax())
                {
                    response.setErrorStatus(v1 ? PDU.badValue : PDU.wrongType);
                    response.setErrorIndex(index);
                    value = vb.getVariable();
                }
                else
                {
                    value = vb.getVariable();
                    m_table.put(oid, value);
                }
            }
            // GETBULK, like any request type other than GET, GETNEXT and SET, leaves value null
            // here. It is therefore answered with noSuchName for its bindings. An SNMP v2c agent
            // would instead answer GETBULK with the successors of each binding.
            if (value == null)
            {
                response.setErrorStatus(PDU.noSuchName);
                response.setErrorIndex(index);
                value = vb.getVariable();
            }
            answers.add(new VariableBinding(oid, value));
        }
        response.setVariableBindings(answers);
        try
        {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        }
        catch (Exception ex)
        {
            System.err.println("Printer stand-in: SNMP answer failed: " + ex);
        }
        event.setProcessed(true);
    }
}
