/*
 * Runnable that starts the Lottie animation in the window's searchingradarView; the activity
 * argument is not kept.
 */
package app.ads;

import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.R;

public class RadarStarter implements Runnable {
    public final Window window;

    public RadarStarter(ActualReceiving_Activity act, Window w) {
        // The view is looked up only when run executes, so it must already exist in this window by
        // then.
        this.window = w;
    }

    @Override
    public void run() {
        ((LottieAnimationView) this.window.findViewById(R.id.searchingradarView)).playAnimation();
    }
}
