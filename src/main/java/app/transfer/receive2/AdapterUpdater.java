/*
 * Rebuilds the sender screen's file list on the UI thread. It makes a new adapter from the shared
 * items list, attaches it to the list view and scrolls to the last row so the newest entry shows.
 */
package app.transfer.receive2;

import android.content.Context;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

import app.wifidirect.FileListAdapter;

public class AdapterUpdater implements Runnable {
    private final TransferUiHelper uiHelper;
    private final Context context;
    private final Sender_Activity activity;

    public AdapterUpdater(TransferUiHelper uiHelper, Context context, Sender_Activity activity) {
        this.uiHelper = uiHelper;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A new adapter on each run, so it includes any rows added to items since the last run.
        uiHelper.adapter = new FileListAdapter(context, uiHelper.items);
        activity.fileListView.setAdapter(uiHelper.adapter);
        activity.fileListView.setSmoothScrollbarEnabled(true);
        activity.fileListView.setSelection(uiHelper.adapter.getCount() - 1);
    }
}
