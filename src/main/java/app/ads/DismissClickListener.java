/*
 * Dialog button listener that dismisses its dialog; the constructor ignores its activity argument.
 */
package app.ads;

import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ActualReceiving_Activity act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss, unlike cancel, does not run any cancel listener set on the dialog.
        dialog.dismiss();
    }
}
