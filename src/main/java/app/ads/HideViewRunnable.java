/*
 * Hides the sender activity's send-again layout when run, so the change can be posted or scheduled
 * as a Runnable.
 */
package app.ads;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;
import android.view.View;

public class HideViewRunnable implements Runnable {
    public final Sender_Activity activity;

    public HideViewRunnable(Sender_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.sendAgainLayout.setVisibility(View.GONE);
    }
}
