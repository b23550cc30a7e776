/*
 * Sends files one at a time to a single host. Each SendTask opens a new PeerSocket to hostAddress
 * for the file at currentIndex and, if it is connected, starts app.wifidirect.SendTask with a
 * FileStreamSender. That payload sends the file, advances currentIndex and starts the next
 * SendTask, so the chain runs until the index passes the end of files or destroy() is called.
 * onPostExecute either reports a failed connection or, once no files remain, shows the finished
 * screen. The static counters currentBytes and completedBytes feed the overall progress and are
 * shared by every instance.
 */
package app.transfer.receive2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.util.FileUtils;
import app.wifidirect.PeerSocket;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the selected files one by one over a WiFi Direct socket and updates the sender screen.
 */
public class WifiDirectSender {

    /**
     * context, activity, uiHelper, files and hostAddress are used without null checks, so the
     * caller sets them before the first SendTask runs.
     */
    public Context context;
    public Sender_Activity activity;
    /**
     * Index into files of the file being sent. Only sendFile advances it.
     */
    public int currentIndex = 0;
    public String hostAddress;
    public boolean transferring = false;
    public TransferUiHelper uiHelper;
    /**
     * Read by index across the whole chain, and every path in it is saved when the chain finishes.
     */
    public List<FileRecord> files;
    /**
     * Replaced for each file, so destroy() closes only the current connection.
     */
    public PeerSocket connection;
    public SendTask sendTask;
    /**
     * Set by doInBackground and read by onPostExecute. It is false when every file index has been
     * used, or when the connection for a file failed.
     */
    public static boolean hasPendingFiles;
    /**
     * Bytes of the current file sent so far. sendFile moves this value into completedBytes when
     * the next file starts, and a dropped connection sets it to the file's full size.
     */
    public static long currentBytes = 0;
    /**
     * Static and set only by destroy() in this code. While it is true, each chain stops after its
     * current file.
     */
    public static boolean destroyed;
    /**
     * Total size of the finished files, added to by sendFile. Together with currentBytes it gives
     * overall progress.
     */
    public static long completedBytes = 0;


    /**
     * Stops the chain: it sets destroyed, closes the current socket and cancels sendTask. A write
     * blocked in sendFile then fails with SocketException, which that method handles.
     */
    public void destroy() {
        destroyed = true;
        Log.i("destroyIt", "destroyIt: called " + destroyed);
        if (connection != null) {

            try {
                Socket socket = connection.socket;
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

        }
        if (sendTask == null) {
            sendTask = new SendTask();
        }

        try {
            // cancel(true) may interrupt doInBackground if it is running, and it keeps
            // onPostExecute from being called.
            sendTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One task per file. doInBackground opens a connection and hands the payload to
     * app.wifidirect.SendTask; onPostExecute runs on the UI thread.
     */
    public class SendTask extends AsyncTask<Void, Void, Void> {
        /**
         * Lets FileStreamSender reach the outer sender through the task it is given.
         */
        final WifiDirectSender sender = WifiDirectSender.this;

        @Override
        public Void doInBackground(Void... params) {
            Log.i("wifiDirect", "send_file: trueee  nottt innnnn sockettttt cons");
            // Past the last index nothing is opened and hasPendingFiles becomes false, which
            // onPostExecute treats as completion.
            if (WifiDirectSender.this.currentIndex < WifiDirectSender.this.files.size()) {
                WifiDirectSender.this.connection = new PeerSocket(WifiDirectSender.this.hostAddress);
                Log.i("wifiDirect", "send_file: trueee  insideeee disconnect 11111 this ==" + WifiDirectSender.this.currentIndex);
                // Set before the check, so only a missing or unconnected socket turns it back off.
                WifiDirectSender.hasPendingFiles = true;
                PeerSocket peerSocket = WifiDirectSender.this.connection;
                FileStreamSender payload = new FileStreamSender(this);
                try {
                    Socket socket = peerSocket.socket;
                    // If the socket is not connected, nothing is sent, the index does not advance
                    // and the chain stops: nothing is pending, and onPostExecute says it failed.
                    if (socket != null && socket.isConnected()) {
                        Log.i("wifiDirect", "send_file: trueee innnn socket consssss is connecteddd ");
                        // Because hasPendingFiles is true on this path, onPostExecute does
                        // nothing. The finish screen comes only from the task that finds no index
                        // left.
                        new app.wifidirect.SendTask(peerSocket, payload).start();
                    } else {
                        Log.i("wifiDirect", "send_file: trueee innnn socket consssss is disconnectedd ");
                        WifiDirectSender.hasPendingFiles = false;
                    }
                } catch (Exception e) {
                    // An exception here leaves hasPendingFiles true, so onPostExecute shows
                    // nothing and no next task is started.
                    e.printStackTrace();
                }
            } else {
                WifiDirectSender.hasPendingFiles = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("wifiDirect", "send_file: onPostttttttttttttttt ");

            try {
                // With 3 files, index 1 and an unconnected socket give the toast, while index 3
                // falls through to the else branch.
                if (!hasPendingFiles && currentIndex < files.size()) {
                    Toast.makeText(context, "Connection failed. Try again", Toast.LENGTH_SHORT).show();
                } else if (!hasPendingFiles) {
                    Log.i("wifiDirect", "send_file: onPostttttttttttttttt insideee ");
                    // Uses the same action and extra as broadcastProgress, with 100 marking
                    // completion.
                    Intent intent = new Intent("Progress");
                    intent.putExtra("progress", 100);
                    LocalBroadcastManager.getInstance(WifiDirectSender.this.context).sendBroadcast(intent);

                    TextView senderName = activity.findViewById(R.id.textSenderNames);
                    TextView itemCount = activity.findViewById(R.id.textMbs);
                    TextView headerTextView = activity.findViewById(R.id.titleText);
                    headerTextView.setText("Sent");
                    String senderNameText = "<font color='#2059F0'>" + Build.MODEL + "</font> send to \"";

                    Log.i("wifiDirect", "send_file: onPostttttttttttttttt insideee 1111 ");

                    senderName.setText(Html.fromHtml(senderNameText + "AndroidShare:"));
                    // The count comes from the text SendStartUpdater last set, which is the
                    // adapter's size.
                    itemCount.setText(WifiDirectSender.this.activity.countText.getText() + " files, total " + FileUtils.formatSize(FileRecord.selectedSize, activity));
                    activity.findViewById(R.id.emojiLayout).setVisibility(View.VISIBLE);
                    FrameLayout flipView = activity.findViewById(R.id.flippingfView);


                    // Flip effect: shrinkAnimator squeezes the view's width to zero, and when it
                    // ends, its FlipAnimatorListener starts growAnimator, which widens the view
                    // back.
                    final ObjectAnimator shrinkAnimator = ObjectAnimator.ofFloat(flipView, "scaleX", 1f, 0f);
                    final ObjectAnimator growAnimator = ObjectAnimator.ofFloat(flipView, "scaleX", 0f, 1f);
                    shrinkAnimator.setInterpolator(new DecelerateInterpolator());
                    growAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    shrinkAnimator.addListener(new FlipAnimatorListener(this, growAnimator));
                    shrinkAnimator.start();

                    Log.i("wifiDirect", "send_file: onPostttttttttttttttt insideee 2222 ");

                    ArrayList<String> sentPaths = new ArrayList<>();
                    for (FileRecord fileRecord : files) {
                        sentPaths.add(fileRecord.path);
                    }
                    // files can be empty here, because index 0 is not below a size of 0, so the
                    // save is skipped.
                    if (!sentPaths.isEmpty()) {
                        activity.saveSentFiles(sentPaths);
                    }
                    activity.receivedProgress.setProgress(100);
                    activity.receivedProgress.setVisibility(View.GONE);
                    activity.totalProgress.setProgress(100);
                    activity.totalItemsText.setVisibility(View.GONE);
                    // The unit label follows the selection total. For example, 2,000,000 bytes is
                    // at least 1024² and under 1024³, so it gets the MB string.
                    activity.totalSizeText.setText(
                            FileRecord.selectedSize < 1024 ? activity.getString(R.string.str_b_sent) :
                                    FileRecord.selectedSize < Math.pow(1024, 2) ?
                                            activity.getString(R.string.str_kb_sent) :
                                            FileRecord.selectedSize < Math.pow(1024, 3) ?
                                                    activity.getString(R.string.str_mb_sent) :
                                                    activity.getString(R.string.str_gib_sent));
                    activity.receivedProgress.setVisibility(View.GONE);
                    activity.sendMbText.setVisibility(View.GONE);
                    // The number alone, so a label such as "4.8 MB" becomes "4.8".
                    activity.itemSizeText.setText(FileUtils.toItemSizeText(FileRecord.selectedSize, activity));

                    Log.i("wifiDirect", "send_file: onPostttttttttttttttt insideee 3333 ");
                    Log.i("wifiDirect", "send_file: onPostttttttttttttttt insideee 44444 ");
                }
            } catch (Exception e) {
                Log.i("wifiDirect", "send_file: onPostttttttttttttttt insideee 3333 " + e.toString());

                e.printStackTrace();
            }
        }
    }
}
