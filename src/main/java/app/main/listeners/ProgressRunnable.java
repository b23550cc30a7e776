package app.main.listeners;

import android.util.Log;

import com.telrevan.xender.filetransfer.Main_Activity;

/**
 * Runs off the UI thread. It adds 5 every 100 ms, so 20 steps (about 2 seconds) reach 100 from 0.
 */
public class ProgressRunnable implements Runnable {
    public final Main_Activity activity;

    public ProgressRunnable(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.progress < 100) {
            activity.progress += 5;
            // Each callback keeps its own step, so only the one that reached 100 ends the loading.
            final int progress = activity.progress;
            Log.e("llll.....", "...................progressStatus ::: " + activity.progress);
            // Update the progress bar; at 100 the loading dialog gives way to the interstitial ad
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The UI work is posted to activity.handler because this loop does not run on
                    // the UI thread.
                    activity.progressBar.setProgress(progress);
                    // Hitting exactly 100 depends on progress starting at a multiple of 5.
                    // SendClickListener resets it to 0 first.
                    if (progress == 100) {
                        Log.e("llll.....", "........ifffff...........progressStatus ::: " + progress);
                        activity.loadingDialog.dismiss();
                        activity.fbInterstitialAd.show();
                    }
                }
            });
            try {
                // Sleep for 100 milliseconds.
                // Just to display the progress slowly
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
