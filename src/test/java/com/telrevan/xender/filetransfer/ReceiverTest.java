/*
 * Plays the sending device against the receiving screen. Each test joins a group through Peer,
 * writes header-plus-bytes connections to port 8888, and checks the screen's list, titles and
 * dialogs and the files under ShareAll. Every test stores the screen's server in the server field.
 * tearDown destroys the screen, waits for the server's accept thread to end, and binds port 8888
 * once to show it was released for the next test. Peer.waitFor and shows pump the main looper
 * while the server's threads run, so work they post to the UI thread is seen.
 */
package com.telrevan.xender.filetransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.Activities.PickerDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.storage.DatabaseHelper;
import app.wifidirect.FileServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receiving screen and its port-8888 server, with the test playing the sending device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pRadio.class)
public class ReceiverTest {
    /**
     * Left null by tests that destroy the screen themselves, so tearDown skips it.
     */
    private ActivityController<ActualReceiving_Activity> controller;
    /**
     * Set in every test, since tearDown joins its accept thread without a null check.
     */
    private FileServer server;

    @Before
    public void setUp() {
        Peer.start();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.acceptThread.join(5000);
        assertFalse(server.acceptThread.isAlive());
        // Binding and closing the port throws if anything still holds it, failing the test that
        // left it open.
        new ServerSocket(Peer.PORT).close();
    }

    private ActualReceiving_Activity joined() {
        controller = Peer.joined();
        server = controller.get().transferTask.server;
        return controller.get();
    }

    private static File received(String name) {
        return new File(Environment.getExternalStorageDirectory(), "ShareAll/" + name);
    }

    /** Lets the screen catch up with a file, as a device's UI thread does before the next one. */
    private static void shows(ActualReceiving_Activity receiver, int files) throws Exception {
        // Waits until the list holds exactly that many entries, so a later send cannot run ahead
        // of the screen.
        Peer.waitFor(() -> receiver.listView.getAdapter().getCount() == files);
    }

    /** Back while receiving asks first; afterwards it shows the total; then all stops. */
    @Test
    public void backAsksWhileReceivingThenShowsTheTotalAndStopsTheServer() throws Exception {
        File a = Peer.file("Docs/a.pdf", 150000);
        File b = Peer.file("Docs/b.pdf", 3072);
        ActualReceiving_Activity receiver = joined();
        // The shared layout's "Send again" is the sender's alone.
        assertEquals(View.GONE, receiver.findViewById(R.id.btn_sendfilesagain).getVisibility());
        // The total of 153072 is 150000 plus 3072, both files together, so after the first file
        // the transfer is unfinished and Back has to ask.
        Socket first = Peer.send(a, 153072);

        receiver.findViewById(R.id.backButton).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Data transfer is not completed yet . Still want to exit ?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Negative keeps receiving; the connection is closed only afterwards, so the first file
        // ends while the screen is still open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        first.close();
        shows(receiver, 1);
        Peer.sendLast(receiver, b, 153072);
        // A completed transfer alone does not close the screen.
        assertFalse(receiver.isFinishing());

        receiver.findViewById(R.id.backButton).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        // 153072 bytes divided by 1024 is about 149.48, shown with one decimal as 149.5 KB: the
        // total of both files.
        assertEquals("149.5 KB", ((TextView) done.findViewById(R.id.sentMbDialog)).getText().toString());
        done.findViewById(R.id.doneButtonDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.isFinishing());
        // Done removes the Wi-Fi Direct group exactly once, as P2pRadio counts.
        assertEquals(1, P2pRadio.groupsRemoved);
    }

    @Test
    public void yesWhileReceivingClosesAndStopsTheServer() throws Exception {
        ActualReceiving_Activity receiver = joined();
        // A total of 220000 is more than the 150000 sent, so the transfer is still unfinished when
        // Back is pressed.
        Socket first = Peer.send(Peer.file("Docs/a.pdf", 150000), 220000);
        receiver.findViewById(R.id.backButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.isFinishing());
        // Destroyed here and the field cleared so tearDown does not run the lifecycle a second
        // time.
        controller.pause().stop().destroy();
        controller = null;
        first.close();
    }

    /** Received names: a name already in the folder keeps its file; a cleaned name gets a free one. */
    @Test
    public void keepsAnExistingFileAndGivesACleanedNameAFreeOne() throws Exception {
        // An existing file at the target name, with a size and bytes unlike the incoming one.
        File kept = Peer.file("ShareAll/report.pdf", 1000);
        byte[] old = Peer.bytes(kept);
        File same = Peer.file("Docs/report.pdf", 90000);
        // The colon in this name is dropped, and because report.pdf is taken, the first free
        // numbered name, report (1).pdf, is used.
        File odd = Peer.file("Docs/re:port.pdf", 80000);
        ActualReceiving_Activity receiver = joined();
        // Closing right after the send ends this connection; 170000 is 90000 plus 80000, so the
        // second file completes the transfer.
        Peer.send(same, 170000).close();
        shows(receiver, 1);
        Peer.sendLast(receiver, odd, 170000);

        // The existing file's bytes are unchanged, so the incoming report.pdf did not overwrite
        // it.
        assertArrayEquals(old, Peer.bytes(kept));
        assertArrayEquals(Peer.bytes(odd), Peer.bytes(received("report (1).pdf")));
        assertEquals(2, receiver.listView.getAdapter().getCount());
    }

    /** An app's base.apk takes the app's name, also when the header's blank line comes in a later packet. */
    @Test
    public void anAppsBaseApkTakesItsNameAndAHeaderInTwoPacketsStillGivesTheWholeFile() throws Exception {
        // Makes the package com.example.chat known with the label Chat, which the received file is
        // expected to take.
        PickerDevice.app("com.example.chat", "Chat");
        File apk = Peer.file("Apps/base.apk", 80000);
        ActualReceiving_Activity receiver = joined();
        // The path puts base.apk in that package's folder; the 300 ms pause sends the header's
        // closing blank line in a packet of its own, so the header arrives over two reads.
        Socket socket = Peer.send("/data/app/com.example.chat-1/base.apk", apk, 80000, 300);
        Peer.waitFor(() -> "Received".equals(Peer.text(receiver, R.id.titleText)));
        socket.close();
        // Saved as Chat.apk with all 80000 bytes, none lost to the split header.
        assertArrayEquals(Peer.bytes(apk), Peer.bytes(received("Chat.apk")));
    }

    /** A connection reset before its header, or in the middle of a file, ends only that file, unfinished. */
    @Test
    public void aDroppedConnectionLeavesItsFileUnfinishedAndTheNextStillArrives() throws Exception {
        ActualReceiving_Activity receiver = joined();
        Socket early = new Socket(InetAddress.getLoopbackAddress(), Peer.PORT);
        // SO_LINGER with a timeout of 0 makes close send a reset instead of a normal close, so
        // this connection dies before any header.
        early.setSoLinger(true, 0);
        early.close();
        // A total of 300000 is more than both files, so the transfer never completes.
        Socket first = Peer.send(Peer.file("Docs/a.pdf", 150000), 300000);
        shows(receiver, 1);
        // A reset once the screen lists the file, mid-file since the total is not reached.
        first.setSoLinger(true, 0);
        first.close();
        Peer.send(Peer.file("Docs/b.pdf", 3072), 300000).close();
        shows(receiver, 2);
        // The title stays on receiving, as neither file completed the transfer.
        assertEquals("Receiving...", Peer.text(receiver, R.id.titleText));
    }

    /** Location allowed only in the screen's own prompt: Wi-Fi Direct is set up then, and files arrive. */
    @Test
    public void locationAllowedInTheScreensPromptStillReceives() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Location is denied while the screen is created, then granted, and the result is
        // delivered by hand with request code 3.
        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(ActualReceiving_Activity.class).setup().pause();
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.get().onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The same controller is joined rather than a new screen, so the server started after the
        // grant is the one used.
        ActualReceiving_Activity receiver = Peer.joined(controller).get();
        server = receiver.transferTask.server;
        Peer.sendLast(receiver, Peer.file("Docs/a.pdf", 70000), 70000);
    }

    /** The message store a receiver opens still opens when the next version raises its number. */
    @Test
    public void theMessageStoreOpensAfterAnUpgrade() {
        ActualReceiving_Activity receiver = joined();
        // Opening the same database name at version 2 runs the helper's upgrade from the version
        // the screen opened; getVersion reading 2 shows it went through.
        SQLiteDatabase upgraded = new DatabaseHelper(receiver, "shareall.db", null, 2).getWritableDatabase();
        assertEquals(2, upgraded.getVersion());
        upgraded.close();
    }

    /** With port 8888 taken, the server's thread ends instead of spinning. */
    @Test
    public void withThePortTakenTheServerThreadEnds() throws Exception {
        // Holding the port before the screen starts makes the server's bind fail;
        // try-with-resources frees it before tearDown binds the port.
        try (ServerSocket taken = new ServerSocket(Peer.PORT)) {
            joined();
            server.acceptThread.join(5000);
            assertFalse(server.acceptThread.isAlive());
        }
    }

    @Test
    public void withTooLittleSpaceWritesNothingAndSaysSo() throws Exception {
        Peer.noFreeSpace();
        ActualReceiving_Activity receiver = joined();
        Peer.send(Peer.file("Docs/a.pdf", 50000), 50000).close();
        // Waits for the dialog rather than a title, since no file is written.
        Peer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Memory Full...", dialog.getTitleText());
        assertFalse(received("a.pdf").exists());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming closes the receiving screen.
        assertTrue(receiver.isFinishing());
    }
}
