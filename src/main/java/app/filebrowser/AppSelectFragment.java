/*
 * Lists the installed apps in a grid and lets the user tick them for sending, with one button that
 * selects or unselects them all. onCreate posts a GetAppsTask, which builds the app list and
 * adapter off the main thread and, back on the main thread, attaches the adapter, syncs ticks with
 * MediaLoader.selectedPaths and reveals the select-all button. onActivityCreated looks up the
 * views that onPostExecute later uses. Selection state is shared through static fields:
 * MediaLoader.selectedPaths, InstalledAppsAdapter.apps and selectedApps, FileRecord.selectionCount
 * and selectedSize, and the send button's count label.
 */
package app.filebrowser;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.adapters.InstalledAppsAdapter;
import app.fileinfo.AppEntry;
import app.fileinfo.FileRecord;
import app.media.MediaLoader;
import util.text.StringHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppSelectFragment extends Fragment {

    public GridView appsGridview;

    public ProgressDialog pdialog;

    public Button selectAllButton;

    /**
     * Copy of MediaLoader.installedApps, made once by GetAppsTask; the adapter reads and marks
     * these same entries.
     */
    public List<AppEntry> apps;
    public InstalledAppsAdapter arrayAdapter;

    public TextView selectAllText;

    /**
     * Toggled by the select-all button; decides both its icon and which branch the next click
     * takes.
     */
    public boolean allSelected = false;


    /**
     * Static and holding only a weak reference, so a pending task does not keep the fragment
     * alive; every phase returns early once the fragment is collected.
     */
    public static class GetAppsTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<AppSelectFragment> fragmentWeakReference;

        public GetAppsTask(AppSelectFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
            if (fragmentWeakReference.get() != null) {
                AppSelectFragment fragment = fragmentWeakReference.get();


                fragment.pdialog = new ProgressDialog(fragment.getContext(),R.style.AppTheme);
                fragment.pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragment.pdialog = ProgressDialog.show(fragment.getContext(), "Processing...", "Please wait");


            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppSelectFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return null;
            }

            try {
                // The list and adapter are built only when still null, so a later run reuses them.
                // An exception is printed and swallowed, which can leave either one null.
                if (fragment.apps == null) {
                    fragment.apps = new ArrayList<AppEntry>(MediaLoader.installedApps);
                }
                if (fragment.arrayAdapter == null) {
                    fragment.arrayAdapter = new InstalledAppsAdapter(fragment.getContext().getApplicationContext(), fragment.apps,fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppSelectFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Set before attaching so that a later onActivityCreated attaches the adapter straight
            // away.
            MediaLoader.appListLoaded = true;

            fragment.appsGridview.setAdapter(fragment.arrayAdapter);
            if (MediaLoader.selectedPaths != null) {
                if (fragment.arrayAdapter != null) {
                    fragment.refreshSelection();
                }
            }

            if (fragment.pdialog.isShowing()) {
                fragment.pdialog.dismiss();
            }
            fragment.selectAllButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Clears every tick, then ticks each app whose apkPath equals any entry in
     * MediaLoader.selectedPaths. For example, with apps at /a.apk and /b.apk and selectedPaths
     * ["/b.apk"], A ends unticked and B ticked. selectedPaths must not be null; nothing happens
     * while apps is null.
     */
    public void refreshSelection() {
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                apps.get(i).selected = false;
            }
            for (int i = 0; i < apps.size(); i++) {
                for (int x = 0; x < MediaLoader.selectedPaths.size(); x++) {
                    if (MediaLoader.selectedPaths.get(x).equals(apps.get(i).apkPath)) {
                        apps.get(i).selected = true;
                    }
                }
            }
            if (arrayAdapter != null) {
                arrayAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than the inflated fragment view.
        selectAllText = getActivity().findViewById(R.id.text_AppSelectAll);

        selectAllButton = getActivity().findViewById(R.id.checkbox_AppSelectAll);


        appsGridview = getActivity().findViewById(R.id.gridview_appslist);
        if (allSelected) {
            selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
            selectAllText.setText("UnSelect All");
        } else {
            selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
            selectAllText.setText("Select All");
        }

        // The list was already loaded, so the adapter is attached and the button shown without
        // waiting for the task.
        if (MediaLoader.appListLoaded) {
            appsGridview.setAdapter(arrayAdapter);
            selectAllButton.setVisibility(View.VISIBLE);
        }



        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Unselect branch: walks the adapter's static app list and changes only ticked
                // items. For each one it decrements the count, subtracts its size, removes it from
                // both selection lists and rewrites the send button label. With two ticked apps of
                // sizes 10 and 20, selectionCount drops by 2 and selectedSize by 30.
                if (allSelected) {
                    allSelected = false;
                    selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                    for (int i = 0; InstalledAppsAdapter.apps.size() > i; i++) {
                        AppEntry item = InstalledAppsAdapter.apps.get(i);
                        if (item.selected) {
                            FileRecord.selectionCount -= 1;

                            item.selected = false;
                            InstalledAppsAdapter.selectedApps.remove(item);
                            MediaLoader.selectedPaths.remove(item.apkPath);

                            Button button = AllItems_Activity_acty.morphButton;
                            StringBuilder builder = StringHelper.newBuilder("Send Files  (");
                            StringHelper.setButtonCountText(MediaLoader.selectedPaths, builder, ")", button);
                            FileRecord.selectedSize -= item.size;
                        } else {
                            Log.i("iamina", " Audio = already UnSelect All = " + item.name);
                        }
                    }
                    arrayAdapter.notifyDataSetChanged();
                    selectAllText.setText("Select All");

                } else {
                    // Select branch mirrors the unselect branch but touches only unticked items,
                    // so repeated toggles never count an app twice.
                    allSelected = true;
                    selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                    for (int i = 0; InstalledAppsAdapter.apps.size() > i; i++) {
                        AppEntry item = InstalledAppsAdapter.apps.get(i);
                        if (!item.selected) {
                            FileRecord.selectionCount += 1;
                            Log.i("iamina", " Audio = Select All");
                            item.selected = true;
                            InstalledAppsAdapter.selectedApps.add(item);
                            MediaLoader.selectedPaths.add(item.apkPath);
                            Button button = AllItems_Activity_acty.morphButton;
                            StringBuilder builder = StringHelper.newBuilder("Send Files  (");
                            StringHelper.setButtonCountText(MediaLoader.selectedPaths, builder, ")", button);
                            FileRecord.selectedSize += item.size;
                        }
                    }
                    arrayAdapter.notifyDataSetChanged();
                    selectAllText.setText("UnSelect All");
                }
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posting defers the task start until after onCreate returns, on the main thread where
        // AsyncTask must be started; THREAD_POOL_EXECUTOR runs it in parallel instead of queueing
        // it behind other AsyncTasks.
        Handler handler = new Handler(getActivity().getMainLooper());
        // Post a Runnable that will be executed on the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {

                new GetAppsTask(AppSelectFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.i("iamin", " App view");
        // Only inflates the layout; the grid, button and label are looked up later in
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_apps, container, false);
    }
}
