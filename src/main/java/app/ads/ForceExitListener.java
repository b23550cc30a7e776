/*
 * Handles a dialog button that cancels the dialog, sets shared WifiDirectSender flags and the
 * activity's completion flags, then leaves the sender screen through the activity's back handling.
 */
package app.ads;

import android.content.DialogInterface;

import app.transfer.receive2.WifiDirectSender;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

public class ForceExitListener implements android.content.DialogInterface.OnClickListener {
    public final Sender_Activity activity;

    public ForceExitListener(Sender_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface diag, int arg1) {
        diag.cancel();
        // All flags are set before onBackPressed so the back handling reads the updated values.
        WifiDirectSender.destroyed = true;
        this.activity.completionDialogShown = true;
        WifiDirectSender.hasPendingFiles = false;
        this.activity.transferCompleted = false;
        this.activity.onBackPressed();
    }
}
