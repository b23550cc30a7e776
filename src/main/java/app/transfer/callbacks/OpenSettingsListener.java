/*
 * Dialog button handler that opens the system Settings screen from the activity and does nothing
 * else with the dialog.
 */
package app.transfer.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telrevan.xender.filetransfer.Server.WebServerActivity;

public class OpenSettingsListener implements DialogInterface.OnClickListener {

    public final WebServerActivity activity;

    public OpenSettingsListener(final WebServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }
}
