/*
 * Shows the file paths stored under the "sent" key of a SharedListStore as a list, in reverse of
 * their stored order, and opens a tapped file in an app the user picks. onCreateView inflates the
 * layout, creates the store, wires the clear-all dialog and the row taps, and starts
 * LoadSentFilesTask. That task reads the paths on a background thread, keeps only files that still
 * exist and reverses them; onPostExecute then attaches a SentHistoryAdapter or shows the empty
 * layout. A tap reads the path back from the row's path text; an APK archive whose package is
 * already installed gets a toast instead of being opened. The files list is shared by the task,
 * the adapter and the clear-all action.
 */
package app.filebrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.telrevan.xender.filetransfer.R;

import app.storage.SharedListStore;
import app.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class SentHistoryFragment extends Fragment {

    /**
     * Created in onCreateView before the load task starts; the clear-all action empties its
     * preferences directly.
     */
    public SharedListStore historyStore;
    public ListView listView;
    /**
     * Replaced by a fresh list in onPreExecute and filled in the background. The same instance is
     * handed to the adapter, so clearing it also empties the adapter's data.
     */
    public ArrayList<File> files;
    /**
     * Shown in place of the list when there is nothing to show, either after loading or after
     * clear-all.
     */
    public LinearLayout emptyLayout;

    /**
     * Opens the file in an app the user picks. Any exception, including one from building the URI,
     * is logged and the user is told the file could not be opened.
     */
    public void openFile(File url, Context ct) {
        try {
            Uri uri = null;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any earlier flags. The read grant lets the chosen app read a
            // content URI that it could not otherwise open.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The default holds when no branch below matches. It is only used by the pre-N branch,
            // through setDataAndType.
            String type = "*/*";
            // Pick the MIME type from the kind of file
            if (FileUtils.isImage(url)) {
                intent.setType("image/*");
                type = "image/*";
            } else {
                if (FileUtils.isAudio(url)) {
                    intent.setType("audio/*");
                    type = "audio/*";

                } else if (FileUtils.isVideo(url)) {
                    intent.setType("video/*");
                    type = "video/*";

                } else {
                    intent.setType("*/*");
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and later the file is shared through a content URI
                uri = FileUtils.getFileUri(ct, url);

                intent.setData(uri);
            } else {
                // Older versions can use the file URI directly
                intent.setDataAndType(Uri.fromFile(url), type);
            }
            // if any valid intent (app installed in this device) asking for this file data
            if (intent.resolveActivityInfo(ct.getPackageManager(), 0) != null) {
                // Start intent with "Open With" option so user can select which app they want to
                // use to open the file
                ct.startActivity(Intent.createChooser(intent, "Open With"));
            } else {
                // No Apps Found to open this file
                Toast.makeText(ct.getApplicationContext(), "No app found in this device to view this file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Failures such as a missing file provider or no activity to start end here.
            e.printStackTrace();
            Toast.makeText(ct.getApplicationContext(), "Could not open this file", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_histrory, container, false);
        listView = view.findViewById(R.id.listView);
        // Must exist before the task at the end of this method starts, because doInBackground
        // reads it.
        historyStore = new SharedListStore(getActivity());
        emptyLayout = view.findViewById(R.id.oopsLayout);
        ImageView removeAll = view.findViewById(R.id.removeAll);
        removeAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder bb = new AlertDialog.Builder(getActivity());
                bb.setMessage("Ar you sure you want to clear all items ?.");
                bb.setCancelable(true);
                DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is closed first, and then the list is checked or cleared.
                        dialogInterface.cancel();
                        // files cannot be null here: onPreExecute runs synchronously inside
                        // executeOnExecutor, which is called below before any click can arrive.
                        if (files.isEmpty()) {
                            Toast.makeText(getActivity(), "No item found!", Toast.LENGTH_SHORT).show();
                        } else {
                            // clear() removes every key in the store's preferences, not only the
                            // "sent" list.
                            historyStore.prefs.edit().clear().apply();
                            // The adapter holds this same list, so the rows' data is gone too; the
                            // list view is then hidden.
                            files.clear();
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "Clear All Items Successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                bb.setPositiveButton("Yes", yesListener);
                DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();

                    }
                };
                bb.setNegativeButton("No", noListener);
                AlertDialog ad = bb.create();
                ad.show();
            }
        });

        LoadSentFilesTask loadSentFilesTask = new LoadSentFilesTask();
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the serial default queue.
        loadSentFilesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // getView writes each file's absolute path into this view, so it is the only
                    // link from a row back to its file.
                    TextView filePathText = view.findViewById(R.id.filePath);
                    File file = new File(filePathText.getText().toString());
                    // The suffix check is case-sensitive, so a name ending in ".APK" skips the
                    // install check and goes straight to openFile.
                    if (file.getName().endsWith(".apk")) {
                        Log.i("wifiAppCheck", "onItemClick: Valid APK File ");
                        PackageManager pm = getActivity().getPackageManager();
                        // Returns null when the archive cannot be parsed. In that case the tap is
                        // only logged and nothing opens.
                        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                        if (info != null) {
                            Log.i("wifiAppCheck", "onItemClick: Valid APK ");
                            // An archive whose package is not installed is handed to openFile; an
                            // installed one only gets a toast.
                            boolean isAppAlreadyInstalled = FileUtils.isAppInstalled(getActivity(), info.packageName);
                            if (!isAppAlreadyInstalled) {
                                openFile(file, getActivity());
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "App already installed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.i("wifiAppCheck", "onItemClick: Not Valid APK ");
                        }
                    } else {
                        openFile(file, getActivity());
                    }
                } catch (Exception e) {
                    // Any failure, including a detached fragment whose getActivity() is null, is
                    // logged here and the tap does nothing.
                    Log.i("senderCheckClick", "onClick: nottt exception  " + e.toString());
                    e.printStackTrace();
                }

            }
        });
        return view;
    }


    public class LoadSentFilesTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the background loop always appends
            // to an empty list.
            files = new ArrayList<>();
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Paths whose files no longer exist are skipped for display only; the stored list
            // itself is left unchanged.
            for (String path : historyStore.getList("sent")) {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        files.add(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!files.isEmpty()) {
                // Reversal puts the last stored path first; stored [a, b, c] is shown as c, b, a.
                Collections.reverse(files);
            }
            return null;
        }


        @Override
        public void onPostExecute(Object o) {
            // The screen may be gone by the time the load ends; then there is nothing to show.
            if (getActivity() == null)
                return;
            if (!files.isEmpty()) {
                // The adapter receives the same list object that clear-all later empties.
                listView.setAdapter(new SentHistoryAdapter(getActivity(), R.layout.sent_history_item, files));
            } else {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(o);
        }
    }


    /**
     * Builds one row per file with a cached ViewHolder. The icon and name depend on the kind of
     * file, and every row also shows its size, its path and its last-modified time.
     */
    public class SentHistoryAdapter extends ArrayAdapter<File> {

        public Context context;
        public int layoutResID;
        /**
         * The initializer is replaced by the constructor's list, which is the fragment's files
         * list.
         */
        public ArrayList<File> items = new ArrayList<>();

        public SentHistoryAdapter(Context context, int layoutResourceID, ArrayList<File> items) {
            super(context, layoutResourceID, items);
            this.layoutResID = layoutResourceID;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            SentHistoryAdapter.ViewHolder holder;
            final File item = items.get(position);
            // A row is inflated only when none is recycled. Its holder is stored as the tag so
            // recycled rows skip the findViewById lookups.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResID, parent, false);
                holder = new SentHistoryAdapter.ViewHolder();
                holder.name = row.findViewById(R.id.item_name);
                holder.icon = row.findViewById(R.id.item_icon);
                holder.size = row.findViewById(R.id.app_pkgsize);
                holder.path = row.findViewById(R.id.filePath);
                holder.date = row.findViewById(R.id.app_pkgdnt);
                row.setTag(holder);
            } else {
                holder = (SentHistoryAdapter.ViewHolder) row.getTag();
            }
                // Every row gets its path, because the fragment's click handler reads the file
                // back from this text.
                holder.path.setText(item.getAbsolutePath());
                if (item.getName().endsWith(".apk")) {
                    try {
                        // The icon and label come from the archive itself. If the archive cannot
                        // be parsed, packageInfo is null, the resulting exception is caught and
                        // only logged, and the icon and name are left as they were.
                        String PathOfAPK = item.getAbsolutePath();
                        final PackageManager pm = context.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(PathOfAPK, 0);
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        // Point the archive's info at the file so its icon and label can be loaded
                        appInfo.sourceDir = PathOfAPK;
                        appInfo.publicSourceDir = PathOfAPK;
                        Drawable icon = appInfo.loadIcon(pm);
                        holder.icon.setImageDrawable(icon);
                        String app_name = (String) packageInfo.applicationInfo.loadLabel(pm);
                        holder.name.setText(app_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (FileUtils.isAudio(item)) {
                    try {
                        // Audio files all share one fixed drawable instead of a per-file
                        // thumbnail.
                        holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_music_thumb_2x));
                        holder.name.setText(item.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // All other files go to Glide. It first shows a thumbnail at 10% of full
                        // size, then the full image, center-cropped into the icon view.
                        Glide.with(getContext())
                                .load(item.getAbsolutePath())
                                .thumbnail(0.1f)
                                .centerCrop()
                                .into(holder.icon);
                        holder.name.setText(item.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Picks the largest binary unit that keeps the value at or above 1. For example,
                // 5,242,880 bytes gives 5.0 MiB, and 1536 bytes gives 1.5 KiB.
                String size = null;
                int SIZE_ONE_KIB = 1024;
                long byteSize = item.length();
                // The boundaries are exclusive on the upper side. For example, 1023 bytes stays in
                // bytes, and exactly 1,048,576 bytes fails the KiB test and shows as 1.0 MiB. The
                // last test is always true when reached, so size is never left null. A missing
                // file has length 0 and shows as 0 bytes.
                if (byteSize < SIZE_ONE_KIB) {
                    size = String.format(getContext().getString(R.string.app_size_b), (double) byteSize);
                } else if (byteSize < Math.pow(SIZE_ONE_KIB, 2)) {
                    size = String.format(getContext().getString(R.string.app_size_kib), byteSize / (double) SIZE_ONE_KIB);
                } else if (byteSize < Math.pow(SIZE_ONE_KIB, 3)) {
                    size = String.format(getContext().getString(R.string.app_size_mib), byteSize / Math.pow(SIZE_ONE_KIB, 2));
                } else if (byteSize >= Math.pow(SIZE_ONE_KIB, 3)) {
                    size = String.format(getContext().getString(R.string.app_size_gib), byteSize / Math.pow(SIZE_ONE_KIB, 3));
                }
                holder.size.setText(size);
                try {

                    // Abbreviated month, day, comma, year, two spaces, then 12-hour time with an
                    // AM/PM marker, all in the device's default locale.
                    SimpleDateFormat currentFormat = new SimpleDateFormat("MMM dd,yyyy  hh:mm a", Locale.getDefault());
                    Date itemFormat = new Date(item.lastModified());
                    String formattedItemDate = currentFormat.format(itemFormat);
                    holder.date.setText(formattedItemDate);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            return row;
        }

        /**
         * Caches the five views of a row so getView only looks them up once per inflated row.
         */
        public class ViewHolder {
            public TextView date;
            public TextView size;
            public ImageView icon;
            public TextView name;
            public TextView path;


        }
    }
}
