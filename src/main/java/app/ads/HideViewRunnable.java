package app.ads;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

public class HideViewRunnable implements Runnable {
    public final Sender_Activity activity;

    public HideViewRunnable(Sender_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hides the send-again layout; 8 is View.GONE.
        this.activity.sendAgainLayout.setVisibility(8);
    }
}
