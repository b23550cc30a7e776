/*
 * Tests the history screen, TabReceive_Acticity, which open() reaches through the main screen's
 * history button with the intent Main_Activity starts. The Sent tab reads paths from the default
 * preferences key "sent", and the Received tab lists the ShareAll folder in external storage. Both
 * tabs load in the background, and waitFor() runs the main looper until a list gets an adapter or
 * its empty layout shows. Rows are compared by their filePath text, newest modification time
 * first. FileProvider's static root cache is cleared before each test because each test has its
 * own storage directory.
 */
package com.telrevan.xender.filetransfer;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.telrevan.xender.filetransfer.Activities.TabReceive_Acticity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history screen's Sent and Received tabs, opened from the main screen's button. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * FileProvider keeps its roots in a static cache for the whole process, but Robolectric gives
     * each test its own external storage: drop the roots an earlier test left there.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, reached by reflection. Once cleared, the next URI is
        // built from roots read for this test's storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void sentTabListsSentFilesNewestFirstAndClearsThem() throws Exception {
        // Modification times of 1000 and 2000 ms fix the order: b is newer, so it lists first.
        File a = file("DCIM/a.jpg", 1000), b = file("Music/b.mp3", 2000);
        // as Sender_Activity.saveSentFiles stores them; a file deleted since is left out
        sent(a.getPath(), new File(a.getParent(), "gone.jpg").getPath(), b.getPath());
        TabReceive_Acticity tabs = open();
        ListView list = tabs.findViewById(R.id.listView);
        waitFor(list);
        // gone.jpg was never created, so it is absent from the rows even though it is in the
        // stored list.
        assertEquals(b.getPath() + "," + a.getPath(), paths(list));

        tabs.findViewById(R.id.removeAll).performClick();
        // Confirming the remove-all dialog empties the list.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, list.getVisibility());
        // The empty layout is a sibling of the list, found through the list's parent.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.oopsLayout).getVisibility());
        // Clearing removes the "sent" key itself, not just its value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(tabs).contains("sent"));
    }

    @Test
    public void receivedTabOpensAndDeletesFiles() throws Exception {
        File a = file("ShareAll/a.jpg", 1000), b = file("ShareAll/b.pdf", 2000);
        // the loader deletes these two, and lists neither
        file("ShareAll/zHelo1", 3000);
        assertTrue(new File(a.getParent(), "empty.txt").createNewFile());
        // A viewer for ACTION_VIEW on content URIs is registered so the open intent resolves.
        // Without one, the app shows the toast tested in receivedFileWithNoAppToOpenItShowsAToast.
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        TabReceive_Acticity tabs = open();
        ((View) tabs.tabLayout.getTabAt(1).getCustomView().getParent()).performClick();
        ListView list = tabs.findViewById(R.id.lvReceivefileitem);
        waitFor(list);
        // Only b.pdf and a.jpg remain listed, with b first because it is newer.
        assertEquals(b.getPath() + "," + a.getPath(), paths(list));

        // Position 1 is a.jpg, the older file.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        // The chooser carries the view intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content URI uses the provider authority, a root named "external" and the path below
        // external storage.
        assertEquals("content://com.telrevan.xender.filetransfer.provider/external/ShareAll/a.jpg", view.getData().toString());

        // Row 0 is b.pdf. Confirming deletes the file and its row, and a.jpg moves to row 0.
        list.getChildAt(0).findViewById(R.id.delete_hsitory_file).performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        assertEquals(a.getPath(), paths(list));
        list.getChildAt(0).findViewById(R.id.delete_hsitory_file).performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        // With both files deleted, the empty layout shows.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.oopsLayout).getVisibility());
    }

    @Test
    public void sentRowsScrolledIntoViewShowTheirOwnFiles() throws Exception {
        // Twelve files modified at 1000..1011 ms, so position p shows paths[11 - p].
        String[] paths = new String[12];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = file("DCIM/" + i + ".jpg", 1000 + i).getPath();
        }
        sent(paths);
        TabReceive_Acticity tabs = open();
        ListView list = tabs.findViewById(R.id.listView);
        waitFor(list);
        // Ten scrolls of 150 px, each followed by idling, make the ListView recycle rows for new
        // positions.
        for (int k = 0; k < 10; k++) {
            list.scrollListBy(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int first = list.getFirstVisiblePosition();
        // A first visible position above 2 ensures recycled rows are checked.
        assertTrue(first > 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i is at position first + i, so it expects paths[11 - first - i]. For example,
            // with first = 3, child 0 must show paths[8].
            assertEquals(paths[11 - first - i], ((TextView) list.getChildAt(i).findViewById(R.id.filePath)).getText().toString());
        }
    }

    @Test
    public void receivedAppRowsScrolledIntoViewShowTheirOwnNames() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Even indexes are .apk and odd are .jpg, so scrolling mixes app rows with other rows.
            file("ShareAll/" + i + (i % 2 == 0 ? ".apk" : ".jpg"), 1000 + i);
        }
        TabReceive_Acticity tabs = open();
        ((View) tabs.tabLayout.getTabAt(1).getCustomView().getParent()).performClick();
        ListView list = tabs.findViewById(R.id.lvReceivefileitem);
        waitFor(list);
        for (int k = 0; k < 10; k++) {
            list.scrollListBy(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getFirstVisiblePosition() > 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String path = ((TextView) row.findViewById(R.id.filePath)).getText().toString();
            // Each recycled row's name must match the file name of its own path, not a stale one.
            assertEquals(new File(path).getName(), ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        }
    }

    @Test
    public void nothingSentAndNoFolderShowEmptyPagesAndClearingSaysSo() throws Exception {
        // No "sent" key and no ShareAll folder exist in this test.
        TabReceive_Acticity tabs = open();
        ListView sent = tabs.findViewById(R.id.listView), received = tabs.findViewById(R.id.lvReceivefileitem);
        waitFor(sent);
        waitFor(received);
        assertEquals(View.VISIBLE, ((View) sent.getParent()).findViewById(R.id.oopsLayout).getVisibility());
        assertEquals(View.VISIBLE, ((View) received.getParent()).findViewById(R.id.oopsLayout).getVisibility());
        tabs.findViewById(R.id.removeAll).performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        // Clearing with nothing listed gives this toast instead of clearing.
        assertEquals("No item found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedFileWithNoAppToOpenItShowsAToast() throws Exception {
        // No activity handles .xyz, so opening it finds no app.
        file("ShareAll/a.xyz", 1000);
        TabReceive_Acticity tabs = open();
        ((View) tabs.tabLayout.getTabAt(1).getCustomView().getParent()).performClick();
        ListView list = tabs.findViewById(R.id.lvReceivefileitem);
        waitFor(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("No app found in this device to view this file", ShadowToast.getTextOfLatestToast());
        // Only the toast appears, and no chooser or viewer is started.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheListsLoadIsNoCrash() throws Exception {
        sent(file("DCIM/a.jpg", 1000).getPath());
        file("ShareAll/b.jpg", 1000);
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.buttonhistory).performClick();
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are collected instead of run, so their loads can end after the screen is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // setup() and then destroy() closes the screen before either load runs.
        Robolectric.buildActivity(TabReceive_Acticity.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
        // the Sent and Received tabs' loads end after the screen is gone
        assertEquals(2, loads.size());
        // Running the loads and then idling delivers their results to the destroyed screen; the
        // test passes if nothing throws.
        for (Runnable load : loads) {
            load.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TabReceive_Acticity open() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.buttonhistory).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building with the intent Main_Activity started gives the screen the extras the app
        // itself passes.
        return Robolectric.buildActivity(TabReceive_Acticity.class, intent).setup().get();
    }

    /** Runs the main looper until the list's background load has shown its result (5 s at most). */
    private static void waitFor(ListView list) throws InterruptedException {
        View empty = ((View) list.getParent()).findViewById(R.id.oopsLayout);
        long deadline = System.currentTimeMillis() + 5000;
        // Stops when the adapter is set, the empty layout shows, or 5 s pass. Each 20 ms sleep
        // gives the background load time to finish.
        while (list.getAdapter() == null && empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String paths(ListView list) {
        // Idling first applies pending updates, so the rows show the current data.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Paths of the shown rows, joined by commas in row order.
            paths.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(R.id.filePath)).getText());
        }
        return paths.toString();
    }

    /**
     * Clicks a button of the latest dialog, expected to be an AlertDialog, then idles so the
     * click's posted work runs.
     */
    private static void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sent(String... paths) {
        // All paths are stored under the single key "sent", joined with a fixed three-character
        // separator; apply() writes them to the preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sent", TextUtils.join("\u201a\u2017\u201a", paths)).apply();
    }

    /** A file in external storage, modified at the given time. */
    private static File file(String name, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writing the name makes every file non-empty, since the received loader deletes empty
            // ones.
            out.write(name.getBytes("UTF-8"));
        }
        // The asserted result confirms the modification time, which fixes the list order, was
        // really set.
        assertTrue(f.setLastModified(modified));
        return f;
    }
}
