/*
 * Dialog button handler that only closes the dialog; the activity passed to the constructor is not
 * kept.
 */
package app.transfer.callbacks;

import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.Server.WebServerActivity;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(final WebServerActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }

}
