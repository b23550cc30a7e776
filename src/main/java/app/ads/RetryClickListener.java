/*
 * Click listener for a plain view inside an AlertDialog: it dismisses that dialog, shows the
 * closing dialog, then closes the connection.
 */
package app.ads;

import android.app.AlertDialog;
import android.view.View;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;

public class RetryClickListener implements View.OnClickListener {
    public final ActualReceiving_Activity activity;
    /**
     * Held here because a view click, unlike a dialog button click, is not given its dialog.
     */
    public final AlertDialog dialog;

    public RetryClickListener(ActualReceiving_Activity act, AlertDialog d) {
        this.activity = act;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // isShowing guards against calling show again on a closing dialog that is already visible.
        if (this.activity.closingDialog != null && !this.activity.closingDialog.isShowing()) {
            this.activity.closingDialog.show();
        }
        this.activity.closeConnection(true);
    }
}
