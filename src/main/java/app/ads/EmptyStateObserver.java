/*
 * Watches a file list's adapter and, once a change leaves it with no rows, hides the list and
 * shows the empty layout on the UI thread.
 */
package app.ads;

import android.database.DataSetObserver;
import android.view.View;

public class EmptyStateObserver extends DataSetObserver {
    public final FileListFragment fileFragment;

    public EmptyStateObserver(FileListFragment fragment) {
        this.fileFragment = fragment;
    }

    @Override
    public void onChanged() {
        // Only the emptied case is handled; a list that gains rows again is not made visible from
        // here.
        if (this.fileFragment.adapter.getCount() < 1) {
            this.fileFragment.getActivity().runOnUiThread(() -> {
                fileFragment.fileList.setVisibility(View.GONE);
                fileFragment.emptyLayout.setVisibility(View.VISIBLE);
            });
        }
        super.onChanged();
    }
}
