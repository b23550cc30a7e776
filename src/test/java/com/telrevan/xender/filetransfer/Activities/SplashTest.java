/*
 * Tests the splash screen against PickerDevice's fake media store. Each test grants or withholds
 * the three permissions, fills external storage and the store, launches SplashSceen, then polls
 * the main looper until the scans' results appear in MediaLoader's static lists. It checks the
 * ShareAll folder, the items, image folders and apps found, that parallel scans drop no rows, and
 * that Main_Activity starts only at 4500 ms while the splash finishes. Those lists are statics
 * that outlive a launch, so reset clears them before each test.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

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
import app.gallery.ImageScanner;
import app.media.MediaItem;
import app.media.MediaLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash creates the app's folder, runs the four scans and opens Main_Activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), "ShareAll");

    @Before
    public void reset() {
        // Gives each test an empty store behind the MediaStore URIs.
        Robolectric.setupContentProvider(PickerDevice.MediaStoreRows.class, "media");
        // Nulled so withoutPermissionsNoScanRuns can tell that nothing assigned the list.
        MediaLoader.mediaItems = null;
        MediaLoader.imageFolders = null;
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the UI thread until the splash's scans have found this much, or 20 s pass. */
    private static void scanned(int media, int apps) {
        long deadline = System.currentTimeMillis() + 20000;
        // Keeps polling while any count is short, including fewer than two image folders. The
        // deadline ends the loop without failing, and the caller's asserts report any shortfall.
        while (System.currentTimeMillis() < deadline && (MediaLoader.mediaItems.size() < media
                || MediaLoader.installedApps.size() < apps || MediaLoader.imageFolders.size() < 2)) {
            // idle delivers results posted to the UI thread; yield lets the scan threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** A second launch in the same process, as Android keeps it, finds each item once. */
    @Test
    public void scansTheDeviceAndOpensMainAfterItsDelay() throws IOException {
        grant();
        PickerDevice.video("Movies/trip.mp4", 0);
        PickerDevice.video("DCIM/party.mp4", 0);
        PickerDevice.image("DCIM/cat.jpg", 0);
        PickerDevice.image("Pictures/dog.jpg", 0);
        PickerDevice.song("Music/song.mp3", "song", 1);
        PickerDevice.song("Music/tune.mp3", "tune", 1);
        PickerDevice.app("com.example.chat", "Chat");
        PickerDevice.app("com.example.maps", "Maps");

        Robolectric.buildActivity(SplashSceen.class).setup();
        scanned(6, 2);
        // A second launch in the same process. The exact six-item assert below shows it adds no
        // duplicates to the static list.
        SplashSceen splash = Robolectric.buildActivity(SplashSceen.class).setup().get();
        scanned(6, 2);

        assertTrue(folder.isDirectory());
        List<String> found = new ArrayList<>();
        for (MediaItem item : MediaLoader.mediaItems) {
            // Keys such as "photo cat.jpg"; sorting removes any dependence on which parallel scan
            // finished first.
            found.add(item.type + " " + new File(item.path).getName());
        }
        Collections.sort(found);
        assertEquals(Arrays.asList("audio song.mp3", "audio tune.mp3", "photo cat.jpg", "photo dog.jpg",
                "video party.mp4", "video trip.mp4"), found);
        // Not sorted, so this pins the order the scan produced: DCIM before Pictures.
        assertEquals(Arrays.asList("DCIM", "Pictures"), Arrays.asList(MediaLoader.imageFolders.get(0).folderName, MediaLoader.imageFolders.get(1).folderName));
        List<String> apps = new ArrayList<>();
        for (AppEntry app : MediaLoader.installedApps) {
            apps.add(app.name);
        }
        Collections.sort(apps);
        assertEquals(Arrays.asList("Chat", "Maps"), apps);
        assertEquals(2, ImageScanner.imagePaths.size());
        assertEquals(2, ImageScanner.dates.size());

        opensMainAfterItsDelay(splash);
    }

    /** The image, video and audio scans run at once; each add to their one list waits for the others'. */
    @Test
    public void aLargeMediaStoreKeepsEveryItemThroughTheParallelScans() throws InterruptedException {
        grant();
        for (int i = 0; i < 1200; i++) {
            // 1200 rounds × 3 tables = 3600 rows; images alternate between DCIM and Pictures so
            // scanned's two-folder condition can be met. Only rows are made, no files.
            PickerDevice.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/" + (i % 2 == 0 ? "DCIM/" : "Pictures/") + i + ".jpg");
            PickerDevice.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Movies/" + i + ".mp4");
            PickerDevice.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/" + i + ".mp3", "title", "" + i);
        }
        // While the test holds MediaLoader.class for 500 ms it expects no item added, so the
        // scans' adds must lock on that class.
        synchronized (MediaLoader.class) {
            Robolectric.buildActivity(SplashSceen.class).setup();
            Thread.sleep(500);
            assertEquals(0, MediaLoader.mediaItems.size());
        }
        scanned(3600, 0);
        assertEquals(3600, MediaLoader.mediaItems.size());
    }

    /** Without the permissions no scan starts; the folder is made and Main_Activity still follows. */
    @Test
    public void withoutPermissionsNoScanRuns() {
        // grant() is not called, so every permission stays denied.
        SplashSceen splash = Robolectric.buildActivity(SplashSceen.class).setup().get();
        assertTrue(folder.isDirectory());
        opensMainAfterItsDelay(splash);
        assertNull(MediaLoader.mediaItems);
    }

    private static void opensMainAfterItsDelay(SplashSceen splash) {
        // No start at 4400 ms but one by 4500 ms bounds the splash delay to (4400, 4500] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Main_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
