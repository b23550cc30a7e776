/*
 * Click handler that keeps the activity given to its constructor and dismisses that activity's
 * storageDialog on every click.
 */
package app.main.listeners;

import android.view.View;

import com.telrevan.xender.filetransfer.Main_Activity;

public class AltDialogDismissListener implements View.OnClickListener {
    public final Main_Activity activity;

    public AltDialogDismissListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.storageDialog.dismiss();
    }
}
