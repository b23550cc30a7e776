/*
 * Closes its dialog when its button is pressed and does nothing else, so a sender-screen dialog
 * can use it as a plain dismiss choice.
 */
package app.ads;

import android.content.DialogInterface;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

public class SenderDismissListener implements android.content.DialogInterface.OnClickListener {

    public SenderDismissListener(Sender_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface diag, int arg1) {
        diag.cancel();
    }
}
