/*
 * Runs the app's home screen: it wires the main buttons and the drawer's share, rate and storage
 * entries, and gates transfers on runtime permissions, Wi-Fi and location. Once all permissions
 * are granted, onRequestPermissionsResult uses permissionState to open either
 * AllItems_Activity_acty or ActualReceiving_Activity as a receiver. Returning from location
 * settings replays a button click chosen by useTransferButton. Two interstitials are preloaded in
 * onCreate; when dismissed, each opens one of those same two screens and loads a replacement.
 * onResume re-enables the buttons, turns Wi-Fi on below Android 10 and deletes files with a fixed
 * name prefix from the app's storage folder.
 */
package com.telrevan.xender.filetransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;
import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.Activities.SplashSceen;

import app.main.listeners.AltDialogDismissListener;
import app.main.listeners.DialogDismissListener;
import app.main.listeners.ExitClickListener;
import app.main.listeners.MainActionClickListener;
import app.main.listeners.MainAdListener;
import app.main.listeners.ReceiveClickListener;
import app.main.listeners.SecondaryAdListener;
import app.main.listeners.SendClickListener;
import app.main.listeners.TabReceiveClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import inflation.ViewPumpContextWrapper;

import java.io.File;

public class Main_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Chooses what onRequestPermissionsResult opens once all three permissions are granted: 1
     * starts AllItems_Activity_acty, 2 starts ActualReceiving_Activity as a receiver, and any
     * other value opens nothing, including the 0 that onDestroy resets it to.
     */
    public int permissionState = 0;

    public ImageView slider;
    public LinearLayout transferButton, receiveButton, invButton, shareButton, rateUsButton, storageLocButton,historyButton;
    public WifiManager wifiManager;
    public BottomSheetDialog exitDialog;
    public TextView exitYesText;
    public View navHeader;
    public DrawerLayout drawerLayout;
    /**
     * Read only in onActivityResult after the location settings screen returns: true replays a
     * click on transferButton, false on receiveButton.
     */
    public boolean useTransferButton = true;
    public SharedPreferences prefs;
    public AlertDialog wifiDialog, storageDialog;
    public NativeAd nativeAd,exitNativeAd;
    public LinearLayout exitAdView,nativeAdView;
    public NativeAdLayout nativeAdLayout,exitNativeAdLayout;
    public FrameLayout tempBigLayout,exitTempBig;
    public Space space,exitSpace;
    public FrameLayout exitAdPlaceholder;
    public ImageView picImage;

    /**
     * Shared between the worker thread in runLoadingProgress, which adds 5 each step, and the
     * main-thread runnables that draw it on the bar.
     */
    public int progress = 0;

    /**
     * Created while the activity is constructed, so it posts to the main thread;
     * runLoadingProgress uses it to touch views from its worker thread.
     */
    public Handler handler = new Handler();
    public ProgressBar progressBar;
    public Dialog loadingDialog;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAdListener fbInterstitialListener;
    public InterstitialAd fbInterstitialAd;

    public static boolean ratingDialogShown = false;

    /**
     * Builds a new Google interstitial and starts loading it. The listener, on close, opens
     * ActualReceiving_Activity as a receiver and calls this method again, so a fresh ad replaces
     * the one just shown.
     */
    public void loadGoogleInterstitial() {
        Log.e("kkkkkkkkkkkkkkkkkk", "Google req");
        googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(Main_Activity.this);
        googleInterstitialAd.setAdUnitId(getResources().getString(R.string.google_intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();

        googleInterstitialAd.loadAd(adRequest);

        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.e("kkkkkkkkkkkkkkkkkk", "kkkkkkkk............onAdClosed.......");

                // Closing the ad is what continues the receive flow: the receiving screen starts
                // with isSender false.
                Intent intent = new Intent(Main_Activity.this, ActualReceiving_Activity.class);
                intent.putExtra("isSender", false);
                startActivity(intent);
                // An interstitial object is built for one showing, so a new one is requested for
                // the next time.
                loadGoogleInterstitial();

            }

            @Override
            public void onAdFailedToLoad(int i) {

                // A failed load is only logged, and this listener makes no new request.
                Log.e("kkkkkkkkkkkkkkkkkk", "kkkkkkkk............errorCode......." + i);

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

                Log.e("kkkkkkkkkkkkkkkkkk", "kkkkkkkk............onAdLoaded.......");

            }

            @Override
            public void onAdClicked() {
            }
        });
    }


    /**
     * Shows the loading dialog and fills its bar from a worker thread, starting at the current
     * progress value. From 0 it adds 5 every 100 ms, so 20 steps take about 2 seconds to reach
     * 100. At that point the main thread dismisses the dialog and shows the Google interstitial.
     */
    public void runLoadingProgress() {

        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (progress < 100) {
                    progress += 5;

                    // The posted runnable reads progress when it runs, not when it was posted, so
                    // the bar shows the latest value.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);

                            // The dialog closes and the ad shows only on exactly 100, which the
                            // steps of 5 from 0 land on.
                            if (progress == 100) {
                                loadingDialog.dismiss();
                                googleInterstitialAd.show();
                            }

                        }
                    });

                    try {
                        // Sleep for 100 milliseconds.
                        //Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every resource and service this activity resolves from its base context goes through
        // ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Offers the app as plain text through the system chooser. The subject is the app name, and
     * the text is the share_msg string followed by a store link built from this package name.
     */
    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10 is handled here; checkLocationEnabled uses it when it opens the
        // location settings.
        if (requestCode != 10) {
            return;
        }
        // Rechecks on return; if location is still off, checkLocationEnabled shows its dialog
        // again and the toast appears with it.
        boolean locationEnabled = checkLocationEnabled();
        if (!locationEnabled) {
            Toast.makeText(getApplicationContext(), "This permission is required ." , Toast.LENGTH_SHORT).show();
        } else {
            // Clicking the same button again programmatically resumes the action the user started
            // before leaving for settings.
            if (useTransferButton) {
                transferButton.performClick();
            } else {
                receiveButton.performClick();
            }
        }
    }

    /**
     * Returns false only when the GPS and network providers are off, after showing a dialog that offers the
     * location settings. Any exception, for example a null LocationManager, falls through and
     * counts as enabled.
     */
    public boolean checkLocationEnabled() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Either provider is enough: GPS off with network location on still counts as enabled.
            boolean locationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!locationEnabled) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main_Activity.this);
                alertDialogBuilder.setMessage("Need location enabled to discover nearby devices and to perform functionality properly. Want to turn on?");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 10 routes the return to onActivityResult, which retries
                            // the pending button.
                            startActivityForResult(intent, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.create().show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds a Facebook interstitial and loads it with fbInterstitialListener. Dismissing it opens
     * AllItems_Activity_acty and calls this method again, just as loadGoogleInterstitial does for
     * its own screen.
     */
    public void loadFbInterstitial() {


        fbInterstitialAd = new InterstitialAd(Main_Activity.this, getResources().getString(R.string.FB_Interstitial));

        fbInterstitialListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("kkkkkkkkkkk", " ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("kkkkkkkkkkk.....", " ad dismissed.");

                // The dismissal, not a button, is what continues the send flow here.
                Intent intent = new Intent(Main_Activity.this, AllItems_Activity_acty.class);
                startActivity(intent);

                // A new InterstitialAd is created and loaded so one is ready for the next send.
                loadFbInterstitial();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("kkkkkkkkkkk.....", "onError... ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("kkkkkkkkkkk.....", "onAdLoaded.... ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("kkkkkkkkkkk.....", " ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("kkkkkkkkkkk.....", " ad impression logged!");
            }
        };


        Log.e("kkkkkkkkkkk.....", "...................fb_interstitial..............");
        // The listener goes in through the load config, so it is attached before loading starts.
        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                .withAdListener(fbInterstitialListener)
                .build());
    }

    /**
     * Before Android 6 permissions are granted at install time, so this is always true there.
     * Otherwise all three must be granted.
     */
    public boolean hasAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // All three grants are read fresh on each call rather than cached.
            boolean fineLocation = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            boolean readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            boolean writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            return fineLocation && readStorage && writeStorage;
        }
    }

    /**
     * Any exception, such as one from a null wifiManager, is reported as Wi-Fi off.
     */
    public boolean isWifiOn() {
        try {
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getActiveNetworkInfo gives null when no network is active, which counts as not connected. An
     * active network must also be both connected and available.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * Asks for the same three permissions that hasAppPermissions checks. The answer arrives in
     * onRequestPermissionsResult, which ignores code 323 and reads the grants again. Below Android
     * 6 it does nothing, since those permissions are granted at install.
     */
    public void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 323);
    }

    /**
     * Shows a non-cancelable Wi-Fi prompt whose only exits are the cross and the settings button.
     * A null inflater or view returns without showing anything, and any failure is only logged.
     */
    public void showWifiDialog() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) return;
            View view = layoutInflater.inflate(R.layout.wifi_dialog_layout, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main_Activity.this);
            alertDialogBuilder.setCancelable(false);
            if (view == null) return;
            try {
                alertDialogBuilder.setView(view);
                wifiDialog = alertDialogBuilder.create();
                if (wifiDialog.getWindow() != null) {
                    // A transparent window background lets the inflated layout's own shape show in
                    // place of the default dialog frame.
                    wifiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                Button turnWifiOn = view.findViewById(R.id.turnWifiOn);
                ImageView closeWifiDialog = view.findViewById(R.id.wifiCross);
                closeWifiDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wifiDialog.dismiss();
                    }
                });
                turnWifiOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The dialog closes only after the settings screen starts; if starting
                            // it throws, the dialog stays up.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            wifiDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                wifiDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked: after any permission request, the current grants are read
        // again instead of trusting grantResults.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean fineLocation = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        boolean writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        // If any one of the three is denied, the method stops here with a toast, whatever
        // permissionState holds.
        if (!fineLocation || !readStorage || !writeStorage) {
            Toast.makeText(getApplicationContext(), "Please allow all permissions to use this app", Toast.LENGTH_SHORT).show();
        } else if (permissionState == 1) {
            // The other buttons are disabled so a further tap cannot start another screen while
            // this one opens; onResume enables them again.
            receiveButton.setEnabled(false);
            historyButton.setEnabled(false);
            Toast.makeText(this, "Please Wait", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Main_Activity.this, AllItems_Activity_acty.class));

        } else if (permissionState == 2) {
            transferButton.setEnabled(false);
            historyButton.setEnabled(false);
            String TAG = "ssss.....";
            Log.e(TAG, ".............onRequestPermissions.................");
            Intent intent = new Intent(Main_Activity.this, ActualReceiving_Activity.class);
            intent.putExtra("isSender", false);
            startActivity(intent);
        }
    }


    /**
     * Back first closes an open drawer; otherwise it shows the exit sheet, and it does nothing if
     * that sheet is already showing.
     */
    @Override
    public void onBackPressed() {
        // Used to close drawers
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!exitDialog.isShowing()) {

            exitDialog.show();
        }
    }

    /**
     * Sets up all views, listeners, ads and dialogs in one pass. onResume and onBackPressed use
     * transferButton, receiveButton, historyButton, drawerLayout and exitDialog, so all of these
     * must be assigned here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        drawerLayout = findViewById(R.id.drawer_layout);
        prefs = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        NavigationView navigationView = findViewById(R.id.nav_view);

        navHeader = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        picImage = findViewById(R.id.iv_pic);
        tempBigLayout = findViewById(R.id.lytTempBig);

        space = findViewById(R.id.space);
        ViewGroup.LayoutParams params = space.getLayoutParams();
        // The spacer takes a fifth of SplashSceen.screenHeight with integer division; for 1920
        // pixels that is 384.
        params.height = (SplashSceen.screenHeight / 5);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(params);


        // With a network, the native ad container replaces picImage and an ad load starts;
        // offline, only the static picture shows.
        if (isNetworkConnected()) {
            tempBigLayout.setVisibility(View.VISIBLE);
            picImage.setVisibility(View.GONE);
            nativeAdLayout = findViewById(R.id.native_ad_container);
            nativeAd = new NativeAd(this, getResources().getString(R.string.FB_Interstitial));
            nativeAd.loadAd();
            nativeAd.setAdListener(new MainAdListener(Main_Activity.this));
        } else {
            tempBigLayout.setVisibility(View.GONE);
            picImage.setVisibility(View.VISIBLE);
        }

        slider = findViewById(R.id.slider);
        transferButton = findViewById(R.id.transfer_button_main);
        receiveButton = findViewById(R.id.receive_button_main);
        invButton = findViewById(R.id.ll_inv);
        historyButton = findViewById(R.id.buttonhistory);
        // Click handling for the main buttons lives in separate listener classes, each built with
        // this activity.
        transferButton.setOnClickListener(new SendClickListener(Main_Activity.this));
        receiveButton.setOnClickListener(new ReceiveClickListener(Main_Activity.this));
        historyButton.setOnClickListener(new TabReceiveClickListener(Main_Activity.this));
        invButton.setOnClickListener(new MainActionClickListener(Main_Activity.this));
        // These drawer entries sit in the navigation header, not the main layout, so they are
        // looked up in navHeader.
        shareButton = navHeader.findViewById(R.id.navshare);
        rateUsButton = navHeader.findViewById(R.id.navRateUs);
        storageLocButton = navHeader.findViewById(R.id.navStorageLoc);

        storageLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    if (layoutInflater != null) {
                        View v = layoutInflater.inflate(R.layout.storage_directory_layout, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main_Activity.this);
                        alertDialogBuilder.setCancelable(false);
                        if (v != null) {
                            try {
                                alertDialogBuilder.setView(v);
                                storageDialog = alertDialogBuilder.create();
                                if (storageDialog.getWindow() != null) {
                                    storageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                Button storageOk = v.findViewById(R.id.storageOk);
                                ImageView closeStorageDialog = v.findViewById(R.id.storageCross);
                                TextView directory = v.findViewById(R.id.directoryPath);
                                // The path shown is the external storage root, then the app name,
                                // then a trailing separator; onResume scans this same folder.
                                String directoryPath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + getString(R.string.app_name) + File.separator;
                                directory.setText(directoryPath);
                                closeStorageDialog.setOnClickListener(new DialogDismissListener(Main_Activity.this));
                                storageOk.setOnClickListener(new AltDialogDismissListener(Main_Activity.this));
                                storageDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The drawer closes whether or not the dialog could be shown.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    // The market scheme opens the store listing for this package; if no app
                    // handles it, the exception is caught and the drawer stays open.
                    rate.setData(Uri.parse(String.format("market://details?id=%s", getPackageName())));
                    startActivity(rate);
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Tapping the slider image opens the drawer; back and the drawer's own entries close it.
        slider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START, true);
            }
        });

        // Built once here for runLoadingProgress. Back cannot close it; runLoadingProgress
        // dismisses it at 100, or onDestroy does.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.adsload_dialog);
        progressBar = loadingDialog.findViewById(R.id.donut_progress);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        // Both interstitials are built offline too: Send and Receive ask them whether an ad is loaded.
        loadGoogleInterstitial();
        loadFbInterstitial();

        // for Exit Dialog
        exitDialog = new BottomSheetDialog(Main_Activity.this);
        // The exit sheet is built once and reused by onBackPressed; its yes text gets
        // ExitClickListener at the end of this method.
        exitDialog.setContentView(R.layout.exit_dailog);

        exitYesText = exitDialog.findViewById(R.id.exit_tv_yes);
        exitNativeAdLayout = exitDialog.findViewById(R.id.exit_native_ad_container);
//SetUp HEIGHT
        exitAdPlaceholder = exitDialog.findViewById(R.id.exit_fl_adplaceholder);
        exitTempBig = exitDialog.findViewById(R.id.exit_lytTempBig);


        exitSpace = exitDialog.findViewById(R.id.exit_space);
        ViewGroup.LayoutParams exitSpaceParams = exitSpace.getLayoutParams();
        // Uses the same one-fifth spacing as the home screen's space view.
        exitSpaceParams.height = (SplashSceen.screenHeight / 5);
        exitSpaceParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        exitSpace.setLayoutParams(exitSpaceParams);

        // Repeats the network test for the exit sheet's ad, and sets picImage on the home screen
        // the same way the first test did.
        if (isNetworkConnected()) {
            exitTempBig.setVisibility(View.VISIBLE);
            picImage.setVisibility(View.GONE);
            exitNativeAd = new NativeAd(this, getResources().getString(R.string.FB_Interstitial));
            exitNativeAd.loadAd();
            exitNativeAd.setAdListener(new SecondaryAdListener(Main_Activity.this));
        } else {
            exitTempBig.setVisibility(View.GONE);
            picImage.setVisibility(View.VISIBLE);
        }
        exitYesText.setOnClickListener(new ExitClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The settings item is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every drawer item just closes the drawer and is reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // setWifiEnabled only takes effect for ordinary apps below Android 10, so newer versions
        // are left as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !isWifiOn()) {
            wifiManager.setWifiEnabled(true);
        }

        // Undoes the disabling done in onRequestPermissionsResult once the user comes back to this
        // screen.
        transferButton.setEnabled(true);
        receiveButton.setEnabled(true);
        historyButton.setEnabled(true);


        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory()).append(File.separator).append(getString(R.string.app_name));
        File directory = new File(builder.toString());

        try {
            // listFiles gives null when the folder is missing, which throws here and is caught, so
            // nothing is deleted.
            for (File item : directory.listFiles()) {
                // Only names starting with zHelo are deleted; every other file just logs one line.
                if (item.getName().startsWith("zHelo")) {
                    Log.i("xvc", "Filefound");
                    item.delete();
                } else {
                    Log.i("xvc", "FileNotfound");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets permissionState to 0 and dismisses every dialog still showing before super.onDestroy,
     * since a dialog left open on a destroyed activity leaks its window.
     */
    @Override
    public void onDestroy() {
        permissionState = 0;

        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }

        if (storageDialog != null && storageDialog.isShowing()) {
            storageDialog.dismiss();
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }
}
