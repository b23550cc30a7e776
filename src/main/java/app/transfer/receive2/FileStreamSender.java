/*
 * Writes one file to an open peer connection and then starts the task for the next file. It first
 * posts the start-of-file UI update, then writes a text header of key:value lines ended by a blank
 * line, then the raw bytes in 64 KiB chunks, posting progress after each chunk. Next it closes the
 * socket, advances the sender's currentIndex, waits half a second and, unless the sender was
 * destroyed, runs a new SendTask. The static byte counters on WifiDirectSender are shared with the
 * progress updaters.
 */
package app.transfer.receive2;

import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

import app.fileinfo.FileRecord;
import app.wifidirect.PeerSocket;

public class FileStreamSender implements PeerSocket.Payload {
    private final WifiDirectSender.SendTask task;

    public FileStreamSender(WifiDirectSender.SendTask task) {
        this.task = task;
    }

    /**
     * Every UI change in this method is posted through runOnUiThread.
     */
    @Override
    public void sendFile(OutputStream outputStream) {

        Log.i("wifiDirect", "send_file: outputStream ======" + task.sender.currentIndex);

        WifiDirectSender sender = task.sender;
        FileRecord file = sender.files.get(sender.currentIndex);
        SendStartUpdater startUpdater = new SendStartUpdater(sender, file);
        try {
            sender.activity.runOnUiThread(startUpdater);
            PrintWriter out = new PrintWriter(outputStream);
            out.print("_id:" + file.fileId + "\r\n");
            out.print("_mdata:" + file.path + "\r\n");
            out.print("_mtitle:" + file.title + "\r\n");
            out.print("_msize:" + file.fileSize + "\r\n");
            // _mtptalsize carries the size of the whole selection, while _msize is this file's own
            // size.
            out.print("_mtptalsize:" + FileRecord.selectedSize + "\r\n");
            out.print("_mdevicename:" + Build.MODEL + "\r\n");
            // The blank line ends the header, and the file bytes follow on the same stream.
            out.print("\r\n");
            // Flushed rather than closed, because closing the PrintWriter would also close
            // outputStream before the body is written.
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }


        FileRecord fileToSend = sender.files.get(sender.currentIndex);
        FileInputStream inputStream = null;
        try {
            Log.i("totalProgress", "sendBody: sendBodyyyy " + fileToSend.fileSize);
            // Adds the previous file's byte count, then clears it, so a file that sends nothing does
            // not add it again. For example, after a 3000-byte file, completedBytes grows by 3000.
            WifiDirectSender.completedBytes += WifiDirectSender.currentBytes;
            WifiDirectSender.currentBytes = 0;
            byte[] buffer = new byte[65536];

            inputStream = new FileInputStream(fileToSend.path);

            long totalBytesRead = 0;
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                // Reports this file's percent. For a 200,000-byte file, the first 65,536-byte
                // chunk gives 32.
                sender.uiHelper.broadcastProgress(sender.context, totalBytesRead, fileToSend.fileSize, sender.activity);
                WifiDirectSender.currentBytes = totalBytesRead;
                // Each chunk gets its own Runnable holding that chunk's byte count.
                sender.activity.runOnUiThread(new ProgressUpdater(sender, fileToSend, totalBytesRead));
            }

            outputStream.flush();
            outputStream.close();
        } catch (SocketException e) {
            // The receiver closed the connection: count the file as fully sent
            WifiDirectSender.currentBytes = fileToSend.fileSize;
            sender.activity.runOnUiThread(new ErrorProgressUpdater(sender, fileToSend));
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Closed here, so a failed write does not leave the file open either.
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Each file opens its own PeerSocket, so this one is closed before the next task starts.
        PeerSocket peerSocket = task.sender.connection;

        try {
            Socket socket = peerSocket.socket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Advances whatever the outcome, so a failed file is skipped rather than retried.
        task.sender.currentIndex++;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // destroy() sets this flag to stop the chain. Otherwise the next task's doInBackground
        // ends the chain once the index passes the last file.
        if (!WifiDirectSender.destroyed) {
            Log.i("wifiDirect", "send_file: outside diss loadData" + task.sender.currentIndex);
            task.sender.new SendTask().execute(new Void[0]);
        }
    }
}
