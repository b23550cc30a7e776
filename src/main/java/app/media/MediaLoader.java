/*
 * Fills static lists shared across the app by querying the Android MediaStore for images, audio
 * and videos, and the package manager for launcher apps. The constructor stores the context and
 * resolver in static fields and creates mediaItems. loadVideos and AudioScanTask read those
 * fields, and the loaders add into mediaItems, so the constructor must run before any of them.
 * Each AsyncTask subclass runs one loader off the main thread and prints any exception instead of
 * passing it on. Adds to mediaItems lock MediaLoader.class, so the scan tasks can fill the same
 * list at the same time.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.fileinfo.AppEntry;
import app.fileinfo.FileInfo;
import app.gallery.FolderItem;
import app.gallery.FolderLoader;
import app.gallery.ImageScanner;

public class MediaLoader {
    public static Context context;
    public static ArrayList<FileInfo> files;
    public static ArrayList<FolderItem> imageFolders;

    public static ArrayList<MediaItem> mediaItems;

    public static ArrayList<String> selectedPaths = new ArrayList<>();


    public static boolean songsLoaded = false;
    public static boolean allSongsMode = true;
    public static boolean albumSongsMode = false;
    public static boolean albumOpened = false;
    public static boolean fileListOpened;
    public static boolean imageFoldersLoaded = false;

    public static boolean imagesPageShown;
    public static boolean searchOpen;
    public static boolean appListLoaded;

    public static boolean videoFolderOpened;
    public static boolean imageFolderOpened;
    public static ContentResolver resolver;
    public static boolean cameraListShown = true;
    public static boolean folderMode;

    public static ArrayList<AppEntry> installedApps = new ArrayList<>();

    /**
     * Overwrites the static context and resolver used by every caller and replaces mediaItems with
     * a new empty list, so making a second instance drops all items loaded before it.
     */
    public MediaLoader(Context ctx, ContentResolver resolver) {
        context = ctx;
        this.resolver = resolver;
        mediaItems = new ArrayList<>();
    }

    /**
     * Appends to installedApps without clearing it first, so each call adds entries on top of
     * earlier ones.
     */
    public static void loadInstalledApps(Context ctx) {

        // ACTION_MAIN with CATEGORY_LAUNCHER matches activities shown in the launcher, so apps
        // with no launcher entry are never listed.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo ri : apps) {
            // The try is per entry, so one app that fails (for example when its label cast throws)
            // is skipped and the loop goes on with the next.
            try {

                Drawable icon = ctx.getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo);
                String sourceDir = ri.activityInfo.applicationInfo.publicSourceDir;

                String packageName = ri.activityInfo.applicationInfo.packageName;
                // getApplicationLabel returns a CharSequence; if it is not a String the cast
                // throws and the catch below skips this app.
                String appName = (String) ctx.getPackageManager().getApplicationLabel(ri.activityInfo.applicationInfo);

                // The size is the byte length of the app's public APK file; File.length gives 0 if
                // that path cannot be read.
                long fileSize = new File(ri.activityInfo.applicationInfo.publicSourceDir).length();
                // Keeps only entries whose APK path starts with /data/app/ and whose package is
                // not com.google.android.gms.
                if (sourceDir.startsWith("/data/app/") && (!packageName.equals("com.google.android.gms"))) {
                    MediaLoader.installedApps.add(new AppEntry(appName, icon, packageName, fileSize, false, sourceDir));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i("ShareActivity", "GetInstalledAppList: " + MediaLoader.installedApps.size());
    }

    public static void loadImages(Context context) {

        // get the images
        ContentResolver cr = context.getContentResolver();
        // No selection and no sort order, so every image row is returned in the provider's own
        // order.
        Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME},
                null,
                null,
                null);
        if (cursor != null) {
            if (!cursor.isClosed() && !cursor.isAfterLast()) {
                // A new cursor sits before the first row, so moveToNext visits every row starting
                // with the first and returns false when none are left.
                while (cursor.moveToNext()) {
                    MediaItem itm = new MediaItem();
                    itm.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    itm.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    itm.checked = false;
                    itm.type = "photo";
                    // Locks the class because the audio and video tasks may be adding to the same
                    // list at the same time.
                    synchronized (MediaLoader.class) { mediaItems.add(itm); }
                }
            }
        }
        // make sure we close the cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }


    /**
     * Uses the resolver passed in rather than the static context, and orders rows by track number
     * and then by title key.
     */
    public static void loadAudio(ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.AudioColumns._ID,
                        MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.ALBUM,
                        MediaStore.Audio.AudioColumns.ALBUM,
                        MediaStore.Audio.AudioColumns.DATA}, null,
                null, MediaStore.Audio.AudioColumns.TRACK + ", " + MediaStore.Audio.AudioColumns.TITLE_KEY);

        // moveToFirst returns false on an empty result, so the do-while body never runs on zero
        // rows.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                // Positional indexes follow the projection order: 0 is _ID, 1 is TITLE, 2 is
                // ALBUM.
                long id = cursor.getLong(0);
                String title = cursor.getString(1);

                String album = cursor.getString(2);
                String albumArt = cursor.getString(3);
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                MediaItem itm = new MediaItem();
                itm.displayName = title;
                File f = new File(path);
                itm.path = path;
                itm.type = "audio";
                itm.checked = false;
                synchronized (MediaLoader.class) { mediaItems.add(itm); }

            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
    }


    /**
     * Reads the static context, so calling it before the constructor has run throws a
     * NullPointerException; VideoScanTask catches that.
     */
    public static void loadVideos() {
        Context ctx = context;

        ContentResolver contentResolver = ctx.getContentResolver();

        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = contentResolver.query(uri, projection, null,
                null,
                null);

        if (cursor != null) {
            try {

                // On an empty result moveToFirst fails, the first getString then throws, the catch
                // below takes it, and the cursor is still closed at the end.
                cursor.moveToFirst();
                do {
                    MediaItem media = new MediaItem();

                    // getColumnIndexOrThrow throws if a column is missing, which ends the loop
                    // through the same catch.
                    media.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                    media.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    media.type = "video";
                    media.checked = false;
                    synchronized (MediaLoader.class) { mediaItems.add(media); }
                    Log.i("ShareActivity", "getVideosFolders: " + media.path);
                } while (cursor.moveToNext());


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cursor.close();
        }

    }

    /**
     * Calls loadAudio with the static resolver, so the MediaLoader constructor must have run first
     * or the query throws and only a stack trace is printed.
     */
    public static class AudioScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {

            Log.i("iamins", " load all data pre");

        }

        @Override
        public Void doInBackground(Void... params) {
            try {

                loadAudio(resolver);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
        }

    }


    /**
     * Keeps the context only as a weak reference, so the task does not stop an activity from being
     * freed; if it has been freed, doInBackground does nothing.
     */
    public static class InstalledAppsTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<Context> ctx;

        public InstalledAppsTask(Context ref) {
            ctx = new WeakReference<Context>(ref);
        }

        @Override
        public void onPreExecute() {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                Context context = ctx.get();
                if (context != null)
                    loadInstalledApps(context);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;


        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
        }

    }


    /**
     * Runs on the main thread first to reset imageFolders, then loads image items and image
     * folders in the background.
     */
    public static class ImageScanTask extends AsyncTask<Void, Void, Void> {


        public WeakReference<Context> ctx;

        public ImageScanTask(Context ref) {
            ctx = new WeakReference<Context>(ref);
        }

        @Override
        public void onPreExecute() {
            // imageFolders is recreated before the background work adds to it, so each run drops the
            // folders from the previous run.
            imageFolders=new ArrayList<>();
            Log.i("iamins", " load Image List");


        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                Context context = ctx.get();
                if (context != null) {
                    // Image items go into mediaItems; folder entries come from FolderLoader and
                    // are appended to the list created in onPreExecute, which AsyncTask always
                    // runs before doInBackground.
                    loadImages(context);
                    new ArrayList<>(ImageScanner.scanFolders(context));
                    FolderLoader loader = new FolderLoader();
                    imageFolders.addAll(loader.loadFolders(context));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
            Log.i("iamins", " load doneeeee possttttt");
        }

    }

    /**
     * Calls loadVideos, which depends on the static context set by the MediaLoader constructor.
     */
    public static class VideoScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {


        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                loadVideos();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
        }

    }

}
