/*
 * Dialog button handler that saves sharethem_data_warning_skip as true, then starts connecting in
 * the same steps as ConnectClickListener. apply() writes the preference in the background, so the
 * flag is set in memory at once but may reach storage only after connect() has started.
 */
package app.transfer.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.R;
import com.telrevan.xender.filetransfer.Server.WebServerActivity;

public class WarningAcceptListener implements DialogInterface.OnClickListener {

    public final WebServerActivity activity;

    public WarningAcceptListener(final WebServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("sharethem_data_warning_skip", true).apply();
        activity.setConnecting(true);
        activity.hintText.setText(activity.getString(R.string.p2p_sender_hint_connecting));
        activity.connect();
    }
}
