/*
 * Dialog button handler that marks the activity as connecting and shows the connecting hint before
 * it calls connect().
 */
package app.transfer.callbacks;

import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.R;
import com.telrevan.xender.filetransfer.Server.WebServerActivity;

public class ConnectClickListener implements DialogInterface.OnClickListener {

    public final WebServerActivity activity;

    public ConnectClickListener(final WebServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        activity.setConnecting(true);
        activity.hintText.setText(activity.getString(R.string.p2p_sender_hint_connecting));
        activity.connect();
    }
}
