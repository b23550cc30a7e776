/*
 * Sets the receiving activity's views to their final state once a transfer has finished. It shows
 * the total size, forces both progress bars to 100 and hides the per-item views.
 */
package app.transfer.receive;

import android.view.View;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;

import app.fileinfo.FileRecord;
import app.util.FileUtils;

/**
 * Switches the receiving screen to its finished state.
 */
public class ReceivingUiUpdater implements Runnable {

    public final ActualReceiving_Activity activity;
    public final FileRecord transfer;

    public ReceivingUiUpdater(ReceiveCallbackImpl receiver, ActualReceiving_Activity activity,
                              FileRecord transfer) {
        this.activity = activity;
        this.transfer = transfer;
    }

    /**
     * It touches Android views, so it must be posted to the UI thread, for example via
     * runOnUiThread.
     */
    @Override
    public void run() {


        activity.totalSizeView.setVisibility(View.VISIBLE);
        // The total comes from the FileRecord passed in, and FileUtils formats it with the
        // activity as context.
        activity.totalSizeView.setText(FileUtils.toTotalSizeText(transfer.totalSize, activity));
        activity.totalItemSizeView.setVisibility(View.VISIBLE);
        activity.itemSizeView.setVisibility(View.GONE);
        activity.sendMbView.setVisibility(View.GONE);
        // The received bar is filled to 100 before being hidden, so it reads as complete if it is
        // shown again.
        activity.receivedProgressBar.setProgress(100);
        activity.totalProgressBar.setProgress(100);
        activity.receivedProgressBar.setVisibility(View.GONE);
        activity.itemNameView.setVisibility(View.GONE);
        activity.sizeProgressView.setVisibility(View.GONE);
    }
}
