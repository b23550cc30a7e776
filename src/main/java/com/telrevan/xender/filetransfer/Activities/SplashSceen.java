/*
 * Records the screen height in a static field and, when location and both storage permissions are
 * granted, starts four media and app scans in the background before anything else is shown. Before
 * the scans start, it replaces the shared static result lists in MediaLoader and ImageScanner with
 * empty ones. It then shows the splash layout and makes sure a folder named after app_name exists
 * at the root of external storage. After 4.5 seconds it opens Main_Activity and closes itself.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.gallery.ImageScanner;
import app.media.MediaLoader;

import com.telrevan.xender.filetransfer.Main_Activity;
import com.telrevan.xender.filetransfer.R;

import java.io.File;
import java.util.ArrayList;

public class SplashSceen extends AppCompatActivity {
	/**
	 * Public and static, so other classes can read the height without a reference to this
	 * activity; it is overwritten on every onCreate.
	 */
	public static int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // Start the media scans only when every required permission is granted
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The new object is not kept; the tasks below read the static MediaLoader.context
            // instead.
            new MediaLoader(getApplicationContext(), getContentResolver());

            // Fresh lists are set before any scan task starts.
            MediaLoader.files = new ArrayList<>();
            MediaLoader.installedApps = new ArrayList<>();
            ImageScanner.imagePaths = new ArrayList<>();
            ImageScanner.dates = new ArrayList<>();
            // THREAD_POOL_EXECUTOR lets the four tasks run in parallel, instead of one after
            // another on AsyncTask's default serial executor.
            new MediaLoader.ImageScanTask(MediaLoader.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new MediaLoader.VideoScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new MediaLoader.AudioScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new MediaLoader.InstalledAppsTask(MediaLoader.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        // The layout is set only after the scans are started, so the scans do not wait for
        // inflation.
        setContentView(R.layout.splash_layout);
        // This is the same folder that TabReceive_Acticity's back handling cleans up; mkdirs also
        // creates any missing parent folders.
        File appDirectory = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        // The Handler is tied to the main thread's looper, so the Runnable runs on the UI thread
        // after 4500 ms; finish() keeps the splash off the back stack, so Back from Main_Activity
        // does not return here.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(SplashSceen.this,
                       Main_Activity.class);
                startActivity(mainIntent);
                finish();
            }
        }, 4500);
    }

}
