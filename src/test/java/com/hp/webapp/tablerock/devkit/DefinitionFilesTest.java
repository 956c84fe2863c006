/*
 * Tests the devkit's definition files and parsers. A client definition sets a Client's values and
 * objects. A dispatch definition fills a map with named objects and aliases. An alert table is
 * read from a stream through a logging handler. ExtendedFile writes a copy of a definition with
 * its imports expanded. Each test writes its XML into a temporary folder with write() and parses
 * it from there. The web app is started once for the class, because Client and DispatchHandler are
 * given its servlet context.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.ServletContext;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hp.webapp.tablerock.devkit.parser.AlertTableHandler;
import com.hp.webapp.tablerock.devkit.parser.DispatchHandler;
import com.hp.webapp.tablerock.devkit.parser.ExtendedFile;
import com.hp.webapp.tablerock.devkit.parser.LoggingHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.parser.XMLParserException;
import com.hp.webapp.tablerock.devkit.parser.XMLStreamParser;

/** Job 15: the client, dispatch, alert-table and import definition files, and the stream parser. */
public class DefinitionFilesTest
{
    /**
     * This is a header the client definition accepts: format "Client Definition" at version 1.1.
     * The stopping test changes each part in turn.
     */
    static final String FORMAT = "<FileFormat><Format>Client Definition</Format><Version>1.1</Version></FileFormat>";
    /**
     * The file depends on component devkit at version 1.0. The dispatch test reads the same devkit
     * 1.0 back from the manifest context attribute.
     */
    static final String DEPENDS = "<DependencyList><Dependency><Component>devkit</Component><Version>1.0</Version></Dependency></DependencyList>";
    /**
     * The value uses two substitutions: Prefix from the map given to Client, and ClientName, which
     * becomes the client's address. The result is hist/10.0.0.7.
     */
    static final String VALUES = "<ValueList><Value name=\"History\" dataType=\"string\">$$Prefix$$/$$ClientName$$</Value></ValueList>";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void startWebApp() throws Exception
    {
        WebApp.start();
    }

    private String write(String name, String text) throws Exception
    {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }

    private Client client(String definition) throws Exception
    {
        write("client.xml", "<ClientDefinition>" + definition + "</ClientDefinition>");
        Map subs = new HashMap();
        subs.put("Prefix", "hist");
        return new Client("10.0.0.7", dir.getRoot().toString(), "client.xml", WebApp.context(), subs);
    }

    @Test
    public void clientDefinitionBuildsObjectsWithTheServletContextAndSubstitutedValues() throws Exception
    {
        // A ServletContext parameter gives the constructor a ContextWrapper around the context,
        // not the context itself, as the cast below shows.
        Client client = client(FORMAT + DEPENDS
            + "<ObjectList><Object name=\"Context\"><ClassName>java.util.concurrent.atomic.AtomicReference</ClassName>"
            + "<ParameterList><ServletContext className=\"java.lang.Object\"/></ParameterList></Object></ObjectList>" + VALUES);
        assertEquals("hist/10.0.0.7", client.getElement("History"));
        ContextWrapper wrapper = (ContextWrapper)((AtomicReference)client.getElement("Context")).get();
        assertSame(WebApp.context(), wrapper.getContext());
        // ThisClient is set to the client object itself.
        assertSame(client, client.getElement("ThisClient"));
    }

    /**
     * The timeout fails the test if substitution keeps expanding the inserted $$Prefix$$. The
     * marker must come out unchanged: $$Prefix$$/10.0.0.7.
     */
    @Test(timeout = 10000)
    public void substitutedValuesAreNotSubstitutedAgain() throws Exception
    {
        write("client.xml", "<ClientDefinition>" + VALUES + "</ClientDefinition>");
        Map subs = new HashMap();
        subs.put("Prefix", "$$Prefix$$");
        Client client = new Client("10.0.0.7", dir.getRoot().toString(), "client.xml", WebApp.context(), subs);
        assertEquals("$$Prefix$$/10.0.0.7", client.getElement("History"));
    }

    @Test
    public void clientDefinitionStopsAtAWrongFormatVersionDependencyOrTag() throws Exception
    {
        // Each entry breaks one thing: the format name, the format version, the dependency
        // version, the dependency component, or an unknown tag inside FileFormat.
        String[] wrong = {
            FORMAT.replace("Client Definition", "Device Definition"),
            FORMAT.replace("1.1", "1.0"),
            DEPENDS.replace("1.0", "2.0"),
            DEPENDS.replace("devkit", "scanner"),
            "<FileFormat><Size/></FileFormat>" };
        // A wrong part stops the definition before its ValueList, so History is never set and
        // reads null.
        for (String part : wrong)
            assertNull(part, client(part + VALUES).getElement("History"));
    }

    @Test
    public void dispatchDefinitionBuildsObjectsFromTheContextAndAliasesThem() throws Exception
    {
        Map dispatchees = new HashMap();
        String file = write("dispatch.xml", "<DispatchDefinition><ObjectList>"
            + "<Object name=\"Components\"><ClassName>java.util.HashMap</ClassName>"
            + "<ParameterList><UseContext className=\"java.util.Map\">manifest</UseContext></ParameterList></Object>"
            + "<Object name=\"Context\"><ClassName>java.util.concurrent.atomic.AtomicReference</ClassName>"
            + "<ParameterList><ServletContext className=\"java.lang.Object\"/></ParameterList></Object>"
            + "</ObjectList><AliasList><Alias name=\"Versions\">Components</Alias></AliasList></DispatchDefinition>");
        // UseContext passes the context attribute named manifest, as a Map, to the HashMap
        // constructor. The copy maps devkit to 1.0.
        assertTrue(new XMLParser().parseDocument(new DispatchHandler(WebApp.context(), dispatchees), file));
        assertEquals("1.0", ((Map)dispatchees.get("Components")).get("devkit"));
        // An alias stores the very same object under a second name.
        assertSame(dispatchees.get("Components"), dispatchees.get("Versions"));
        ServletContext context = ((ContextWrapper)((AtomicReference)dispatchees.get("Context")).get()).getContext();
        assertSame(WebApp.context(), context);
        // ValueList is not allowed in a dispatch definition, so parseDocument throws
        // XMLParserException rather than returning false.
        try {
            new XMLParser().parseDocument(new DispatchHandler(WebApp.context(), dispatchees),
                write("bad.xml", "<DispatchDefinition><ValueList/></DispatchDefinition>"));
            fail("an unexpected tag is refused");
        } catch (XMLParserException expected) {
        }
    }

    @Test
    public void alertTableFromAStreamBuildsItsAlertsAndTheLoggerPrintsEachCall() throws Exception
    {
        // The &amp; entity must come out as a single &. The Notes section is passed over and adds
        // no alert, so the map ends with one entry.
        String table = "<AlertTable><Alerts><ObjectList><Object name=\"PaperOut\"><ClassName>java.lang.String</ClassName>"
            + "<ParameterList><Value dataType=\"string\">Load A4 &amp; Letter paper</Value></ParameterList></Object></ObjectList></Alerts>"
            + "<Notes><Note>skipped</Note></Notes></AlertTable>";
        Map alerts = new HashMap();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // LoggingHandler prints each parser callback to the stream, one line each, and passes the
        // callback on to the AlertTableHandler.
        LoggingHandler logger = new LoggingHandler(new PrintStream(log, true), new AlertTableHandler(alerts));
        assertTrue(new XMLStreamParser().parseDocument(logger, new ByteArrayInputStream(table.getBytes())));
        assertEquals("Load A4 & Letter paper", alerts.get("PaperOut"));
        assertEquals(1, alerts.size());
        String printed = log.toString();
        // The log opens with an empty onDocumentStart line, then one onBeginTag line per opening
        // tag.
        assertTrue(printed, printed.startsWith("onDocumentStart: \nonBeginTag: AlertTable\nonBeginTag: Alerts\n"));
        assertTrue(printed, printed.contains("onAttribute: name = PaperOut\n") && printed.contains("onValue: Load A4 & Letter paper\n"));
        // After the document ends, getValue on the logger gives null.
        assertNull(logger.getValue());
        assertTrue(printed, printed.endsWith("onEndTag: AlertTable\nonDocumentEnd\n"));
        try {
            // A document whose root tag is not AlertTable is refused with an exception.
            new XMLStreamParser().parseDocument(new AlertTableHandler(alerts), new ByteArrayInputStream("<Alerts/>".getBytes()));
            fail("a table without its root tag is refused");
        } catch (XMLParserException expected) {
        }
    }

    @Test
    public void extendedFileExpandsImportsAndIsReusedWhileNewer() throws Exception
    {
        // The imported file's Value entries are copied in at the Import's place, ahead of the
        // source's own Model value.
        String common = write("common.xml", "<DeviceDefinition><ValueList><Value name=\"Vendor\">HP</Value></ValueList></DeviceDefinition>");
        String source = write("model.xml", "<DeviceDefinition><ValueList><Import>" + common + "</Import>"
            + "<Value name=\"Model\" dataType=\"string\">4250</Value></ValueList></DeviceDefinition>");
        // The extended file is written next to the source with _ext before the extension, so
        // model.xml gives model_ext.xml.
        String extended = new ExtendedFile(source).createExtendedFile();
        assertEquals(new File(dir.getRoot(), "model_ext.xml").toString(), extended);
        String text = new String(Files.readAllBytes(new File(extended).toPath()));
        assertFalse(text, text.contains("Import"));
        assertTrue(text, text.replaceAll("\\s", "").contains("<ValueList><Valuename=\"Vendor\">HP</Value><Valuename=\"Model\"dataType=\"string\">4250</Value></ValueList>"));

        // The extended file is overwritten and the source dated a minute back. The extended file
        // is then the newer one, so it is returned as is and keeps the text "kept".
        write("model_ext.xml", "kept");
        new File(source).setLastModified(System.currentTimeMillis() - 60000);
        assertEquals(extended, new ExtendedFile(source).createExtendedFile());
        assertEquals("kept", new String(Files.readAllBytes(new File(extended).toPath())));

        // A source dated a minute ahead is newer than the extended file, so the file is rebuilt
        // and matches the first output again.
        new File(source).setLastModified(System.currentTimeMillis() + 60000);
        new ExtendedFile(source).createExtendedFile();
        assertEquals(text, new String(Files.readAllBytes(new File(extended).toPath())));
    }

    @Test
    public void extendedFileKeepsMarkupCharactersAndPassesOverImportsItCannotUse() throws Exception
    {
        // Entities in attribute names and in values must be written back escaped as &amp;.
        String common = write("common.xml", "<DeviceDefinition><ValueList><Value name=\"Sales &amp; Service\">Hewlett &amp; Packard</Value></ValueList></DeviceDefinition>");
        String other = write("other.xml", "<MapDefinition><ValueList><Value name=\"Other\">x</Value></ValueList></MapDefinition>");
        // There are three imports: a usable DeviceDefinition, one whose root is MapDefinition, and
        // a file that does not exist. Only the first adds values, and the source is still written
        // out.
        String source = write("model.xml", "<DeviceDefinition><ValueList><Import>" + common + "</Import><Import>" + other + "</Import>"
            + "<Import>" + dir.getRoot() + "/missing.xml</Import><Value name=\"Model\" dataType=\"string\">4250 &amp; 4350</Value></ValueList></DeviceDefinition>");
        String text = new String(Files.readAllBytes(new File(new ExtendedFile(source).createExtendedFile()).toPath()));
        assertTrue(text, text.contains("<Value name=\"Sales &amp; Service\">Hewlett &amp; Packard</Value>"));
        assertTrue(text, text.contains(">4250 &amp; 4350</Value>") && !text.contains("Other"));

        // a file that cannot be parsed leaves no extended file behind
        write("model.xml", "<DeviceDefinition><ValueList></DeviceDefinition>");
        // Dating the unparseable source a minute ahead forces a rebuild instead of reuse.
        new File(source).setLastModified(System.currentTimeMillis() + 60000);
        // The failed parse returns null, and the model_ext.xml left by the earlier call is gone
        // too.
        assertNull(new ExtendedFile(source).createExtendedFile());
        assertFalse(new File(dir.getRoot(), "model_ext.xml").exists());
    }
}
