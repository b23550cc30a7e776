/*
 * Dialog button listener that closes its dialog, shows the activity's closing dialog if one
 * exists, then closes the connection.
 */
package app.ads;

import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;

public class ReceivingProgressClickListener implements DialogInterface.OnClickListener {
    public final ActualReceiving_Activity activity;

    public ReceivingProgressClickListener(ActualReceiving_Activity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With no closing dialog, the connection is still closed, just without that dialog.
        if (this.activity.closingDialog != null) {
            this.activity.closingDialog.show();
        }
        // Runs whether or not the closing dialog was shown.
        this.activity.closeConnection(true);
    }
}
