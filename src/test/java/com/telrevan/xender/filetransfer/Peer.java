package com.telrevan.xender.filetransfer;

import android.Manifest;
import android.app.Activity;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.fileinfo.FileRecord;
import app.media.MediaLoader;
import app.transfer.receive.FileReceiver;
import app.transfer.receive2.ReceiveProgressHandler;
import app.transfer.receive2.WifiDirectSender;
import app.wifidirect.FileServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other device and the host around the app: files on storage, the connection info the radio
 * reports, a peer that speaks the app's port-8888 format (a header of "key:value" lines, a blank
 * line, then the file's bytes, one file per connection), and a UI thread that keeps up with the
 * app's background threads as a device's does.
 */
final class Peer {
    static final int PORT = 8888;

    private Peer() {
    }

    /**
     * A device with location allowed, the state the splash screen leaves, and no selection; each
     * test starts here, since the app's statics outlive a test.
     */
    static void start() {
        P2pRadio.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        uiKeepsUp();
        MediaLoader.files = new ArrayList<>();
        AllItems_Activity_acty.selectedFiles.clear();
        FileRecord.selectedSize = 0;
        Main_Activity.ratingDialogShown = false;
        WifiDirectSender.hasPendingFiles = false;
        ReceiveProgressHandler.receivedFiles.clear();
        FileReceiver.cumulativeBytes = 0;
        FileReceiver.transferSize = 0;
    }

    /** Files picked for sending, as the picker leaves them. */
    static void select(File... files) {
        for (File f : files) {
            AllItems_Activity_acty.selectedFiles.add(f);
            FileRecord.selectedSize += f.length();
        }
    }

    /** A file of the given size with random bytes, under external storage. */
    static File file(String path, int size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    /**
     * Storage with no free space where the app looks for it: its files folder cannot be made
     * there, and the free space of a folder that is not there reads 0.
     */
    static void noFreeSpace() throws IOException {
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(file("full", 1), "none").toPath());
    }

    /** The radio's connection and group info for this channel: a formed group whose owner is this machine. */
    static void group(WifiP2pManager manager, WifiP2pManager.Channel channel, boolean owner) {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = owner;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        ((ShadowWifiP2pManager) Shadow.extract(manager)).setConnectionInfo(channel, info);
        ((ShadowWifiP2pManager) Shadow.extract(manager)).setGroupInfo(channel, new WifiP2pGroup());
    }

    /**
     * A device runs its UI thread while background work goes on: an AsyncTask starts only after
     * what was posted to the UI thread before it (such as the previous task's onPostExecute) ran.
     */
    static void uiKeepsUp() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(() -> {
                CountDownLatch ran = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(ran::countDown);
                try {
                    if (ran.await(20, TimeUnit.SECONDS)) {
                        task.run();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            thread.setDaemon(true);
            thread.start();
        });
    }

    /** Runs the UI thread until done holds, failing after 20 seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends one file as the sending device does, header and first bytes together, and keeps the
     * connection open.
     */
    static Socket send(File file, long total) throws Exception {
        return send(file.getPath(), file, total, 0);
    }

    /**
     * Sends the file as one lying at path on the sending device; with a pause, the blank line that
     * ends the header comes that many ms later in a packet of its own, as a slow link delivers it.
     */
    static Socket send(String path, File file, long total, int pause) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
        OutputStream out = socket.getOutputStream();
        String header = "_id:1\r\n_mdata:" + path + "\r\n_mtitle:" + file.getName() + "\r\n_msize:"
                + file.length() + "\r\n_mtptalsize:" + total + "\r\n_mdevicename:Pixel\r\n";
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(header.getBytes(StandardCharsets.UTF_8));
        if (pause > 0) {
            out.write(message.toByteArray());
            out.flush();
            Thread.sleep(pause);
            message.reset();
        }
        message.write("\r\n".getBytes(StandardCharsets.UTF_8));
        message.write(bytes(file));
        out.write(message.toByteArray());
        out.flush();
        return socket;
    }

    /** Opens the receiving screen as the group owner, and a sender joins its group. */
    static ActivityController<ActualReceiving_Activity> joined() {
        return joined(Robolectric.buildActivity(ActualReceiving_Activity.class).setup());
    }

    /** A sender joins the group of the receiving screen that the controller runs. */
    static ActivityController<ActualReceiving_Activity> joined(ActivityController<ActualReceiving_Activity> controller) {
        ActualReceiving_Activity receiver = controller.get();
        group(receiver.p2pManager, receiver.p2pChannel, true);
        P2pRadio.connected();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Sends the last file to the receiving screen and closes once the screen shows it all, as the
     * UI thread of a device keeps up; returns when the server, stopped after it, has finished.
     */
    static void sendLast(ActualReceiving_Activity receiver, File file, long total) throws Exception {
        Socket last = send(file, total);
        waitFor(() -> "Received".equals(text(receiver, R.id.titleText)));
        last.close();
        FileServer server = receiver.transferTask.server;
        server.running = false;
        server.serverSocket.close();
        waitFor(() -> !server.acceptThread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A receiving device's server on port 8888. */
    static ServerSocket listen() throws IOException {
        ServerSocket server = new ServerSocket(PORT);
        server.setSoTimeout(20000);
        return server;
    }

    /** Runs work on a thread of its own, as the other device does. */
    static <T> Future<T> later(Callable<T> work) {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        Future<T> result = thread.submit(work);
        thread.shutdown();
        return result;
    }

    /** One connection's bytes until the sender closes it: [header, body]. */
    static byte[][] receive(ServerSocket server) throws IOException {
        try (Socket socket = server.accept()) {
            socket.setSoTimeout(20000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                all.write(buffer, 0, n);
            }
            byte[] data = all.toByteArray();
            int end = new String(data, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4;
            return new byte[][]{Arrays.copyOf(data, end), Arrays.copyOfRange(data, end, data.length)};
        }
    }
}
