/*
 * Tests where debug output goes and how the error log rolls over. Each test starts the web app,
 * saves the Debug, StandardOut and DebugLevel preferences and captures System.out in a buffer.
 * open() then sets those preferences and reopens the debug output sources. With StandardOut on,
 * messages at or under the level go to stdout. With it off, a DebugWin window shows them, and its
 * Save and Clear buttons are pressed with an AWT Robot. After each test stdout and the saved
 * preferences are put back and the sources reopened, so later tests see the earlier settings.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 19: debug output to stdout or to the DebugWin window, and the error log. */
public class DebugOutputTest
{
    /**
     * These are the three preferences open() changes, and saved[] holds their old values at the
     * same indexes.
     */
    private static final String[] KEYS = {"Debug", "StandardOut", "DebugLevel"};

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Object[] saved = new Object[KEYS.length];
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void keepThePreferences() throws Exception
    {
        WebApp.start();
        for (int i = 0; i < KEYS.length; i++)
            saved[i] = Preferences.getValue(KEYS[i]);
        // Autoflush is on, so each println reaches the buffer at once and out.toString() sees it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreThePreferences()
    {
        System.setOut(stdout);
        for (int i = 0; i < KEYS.length; i++)
            Preferences.setElement(KEYS[i], saved[i]);
        // Reopening after the restore rebuilds the output from the old preferences rather than the
        // ones the test left.
        Preferences.openDebugOutputSources();
    }

    /** Debug output opened from the preferences, as LoadPreferences opens it from the manifest. */
    private static void open(String standardOut, String level)
    {
        Preferences.setElement("Debug", "true");
        Preferences.setElement("StandardOut", standardOut);
        Preferences.setElement("DebugLevel", level);
        Preferences.openDebugOutputSources();
    }

    @Test
    public void messagesAtOrUnderTheLevelReachStandardOut()
    {
        // At level 2, messages of level 1 and 2 print and level 3 is dropped. Stack traces follow
        // the same cut, their first line being the exception's toString.
        open("true", "2");
        DebugOutput.println("level one", 1);
        DebugOutput.println("level two", 2);
        DebugOutput.println("level three", 3);
        DebugOutput.printStackTrace(new Exception("traced"), 2);
        DebugOutput.printStackTrace(new Exception("untraced"), 3);
        String printed = out.toString();
        // The single contains check also fixes the order and that each message ends in a newline.
        assertTrue(printed, printed.contains("level one\nlevel two\njava.lang.Exception: traced\n"));
        assertFalse(printed, printed.contains("level three") || printed.contains("untraced"));
    }

    @Test
    public void withoutStandardOutTheWindowShowsClearsAndSavesTheMessages() throws Exception
    {
        // This makes the FileDialog the one built from AWT components, which button() can search
        // for its Save button.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        open("false", "1");
        DebugOutput.println("paper low", 1);
        DebugOutput.println("detail", 2);
        // With no display the window cannot show, so the message is expected on stdout instead.
        if (GraphicsEnvironment.isHeadless()) {
            assertTrue(out.toString().contains("paper low\n"));
            return;
        }
        // This polls up to 100 times, 50 ms apart (about 5 s), until a showing DebugWin exists.
        DebugWin win = waitFor(() -> {
            for (Frame frame : Frame.getFrames())
                if (frame instanceof DebugWin && frame.isShowing())
                    return (DebugWin)frame;
            return null;
        });
        try {
            // Level 1 keeps out the level 2 message, and the window takes the message instead of
            // stdout.
            assertTrue(win.getText().contains("paper low\n") && !win.getText().contains("detail"));
            assertFalse(out.toString().contains("paper low"));

            File saved = new File(dir.getRoot(), "debug.txt");
            click(win.btnSaveToFile);
            FileDialog chooser = waitFor(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof FileDialog && w.isShowing())
                        return (FileDialog)w;
                return null;
            });
            // The dialog gets the full path of the target file before its own Save button is
            // pressed.
            chooser.setFile(saved.getPath());
            click(waitFor(() -> button(chooser, "Save")));
            // This waits until the file has bytes, because the save runs after the click and not
            // within it.
            waitFor(() -> saved.length() > 0 ? saved : null);
            assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("paper low\n"));

            click(win.btnClear);
            // The lambda returns null while the text still holds the message, so waitFor spins
            // until Clear has emptied it.
            waitFor(() -> win.getText().contains("paper low") ? null : win);

            // closing the window closes only the window
            win.dispatchEvent(new WindowEvent(win, WindowEvent.WINDOW_CLOSING));
            assertFalse(win.isDisplayable());
        } finally {
            // The window is disposed in finally, so a failing assertion does not leave it on
            // screen.
            win.dispose();
        }
    }

    /** The button of that label in AWT's own file dialog (the X11 one, which is made of AWT components). */
    private static Component button(Container container, String label)
    {
        // The search is depth-first. A showing Button with the label is returned, otherwise any
        // nested Container is searched. Null means no match anywhere below.
        for (Component c : container.getComponents()) {
            Component found = c instanceof Button && label.equals(((Button)c).getLabel()) && c.isShowing() ? c
                : c instanceof Container ? button((Container)c, label) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private static void click(Component button) throws Exception
    {
        Robot robot = new Robot();
        // The Robot waits for pending events plus 300 ms so the button is laid out before its
        // screen location is read.
        robot.waitForIdle();
        robot.delay(300);
        Point at = button.getLocationOnScreen();
        // The click lands at the button's centre, which is its screen origin plus half its width
        // and height.
        robot.mouseMove(at.x + button.getWidth() / 2, at.y + button.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    private static <T> T waitFor(Callable<T> found) throws Exception
    {
        // found is called up to 100 times, 50 ms apart, and the first non-null value is returned.
        // After about 5 s an AssertionError fails the test.
        for (int i = 0; i < 100; i++) {
            T value = found.call();
            if (value != null)
                return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void errorLogRollsToTheStoreWhenFull() throws Exception
    {
        // Both files sit in the working directory. They are deleted first so the log starts empty
        // and no store exists yet.
        File log = new File("ErrorLog.txt"), store = new File("ErrorLogStore.txt");
        log.delete();
        store.delete();
        // A 200-byte limit makes the log roll after a few messages.
        LogFile.setMaxSize(200);
        try {
            LogFile.msg("first message");
            assertTrue(new String(Files.readAllBytes(log.toPath())).endsWith(" first message\n"));
            assertFalse(store.exists());
            // Messages are written until the log file disappears, which is when it has rolled into
            // the store. At that point the store holds at least 200 bytes.
            while (log.exists())
                LogFile.msg("filling the log");
            assertTrue(store.length() >= 200);
            LogFile.msg("after the roll");
            assertTrue(new String(Files.readAllBytes(log.toPath())).endsWith(" after the roll\n"));
            // The new log holds only the message written after the roll, so it stays under the
            // limit.
            assertTrue(log.length() < 200);
        } finally {
            // The 1,000,000-byte limit is put back even when an assertion fails.
            LogFile.setMaxSize(1000000L);
        }
    }
}
