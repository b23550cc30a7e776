/*
 * Click handler that forwards every click to the activity's shareApp method, using the activity
 * reference passed to its constructor.
 */
package app.main.listeners;

import android.view.View;

import com.telrevan.xender.filetransfer.Main_Activity;

public class MainActionClickListener implements View.OnClickListener {
    public final Main_Activity activity;

    public MainActionClickListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareApp();
    }
}
