/*
 * Click handler that dismisses the activity's exitDialog first, then finishes the activity and,
 * through finishAffinity, the activities under it that share its affinity.
 */
package app.main.listeners;

import android.view.View;

import com.telrevan.xender.filetransfer.Main_Activity;

public class ExitClickListener implements View.OnClickListener {
    public final Main_Activity activity;

    public ExitClickListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();

        activity.finish();
        activity.finishAffinity();
    }
}
