/*
 * Dialog button listener that closes its dialog and opens the system location settings screen.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final AllItems_Activity_acty activity;

    public LocationSettingsClickListener(AllItems_Activity_acty act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        try {
            // Cancelled first, so the dialog is already gone when the user returns from settings.
            dialog.cancel();
            this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
