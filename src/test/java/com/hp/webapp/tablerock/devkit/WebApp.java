package com.hp.webapp.tablerock.devkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.PrinterStandIn;

/**
 * Test helper: the web application from a fresh copy of src/main/webapp,
 * served by an embedded Jetty on a free loopback port, as `mvn jetty:run` serves it.
 */
public class WebApp
{
    /**
     * Absolute because it becomes the context's document path, which tests compare against
     * DocumentPath and HomePath.
     */
    static final Path ROOT = Paths.get("target", "test-webapp").toAbsolutePath();
    private static Server server;
    private static WebAppContext context;

    public static synchronized void start() throws Exception
    {
        // Later calls return at once, so each test class may call start. Synchronized keeps two
        // threads from building two servers.
        if (server != null)
            return;
        copy(Paths.get("src", "main", "webapp"), ROOT);
        server = new Server();
        // No port is set, so Jetty binds a free one on start, and url reads it back.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // Inserts Jetty's annotation configuration ahead of the jetty-web.xml step in the server's
        // configuration list, so annotated classes in the web app are discovered.
        Configuration.ClassList.setServerDefault(server).addBefore(
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
            "org.eclipse.jetty.annotations.AnnotationConfiguration");
        context = new WebAppContext(ROOT.toString(), "/");
        // Limits container-classpath jar scanning to jars whose path ends in apache-jsp-*.jar, the
        // JSP support.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        server.setHandler(context);
        server.start();
    }

    /** Stops and starts the web application, as a restart of the container does. */
    public static void restart() throws Exception
    {
        // Only the context is cycled. The server and its bound port stay, so URLs built before the
        // restart still reach it.
        context.stop();
        context.start();
    }

    public static ServletContext context()
    {
        return context.getServletContext();
    }

    public static String get(String path) throws IOException
    {
        return read((HttpURLConnection)url(path).openConnection());
    }

    public static String post(String path, String... nameValues) throws IOException
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2)
            body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection)url(path).openConnection();
        // Writing a body turns the request into a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream())
        {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code in read completes the exchange after the body has been
        // sent.
        return read(conn);
    }

    /** A status client's enumeration text with one packet for each printer given as
     *  {name, driver, port name, port type}. */
    public static String enumeration(String[]... printers)
    {
        StringBuilder text = new StringBuilder();
        for (String[] p : printers)
            text.append("Response:Enumerate\nPrinterName=").append(p[0]).append("\nDriverName=").append(p[1])
                .append("\nPortName=").append(p[2]).append("\nPortNumber=9100\nPortType=").append(p[3])
                .append("\nisDefault=FALSE\nisShared=FALSE\n");
        return text.toString();
    }

    /** The printer stand-in with its own data, on the given address and ports. */
    public static PrinterStandIn printer(String host, int httpPort, int snmpPort) throws IOException
    {
        return new PrinterStandIn(Paths.get("stubs/printer/data"), host, httpPort, snmpPort);
    }

    /** Posts one printer for the client and returns the device the web app made for it. */
    public static Device postPrinter(String client, String[] printer) throws IOException
    {
        post("/enumeration", "address", client, "enumeration", enumeration(printer));
        // The device container is keyed by port name, so printer[2] finds the device. The result
        // is null if the post made none.
        return (Device)((java.util.Map)context().getAttribute("devContainer")).get(printer[2]);
    }

    private static URL url(String path) throws IOException
    {
        // getLocalPort gives the port actually bound once the server has started.
        return new URL("http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + path);
    }

    private static String read(HttpURLConnection conn) throws IOException
    {
        // Responses of 400 and above carry their body on the error stream, so tests can read error
        // pages instead of getting an exception.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString("UTF-8");
    }

    private static void copy(Path from, Path to) throws IOException
    {
        // Reverse order puts children before their parents, so each directory is empty by the time
        // it is deleted.
        if (Files.exists(to))
            try (Stream<Path> old = Files.walk(to))
            {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        try (Stream<Path> files = Files.walk(from))
        {
            // walk yields a directory before its contents, so each directory is created before
            // files are copied into it. The root itself maps to the path to.
            for (Path p : (Iterable<Path>)files::iterator)
                Files.copy(p, to.resolve(from.relativize(p).toString()));
        }
    }
}
