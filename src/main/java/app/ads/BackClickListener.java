/*
 * Forwards a click on the view it is attached to into the sender activity's back handling, so that
 * view acts like the back key.
 */
package app.ads;

import android.view.View;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

public class BackClickListener implements android.view.View.OnClickListener {
    public final Sender_Activity activity;

    public BackClickListener(Sender_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
