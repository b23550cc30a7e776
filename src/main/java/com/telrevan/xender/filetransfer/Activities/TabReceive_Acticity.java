/*
 * Shows a two-page pager, with a sent-history list first and a received-file list second, under a
 * TabLayout whose tabs get custom icon-and-label views. A small native banner ad is requested only
 * when a network is connected; otherwise the bottom ad area is hidden. Both the hardware Back key
 * and the toolbar's navigation icon go through onBackPressed, which deletes one file in the app
 * folder and then finishes. The base context is wrapped by ViewPumpContextWrapper before it is
 * attached.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.tabs.TabLayout;
import com.telrevan.xender.filetransfer.R;

import app.ads.FileListFragment;
import app.ads.TabReceiveAdListener;
import app.filebrowser.SentHistoryFragment;

import inflation.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabReceive_Acticity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Set in onCreate from the system service and used there to inflate each tab's custom view.
     */
    public LayoutInflater layoutInflater;
    public ViewPager viewPager;
    public FrameLayout tempLayout;
    public TabLayout tabLayout;
    public FrameLayout adPlaceholder;
    public RelativeLayout adsBottomLayout;
    public LinearLayout bannerContainer;
    /**
     * Created only when a network is connected and stays null otherwise, so any code that reads it
     * must allow for null.
     */
    public NativeBannerAd nativeBannerAd;
    public NativeAdLayout nativeAdContainer;
    //for tab icon
    public int[] tabIcons = {
            R.drawable.ic_sent_2x,
            R.drawable.ic_recieve_2x
    };

    /**
     * The wrapper is applied before super attaches the context, so everything this activity gets
     * from its base context goes through ViewPumpContextWrapper.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //Adapter for setup fragment
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * If building the path or deleting the file throws, the exception is only printed and finish()
     * is skipped, so the activity stays open. The result of delete() is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            // The path is external storage root, then the app_name folder, then "zHelo.", which is
            // the folder SplashSceen creates.
            File leftoverFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + getString(R.string.app_name) + File.separator + "zHelo.");
            if (leftoverFile.exists()) {
                leftoverFile.delete();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_acticity_tabbed);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       //set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon runs the same handler as the Back key, so the file cleanup happens
        // on either exit.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempLayout = findViewById(R.id.lytTemp);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adsBottomLayout = findViewById(R.id.ads_bottom);
        // The device counts as connected only when an active network exists and reports both
        // connected and available. With no active network, the ad area is hidden and no ad is
        // requested.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.isAvailable();
        if (isConnected) {
            adsBottomLayout.setVisibility(View.VISIBLE);
            // The placement ID comes from the FB_SMALL_NATIVE string resource. The listener
            // receives this activity, which gives it access to the public view fields set above.
            nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.FB_SMALL_NATIVE));

            nativeBannerAd.setAdListener(new TabReceiveAdListener(TabReceive_Acticity.this));

            // Request an ad
            nativeBannerAd.loadAd();
        } else {
            adsBottomLayout.setVisibility(View.GONE);
        }

        tabLayout = findViewById(R.id.tabHost);
        viewPager = findViewById(R.id.container2);


        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // Pages are added in order, so sent history is index 0 and received files is index 1,
        // matching the i == 0 and i == 1 branches in the tab loop below.
        Fragment sentFragment = new SentHistoryFragment();
        adapter.fragments.add(sentFragment);
        adapter.titles.add("Sent");

        Fragment receivedFragment = new FileListFragment();
        adapter.fragments.add(receivedFragment);
        adapter.titles.add("Received");
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page, titled from getPageTitle; the loop
        // below then puts a custom view on each tab.
        tabLayout.setupWithViewPager(viewPager);

        // The loop runs tabIcons.length times (2), which matches the two pages. An index past the
        // tab count would make getTabAt return null and setCustomView throw.
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated with no parent, so each tab gets its own view instance.
            View tabView = layoutInflater.inflate(R.layout.tablayout, null);
            TextView textView = tabView.findViewById(R.id.tabViewText);
            ImageView imageView = tabView.findViewById(R.id.tabViewImg);
            Log.d("AAAAAA====>", "===n===" + i);
            if (i == 0) {
                textView.setText("Send");
                imageView.setImageResource(R.drawable.ic_sent_2x);
            } else if (i == 1) {
                textView.setText("Received");
                imageView.setImageResource(R.drawable.ic_recieve_2x);

            }
            tab.setCustomView(tabView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
