/*
 * Tests PersistenceManager, Manifest and Preferences against files in a temporary folder. Before
 * each test a defaults folder is made and PersistenceManager's path is pointed at the temporary
 * folder. After each test the old path is restored. Objects are stored per key, device and client
 * in files under defaults/settings. Manifest reads values and sections from a text file.
 * Preferences are loaded by Initializer through ServletConfig and ServletContext proxies, and its
 * INI file helpers read and replace single keys.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 13 and 14: PersistenceManager, Manifest and Preferences. */
public class SettingsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The old path is null when none was set yet, and then it is not restored.
     */
    private String oldPath;

    /** The objects go below this test's folder; the web app's path comes back after. */
    @Before
    public void storeInTheTestsFolder() throws Exception
    {
        dir.newFolder("defaults");
        oldPath = PersistenceManager.GetAppPath();
        // The path is given with a trailing separator, the same form EnumerationListener uses.
        PersistenceManager.SetPath(dir.getRoot() + File.separator);
    }

    @After
    public void restoreThePath()
    {
        if (oldPath != null)
            PersistenceManager.SetPath(oldPath);
    }

    @Test
    public void objectsAreKeptPerKeyDeviceAndClient() throws Exception
    {
        // Device HP.Printer and client client:1 are stored in
        // defaults/settings/HP_Printer_client_1.tb, with the dot and colon turned into
        // underscores.
        assertTrue(PersistenceManager.SaveObject("Tray", "Letter", "HP.Printer", "client:1"));
        // Saved without device or client, A4 is kept apart and does not replace Letter.
        assertTrue(PersistenceManager.SaveObject("Tray", "A4"));
        assertTrue(new File(dir.getRoot(), "defaults/settings/HP_Printer_client_1.tb").exists());
        assertEquals("Letter", PersistenceManager.GetObject("Tray", "HP.Printer", "client:1"));
        assertEquals("A4", PersistenceManager.GetObject("Tray"));
        // A lookup needs the same device and client, so the device alone finds nothing.
        assertNull(PersistenceManager.GetObject("Tray", "HP.Printer"));
        assertNull(PersistenceManager.GetObject("Size", "HP.Printer", "client:1"));
    }

    @Test
    public void savingReplacingAndDeletingOneKeyLeavesTheOthers() throws Exception
    {
        for (String key : new String[] {"a", "b", "c", "d"})
            PersistenceManager.SaveObject(key, key + "1", "dev");
        // Replacing b leaves a, c and d alone. Deleting b twice returns true, then false.
        PersistenceManager.SaveObject("b", "b2", "dev");
        assertTrue(PersistenceManager.DeleteObject("b", "dev"));
        assertFalse(PersistenceManager.DeleteObject("b", "dev"));
        assertNull(PersistenceManager.GetObject("b", "dev"));
        assertEquals("a1", PersistenceManager.GetObject("a", "dev"));
        assertEquals("c1", PersistenceManager.GetObject("c", "dev"));
        assertEquals("d1", PersistenceManager.GetObject("d", "dev"));
        // Adding a new key after a delete keeps the others readable.
        PersistenceManager.SaveObject("e", "e1", "dev");
        assertEquals("d1", PersistenceManager.GetObject("d", "dev"));
        assertEquals("e1", PersistenceManager.GetObject("e", "dev"));
        for (String key : new String[] {"a", "c", "d", "e"})
            assertTrue(PersistenceManager.DeleteObject(key, "dev"));
        // Once its last key is deleted the device's file is removed, leaving the settings folder
        // empty.
        assertEquals(0, new File(dir.getRoot(), "defaults/settings").list().length);
    }

    @Test
    public void aValueThatCannotBeStoredLeavesTheFileAsItWas() throws Exception
    {
        PersistenceManager.SaveObject("a", "a1", "dev");
        // A plain Object cannot be stored, so the save returns false and a1 still reads back.
        assertFalse(PersistenceManager.SaveObject("b", new Object(), "dev"));
        assertEquals("a1", PersistenceManager.GetObject("a", "dev"));

        // The same failure for a device with no file yet does not stop the next save for that
        // device.
        assertFalse(PersistenceManager.SaveObject("a", new Object(), "other"));
        assertTrue(PersistenceManager.SaveObject("a", "a2", "other"));
        assertEquals("a2", PersistenceManager.GetObject("a", "other"));
    }

    @Test
    public void manifestReadsValuesAndSections() throws Exception
    {
        Path defaults = dir.getRoot().toPath().resolve("defaults");
        // The file has a comment line, spaces around one =, and a second section. DEFAULTS
        // therefore holds three entries and Other=x is not among them.
        Files.write(defaults.resolve("app.txt"), Arrays.asList("; header", "[DEFAULTS]",
            "Name = Office", "Count=12", "Rate=2.5", "", "[OTHER]", "Other=x"));
        new Manifest("app.txt", dir.getRoot() + File.separator, "nowhere");
        // Key lookup ignores case, so name finds Name. In the same way, defaults finds the
        // DEFAULTS section.
        assertEquals("Office", Manifest.getString("name"));
        // A missing key gives an empty string from getString and -1 from getInt.
        assertEquals("", Manifest.getString("Missing"));
        assertEquals(12, Manifest.getInt("Count"));
        assertEquals(-1, Manifest.getInt("Missing"));
        assertEquals(2.5f, Manifest.getFloat("Rate"), 0);
        Hashtable section = Manifest.getSection("defaults");
        assertEquals(3, section.size());
        // The section Hashtable is keyed by position, so get(1) is the second entry, Count.
        Manifest.ManifestElement second = (Manifest.ManifestElement)section.get(1);
        assertEquals("Count=12", second.m_sKey + "=" + second.m_sValue);
        assertNull(Manifest.getSection("absent"));

        // Given a full path, the file is read directly even though both other paths lead nowhere.
        new Manifest(defaults.resolve("app.txt").toString(), "nowhere/", "nowhere/");
        assertEquals("Office", Manifest.getString("name"));
    }

    /** The start loads the preferences from the manifest below its DocumentPath, here one without Debug. */
    @Test
    public void startReadsThePreferencesBelowTheDocumentPath() throws Exception
    {
        // The manifest sits at docs/defaults/manifest.txt, where docs is the DocumentPath init
        // parameter.
        Files.write(dir.newFolder("docs", "defaults").toPath().resolve("manifest.txt"), Arrays.asList("[DEFAULTS]", "DebugLevel=4"));
        Map<String, Object> attributes = new HashMap<>();
        // The proxied context resolves real paths inside the temporary folder and keeps attributes
        // in a map. Every other call returns null.
        ServletContext context = (ServletContext)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {ServletContext.class}, (proxy, method, args) ->
                method.getName().equals("getRealPath") ? new File(dir.getRoot(), (String)args[0]).getPath()
                : method.getName().equals("setAttribute") ? attributes.put((String)args[0], args[1])
                : method.getName().equals("getAttribute") ? attributes.get(args[0]) : null);
        ServletConfig config = (ServletConfig)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {ServletConfig.class}, (proxy, method, args) ->
                method.getName().equals("getInitParameterNames") ? Collections.enumeration(Arrays.asList("DocumentPath"))
                : method.getName().equals("getInitParameter") && "DocumentPath".equals(args[0]) ? "docs" : null);
        // Preferences is shared static state, so its entries are taken before the start and put
        // back after it.
        TreeMap before = Preferences.getPreferences();
        try {
            new Initializer(config, context, null);
            assertEquals("4", Preferences.getValue("DebugLevel"));
            // The manifest has no Debug key, so this writes nothing. The call only has to run
            // without throwing.
            Preferences.writeDebugFile("no Debug key: nothing written");
        } finally {
            if (before != null) {
                // Preferences is rebuilt from its saved root directory and the old entries are
                // copied back in.
                new Preferences((String)before.get(Preferences.KEY_GET_ROOT_DIR));
                Preferences.getPreferences().putAll(before);
            }
        }
    }

    @Test
    public void iniFileStringIsReplacedAndTheOtherLinesKept() throws Exception
    {
        String file = dir.newFile("prefs.ini").toString();
        Files.write(Path.of(file), Arrays.asList("; settings", "Color=red", "Size = 10"));
        // The key match ignores case, so color replaces Color, and 0 reports success.
        assertEquals(0, Preferences.writeINIFileString("color", "blue", file));
        assertEquals("blue", Preferences.getINIFileString("COLOR", file));
        assertEquals("10", Preferences.getINIFileString("Size", file));
        assertEquals("", Preferences.getINIFileString("Missing", file));
        // The old Color line is removed and the new pair is appended at the end with no spaces.
        // The comment and Size lines stay as they were.
        assertEquals(Arrays.asList("; settings", "Size = 10", "color=blue"), Files.readAllLines(Path.of(file)));
        // A file that does not exist gives -1.
        assertEquals(-1, Preferences.writeINIFileString("a", "b", file + ".none"));
    }
}
