/*
 * Click handler that dismisses the given activity's storageDialog on each click, the same action
 * AltDialogDismissListener performs.
 */
package app.main.listeners;

import android.view.View;

import com.telrevan.xender.filetransfer.Main_Activity;

public class DialogDismissListener implements View.OnClickListener {
    public final Main_Activity activity;

    public DialogDismissListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.storageDialog.dismiss();
    }
}
