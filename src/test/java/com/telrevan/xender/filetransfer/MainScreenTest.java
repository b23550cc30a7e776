/*
 * Tests the main screen: its drawer items, the invite button, back handling with the exit dialog,
 * and the deletion of ShareAll files whose names begin with "zHelo" on each resume. Robolectric
 * does not animate, so frames() runs 60 steps of 16 ms of looper time and calls computeScroll each
 * step, letting the drawer settle before isDrawerOpen is checked. Share intents are checked as a
 * chooser wrapping ACTION_SEND, and the rate item as a market URI for the app's package.
 */
package com.telrevan.xender.filetransfer;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer and its items, the share button, back and exit, the clean-up on resume. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Runs a second of frames; Robolectric draws nothing, so the test moves the drawer's slide as a frame would. */
    private static void frames(Main_Activity main) {
        // 60 steps of 16 ms is about 960 ms, enough for the drawer to finish opening or closing.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's slide by one step, the way a drawn frame would.
            main.drawerLayout.computeScroll();
        }
    }

    /** Opens the drawer with the slider and taps one of its items. */
    private static void tapInDrawer(Main_Activity main, int item) {
        main.slider.performClick();
        frames(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        // The items live in navHeader. Tapping one also closes the drawer, which the next check
        // expects.
        main.navHeader.findViewById(item).performClick();
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    private static void assertShareChooser(Intent chooser, String pkg) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store's details link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));
    }

    @Test
    public void theDrawerItemsShareRateAndShowTheFolder() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        String pkg = main.getPackageName();

        tapInDrawer(main, R.id.navshare);
        assertShareChooser(shadowOf(main).getNextStartedActivity(), pkg);

        // The invite button leads to the same share chooser as the drawer's share item.
        main.findViewById(R.id.ll_inv).performClick();
        assertShareChooser(shadowOf(main).getNextStartedActivity(), pkg);

        tapInDrawer(main, R.id.navRateUs);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());

        tapInDrawer(main, R.id.navStorageLoc);
        assertTrue(main.storageDialog.isShowing());
        // The storage dialog shows the ShareAll folder with a trailing slash.
        assertEquals(Environment.getExternalStorageDirectory() + "/ShareAll/",
                ((TextView) main.storageDialog.findViewById(R.id.directoryPath)).getText().toString());
        main.storageDialog.findViewById(R.id.storageOk).performClick();
        frames(main);
        assertFalse(main.storageDialog.isShowing());
    }

    /** Back closes an open drawer first; with none open it shows the exit dialog, whose yes leaves. */
    @Test
    public void backShowsTheExitDialogAndItsYesLeaves() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.slider.performClick();
        frames(main);
        // Back with the drawer open only closes the drawer.
        main.onBackPressed();
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(main.exitDialog.isShowing());

        // Back with the drawer closed shows the exit dialog.
        main.onBackPressed();
        assertTrue(main.exitDialog.isShowing());
        main.exitDialog.findViewById(R.id.exit_tv_yes).performClick();
        frames(main);
        assertFalse(main.exitDialog.isShowing());
        // Yes closes the dialog and finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void resumeRemovesTheLeftZHeloFiles() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "ShareAll");
        folder.mkdirs();
        // zHelo1.tmp and zHeloabc both go, whatever follows the prefix, while photo.jpg is kept.
        File left1 = new File(folder, "zHelo1.tmp"), left2 = new File(folder, "zHeloabc"), kept = new File(folder, "photo.jpg");
        assertTrue(left1.createNewFile() && left2.createNewFile() && kept.createNewFile());

        // setup() includes resume, so the first clean-up has run by the time it returns.
        ActivityController<Main_Activity> controller = Robolectric.buildActivity(Main_Activity.class).setup();
        assertFalse(left1.exists() || left2.exists());
        assertTrue(kept.exists());

        File again = new File(folder, "zHelo2");
        assertTrue(again.createNewFile());
        // A later resume cleans again, removing a file created after the first one.
        controller.pause().resume();
        assertFalse(again.exists());
    }
}
