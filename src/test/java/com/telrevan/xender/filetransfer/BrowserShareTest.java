package com.telrevan.xender.filetransfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrevan.xender.filetransfer.Activities.Share_Browser;
import com.telrevan.xender.filetransfer.Server.WebServerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Share_Browser and WebServerActivity serve their "files" to a browser, played by the test. */
@RunWith(RobolectricTestRunner.class)
public class BrowserShareTest {

    @Test
    public void shareBrowserServesTheListAndEachFile() throws Exception {
        // 100000 bytes takes many 8192-byte reads in get(); "two words" is a short text body.
        byte[] a = bytes(100000), b = "two words".getBytes("UTF-8");
        // gone.txt is never written, so it is listed but answers "Not found".
        String[] files = {file("DCIM/a.jpg", a), file("Download/b c.txt", b),
                new File(Environment.getExternalStorageDirectory(), "gone.txt").getPath()};
        ActivityController<Share_Browser> share = Robolectric.buildActivity(Share_Browser.class,
                new Intent(RuntimeEnvironment.getApplication(), Share_Browser.class).putExtra("files", files).putExtra("port", 55231)).setup();
        try {
            List<String> links = links(55231);
            // Each link is "/index/name" with the name percent-encoded: "b c.txt" at index 1
            // becomes "/1/b%20c.txt". The missing file still gets index 2.
            assertEquals(Arrays.asList("/0/a.jpg", "/1/b%20c.txt", "/2/gone.txt"), links);
            assertArrayEquals(a, get(55231, links.get(0)));
            assertArrayEquals(b, get(55231, links.get(1)));
            assertEquals("Not found", new String(get(55231, links.get(2)), "UTF-8"));
            // Index 3 is past the three files and gets the same "Not found" body.
            assertEquals("Not found", new String(get(55231, "/3/x"), "UTF-8"));
            share.pause().stop(); // the screen turns off: the files are still served, awake
            assertTrue(share.get().wakeLock.isHeld());
            assertArrayEquals(b, get(55231, links.get(1)));
        } finally {
            // Destroying in finally frees port 55231 even when an assertion fails, so later tests
            // can bind it.
            share.destroy();
        }
        assertFalse(share.get().wakeLock.isHeld());
        // After destroy the wake lock is released and the socket is closed.
        assertRefused(55231);
    }

    @Test
    public void webServerScreenServesAfterTheWarningAndListsTheBrowser() throws Exception {
        byte[] a = bytes(40000), b = bytes(3);
        // No port extra is given, so the screen serves on WebServerActivity.PORT.
        ActivityController<WebServerActivity> screen = start(file("Music/a.mp3", a), file("b.bin", b));
        try {
            // The positive button of the data warning starts the server.
            tap(DialogInterface.BUTTON_POSITIVE);
            List<String> links = links(WebServerActivity.PORT);
            assertArrayEquals(a, get(WebServerActivity.PORT, links.get(0)));
            assertArrayEquals(b, get(WebServerActivity.PORT, links.get(1)));
            // Idling the main looper lets the UI updates posted by the server thread reach the
            // views.
            shadowOf(Looper.getMainLooper()).idle();
            WebServerActivity activity = screen.get();
            assertEquals(View.GONE, activity.emptyView.getVisibility());
            assertEquals(1, activity.clientList.getChildCount());
            // The test connects over loopback, so the single client row shows 127.0.0.1.
            assertEquals("127.0.0.1", ((TextView) activity.clientList.getChildAt(0).findViewById(R.id.addressText)).getText().toString());
        } finally {
            screen.pause().stop().destroy();
        }
        assertRefused(WebServerActivity.PORT);
    }

    @Test
    public void dataWarningCancelServesNothingAndDontAskAgainIsKept() throws Exception {
        byte[] a = bytes(10);
        String path = file("a.bin", a);
        ActivityController<WebServerActivity> screen = start(path);
        // Negative cancels: nothing listens on the port.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertRefused(WebServerActivity.PORT);
        screen.pause().stop().destroy();

        screen = start(path);
        // Neutral serves the files and stores the choice. The link is written directly in the
        // "/index/name" form.
        tap(DialogInterface.BUTTON_NEUTRAL);
        assertArrayEquals(a, get(WebServerActivity.PORT, "/0/a.bin"));
        screen.pause().stop().destroy();

        // The stored choice from the neutral button makes the third start serve without a dialog.
        screen = start(path); // no tap: the warning is skipped
        try {
            assertArrayEquals(a, get(WebServerActivity.PORT, "/0/a.bin"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    private static ActivityController<WebServerActivity> start(String... files) {
        return Robolectric.buildActivity(WebServerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebServerActivity.class).putExtra("files", files)).setup();
    }

    /**
     * The latest dialog is expected to be an AlertDialog. Idling afterwards runs the work the
     * click posted.
     */
    private static void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The links of the list page, as a browser follows them. */
    private static List<String> links(int port) throws Exception {
        // Captures each double-quoted href value in page order. Single-quoted or unquoted links
        // are not matched.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(new String(get(port, "/"), "UTF-8"));
        List<String> links = new ArrayList<>();
        while (m.find()) {
            links.add(m.group(1));
        }
        return links;
    }

    /** The body of a GET, of any status; waits at most 5 s for the server to listen. */
    private static byte[] get(int port, String path) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try {
                // Status 400 or above is read from the error stream, so the "Not found" body can
                // be compared like a file's.
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads until read returns -1 at end of stream. The buffer is never empty, so it
                // never returns 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(50);
            } finally {
                // Each attempt's connection is released, whether it succeeded or failed.
                c.disconnect();
            }
        }
    }

    private static void assertRefused(int port) throws IOException {
        // A successful connect means something still listens, so the test fails.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            fail("port " + port + " still served");
        } catch (ConnectException expected) {
            // nothing listens
        }
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeding with n gives the same content for the same length on every run.
        new Random(n).nextBytes(b);
        return b;
    }

    private static String file(String name, byte[] content) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs creates folders such as DCIM or Download. For "b.bin" the parent is the storage
        // root itself.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        // Confirms the whole content reached the file before its path is handed to the screens.
        assertTrue(f.length() == content.length);
        return f.getPath();
    }
}
