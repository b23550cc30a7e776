/*
 * Implements TransferListener with empty methods, so a transfer given this listener reports its
 * errors, session starts, finished files and progress to nothing; the browser passed in is not
 * stored.
 */
package app.ads;

import app.transfer.callbacks.TransferListener;

import com.telrevan.xender.filetransfer.Activities.Share_Browser;

public class ShareBrowserCallbackAdapter implements TransferListener {

    public ShareBrowserCallbackAdapter(Share_Browser browser) {
    }

    @Override
    public void onError(String msg, String packageName, String exMsg) {
    }

    @Override
    public void onSessionStarted(String arg1, String arg2) {
    }

    @Override
    public void onFileFinished(String arg1, String arg2) {
    }

    @Override
    public void onFileProgress(String fileId, String fileName, long totalBytes, String s, long transferredBytes, int percent) {
    }
}
