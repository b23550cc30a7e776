/*
 * Drives the receiving screen's progress and completion display. sendProgressBroadcast sets the
 * per-file bar. updateProgress fills the overall bar from the current file's bytes plus
 * FileReceiver.cumulativeBytes. Once that combined share reaches 100 percent, updateProgress marks
 * the transfer done, broadcasts 100, swaps the progress views for a summary, plays a flip
 * animation and zeroes the FileReceiver counters. bindFileList builds fileAdapter over the static
 * receivedFiles list. The completion branch reads fileAdapter's count, so bindFileList must have
 * run before then.
 */
package app.transfer.receive2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileInfo;
import app.fileinfo.FileRecord;
import app.transfer.receive.FileReceiver;
import app.wifidirect.FileListAdapter;
import app.util.FileUtils;
import util.text.StringHelper;

import java.util.ArrayList;

public class ReceiveProgressHandler {

    public FileListAdapter fileAdapter;
    /**
     * Static, so every instance and every activity share this one list; the adapter built in
     * bindFileList wraps it directly.
     */
    public static ArrayList<FileInfo> receivedFiles = new ArrayList<>();

    public boolean duplicateFound = false;


    /**
     * Chooses the unit by comparing against powers of 1024 and formats the scaled value as a
     * double. For example, 1536 is not under 1024 but is under 1,048,576, so the KiB string
     * receives 1.5.
     */
    public final String formatSize(long size, Context context) {
        String s;

        if (size < 1024) s = String.format(context.getString(R.string.app_size_b), (double) size);
        else if ((double) size < Math.pow(1024, 2))
            s = String.format(context.getString(R.string.app_size_kib), (double) size / 1024);
        else if ((double) size < Math.pow(1024, 3))
            s = String.format(context.getString(R.string.app_size_mib), (double) size / Math.pow(1024, 2));
        else
            s = String.format(context.getString(R.string.app_size_gib), (double) size / Math.pow(1024, 3));

        return s;
    }


    public void sendProgressBroadcast(ActualReceiving_Activity activity, long progress, long totalProgress) {

        try {
            // The percentage uses long integer division before the int cast, so 512 of 2048 gives
            // 51200 / 2048 = 25. A zero total throws ArithmeticException, which the catch below
            // only prints.
            activity.receivedProgressBar.setProgress((int) ((progress * 100) / totalProgress));
            Intent broadcastIntent = new Intent("progressRecv");
            // The broadcast carries the overall bar's current value, not the per-file percentage
            // just set.
            broadcastIntent.putExtra("progressRecv", activity.totalProgressBar.getProgress());
            activity.sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Does nothing but log when totalProgress is zero or negative, which also avoids a division by
     * zero below.
     */
    public void updateProgress(ActualReceiving_Activity activity, FileRecord fileRecord, long progress, long totalProgress, String from) {


        if (totalProgress > 0) {

            activity.totalProgressBar.setProgress((int) (((progress + FileReceiver.cumulativeBytes) * 100) / totalProgress));
            // Shows the combined byte count in MiB with one decimal, so 3,145,728 bytes shows as "
            // 3.0". String.format uses the default locale, so the decimal separator can differ.
            activity.itemSizeView.setText(StringHelper.newBuilder(" ").append(String.format("%.1f", (double) (progress + FileReceiver.cumulativeBytes) / Math.pow(1024, 2))).toString());

            // The left side is a truncated long, so 99.9 percent counts as 99. This branch runs
            // only once the combined bytes reach or exceed totalProgress.
            if (((progress + FileReceiver.cumulativeBytes) * 100) / totalProgress >= 100.0) {
                Log.i("endOfReceive", " receive file doneeeee ");

                activity.transferDone = true;
                activity.transferTask.completed = true;

                Intent broadcastIntent = new Intent("progressRecv");
                broadcastIntent.putExtra("progressRecv", 100);
                activity.sendBroadcast(broadcastIntent);
                TextView textSenderNames = activity.findViewById(R.id.textSenderNames);
                TextView textMbs = activity.findViewById(R.id.textMbs);
                TextView titleText = activity.findViewById(R.id.titleText);
                titleText.setText("Received");
                String modelHtml = "<font color='#2059F0'>" + Build.MODEL + "</font>";
                textSenderNames.setText(Html.fromHtml(from + " send to " + modelHtml));
                textMbs.setText(fileAdapter.getCount() + " files, total " + FileUtils.formatSize(fileRecord.totalSize, activity));
                activity.findViewById(R.id.emojiLayout).setVisibility(View.VISIBLE);
                FrameLayout flipView = activity.findViewById(R.id.flippingfView);

                // Together with the listener below, this flips the frame horizontally: scaleX goes
                // 1 to 0, then 0 to 1.
                final ObjectAnimator
                        shrinkAnimator = ObjectAnimator.ofFloat(flipView, "scaleX", 1f, 0f);
                final ObjectAnimator
                        growAnimator = ObjectAnimator.ofFloat(flipView, "scaleX", 0f, 1f);
                shrinkAnimator.setInterpolator(new DecelerateInterpolator());
                growAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // The grow starts only from the shrink's end callback, so the expand never overlaps the
                // collapse.
                shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        growAnimator.start();
                    }
                });
                shrinkAnimator.start();

                // Zeroing these shared static counters means the next transfer's progress no
                // longer includes this transfer's bytes.
                FileReceiver.cumulativeBytes = 0;
                FileReceiver.transferSize = 0;

                // Pins the bar at 100 even when the computed share went past it.
                activity.totalProgressBar.setProgress(100);

                activity.totalSizeView.setVisibility(View.VISIBLE);
                activity.totalSizeView.setText(FileUtils.toTotalSizeText(fileRecord.totalSize, activity));
                activity.totalItemSizeView.setVisibility(View.VISIBLE);
                activity.itemSizeView.setVisibility(View.GONE);

                activity.sendMbView.setVisibility(View.GONE);
                activity.receivedProgressBar.setProgress(100);
                activity.receivedProgressBar.setVisibility(View.GONE);
                activity.itemNameView.setVisibility(View.GONE);
                activity.sizeProgressView.setVisibility(View.GONE);

            }

        } else {
            Log.i("endOfReceive", " receive file out of total ");

        }
    }

    public final void bindFileList(final ActualReceiving_Activity activity) {

        // The adapter and list view are view objects, which Android allows to be changed only on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                fileAdapter = new FileListAdapter(activity, receivedFiles);
                activity.listView.setAdapter(fileAdapter);
                activity.listView.setSmoothScrollbarEnabled(true);
                // Scrolls to the last received file; an empty list passes -1 here.
                activity.listView.setSelection(fileAdapter.getCount() - 1);
            }
        });
    }
}
