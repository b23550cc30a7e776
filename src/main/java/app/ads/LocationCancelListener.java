/*
 * Dismisses the dialog from its negative button, the No choice of the location prompt that
 * ScanButtonListener shows, and does nothing else.
 */
package app.ads;

import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

public class LocationCancelListener implements android.content.DialogInterface.OnClickListener {

    public LocationCancelListener(Sender_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface diag, int arg1) {
        diag.cancel();
    }
}
