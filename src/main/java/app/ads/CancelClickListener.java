/*
 * Dialog button listener that cancels its dialog; the activity given to the constructor is
 * ignored.
 */
package app.ads;

import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(AllItems_Activity_acty act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
