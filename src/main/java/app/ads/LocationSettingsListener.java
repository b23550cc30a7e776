/*
 * Backs the Yes button of the location prompt shown by ScanButtonListener: it closes the dialog
 * and opens the system location settings screen so the user can turn location on.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

public class LocationSettingsListener implements android.content.DialogInterface.OnClickListener {
    public final Sender_Activity activity;

    public LocationSettingsListener(Sender_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface diag, int arg1) {
        try {
            diag.cancel();
            // A failure to start the settings screen is only printed.
            this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
