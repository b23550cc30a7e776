/*
 * Drives Sender_Activity under Robolectric, with the P2pRadio shadow standing in for the Wi-Fi
 * Direct radio and a ServerSocket from Peer.listen receiving whatever the sender transmits. Each
 * test seeds P2pRadio.peers, may queue files with Peer.select, opens the activity, then taps
 * device slots, Back and dialog buttons. It then checks views, toasts, the radio's recorded calls
 * and the connections that reach the socket. Work posted to the main thread is run with idle().
 * Sending happens off the main thread, so tests wait for it with Peer.waitFor polls or a Future
 * from Peer.later. Several tests end with a short accept timeout that must expire, which proves no
 * further connection arrived.
 */
package com.telrevan.xender.filetransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

import app.transfer.receive2.WifiDirectSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sender screen against a receiving device that the test plays on port 8888. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pRadio.class)
public class SenderTest {
    /**
     * Kept as a field so tearDown can take down whichever activity the test built, including the
     * test that builds it without open().
     */
    private ActivityController<Sender_Activity> controller;
    /**
     * Opened anew before each test and closed after it. The refused-connection test closes it
     * early, and the second close in tearDown then has no effect.
     */
    private ServerSocket receiver;

    @Before
    public void setUp() throws Exception {
        Peer.start();
        receiver = Peer.listen();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Walks the activity down through pause, stop and destroy before the socket closes, so
            // its teardown code runs within the test.
            controller.pause().stop().destroy();
        }
        receiver.close();
    }

    /** Opens the sender as the picker does; a group it joins will be owned by the peer, or by itself. */
    private Sender_Activity open(boolean owner) {
        // setup() takes the activity through create, start and resume, so it is already searching
        // before the group below is set.
        controller = Robolectric.buildActivity(Sender_Activity.class).setup();
        Sender_Activity sender = controller.get();
        // The activity's own manager and channel are handed over, so the group roles set here are
        // the ones its callbacks later see: owner false makes the sender a client, true makes it
        // the group owner.
        Peer.group(sender.p2pManager, sender.p2pChannel, owner);
        // Delivers the callbacks queued so far, for example the peer list, before the caller looks
        // at any slot.
        idle();
        return sender;
    }

    private static void idle() {
        // Runs the tasks now due on the main looper; the activity's posted work takes effect only
        // through this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForSent(Sender_Activity sender) throws InterruptedException {
        // Polled rather than idled, because the title turns "Sent" only when the background send
        // finishes.
        Peer.waitFor(() -> "Sent".equals(Peer.text(sender, R.id.titleText)));
    }

    /**
     * Of five peers four are shown; the tapped one is joined as client and sent to, once
     * though the radio reports the connection twice.
     */
    @Test
    public void showsFourOfFivePeersAndJoinsTheTappedOneAsClient() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Names run "Phone 1" to "Phone 5", and addresses end in the same digit, from
            // 02:00:00:00:00:01 to 02:00:00:00:00:05.
            P2pRadio.peers.add(P2pRadio.peer("Phone " + i, "02:00:00:00:00:0" + i));
        }
        Peer.select(Peer.file("Music/song.mp3", 100000));
        // The receive is started on another thread before the tap, so the sender's connection is
        // accepted while the main thread carries on; index 0 of its result holds the header text
        // checked below.
        Future<byte[][]> got = Peer.later(() -> Peer.receive(receiver));
        Sender_Activity sender = open(false);

        View[] icons = {sender.foundDevice1, sender.foundDevice2, sender.foundDevice3, sender.foundDevice4};
        TextView[] names = {sender.deviceNameText1, sender.deviceNameText2, sender.deviceNameText3, sender.deviceNameText4};
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, icons[i].getVisibility());
            shown.add(names[i].getText().toString());
        }
        // Four distinct names prove that no peer fills two slots; which four peers are shown is
        // left open.
        assertEquals(4, shown.size());
        // Slot 3's name is read because slot 3 is the one tapped next.
        String tapped = names[2].getText().toString();
        sender.foundDevice3.performClick();
        P2pRadio.connected();
        assertEquals("Sending...", Peer.text(sender, R.id.titleText));
        Peer.waitFor(got::isDone);

        // The name's digit picks the expected address: for "Phone 3", substring(6) is "3", giving
        // 02:00:00:00:00:03.
        assertEquals("02:00:00:00:00:0" + tapped.substring(6), P2pRadio.lastConfig.deviceAddress);
        // On WifiP2pConfig's 0–15 scale, 0 is the lowest wish to own the group, which asks to join
        // as client.
        assertEquals(0, P2pRadio.lastConfig.groupOwnerIntent);
        // The header carries only the file's name, without its "Music/" folder.
        assertTrue(new String(got.get()[0], StandardCharsets.UTF_8).contains("_mtitle:song.mp3\r\n"));
        waitForSent(sender);
        receiver.setSoTimeout(1000);
        // Once the title reads "Sent", no second connection may arrive within a second, so the
        // file went out once.
        assertThrows(SocketTimeoutException.class, receiver::accept);
    }

    /** A peer that goes away loses its icon, so its slot can no longer be tapped. */
    @Test
    public void aPeerThatLeavesLosesItsIcon() {
        for (int i = 1; i <= 4; i++) {
            P2pRadio.peers.add(P2pRadio.peer("Phone " + i, "02:00:00:00:00:0" + i));
        }
        Sender_Activity sender = open(false);
        assertEquals(View.VISIBLE, sender.foundDevice4.getVisibility());
        // List.remove(int) drops the fourth peer, "Phone 4", so only slot 4 should empty.
        P2pRadio.peers.remove(3);
        // The broadcast makes the activity fetch peers again; idle() then delivers the new list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        idle();
        // Both the icon and the name go INVISIBLE rather than GONE, and slot 3 is untouched.
        assertEquals(View.INVISIBLE, sender.foundDevice4.getVisibility());
        assertEquals(View.INVISIBLE, sender.deviceNameText4.getVisibility());
        assertEquals(View.VISIBLE, sender.foundDevice3.getVisibility());
    }

    /** Location allowed only when this screen asks for it: the search starts then. */
    @Test
    public void searchesOnceLocationIsAllowedHere() {
        P2pRadio.peers.add(P2pRadio.peer("Phone", "02:00:00:00:00:01"));
        // Denying the permission makes setup() request it instead of searching.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(Sender_Activity.class).setup();
        Sender_Activity sender = controller.get();
        // The reply below must carry the request code the activity used, so the code is read back
        // instead of being assumed.
        int asked = shadowOf(sender).getLastRequestedPermission().requestCode;
        controller.pause(); // the system's dialog
        // Granted before the result is delivered, so any permission check made in the callback or
        // in onResume sees it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sender.onRequestPermissionsResult(asked, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, sender.foundDevice1.getVisibility());
        assertEquals("Phone", sender.deviceNameText1.getText().toString());
    }

    /** No receiver listens: the send stops with a message, and Back no longer asks to wait. */
    @Test
    public void aRefusedConnectionSaysSoAndLeavesNothingPending() throws Exception {
        P2pRadio.peers.add(P2pRadio.peer("Phone", "02:00:00:00:00:01"));
        Peer.select(Peer.file("Music/song.mp3", 1000));
        // With nothing listening on the port, the sender's connect is refused.
        receiver.close();
        Sender_Activity sender = open(false);
        sender.foundDevice1.performClick();
        // Polled, because the refusal surfaces from the background send rather than at the tap.
        Peer.waitFor(() -> "Connection failed. Try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(WifiDirectSender.hasPendingFiles);
        assertEquals("Sending...", Peer.text(sender, R.id.titleText));
    }

    @Test
    public void aFailedConnectOffersToSearchAgain() {
        P2pRadio.peers.add(P2pRadio.peer("Phone", "02:00:00:00:00:01"));
        Sender_Activity sender = open(false);
        ((ShadowWifiP2pManager) Shadow.extract(sender.p2pManager)).setNextActionFailure(WifiP2pManager.BUSY);
        sender.foundDevice1.performClick();
        idle();
        assertEquals("Connection failed. Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("No receiver found", sender.searchingText.getText().toString());
        // On failure the slot is hidden and the search reports that nothing was found, which
        // leaves Retry as the way back.
        assertEquals(View.INVISIBLE, sender.foundDevice1.getVisibility());

        sender.retryButton.performClick();
        idle();
        assertEquals(View.INVISIBLE, sender.retryButton.getVisibility());
        assertEquals("Phone", sender.deviceNameText1.getText().toString());
        // Retry hides itself and searches again, and the same peer reappears in slot 1.
        assertEquals(View.VISIBLE, sender.foundDevice1.getVisibility());
    }

    @Test
    public void endingUpAsGroupOwnerClosesWithoutSending() throws Exception {
        P2pRadio.peers.add(P2pRadio.peer("Phone", "02:00:00:00:00:01"));
        Peer.select(Peer.file("Music/song.mp3", 1000));
        // The sender owns the group itself, the role in which it refuses to send.
        Sender_Activity sender = open(true);
        sender.foundDevice1.performClick();
        idle();
        assertEquals("Could not connect at this time. Try again", ShadowToast.getTextOfLatestToast());
        assertTrue(sender.isFinishing());
        assertEquals(1, P2pRadio.groupsRemoved);
        // Closing also clears the shared selection, so no stale files carry over to the next open.
        assertTrue(AllItems_Activity_acty.selectedFiles.isEmpty());
        receiver.setSoTimeout(1000);
        assertThrows(SocketTimeoutException.class, receiver::accept);
    }

    @Test
    public void withNothingSelectedNothingIsSentAndBackStillLeaves() throws Exception {
        P2pRadio.peers.add(P2pRadio.peer("Phone", "02:00:00:00:00:01"));
        Sender_Activity sender = open(false);
        sender.foundDevice1.performClick();
        // With no files queued, the flag is the only sign that the attempt ended.
        Peer.waitFor(() -> sender.transferCompleted);
        receiver.setSoTimeout(1000);
        assertThrows(SocketTimeoutException.class, receiver::accept);

        sender.findViewById(R.id.backButton).performClick();
        // Back goes straight to the done dialog, not the "not completed" question, since nothing
        // is pending.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneButtonDialog).performClick();
        idle();
        assertTrue(sender.isFinishing());
    }

    /** Back while sending asks first; afterwards it shows the total, then leaves the group and closes. */
    @Test
    public void backAsksWhileSendingThenShowsTheTotalAndCloses() throws Exception {
        P2pRadio.peers.add(P2pRadio.peer("Phone", "02:00:00:00:00:01"));
        File a = Peer.file("Docs/a.pdf", 150000);
        // The sizes add up to 220000 bytes; 220000 / 1024 = 214.84, the "214.8 KB" checked later.
        File b = Peer.file("Docs/b.pdf", 70000);
        Peer.select(a, b);
        // This receive takes only the first file's connection, so Back is pressed while the second
        // file is still pending.
        Future<byte[][]> got = Peer.later(() -> Peer.receive(receiver));
        Sender_Activity sender = open(false);
        sender.foundDevice1.performClick();
        Peer.waitFor(got::isDone);

        sender.findViewById(R.id.backButton).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Data transfer is not completed yet. Still want to exit ?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The receive for the second file's connection is started before No is pressed, because
        // pressing it lets the send go on.
        Future<byte[][]> rest = Peer.later(() -> Peer.receive(receiver));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForSent(sender);
        assertFalse(sender.isFinishing());
        // Index 1 of the result is the content that arrived, which must match b byte for byte.
        assertArrayEquals(Peer.bytes(b), rest.get()[1]);

        sender.findViewById(R.id.backButton).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("214.8 KB", ((TextView) done.findViewById(R.id.sentMbDialog)).getText().toString());
        done.findViewById(R.id.doneButtonDialog).performClick();
        idle();
        assertTrue(sender.isFinishing());
        // Leaving stops the search and removes the group exactly once.
        assertFalse(P2pRadio.discovering);
        assertEquals(1, P2pRadio.groupsRemoved);
        receiver.setSoTimeout(500);
        // A third connection must not arrive, because only two files were selected.
        assertThrows(SocketTimeoutException.class, receiver::accept);
    }

    @Test
    public void yesWhileSendingStopsTheRestAndCloses() throws Exception {
        P2pRadio.peers.add(P2pRadio.peer("Phone", "02:00:00:00:00:01"));
        // 8 << 20 is 8388608 bytes, large enough that the first send cannot finish while its
        // socket goes unread.
        Peer.select(Peer.file("Movies/big.mp4", 8 << 20), Peer.file("Docs/b.pdf", 70000));
        Sender_Activity sender = open(false);
        // The first connection is accepted but never read, which holds the sender on the first
        // file.
        Future<Socket> first = Peer.later(receiver::accept);
        sender.foundDevice1.performClick();
        // Back is pressed only once the first file is under way and the second is still pending,
        // so the question dialog appears.
        Peer.waitFor(() -> first.isDone() && WifiDirectSender.hasPendingFiles);

        sender.findViewById(R.id.backButton).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sender.isFinishing());
        assertTrue(AllItems_Activity_acty.selectedFiles.isEmpty());
        // Closing the held socket ends the first send. The one-and-a-half-second timeout then
        // shows that the second file was dropped, not sent.
        first.get().close();
        receiver.setSoTimeout(1500);
        assertThrows(SocketTimeoutException.class, receiver::accept);
    }
}
