/*
 * Lets the user pick videos, images, apps, songs and files across five tabbed pages, keeps the
 * picks as paths in the static MediaLoader.selectedPaths list, and then hands them on to
 * Sender_Activity. Much of the screen's state lives in static MediaLoader flags that the page
 * fragments and this activity both read and write. onBackPressed reads those flags to decide
 * whether Back closes the search, steps out of an opened folder, album or file list, or leaves the
 * screen. A toolbar search shows a filtered list over MediaLoader.mediaItems in place of the
 * pages. A native banner ad is requested at the bottom only when a network is connected.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.telrevan.xender.filetransfer.R;

import app.ads.AllItemsAdListener;
import app.ads.NoOpRunnable;
import app.ads.TabPageChangeListener;
import app.ads.WifiEnableClickListener;
import app.adapters.AllItemsAdapter;
import app.filebrowser.AppSelectFragment;
import app.filebrowser.FileBrowserFragment;
import app.filebrowser.ImagesFragment;
import app.filebrowser.VideoFragment;
import app.fileinfo.FileRecord;
import app.gallery.FolderLoader;
import app.gallery.ImageScanner;
import app.media.MediaItem;
import app.media.MediaLoader;
import app.music.ui.MusicFragment;
import app.transfer.receive.FileCounter;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MaterialTabListener so a tab tap moves the pager in onTabSelected; pager swipes go
 * the other way through TabPageChangeListener.
 */
public class AllItems_Activity_acty extends AppCompatActivity implements MaterialTabListener {


    public MaterialTabHost tabHost;
    public VideoFragment videoPage;
    public AppSelectFragment appsPage;

    public WifiManager wifiManager;

    /**
     * Static list that each sendSelectedFiles call clears and refills from the selected paths;
     * being static, it outlives this activity instance.
     */
    public static List<File> selectedFiles = new ArrayList();

    public ViewPager pager;
    public LinearLayout bannerLayout;
    public FileBrowserFragment filesPage;

    public ImagesFragment imagesPage;
    public MusicFragment musicPage;

    public FrameLayout adPlaceholder;
    public FrameLayout tempLayout;
    public AllItemsAdapter listAdapter;
    public ListView listView;

    /**
     * Static, so onResume and onRestoreInstanceState look it up again when it is null; its click
     * listener is set only in onCreate.
     */
    public static Button morphButton = null;
    public SearchView searchView;

    public NativeBannerAd nativeBannerAd;
    public NativeAdLayout nativeAdContainer;
    public RelativeLayout menuLayout;

    public LinearLayout oopsLayout;

    @Override
    public void attachBaseContext(final Context base) {
        // Wraps the base context with ViewPumpContextWrapper before the activity attaches it, so
        // view inflation in this activity goes through that wrapper.
        super.attachBaseContext(inflation.ViewPumpContextWrapper.wrap(base));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Resets the shared selection and the page flags; it runs before the screen closes on Back and
     * before Sender_Activity starts. The final clear() is what leaves selectedPaths empty.
     */
    public void clearSelection() {

        for (int i = 0; i < MediaLoader.selectedPaths.size(); i++) {
            MediaLoader.selectedPaths.remove(i);
        }
        FolderLoader.folderExists = false;
        MediaLoader.cameraListShown = true;
        MediaLoader.allSongsMode = true;
        MediaLoader.selectedPaths.clear();

    }

    /**
     * Handles Back in layers: an open search first, then an opened video folder, image folder or
     * album, then an opened file list. Only when none of these applies does it clear the selection
     * and close the screen. Each branch resets the flags it used, so the next Back falls through
     * to the next layer.
     */
    @Override
    public void onBackPressed() {
        ImageScanner.found = false;

        // Set when the search icon is clicked, so the first Back only collapses the search and
        // brings back the pages it hid.
        if (MediaLoader.searchOpen) {
            if (!this.searchView.isIconified()) {
                // setIconified(true) only clears a query that holds text, so clear it first.
                this.searchView.setQuery("", false);
                this.searchView.setIconified(true);
            }
            listView.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            MediaLoader.searchOpen = false;
        } else if (VideoFragment.instance.folderOpened || MediaLoader.imagesPageShown || MediaLoader.albumOpened) {
            // Goes back from a video folder's contents to the folder list, and refreshes the
            // selection marks in the background.
            if (VideoFragment.instance.folderOpened && MediaLoader.videoFolderOpened) {
                VideoFragment.instance.videoList.setVisibility(View.GONE);
                VideoFragment videoFragment = VideoFragment.instance;
                ListView folderList = videoFragment.folderList;
                if (folderList != null) {
                    folderList.setVisibility(View.VISIBLE);
                    // THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it behind
                    // other AsyncTasks on the serial executor.
                    videoFragment.new RefreshSelectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                VideoFragment.instance.selectAllLayout.setVisibility(View.GONE);
                MediaLoader.videoFolderOpened = false;
                VideoFragment.instance.folderOpened = false;
            } else if (MediaLoader.imageFolderOpened && MediaLoader.imagesPageShown) {
                // Both flags are cleared before any view is touched. A null view or dialog on the
                // images page stops this branch at that point, and the next Back then goes on to
                // the outer layers.
                try {
                    MediaLoader.imageFolderOpened = false;
                    MediaLoader.imagesPageShown = false;
                    this.imagesPage.thisFragment.folderImagesGrid.setVisibility(View.GONE);
                    this.imagesPage.thisFragment.folderGrid.setVisibility(View.VISIBLE);
                    if (this.imagesPage.thisFragment.progressDialog.isShowing()) {
                        this.imagesPage.thisFragment.progressDialog.dismiss();
                    }
                    this.imagesPage.thisFragment.imageContainer.setVisibility(View.GONE);
                    // Puts the folder adapter back on the grid, so the grid lists folders again
                    // instead of one folder's images.
                    this.imagesPage.thisFragment.folderGrid.setAdapter(this.imagesPage.folderAdapter);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (MediaLoader.albumSongsMode && MediaLoader.albumOpened) {
                // Leaves an opened album by showing the album list again and hiding its song list
                // and select-all bar.
                this.musicPage.self.songList.setVisibility(View.GONE);
                this.musicPage.self.albumList.setVisibility(View.VISIBLE);
                this.musicPage.self.selectAllLayout.setVisibility(View.GONE);
                MediaLoader.albumSongsMode = false;
                MediaLoader.albumOpened = false;
            } else {
                // An opened file list inside the files page is closed by showing its main layout
                // again. If filesPage.owner is null, the flag stays set and the screen closes
                // instead.
                if (MediaLoader.fileListOpened) {
                    FileBrowserFragment fileBrowserFragment = filesPage.owner;
                    if (fileBrowserFragment != null) {
                        MediaLoader.fileListOpened = false;
                        fileBrowserFragment.mainLayout.setVisibility(View.VISIBLE);
                        filesPage.owner.listLayout.setVisibility(View.GONE);
                        return;
                    }
                }
                clearSelection();
                super.onBackPressed();
            }
        } else {
            // The same file-list step as in the branch above, for when no folder, image or album
            // flag is set.
            if (MediaLoader.fileListOpened) {
                FileBrowserFragment fileBrowserFragment = filesPage.owner;
                if (fileBrowserFragment != null) {
                    MediaLoader.fileListOpened = false;
                    fileBrowserFragment.mainLayout.setVisibility(View.VISIBLE);
                    filesPage.owner.listLayout.setVisibility(View.GONE);
                    return;
                }
            }
            clearSelection();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_all_items);
        this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        setSupportActionBar(findViewById(R.id.toolbar));
        morphButton = findViewById(R.id.btnMorph1);

        // MediaLoader fields are static and outlive this activity, so flags from an earlier visit
        // are cleared here.
        MediaLoader.videoFolderOpened = false;
        MediaLoader.imageFolderOpened = false;
        MediaLoader.albumSongsMode = false;
        MediaLoader.songsLoaded = false;
        MediaLoader.imageFoldersLoaded = false;
        FileRecord.selectionCount = 0;

        oopsLayout = findViewById(R.id.oopsLayout);
        listView = findViewById(R.id.lv_alldata);

        // When mediaItems is null, nothing is set up here; the search click later creates an empty
        // list and its adapter.
        if (MediaLoader.mediaItems != null) {

            // The search list gets an adapter here only when media items are already loaded, else
            // when the search opens. An empty list posts a runnable after 1500 ms instead.
            if (!MediaLoader.mediaItems.isEmpty()) {
                listAdapter = new AllItemsAdapter(this, MediaLoader.mediaItems);
                listView.setAdapter(listAdapter);

            } else {
                new Handler().postDelayed(
                        new NoOpRunnable(this),
                        1500);
            }
        }

        this.pager = findViewById(R.id.pager);
        menuLayout = findViewById(R.id.rel_menu);
        SectionsAdapter sectionsPagerAdapter = new SectionsAdapter(getSupportFragmentManager());
        this.pager.setAdapter(sectionsPagerAdapter);
        // With five pages, a limit of 5 keeps the views of every page created, whichever page is
        // showing.
        this.pager.setOffscreenPageLimit(5);
        this.tabHost = findViewById(R.id.tabHost);
        this.pager.addOnPageChangeListener(new TabPageChangeListener(this));
        for (int i = 0; i < sectionsPagerAdapter.count; i++) {
            // The nested conditional maps each index to an icon: 0 video, 1 image, 2 apps, 3
            // music, 4 folder, and any other index to null. This order matches
            // SectionsAdapter.getItem, so tab position equals page index.
            MaterialTab tab = this.tabHost.newTab().setIcon(i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? null : ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_folder_selected_2x) : ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_music_selected_2x) : ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_apps_2x) : ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_image_2x) : ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_video_2x))
                    .setTabListener(this);
            this.tabHost.addTab(tab);
        }

        morphButton.setOnClickListener(
                new WifiEnableClickListener(
                        this
                ));
        // Opens on page 2, the apps page.
        this.pager.setCurrentItem(2);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempLayout = findViewById(R.id.lytTemp);
        nativeAdContainer = findViewById(R.id.native_ad_container);

        adsBottomLayout = findViewById(R.id.ads_bottom);

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network counts only when active info exists and reports both connected and available.
        // Otherwise the ad strip is hidden and no ad is requested.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.isAvailable();

        if (isConnected){
            adsBottomLayout.setVisibility(View.VISIBLE);
            // Instantiate a NativeBannerAd object.
            nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.FB_SMALL_NATIVE));
            nativeBannerAd.setAdListener(new AllItemsAdListener(this));

            // Request an ad
            nativeBannerAd.loadAd();
        }else{
            adsBottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds each page when getItem is called, gives it a "position" argument equal to its index,
     * and stores it in the matching activity field that onBackPressed reads.
     */
    public class SectionsAdapter extends FragmentPagerAdapter {
        /**
         * Page count; onCreate also creates one tab per page from this value.
         */
        public int count = 5;

        public SectionsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    VideoFragment videoFragment = new VideoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    videoFragment.setArguments(bundle);
                    videoPage = videoFragment;
                    return AllItems_Activity_acty.this.videoPage;
                case 1:
                    ImagesFragment imagesFragment = new ImagesFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("position", i);
                    imagesFragment.setArguments(bundle2);
                    imagesPage = imagesFragment;
                    return AllItems_Activity_acty.this.imagesPage;
                case 2:
                    AppSelectFragment appSelectFragment = new AppSelectFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("position", i);
                    appSelectFragment.setArguments(bundle3);
                    appsPage = appSelectFragment;
                    return AllItems_Activity_acty.this.appsPage;
                case 3:
                    MusicFragment musicFragment = new MusicFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("position", i);
                    musicFragment.setArguments(bundle4);
                    musicPage = musicFragment;
                    return AllItems_Activity_acty.this.musicPage;
                case 4:
                    FileBrowserFragment fileBrowserFragment = new FileBrowserFragment();
                    Bundle bundle5 = new Bundle();
                    bundle5.putInt("position", i);
                    fileBrowserFragment.setArguments(bundle5);
                    filesPage = fileBrowserFragment;
                    return AllItems_Activity_acty.this.filesPage;
                // getCount is 5, so the pager only asks for indices 0 to 4.
                default:
                    return null;
            }
        }

    }

    /**
     * Inflates the menu and wires the search view. Tapping the toolbar presses the search icon,
     * opening the search marks the selected items and shows the list, and typing filters it.
     */
    @Override
    public boolean onCreateOptionsMenu(
            Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Searchable info, white text colours and the toolbar tap are set up only when the search
        // service exists; the listeners below are set either way.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Kept final so the toolbar click listener can press it, making a tap anywhere on the
            // toolbar open the search.
            final ImageView searchButton = searchView.findViewById(R.id.search_button);
            AutoCompleteTextView autoCompleteTextView = searchView.findViewById(R.id.search_src_text);

            autoCompleteTextView.setHintTextColor(getResources().getColor(R.color.white));
            autoCompleteTextView.setTextColor(getResources().getColor(R.color.white));

            ((Toolbar) findViewById(R.id.toolbar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchButton.performClick();
                }

            });
        }
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String str) {
                // Filters the adapter, then shows oopsLayout when the filtered adapter is empty.
                // For example, text that matches no item leaves zero rows, so oopsLayout shows
                // while the list stays visible.
                listAdapter.filter(str);

                if (listView != null && listView.getAdapter() != null && listView.getAdapter().isEmpty()) {
                    oopsLayout.setVisibility(View.VISIBLE);
                } else {
                    oopsLayout.setVisibility(View.GONE);
                }

                listView.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String str) {
                listAdapter.filter(str);
                return true;
            }
        };
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the search view run its default close behaviour.
                return false;
            }
        });
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tells onBackPressed that its first Back should only close the search.
                MediaLoader.searchOpen = true;
                if (MediaLoader.selectedPaths != null) {
                    // Mark the items that are already selected
                    if (MediaLoader.mediaItems == null) {
                        MediaLoader.mediaItems = new ArrayList<MediaItem>();
                    }
                    // Checks are rebuilt from scratch: every item is cleared, then each item whose
                    // path equals any selected path is ticked. For example, with paths [a, c] and
                    // items a, b, c, items a and c end up checked.
                    for (int i = 0; i < MediaLoader.mediaItems.size(); i++) {
                        MediaLoader.mediaItems.get(i).checked = false;
                    }
                    for (int i = 0; i < MediaLoader.mediaItems.size(); i++) {
                        for (int j = 0; j < MediaLoader.selectedPaths.size(); j++) {
                            if (MediaLoader.selectedPaths.get(j).equals(MediaLoader.mediaItems.get(i).path)) {
                                MediaLoader.mediaItems.get(i).checked = true;
                            }
                        }
                    }
                    // The list gets its adapter here when onCreate found no items loaded yet.
                    if (listAdapter == null) {
                        listAdapter = new AllItemsAdapter(AllItems_Activity_acty.this, MediaLoader.mediaItems);
                        listView.setAdapter(listAdapter);
                    }
                    listAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    // Hides the page area while the search list shows; onBackPressed reverses
                    // both.
                    menuLayout.setVisibility(View.GONE);
                }
            }
        });
        this.searchView.setOnQueryTextListener(queryTextListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // morphButton is static, so it is looked up again here when it is null.
        if (morphButton == null) {
            morphButton = findViewById(R.id.btnMorph1);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "list", the key onRestoreInstanceState reads back.
        outState.putStringArrayList("list", MediaLoader.selectedPaths);
        Log.i("onSaveInstanceState", "onSaveInstanceState: " + MediaLoader.selectedPaths.size());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (morphButton == null) {
            morphButton = findViewById(R.id.btnMorph1);
        }

        // The saved list replaces the current one only when the current list is null or empty, so
        // a selection already made is kept. In the null case the method returns at once and skips
        // the log.
        if (savedInstanceState != null) {
            if (MediaLoader.selectedPaths == null) {
                MediaLoader.selectedPaths = new ArrayList<String>();
                MediaLoader.selectedPaths = savedInstanceState.getStringArrayList("list");
                return;
            } else {

                if (MediaLoader.selectedPaths.isEmpty()) {
                    MediaLoader.selectedPaths = savedInstanceState.getStringArrayList("list");
                }
            }
        }
        Log.i("onRestoreInstanceState", "onRestoreInstanceState: " + MediaLoader.selectedPaths.size());
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {
        // Tabs were added in page order, so a tab's position is its page index.
        this.pager.setCurrentItem(materialTab.getPosition());
    }

    /**
     * Builds File objects from the selected paths. With none it shows a toast; otherwise it either
     * just closes, or clears the selection and opens Sender_Activity after 100 ms. Any exception
     * is printed and swallowed.
     */
    public void sendSelectedFiles() {
        try {
            // Cleared first so files from an earlier call do not pile up.
            selectedFiles.clear();
            if (MediaLoader.selectedPaths != null) {
                for (int i = 0; i < MediaLoader.selectedPaths.size(); i++) {
                    selectedFiles.add(new File(MediaLoader.selectedPaths.get(i)));
                }
            }

            if (selectedFiles.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No file is selected", Toast.LENGTH_SHORT).show();
            } else {
                // While FileCounter.sendingAgain is set, this screen only closes, and the selection is
                // left untouched.
                if (FileCounter.sendingAgain) {
                    finish();
                } else {
                    // selectedFiles already holds the files, so the shared path list can be
                    // cleared before the next screen starts.
                    ImageScanner.found = false;
                    clearSelection();
                    // Posted to the main looper; Sender_Activity is started before this screen
                    // finishes.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(AllItems_Activity_acty.this.getBaseContext(), Sender_Activity.class));
                            finish();
                        }
                    }, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom ad strip, shown only when onCreate finds a connected network.
     */
    public RelativeLayout adsBottomLayout;
}
