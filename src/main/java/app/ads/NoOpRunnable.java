/*
 * Runnable whose run does nothing; the activity argument is ignored.
 */
package app.ads;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;

public class NoOpRunnable implements Runnable {
    public NoOpRunnable(AllItems_Activity_acty act) {
    }

    @Override
    public void run() {
    }
}
