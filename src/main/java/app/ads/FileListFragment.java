/*
 * Lists the files in the app-named folder on external storage, newest first, in a ListView whose
 * rows show name, icon, size, date and path and offer deletion. onCreateView inflates the layout
 * and wires row clicks. onActivityCreated then starts FileLoadTask, which cleans and sorts the
 * folder off the main thread, refills the shared files list and builds the FileAdapter. Back on
 * the main thread it attaches the adapter and an EmptyStateObserver. The fragment's files list is
 * the adapter's backing list, so a delete in a row changes it directly. Tapping a row opens the
 * file through a chooser, except that an APK whose package is already installed only shows a
 * toast.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.FileUtils;


import com.bumptech.glide.Glide;
import com.telrevan.xender.filetransfer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class FileListFragment extends Fragment {
    /**
     * Built by FileLoadTask in the background and null until that task has run.
     */
    public FileAdapter adapter;
    public ListView fileList;
    /**
     * The same list object the adapter wraps; FileLoadTask clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing it.
     */
    public ArrayList<File> files = new ArrayList<>();
    /**
     * Set in onCreateView for the path label only; FileLoadTask builds the same path again on its
     * own.
     */
    public String folderPath;
    /**
     * Shown when the load finds no files, or when EmptyStateObserver sees the adapter emptied by
     * deletes.
     */
    public LinearLayout emptyLayout;
    public ProgressBar progressBar;
    public TextView pathText;
    public View rootView;

    /**
     * Array adapter over the fragment's file list that builds each row with a ViewHolder and picks
     * the icon by the kind of file.
     */
    public class FileAdapter extends ArrayAdapter<File> {
        public Context context;
        /**
         * The constructor replaces this with the list it is given, so this field and the
         * ArrayAdapter superclass both read the one list passed in.
         */
        public ArrayList<File> files = new ArrayList<>();
        public int layoutRes;
        public FileAdapter(Context ctx, int layoutResId, ArrayList<File> files) {
            super(ctx, layoutResId, files);
            this.layoutRes = layoutResId;
            this.context = ctx;
            this.files = files;
        }
        /**
         * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
         * lookups.
         */
        public class ViewHolder {
            public TextView dateText;
            public ImageView deleteButton;
            public TextView pathText;
            public ImageView iconView;
            public TextView nameText;
            public TextView sizeText;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            File currentFile = this.files.get(i);
            ViewHolder holder;
            View rowView;
            if (view == null) {
                rowView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutRes, viewGroup, false);
                holder = new ViewHolder();
                holder.nameText = rowView.findViewById(R.id.item_name);
                holder.iconView = rowView.findViewById(R.id.item_icon);
                holder.sizeText = rowView.findViewById(R.id.app_pkgsize);
                holder.dateText = rowView.findViewById(R.id.app_pkgdnt);
                holder.pathText = rowView.findViewById(R.id.filePath);
                holder.deleteButton = rowView.findViewById(R.id.delete_hsitory_file);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                rowView = view;
            }
            // The path is set before anything else because the APK loader below compares against
            // it later to tell whether the row was recycled for another file.
            holder.pathText.setText(currentFile.getAbsolutePath());
            // The icon depends on the kind of file: APKs get their package icon, audio and video
            // get a fixed drawable, and anything else is handed to Glide as an image thumbnail.
            if (currentFile.getName().endsWith(".apk")) {
                final ViewHolder capturedHolder = holder;
                // the file's name shows until the archive's label loads
                holder.nameText.setText(currentFile.getName());
                // icon and label are read from the archive off the main thread
                AsyncTask.execute(() -> {
                    try {
                        String sourceDir = currentFile.getAbsolutePath();
                        PackageManager pkgManager = this.context.getPackageManager();
                        // This returns null when the file cannot be parsed as a package; the
                        // exception that follows is caught below and the row keeps the file's name.
                        android.content.pm.PackageInfo pkgInfo = pkgManager.getPackageArchiveInfo(sourceDir, 0);
                        // loadIcon and loadLabel read resources from these paths, which the info
                        // parsed from a loose archive does not fill in by itself.
                        pkgInfo.applicationInfo.sourceDir = sourceDir;
                        pkgInfo.applicationInfo.publicSourceDir = sourceDir;
                        Drawable iconDrawable = pkgInfo.applicationInfo.loadIcon(pkgManager);
                        // loadLabel returns a CharSequence; a label that is not a String makes
                        // this cast throw, which the catch absorbs, so the row keeps the file
                        // name.
                        String appLabel = (String) pkgInfo.applicationInfo.loadLabel(pkgManager);
                        // Views may only be touched on the main thread, so the loaded icon and
                        // label are posted to the main looper, and shown only while the row still
                        // shows this file.
                        new Handler(FileAdapter.this.getContext().getMainLooper()).post(() -> {
                            if (!capturedHolder.pathText.getText().toString().equals(sourceDir)) return;
                            capturedHolder.iconView.setImageDrawable(iconDrawable);
                            capturedHolder.nameText.setText(appLabel);
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            } else if (FileUtils.isAudio(currentFile)) {
                try {
                    holder.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_music_thumb_2x));
                    holder.nameText.setText(currentFile.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (FileUtils.isVideo(currentFile)) {
                holder.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.video_icon));
                holder.nameText.setText(currentFile.getName());
            } else {
                try {
                    // thumbnail(0.1f) shows a copy at a tenth of full size while the full image
                    // loads, and centerCrop fills the icon view.
                    Glide.with(getContext()).load(currentFile.getAbsolutePath())
                            .thumbnail(0.1f).centerCrop().into(holder.iconView);
                    holder.nameText.setText(currentFile.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            TextView sizeTextView = holder.sizeText;
            // Each unit divides as doubles, so 1,536 bytes gives 1.5 KiB and 1,572,864 bytes gives
            // 1.5 MiB.
            long sizeInBytes = currentFile.length();
            String displaySize;
            // Every branch passes a Double, so each size format resource is filled with a
            // floating-point value, even for a plain byte count such as 512.
            if (sizeInBytes < 1024) {
                displaySize = String.format(getContext().getString(R.string.app_size_b), Double.valueOf(sizeInBytes));
            } else if (sizeInBytes < Math.pow(1024.0d, 2.0d)) {
                displaySize = String.format(getContext().getString(R.string.app_size_kib), Double.valueOf(sizeInBytes / 1024.0));
            } else if (sizeInBytes < Math.pow(1024.0d, 3.0d)) {
                displaySize = String.format(getContext().getString(R.string.app_size_mib), Double.valueOf(sizeInBytes / Math.pow(1024.0d, 2.0d)));
            } else {
                // Everything from 1 GiB up stays in GiB, so 2^40 bytes shows as 1024 GiB.
                displaySize = String.format(getContext().getString(R.string.app_size_gib), Double.valueOf(sizeInBytes / Math.pow(1024.0d, 3.0d)));
            }
            sizeTextView.setText(displaySize);
            try {
                // A new formatter is made for each row; the pattern gives the abbreviated month,
                // day and year, then 12-hour time with AM/PM.
                holder.dateText.setText(new SimpleDateFormat("MMM dd,yyyy  hh:mm a", Locale.getDefault()).format(new Date(currentFile.lastModified())));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The listener is set again on every bind, so a recycled row's button deletes the file
            // that row now shows.
            holder.deleteButton.setOnClickListener(v -> {
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
                dialogBuilder.setMessage("Do you really want to delete?");
                dialogBuilder.setCancelable(true);
                DialogInterface.OnClickListener deleteListener = (dialog, which) -> {
                    // A fresh File from the same path equals the list entry because File equality
                    // compares paths, so remove() below finds it.
                    File fileToDelete = new File(currentFile.getAbsolutePath());
                    // If the file is already gone from disk, the row and the list are left
                    // unchanged.
                    if (!fileToDelete.exists()) return;
                    if (fileToDelete.delete()) {
                        FileAdapter.this.files.remove(fileToDelete);
                        // Notifying after the removal refreshes the list and lets
                        // EmptyStateObserver show the empty layout when the last row goes.
                        FileAdapter.this.notifyDataSetChanged();
                        Toast.makeText(FileAdapter.this.getContext(), "Deleted " + fileToDelete.getName(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FileAdapter.this.getContext(), "Some error occured " + fileToDelete.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                };
                dialogBuilder.setPositiveButton("Yes", deleteListener);
                DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.cancel();
                dialogBuilder.setNegativeButton("No", cancelListener);
                dialogBuilder.create().show();
            });
            return rowView;
        }
    }

    /**
     * Picks a MIME wildcard from the kind of file and sends a VIEW intent through a chooser; any
     * exception is only printed.
     */
    public void openFile(File fileObj, Context ctx) {
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            // The chosen app may read the content URI.
            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String mimeType;
            if (FileUtils.isImage(fileObj)) {
                viewIntent.setType("image/*");
                mimeType = "image/*";
            } else if (FileUtils.isAudio(fileObj)) {
                viewIntent.setType("audio/*");
                mimeType = "audio/*";
            } else if (!FileUtils.isVideo(fileObj)) {
                viewIntent.setType("*/*");
                mimeType = "*/*";
            } else {
                viewIntent.setType("video/*");
                mimeType = "video/*";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewIntent.setData(FileUtils.getFileUri(ctx, fileObj));
            } else {
                viewIntent.setDataAndType(Uri.fromFile(fileObj), mimeType);
            }
            // The chooser is shown only when some installed activity can handle the intent;
            // otherwise the user gets a toast.
            if (viewIntent.resolveActivityInfo(ctx.getPackageManager(), 0) != null) {
                ctx.startActivity(Intent.createChooser(viewIntent, "Open With"));
            } else {
                Toast.makeText(ctx.getApplicationContext(), "No app found in this device to view this file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The load starts here because the task needs getActivity() to build the adapter, and by this
     * point onCreateView has set the views the task touches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            new FileLoadTask(this).execute(new Void[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onViewCreated(rootView, savedInstanceState);
    }

    /**
     * Inflates the layout, looks up the views that FileLoadTask later uses, shows the folder path
     * and sets the row click handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rcv_folder_main, container, false);
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        emptyLayout = rootView.findViewById(R.id.oopsLayout);
        try {
            // Clearing makes a recreated view start empty until FileLoadTask refills the list.
            files.clear();
            pathText = rootView.findViewById(R.id.tVadress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        progressBar = rootView.findViewById(R.id.pb_files);
        fileList = rootView.findViewById(R.id.lvReceivefileitem);
        folderPath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
        pathText.setText("Path: " + folderPath);
        fileList.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // The clicked file is rebuilt from the row's path text, not from the list
                // position.
                File selectedFile = new File(((TextView) view.findViewById(R.id.filePath)).getText().toString());
                // APKs are parsed first: one that parses opens only if its package is not
                // installed, and one that does not parse is only logged.
                if (selectedFile.getName().endsWith(".apk")) {
                    Log.i("wifiAppCheck", "onItemClick: Valid APK File ");
                    android.content.pm.PackageInfo pkgInfo = getActivity().getPackageManager().getPackageArchiveInfo(selectedFile.getAbsolutePath(), 0);
                    if (pkgInfo != null) {
                        Log.i("wifiAppCheck", "onItemClick: Valid APK ");
                        if (!FileUtils.isAppInstalled(getActivity(), pkgInfo.packageName)) {
                            openFile(selectedFile, getActivity());
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "App already installed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.i("wifiAppCheck", "onItemClick: Not Valid APK ");
                    }
                } else {
                    openFile(selectedFile, getActivity());
                }
            } catch (Exception ex) {
                Log.i("senderCheckClick", "onClick: nottt exception  " + ex.toString());
                ex.printStackTrace();
            }
        });
        return rootView;
    }

    /**
     * Holds the fragment only through a weak reference so that a pending load does not keep a
     * closed screen in memory; each step checks that the fragment is still there.
     */
    public static class FileLoadTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<FileListFragment> fragmentRef;
        public FileLoadTask(FileListFragment frg) {
            fragmentRef = new WeakReference<>(frg);
        }
        @Override
        public void onPreExecute() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().progressBar.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public Void doInBackground(Void... voids) {
            // A screen left before the load runs has no activity to read from or build for.
            if (fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
                FileListFragment frg = fragmentRef.get();
                try {
                    File folder = new File(Environment.getExternalStorageDirectory() + File.separator + frg.getString(R.string.app_name));
                    // listFiles returns null when the folder is missing or unreadable; the loop
                    // then throws a NullPointerException, which is caught below, so files stays
                    // empty but an adapter is still built.
                    File[] dirFiles = folder.listFiles();
                    // drop "zHelo" files and empty files from the folder, then list what is left
                    for (File f : dirFiles) {
                        if (f.getName().startsWith("zHelo")) {
                            f.getAbsoluteFile().delete();
                        }
                        if (f.length() < 1) {
                            f.delete();
                        }
                    }
                    // The folder is listed a second time so that the files just deleted are not in
                    // the result.
                    dirFiles = folder.listFiles();
                    // Sorts oldest first and then reverses the list to get newest first; for
                    // example, times 5, 9, 7 sort to 5, 7, 9 and show as 9, 7, 5.
                    Arrays.sort(dirFiles, new LastModifiedComparator(frg));
                    if (frg.files != null) {
                        frg.files.clear();
                        frg.files.addAll(Arrays.asList(dirFiles));
                        Collections.reverse(frg.files);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The adapter is only built here; it is attached to the list in onPostExecute on
                // the main thread.
                frg.adapter = frg.new FileAdapter(frg.getActivity(), R.layout.rcv_folder_item, frg.files);
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            if (fragmentRef.get() != null) {
                FileListFragment frg = fragmentRef.get();
                frg.progressBar.setVisibility(View.GONE);
                if (frg.files.isEmpty()) {
                    frg.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    frg.fileList.setAdapter(frg.adapter);
                }
                if (frg.adapter != null) {
                    frg.adapter.registerDataSetObserver(new EmptyStateObserver(frg));
                }
            }
            super.onPostExecute(result);
        }
    }
}
