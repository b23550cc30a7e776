/*
 * Robolectric tests that drive AllItems_Activity_acty page by page (videos, images, apps, music,
 * files) and also cover search, the file chooser, back and Send. The device content, the opening
 * of the picker, and helpers such as settle, tapRow, tapIn, texts, row, file, video and the path
 * constants come statically from PickerDevice. The local helpers find views in picker, tap, type
 * and go back, calling settle after each. The picks live in the static MediaLoader.selectedPaths
 * and FileRecord.selectedSize, so tests read the size first and compare against it. The tall
 * h1000dp screen lets the lists lay out every row that getChildAt reaches.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aditya.filebrowser.FileChooser;
import com.telrevan.xender.filetransfer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.fileinfo.FileRecord;
import app.gallery.ImageScanner;
import app.media.MediaItem;
import app.media.MediaLoader;

import static com.telrevan.xender.filetransfer.Activities.PickerDevice.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The five pages of the item picker list what the device holds and count what is
 * picked; its Send button opens the sender screen with the picked files, or says none is picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ItemPickerTest {

    /**
     * Rebuilt before each test; some tests replace it with a fresh activity.
     */
    private AllItems_Activity_acty picker;
    private Button send;

    @Before
    public void open() throws Exception {
        picker = openPicker();
        // The Send button, whose text carries the pick count in every check.
        send = picker.findViewById(R.id.btnMorph1);
    }

    @Test
    public void everyPageListsTheDeviceAndCountsThePickedItems() {
        tab(0);
        ListView folders = view(R.id.lv_video_folder);
        assertEquals(asList("Movies", "Camera"), texts(folders, R.id.audio_name));
        assertEquals(asList("2 Files", "1 Files"), texts(folders, R.id.audio_size));
        // Movies is folder 0. Its two videos come in no asserted order, so texts are sorted and
        // rows are found by name.
        tapRow(folders, 0);
        ListView videos = view(R.id.lv_video_files);
        assertEquals(asList("party.mp4", "trip.mp4"), sorted(texts(videos, R.id.audio_name)));
        tapIn(videos, row(videos, R.id.audio_name, "trip.mp4"), R.id.rel_videos);
        assertEquals("Send Files  (1)", send.getText().toString());

        tab(1);
        // Three images across two folders: cat and dog in DCIM, sun in Pictures.
        assertEquals("Camera (3)", text(R.id.btn_camera));
        assertEquals("Folder (2)", text(R.id.btn_folder));
        // the page opens on its camera list, with Camera chosen
        ListView days = view(R.id.lv_camera_images);
        assertTrue(days.isShown());
        assertEquals(picker.getColor(R.color.white), ((Button) view(R.id.btn_camera)).getCurrentTextColor());
        assertEquals(asList(day(cat), day(sun)), texts(days, R.id.headerText));
        ((ViewGroup) days.getChildAt(3)).getChildAt(0).performClick();
        // Tapping an image shows its path as a toast, here the path of sun.
        assertEquals(sun, ShadowToast.getTextOfLatestToast());
        // Row 1 holds cat, the first pick on this page.
        tapIn(days, 1, R.id.iv_pic);
        tap(R.id.btn_folder);
        AdapterView<?> imageFolders = view(R.id.gv_folder);
        assertEquals(asList("DCIM", "Pictures"), texts(imageFolders, R.id.tv_folder));
        assertEquals(asList("2 Images", "1 Images"), texts(imageFolders, R.id.tv_count));
        tapRow(imageFolders, 1);
        tapIn(view(R.id.gv_folder_images), 0, R.id.iv_image);
        // 3 = trip, cat and sun.
        assertEquals("Send Files  (3)", send.getText().toString());

        tab(2);
        ViewGroup apps = view(R.id.gridview_appslist);
        assertEquals(asList("Chat", "Maps"), texts(apps, R.id.list_app_name));
        // Picks Maps, whose pick is its base.apk path.
        tapIn(apps, 1, R.id.rel_items);

        tab(3);
        ListView albums = view(R.id.lv_album);
        assertEquals(asList("Road", "Sea"), texts(albums, R.id.audio_namea));
        // Cleared so that only the cursors opened by the album tap are checked, and each of them
        // must be closed.
        MediaStoreRows.cursors.clear();
        tapRow(albums, 1);
        assertFalse(MediaStoreRows.cursors.isEmpty());
        for (Cursor cursor : MediaStoreRows.cursors) {
            assertTrue(cursor.isClosed());
        }
        ListView songs = view(R.id.lv_songs);
        // The Sea album holds only Three, which is picked from it.
        assertEquals(asList("Three"), texts(songs, R.id.audio_namesa));
        tapIn(songs, 0, R.id.rel_musica);
        tap(R.id.btn_allsong);
        assertEquals(asList("One", "Two", "Three"), texts(songs, R.id.audio_names));
        // The full song list marks Three, picked in the album, as selected.
        assertEquals(View.VISIBLE, songs.getChildAt(2).findViewById(R.id.btn_selectedmusic).getVisibility());

        tab(4);
        // Docs 2, zip 1, other 2.
        assertEquals("2 Items", text(R.id.docsItems));
        assertEquals("1 Items", text(R.id.zipItems));
        assertEquals("2 Items", text(R.id.otherItems));
        tap(R.id.docs);
        ListView docs = view(R.id.listView);
        assertEquals(asList("plan.pdf", "sums.xlsx"), sorted(texts(docs, R.id.audio_names)));
        tapIn(docs, row(docs, R.id.audio_names, "plan.pdf"), R.id.rel_music);

        // 6 = trip, cat, sun, Maps, Three and plan.pdf; the path list keeps the order of picking.
        assertEquals("Send Files  (6)", send.getText().toString());
        assertEquals(asList(trip, cat, sun, "/data/app/com.example.maps/base.apk", three, pdf), MediaLoader.selectedPaths);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectAllTakesWhatIsNotPickedYetAndATapAgainDropsAll() {
        // Read first because the size is static; the later checks compare against this value.
        long size = FileRecord.selectedSize;
        tab(0);
        tapRow(view(R.id.lv_video_folder), 0);
        tapIn(view(R.id.lv_video_files), 0, R.id.rel_videos);
        // NATIVE graphics mode measures real text, so the one-line checks of the select-all labels
        // reflect actual layout.
        assertEquals(1, ((TextView) view(R.id.check_boxSelectAllVideo)).getLineCount());
        tap(R.id.check_boxSelectAllVideo);
        assertEquals("Send Files  (2)", send.getText().toString());
        // 80 is the byte sum of both videos. Select all adds only the video not yet picked, and
        // the earlier tap had added the other.
        assertEquals(size + 80, FileRecord.selectedSize);
        tap(R.id.check_boxSelectAllVideo);
        // The second tap drops both videos, including the one picked by hand.
        assertEquals("Send Files  (0)", send.getText().toString());
        tab(1);
        tap(R.id.btn_camera);
        all(view(R.id.check_boxSelectAllImage), 3);
        tap(R.id.btn_folder);
        tapRow(view(R.id.gv_folder), 0);
        all(view(R.id.check_boxSelectAllImage), 2);
        tab(2);
        tapIn(view(R.id.gridview_appslist), 0, R.id.rel_items);
        // A second tap on the same app drops it again.
        tapIn(view(R.id.gridview_appslist), 0, R.id.rel_items);
        assertEquals("Send Files  (0)", send.getText().toString());
        all(view(R.id.checkbox_AppSelectAll), 2);
        tab(3);
        tapRow(view(R.id.lv_album), 0);
        all(view(R.id.check_boxSelectAllMuc), 2);
        tap(R.id.btn_allsong);
        all(view(R.id.check_boxSelectAllMuc), 3);
        tab(4);
        tap(R.id.docs);
        all(view(R.id.layoutList).findViewById(R.id.check_boxSelectAllMuc), 2);
        // Once every select-all is undone, the size returns exactly to its starting value.
        assertEquals(size, FileRecord.selectedSize);
        assertTrue(MediaLoader.selectedPaths.isEmpty());
    }

    @Test
    public void longPressPicksAWholeFolderAndItsTickDropsIt() throws Exception {
        long size = FileRecord.selectedSize;
        // a file in the folder that is no image, and so never picked
        file("DCIM/notes.txt", 5, 0);
        tab(0);
        ListView folders = view(R.id.lv_video_folder);
        // A long press picks the whole folder. A second long press adds nothing, so the count
        // stays 2.
        longPress(folders, 0);
        longPress(folders, 0);
        assertEquals("Send Files  (2)", send.getText().toString());
        assertEquals(asList(party, trip), sorted(new ArrayList<>(MediaLoader.selectedPaths)));
        // The folder's tick drops all of its videos at once.
        tapIn(folders, 0, R.id.selectTick);
        assertEquals("Send Files  (0)", send.getText().toString());
        // a video dropped in the search is not taken off the size again by the folder's tick
        longPress(folders, 0);
        tap(R.id.search_button);
        type("trip");
        // trip is dropped in the search list. After back, the tick must subtract only party.
        tapIn(view(R.id.lv_alldata), 0, R.id.rel_allitems);
        back();
        tapIn(folders, 0, R.id.selectTick);
        assertEquals(size, FileRecord.selectedSize);
        tab(1);
        tap(R.id.btn_folder);
        AdapterView<?> imageFolders = view(R.id.gv_folder);
        longPress(imageFolders, 0);
        // Only the two images are picked; notes.txt in the same folder is not an image.
        assertEquals(asList(cat, dog), sorted(new ArrayList<>(MediaLoader.selectedPaths)));
        tapIn(imageFolders, 0, R.id.selectTick);
        assertEquals("Send Files  (0)", send.getText().toString());
        // The size is back at its start after the picture folder's tick.
        assertEquals(size, FileRecord.selectedSize);
    }

    @Test
    public void imagesTappedWhileTheyStillLoadShowOnceAndSameNamedVideoFoldersBoth() throws Exception {
        // a second folder named Movies
        video("Old/Movies/home.mp4", 10);
        List<Runnable> loads = new ArrayList<>();
        // Tasks are held here instead of run, so the folder tab is tapped while the image loads
        // are still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        picker = Robolectric.buildActivity(AllItems_Activity_acty.class).setup().get();
        tab(1);
        tap(R.id.btn_folder);
        // The normal executor is restored before the held loads run on the thread pool.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable load : loads) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
        }
        settle();
        // A simulated second lets delayed main-thread posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(R.id.btn_camera);
        ListView days = view(R.id.lv_camera_images);
        // Each day header appears once despite the overlapping loads.
        assertEquals(asList(day(cat), day(sun)), texts(days, R.id.headerText));
        // the list follows its sections when they change
        picker.imagesPage.cameraAdapter.sections.remove(0);
        picker.imagesPage.cameraAdapter.notifyDataSetChanged();
        settle();
        assertEquals(asList(day(sun)), texts(days, R.id.headerText));
        tab(0);
        // The Old/Movies folder added at the top of the test keeps its own row beside the first
        // Movies.
        assertEquals(asList("Movies", "Camera", "Movies"), texts(view(R.id.lv_video_folder), R.id.audio_name));
    }

    @Test
    public void imagesWithoutABucketNameAreListedAndEachBucketIsOneItem() throws Exception {
        // Two images are inserted with only _data, so the store has no bucket name for them.
        for (String path : asList("Shots/a.png", "Shots/b.png")) {
            ContentValues row = new ContentValues();
            row.put("_data", file(path, 20, 0));
            picker.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // A fresh SplashSceen and picker are set up after the inserts so the counts include the
        // new rows.
        Robolectric.buildActivity(SplashSceen.class).setup();
        settle();
        picker = Robolectric.buildActivity(AllItems_Activity_acty.class).setup().get();
        settle();
        tab(1);
        // 5 = the three earlier images plus a.png and b.png.
        assertEquals("Camera (5)", text(R.id.btn_camera));
        // DCIM, Pictures and the images without a bucket name
        assertEquals(3, ImageScanner.scanFolders(picker).size());
    }

    @Test
    public void imagesOfADeviceWithoutAnyLoadOnceUnderACancelableDialog() {
        // Checked on the picker opened for the test, before the store is emptied.
        assertTrue(shadowOf(picker.imagesPage.progressDialog).isCancelable());
        // an empty media store
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        Robolectric.buildActivity(SplashSceen.class).setup();
        settle();
        picker = Robolectric.buildActivity(AllItems_Activity_acty.class).setup().get();
        settle();
        tab(1);
        tap(R.id.btn_folder);
        // Counts the dialogs shown so far; three seconds later, no more may have appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // There are no folders, so the count is 0.
        assertEquals("Folder (0)", text(R.id.btn_folder));
    }

    @Test
    public void searchFindsItemsByNameAndShowsWhatIsPicked() {
        tab(0);
        tapRow(view(R.id.lv_video_folder), 0);
        ListView videos = view(R.id.lv_video_files);
        tapIn(videos, row(videos, R.id.audio_name, "trip.mp4"), R.id.rel_videos);
        tap(R.id.search_button);
        ListView found = view(R.id.lv_alldata);
        // Upper-case MP4 still finds the lower-case names.
        type("MP4");
        assertEquals(asList("clip.mp4", "party.mp4", "trip.mp4"), sorted(texts(found, R.id.tv_allitems)));
        View tripRow = found.getChildAt(row(found, R.id.tv_allitems, "trip.mp4"));
        // trip, picked on the video page, shows its marker in the results.
        assertEquals(View.VISIBLE, tripRow.findViewById(R.id.btn_selecteditem).getVisibility());
        long size = FileRecord.selectedSize;
        tapIn(found, row(found, R.id.tv_allitems, "clip.mp4"), R.id.rel_allitems);
        // The search page writes the count with spaces inside the brackets, unlike the other
        // pages.
        assertEquals("Send Files  ( 2 )", send.getText().toString());
        assertEquals(asList(trip, clip), MediaLoader.selectedPaths);
        // 70 is the size of clip.
        assertEquals(size + 70, FileRecord.selectedSize);
        tapIn(found, row(found, R.id.tv_allitems, "clip.mp4"), R.id.rel_allitems);
        assertEquals(size, FileRecord.selectedSize);
        type("two");
        // Songs are searched too: "two" finds Two.
        assertEquals(asList("Two"), texts(found, R.id.tv_allitems));
        type("nothing");
        // When nothing matches, the oops layout is shown.
        assertTrue(view(R.id.oopsLayout).isShown());
        back();
        // Back closes the search, shows the pager again and folds the search view.
        assertTrue(view(R.id.pager).isShown());
        assertFalse(found.isShown());
        assertTrue(picker.searchView.isIconified());
    }

    @Test
    public void searchOpenedBeforeTheScansEndFindsWhatTheyLoadAndSkipsUnnamedItems() {
        ArrayList<MediaItem> scanned = MediaLoader.mediaItems;
        // The picker opens on an empty list and the items are added afterwards, so the search must
        // read the list at the time of typing.
        MediaLoader.mediaItems = new ArrayList<>();
        picker = Robolectric.buildActivity(AllItems_Activity_acty.class).setup().get();
        settle();
        // An item with a type and a path but no name. The expected three names show that it is not
        // listed.
        MediaItem unnamed = new MediaItem();
        unnamed.type = "video";
        unnamed.path = clip;
        MediaLoader.mediaItems.add(unnamed);
        MediaLoader.mediaItems.addAll(scanned);
        tap(R.id.search_button);
        type("mp4");
        assertEquals(asList("clip.mp4", "party.mp4", "trip.mp4"), sorted(texts(view(R.id.lv_alldata), R.id.tv_allitems)));
    }

    @Test
    public void filesPickedInTheChooserCountOnceAndLeavingItAddsNothing() {
        tab(4);
        choose("Docs/", "todo.txt");
        assertEquals("Selected files added", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(notes, zip, pdf, xlsx, todo), sorted(new ArrayList<>(MediaLoader.selectedPaths)));
        choose("todo.txt");
        assertEquals("Send Files  ( 5 )", send.getText().toString());
        // Leaving the chooser with no picks adds nothing.
        choose();
        assertEquals("No file added", ShadowToast.getTextOfLatestToast());
        assertEquals("Send Files  ( 5 )", send.getText().toString());
    }

    @Test
    public void backClosesWhatIsOpenBeforeItLeavesAndDropsThePicks() {
        tab(0);
        ListView folders = view(R.id.lv_video_folder);
        tapRow(folders, 0);
        // Picks every video in folder 0.
        tap(R.id.check_boxSelectAllVideo);
        back();
        assertTrue(folders.isShown());
        // Back returns to the folders, where only folder 0 shows a tick.
        assertEquals(View.VISIBLE, folders.getChildAt(0).findViewById(R.id.selectTick).getVisibility());
        assertEquals(View.GONE, folders.getChildAt(1).findViewById(R.id.selectTick).getVisibility());
        tab(1);
        tap(R.id.btn_folder);
        tapRow(view(R.id.gv_folder), 0);
        back();
        assertTrue(view(R.id.gv_folder).isShown());
        tab(3);
        tapRow(view(R.id.lv_album), 0);
        back();
        assertTrue(view(R.id.lv_album).isShown());
        tab(4);
        tap(R.id.docs);
        tapIn(view(R.id.listView), 0, R.id.rel_music);
        back();
        // Back from the documents list returns to the main layout of the files page.
        assertTrue(view(R.id.mainLayout).isShown());
        assertFalse(picker.isFinishing());
        // The next back leaves the picker and clears the picks.
        back();
        assertTrue(picker.isFinishing());
        assertTrue(MediaLoader.selectedPaths.isEmpty());
    }

    @Test
    public void sendOpensTheSenderWithThePickedFiles() {
        pickDocuments();
        send.performClick();
        // The looper is moved on 100 ms before the started activity is read, giving Send's posted
        // work time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(Sender_Activity.class.getName(), next.getComponent().getClassName());
        // Compared as sets, so the picked files may come in any order.
        assertEquals(new HashSet<>(asList(new File(pdf), new File(xlsx))), new HashSet<>(AllItems_Activity_acty.selectedFiles));
        // The paths are cleared once they are handed over.
        assertTrue(MediaLoader.selectedPaths.isEmpty());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void sendWithNothingPickedSaysSoAndStays() {
        tap(R.id.btnMorph1);
        assertEquals("No file is selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void sendAsksForLocationAndWifiFirst() {
        pickDocuments();
        LocationManager location = (LocationManager) picker.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, Send asks for location first, and its positive button opens the
        // location settings.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap(R.id.btnMorph1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(picker).getNextStartedActivity().getAction());

        // Location back on but Wi-Fi off: a toast, no new screen, and both picks kept.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        picker.wifiManager.setWifiEnabled(false);
        tap(R.id.btnMorph1);
        assertEquals("Please turn on your wifi first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(2, MediaLoader.selectedPaths.size());
    }

    /** Selects all documents on the files page. */
    private void pickDocuments() {
        tab(4);
        tap(R.id.docs);
        view(R.id.layoutList).findViewById(R.id.check_boxSelectAllMuc).performClick();
        assertEquals("Send Files  (2)", send.getText().toString());
    }

    /** Taps select all, whose word shows whole, and expects this count on the Send button, then taps it again for none. */
    private void all(View selectAll, int count) {
        // A single line means the label's word is not wrapped.
        assertEquals(1, ((TextView) selectAll).getLineCount());
        selectAll.performClick();
        settle();
        assertEquals("Send Files  (" + count + ")", send.getText().toString());
        selectAll.performClick();
        settle();
        assertEquals("Send Files  (0)", send.getText().toString());
    }

    /** Opens the chooser from the storage bar, long-taps each named item in it and hands back its result. */
    private void choose(String... names) {
        tap(R.id.liner_storage);
        // The request the picker started for a result.
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(FileChooser.MULTIPLE, request.getIntExtra(FileChooser.SELECTION_MODE, -1));
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, request).setup().get();
        settle();
        for (String name : names) {
            // Rows are found by their android.R.id.text1 text.
            longPress(chooser.listView, row(chooser.listView, android.R.id.text1, name));
        }
        if (names.length > 0) {
            chooser.selectButton.performClick();
        } else {
            // No names means leaving the chooser without a selection.
            chooser.onBackPressed();
        }
        ShadowActivity result = shadowOf(chooser);
        // Hands the chooser's result code and intent back to the picker as its activity result.
        shadowOf(picker).receiveResult(request, result.getResultCode(), result.getResultIntent());
        settle();
    }

    private void type(String text) {
        ((EditText) view(R.id.search_src_text)).setText(text);
        settle();
    }

    private void back() {
        picker.onBackPressed();
        settle();
    }

    private static void longPress(AdapterView<?> list, int row) {
        // Calls the listener directly, with the row as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        settle();
    }

    /**
     * Unchecked cast: a wrong type fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) picker.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        settle();
    }

    private void tab(int page) {
        ((ViewGroup) view(R.id.tabHost)).getChildAt(page).performClick();
        settle();
    }

    /**
     * The default-locale date of the file's modification time, as the day headers show it.
     */
    private static String day(String file) {
        return DateFormat.getDateInstance().format(new Date(new File(file).lastModified()));
    }

    /**
     * Sorts in place and returns the same list.
     */
    private static List<String> sorted(List<String> texts) {
        Collections.sort(texts);
        return texts;
    }
}
