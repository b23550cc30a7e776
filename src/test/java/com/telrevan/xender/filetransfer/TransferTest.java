/*
 * Runs the receiving and the sending activity in one Robolectric test, the receiver as group owner
 * and the sender as client of the same group. The sender's transfer therefore reaches the
 * receiver's own FileServer instead of a test socket. Once both titles settle, the test compares
 * each saved file with its source byte for byte and checks the totals both screens show. It also
 * checks the paths stored under "sent" in the default shared preferences. At the end it destroys
 * both activities and checks that the server's accept thread has stopped and Peer.PORT can be
 * bound again.
 */
package com.telrevan.xender.filetransfer;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.preference.PreferenceManager;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;

import app.wifidirect.FileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The sender screen sends to the receiving screen's own server, both in this test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pRadio.class)
public class TransferTest {

    @Before
    public void setUp() {
        // No test socket listens here, so the port is free for the receiver's server.
        Peer.start();
    }

    /** A small file arrives whole with its header, yet counts; Back then shows the received total. */
    @Test
    public void threeFilesReachTheReceiverByteForByte() throws Exception {
        File a = Peer.file("Docs/note.txt", 3072);
        File b = Peer.file("DCIM/photo.jpg", 20480);
        // The three sizes add up to 3072 + 20480 + 100000 = 123552 bytes; 123552 / 1024 = 120.66,
        // shown as "120.7 KB" on both screens.
        File c = Peer.file("Docs/report.pdf", 100000);
        Peer.select(a, b, c);
        // The single peer lands in slot 1, the slot tapped below.
        P2pRadio.peers.add(P2pRadio.peer("Receiver", "02:00:00:00:00:01"));
        ActivityController<ActualReceiving_Activity> rc = Robolectric.buildActivity(ActualReceiving_Activity.class).setup();
        ActualReceiving_Activity receiver = rc.get();
        // The receiver takes the owner role and the sender, below, the client role, the only
        // pairing in which the sender sends.
        Peer.group(receiver.p2pManager, receiver.p2pChannel, true);
        ActivityController<Sender_Activity> sc = Robolectric.buildActivity(Sender_Activity.class).setup();
        Sender_Activity sender = sc.get();
        Peer.group(sender.p2pManager, sender.p2pChannel, false);
        shadowOf(Looper.getMainLooper()).idle();

        sender.foundDevice1.performClick();
        // Both titles are awaited, because each screen finishes its side on its own thread.
        Peer.waitFor(() -> "Sent".equals(Peer.text(sender, R.id.titleText))
                && "Received".equals(Peer.text(receiver, R.id.titleText)));

        // Received files are saved by name alone in a "ShareAll" folder beside the folders the
        // sources came from.
        File folder = new File(a.getParentFile().getParentFile(), "ShareAll");
        assertArrayEquals(Peer.bytes(a), Peer.bytes(new File(folder, "note.txt")));
        assertArrayEquals(Peer.bytes(b), Peer.bytes(new File(folder, "photo.jpg")));
        assertArrayEquals(Peer.bytes(c), Peer.bytes(new File(folder, "report.pdf")));
        assertEquals(100, sender.totalProgress.getProgress());
        assertEquals("3 files, total 120.7 KB", Peer.text(sender, R.id.textMbs));
        // The stored value lists the sent paths in selection order, joined by the separator given
        // in this assertion.
        assertEquals(a.getPath() + "\u201a\u2017\u201a" + b.getPath() + "\u201a\u2017\u201a" + c.getPath(), PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("sent", null));
        // The receiver's list holds one row per received file.
        assertEquals(3, receiver.listView.getAdapter().getCount());
        assertEquals("3 files, total 120.7 KB", Peer.text(receiver, R.id.textMbs));
        // The receiver shows the total as a number and a unit label in two separate views.
        assertEquals("120.7", Peer.text(receiver, R.id.tv_totalitemsize));
        assertEquals("KB sent", Peer.text(receiver, R.id.tv_totalSize));

        receiver.findViewById(R.id.backButton).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("120.7 KB", ((TextView) done.findViewById(R.id.sentMbDialog)).getText().toString());

        // The server is taken before the activities are destroyed, so its thread can still be
        // checked afterwards.
        FileServer server = receiver.transferTask.server;
        sc.pause().stop().destroy();
        rc.pause().stop().destroy();
        server.acceptThread.join(5000);
        assertFalse(server.acceptThread.isAlive());
        // Binding the port succeeds only if the destroyed receiver released it; otherwise this
        // line throws.
        new ServerSocket(Peer.PORT).close();
    }
}
