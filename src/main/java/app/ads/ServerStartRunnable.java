/*
 * Starts the share browser's file server when run and logs the port and host it listens on; a
 * start failure is only printed, leaving the server not started.
 */
package app.ads;

import android.util.Log;

import com.telrevan.xender.filetransfer.Activities.Share_Browser;

import java.io.IOException;

public class ServerStartRunnable implements Runnable {
    public final Share_Browser browser;

    public ServerStartRunnable(Share_Browser browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        try {
            this.browser.fileServer.start();
            Log.d(this.browser.logTag, "**** Server started success****port: " + this.browser.fileServer.getListeningPort() + ", " + this.browser.fileServer.getHostname());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
