/*
 * When run, looks up the searching radar Lottie view in the window it was given and plays its
 * animation; the activity argument is not kept.
 */
package app.ads;

import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.telrevan.xender.filetransfer.Activities.Sender_Activity;
import com.telrevan.xender.filetransfer.R;

public class StopRadarRunnable implements Runnable {
    public final Window window;

    public StopRadarRunnable(Sender_Activity activity, Window window) {
        this.window = window;
    }

    @Override
    public void run() {
        ((LottieAnimationView) this.window.findViewById(R.id.searchingradarView)).playAnimation();
    }
}
