/*
 * Pushes message 100 on the activity's handler one second into the future, removing any pending
 * one first, so repeated runs collapse into one pending refresh.
 */
package app.transfer.callbacks;

import android.os.Handler;

import com.telrevan.xender.filetransfer.Server.WebServerActivity;

public class RefreshRunnable implements Runnable {
    public final WebServerActivity.ClientCallbacks owner;

    public RefreshRunnable(final WebServerActivity.ClientCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final Handler handler = owner.activity.handler;
        if (handler != null) {
            handler.removeMessages(100);
            owner.activity.handler.sendEmptyMessageDelayed(100, 1000L);
        }
    }
}
