package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.media.MediaLoader;
import app.transfer.receive.FileCounter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the item picker runs on, and the app's way there. The device holds, in external
 * storage and in its media store, videos in two folders, images of two days in two folders, three
 * songs of two albums, documents, archives and text files, and two installed apps. openPicker starts
 * the app fresh: the splash runs its scans, then the picker opens as the Send button opens it.
 */
public class PickerDevice {

    /** The media store: rows per table ("video/media", "images/media", "audio/media", "audio/albums"). */
    public static class MediaStoreRows extends ContentProvider {
        private final Map<String, List<ContentValues>> tables = new HashMap<>();
        /** Every cursor handed out, so a test can see that each is closed. */
        public static final List<Cursor> cursors = Collections.synchronizedList(new ArrayList<Cursor>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> rows = tables.get(table(uri));
            for (int r = 0; rows != null && r < rows.size(); r++) {
                // An album's songs are asked for with "... AND album_id=<id>".
                if (selection != null && !selection.endsWith("album_id=" + rows.get(r).get("album_id"))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = rows.get(r).get(projection[i]);
                }
                cursor.addRow(values);
            }
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!tables.containsKey(table(uri))) {
                tables.put(table(uri), new ArrayList<ContentValues>());
            }
            tables.get(table(uri)).add(values);
            return uri;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1) + "/" + uri.getPathSegments().get(2);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static final long DAY = 24 * 3600 * 1000L;
    public static String trip, party, clip, cat, dog, sun, one, two, three, pdf, xlsx, zip, notes, todo;

    /** Fills the device and opens the picker the way the app reaches it. */
    public static AllItems_Activity_acty openPicker() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process: the scans and pickers keep their state in statics.
        MediaLoader.selectedPaths.clear();
        MediaLoader.searchOpen = MediaLoader.fileListOpened = MediaLoader.albumOpened = MediaLoader.imagesPageShown = false;
        MediaLoader.allSongsMode = MediaLoader.cameraListShown = true;
        AllItems_Activity_acty.selectedFiles.clear();
        FileCounter.sendingAgain = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");

        trip = video("Movies/trip.mp4", 30);
        party = video("Movies/party.mp4", 50);
        clip = video("Camera/clip.mp4", 70);
        cat = image("DCIM/cat.jpg", 0);
        dog = image("DCIM/dog.jpg", 0);
        sun = image("Pictures/sun.png", 3);
        album(7, "Road", "Ann", 2);
        album(8, "Sea", "Bo", 1);
        one = song("Music/one.mp3", "One", 7);
        two = song("Music/two.mp3", "Two", 7);
        three = song("Music/three.mp3", "Three", 8);
        pdf = file("Docs/plan.pdf", 11, 0);
        xlsx = file("Docs/sums.xlsx", 12, 0);
        zip = file("Docs/old.zip", 13, 0);
        notes = file("Docs/notes.txt", 14, 0);
        todo = file("todo.txt", 15, 0);
        app("com.example.chat", "Chat");
        app("com.example.maps", "Maps");

        Robolectric.buildActivity(SplashSceen.class).setup();
        settle();
        // the splash opens the main screen after 4500 ms: that start comes now, not in a test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        shadowOf(app).clearNextStartedActivities();
        AllItems_Activity_acty picker = Robolectric.buildActivity(AllItems_Activity_acty.class,
                new Intent(app, AllItems_Activity_acty.class)).setup().get();
        settle();
        return picker;
    }

    /** Runs the main looper until the background tasks are done and nothing is left to run. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.yield();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /** The texts of the view with this id in each row of the list. */
    public static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The place of the row whose view with this id shows the text. */
    public static int row(ViewGroup list, int id, String text) {
        return texts(list, id).indexOf(text);
    }

    /** Taps the row of the list, as on a row without a button of its own. */
    public static void tapRow(AdapterView<?> list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
    }

    /** Taps the view with this id in the row of the list. */
    public static void tapIn(ViewGroup list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        settle();
    }

    static String video(String path, int bytes) throws IOException {
        String file = file(path, bytes, 0);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "_size", (long) bytes);
        return file;
    }

    static String image(String path, int daysAgo) throws IOException {
        String file = file(path, 20, daysAgo);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
        return file;
    }

    static String song(String path, String title, long album) throws IOException {
        String file = file(path, 40, 0);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, "title", title, "album_id", album);
        return file;
    }

    private static void album(long id, String name, String artist, int songs) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("album", name);
        row.put("artist", artist);
        row.put("numsongs", songs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, row);
    }

    static void insert(Uri table, String file, Object... more) {
        ContentValues row = new ContentValues();
        row.put("_data", file);
        row.put("_display_name", new File(file).getName());
        row.put("bucket_display_name", new File(file).getParentFile().getName());
        for (int i = 0; i < more.length; i += 2) {
            row.put((String) more[i], String.valueOf(more[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /** A file of this many bytes in external storage, last changed so many days ago. */
    public static String file(String path, int bytes, int daysAgo) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(System.currentTimeMillis() - daysAgo * DAY);
        return file.getAbsolutePath();
    }

    public static void app(String pkg, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.sourceDir = info.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }
}
