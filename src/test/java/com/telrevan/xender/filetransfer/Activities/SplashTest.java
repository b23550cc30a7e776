package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.telrevan.xender.filetransfer.Main_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.fileinfo.AppEntry;
import app.media.MediaItem;
import app.media.MediaLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the splash creates the app's folder, runs the four scans and opens Main_Activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), "ShareAll");

    @Before
    public void reset() {
        Robolectric.setupContentProvider(PickerDevice.MediaStoreRows.class, "media");
        MediaLoader.mediaItems = null;
        MediaLoader.apps = null;
        MediaLoader.installedApps = new ArrayList<>();
    }

    @Test
    public void scansTheDeviceAndOpensMainAfterItsDelay() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PickerDevice.video("Movies/trip.mp4", 0);
        PickerDevice.video("DCIM/party.mp4", 0);
        PickerDevice.image("DCIM/cat.jpg", 0);
        PickerDevice.image("Pictures/dog.jpg", 0);
        PickerDevice.song("Music/song.mp3", "song", 1);
        PickerDevice.song("Music/tune.mp3", "tune", 1);
        PickerDevice.app("com.example.chat", "Chat");
        PickerDevice.app("com.example.maps", "Maps");

        SplashSceen splash = Robolectric.buildActivity(SplashSceen.class).setup().get();

        assertTrue(folder.isDirectory());
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && (MediaLoader.mediaItems.size() < 6
                || MediaLoader.installedApps.size() < 2 || MediaLoader.apps.size() < 2)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        List<String> found = new ArrayList<>();
        for (MediaItem item : MediaLoader.mediaItems) {
            found.add(item.type + " " + new File(item.path).getName());
        }
        Collections.sort(found);
        assertEquals(Arrays.asList("audio song.mp3", "audio tune.mp3", "photo cat.jpg", "photo dog.jpg",
                "video party.mp4", "video trip.mp4"), found);
        assertEquals(Arrays.asList("DCIM", "Pictures"), Arrays.asList(MediaLoader.apps.get(0).folderName, MediaLoader.apps.get(1).folderName));
        List<String> apps = new ArrayList<>();
        for (AppEntry app : MediaLoader.installedApps) {
            apps.add(app.name);
        }
        Collections.sort(apps);
        assertEquals(Arrays.asList("Chat", "Maps"), apps);

        opensMainAfterItsDelay(splash);
    }

    /** Without the permissions no scan starts; the folder is made and Main_Activity still follows. */
    @Test
    public void withoutPermissionsNoScanRuns() {
        SplashSceen splash = Robolectric.buildActivity(SplashSceen.class).setup().get();
        assertTrue(folder.isDirectory());
        opensMainAfterItsDelay(splash);
        assertNull(MediaLoader.mediaItems);
    }

    private static void opensMainAfterItsDelay(SplashSceen splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Main_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
