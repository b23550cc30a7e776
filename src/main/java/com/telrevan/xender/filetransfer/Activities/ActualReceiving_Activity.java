/*
 * Runs the receiving side of a Wi-Fi Direct file transfer: it starts peer discovery, waits for a
 * P2P connection, and then builds a FileReceiver wired to a ReceiveCallbackImpl and this screen's
 * views. Progress comes back as "progressRecv" broadcasts, which drive an ongoing notification
 * and, at exactly 100, a toast and possibly a rating dialog. The nested WifiDirectReceiver,
 * registered between onResume and onPause, turns P2P broadcasts into fields on the activity:
 * p2pInfo, the transfer objects and the discoveryStopped flag. Leaving goes through onBackPressed
 * and closeConnection, which set discoveryStopped and groupRemoved; the screen finishes once both
 * are true. onDestroy resets the static transfer counters and releases the receiver's server
 * socket and references.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.telrevan.xender.filetransfer.Main_Activity;
import com.telrevan.xender.filetransfer.R;
import com.skyfishjy.library.RippleBackground;

import app.main.listeners.RatingDialog;
import app.ads.DismissClickListener;
import app.ads.RadarStarter;
import app.ads.ReceivingAdListener;
import app.ads.ReceivingProgressClickListener;
import app.ads.RetryClickListener;
import app.fileinfo.FileInfo;
import app.fileinfo.FileRecord;
import app.transfer.receive2.ReceiveProgressHandler;
import app.transfer.receive.FileReceiver;
import app.transfer.receive.ReceiveCallbackImpl;
import app.wifidirect.FileListAdapter;
import app.wifidirect.FileServer;
import app.wifidirect.WifiApHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActualReceiving_Activity extends Activity implements WifiApHelper.WifiListener {

    /**
     * Static, so it is shared by every instance; each onCreate replaces it with a new empty list
     * and binds that list to a fresh FileListAdapter.
     */
    public static ArrayList<FileInfo> receivedItems;
    public FileListAdapter adapter = null;
    /**
     * Built in onCreate as the external storage root, a path separator and the app name. Static so
     * the static WifiDirectReceiver can pass it to FileReceiver without an activity reference.
     */
    public static String storageDir;
    public NotificationManager notificationManager;
    /**
     * Last percentage pushed to the notification. Broadcasts carrying the same value are skipped,
     * so the notification is not rebuilt. Because it starts at 0, a first broadcast of 0 is also
     * skipped.
     */
    public int lastProgress;
    /**
     * Every progress update reuses this id, so one notification is updated in place; cancelAll in
     * onDestroy removes it.
     */
    private final static int TRANSFER_NOTIFICATION_ID = 1;
    public static Drawable receivedAppIcon;
    /**
     * progressReceiver uses this without a null check, so it must be set before the first
     * "progressRecv" broadcast that changes the value. onDestroy clears it.
     */
    public NotificationCompat.Builder notificationBuilder;
    public static List<FileRecord> wifiListeners = new ArrayList<>();
    /**
     * Stays null until WifiDirectReceiver sees a connected P2P network. onBackPressed uses it to
     * pick its branch, and onDestroy tears it down.
     */
    public FileReceiver transferTask;
    public long receivedBytes;
    public String currentFileTitle;
    /**
     * Shown while closeConnection(true) runs from a back press, and dismissed in onDestroy if
     * still visible.
     */
    public ProgressDialog closingDialog;
    public static String receivedAppLabel;
    public static String statusText;
    /**
     * A new instance is created and registered in each onResume and unregistered in onPause, both
     * only when location permission is held.
     */
    public WifiDirectReceiver wifiDirectReceiver;
    /**
     * Filled only in the permission branch of onCreate. Its actions match the branches of
     * WifiDirectReceiver.onReceive.
     */
    public final IntentFilter p2pIntentFilter = new IntentFilter();
    public WifiP2pManager.Channel p2pChannel;
    public WifiP2pManager p2pManager;
    /**
     * Set asynchronously from requestConnectionInfo. closeConnection checks groupFormed and
     * isGroupOwner on it to choose how to tear down; while it is null, the non-owner path is
     * taken.
     */
    public WifiP2pInfo p2pInfo;
    public FrameLayout adPlaceholder;
    public NativeBannerAd bannerAd;
    public ListView listView;
    public LinearLayout contentLayout;
    public RelativeLayout bottomAdsLayout;
    public FrameLayout tempLayout;
    public NativeAdLayout nativeAdContainer;
    /**
     * Makes the completion dialog appear at most once per instance. Later back presses fall
     * through to the closing branch.
     */
    public boolean completionDialogShown = false;
    /**
     * discoveryStopped and groupRemoved together gate finishing: closeConnection's callbacks
     * finish only when both are true and exit was requested, and onDestroy skips closeConnection
     * when both are already true.
     */
    public boolean discoveryStopped = false;
    public boolean groupRemoved = false;
    /**
     * While false and transferTask exists, a back press asks for confirmation. onDestroy resets it
     * to false.
     */
    public boolean transferDone = false;


    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active in the background
     * too. Only "progressRecv" is acted on; the Wi-Fi AP and "jzz.shareAll.changed" actions fall
     * into an empty branch.
     */
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase("progressRecv")) {
                    // A broadcast without the extra reads as 0.
                    int progress = intent.getIntExtra("progressRecv", 0);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // For example, 57 shows an ongoing bar at 57 of 100. At 100 or more, the
                        // notification becomes dismissible and setProgress(0, 0, false) removes
                        // the bar.
                        if (progress < 100) {
                            notificationBuilder.setProgress(100, progress, false);
                            notificationBuilder.setOngoing(true);
                            notificationBuilder.setContentText("Receiving files.");
                        }else {
                            notificationBuilder.setOngoing(false);
                            notificationBuilder.setProgress(0, 0, false);
                            notificationBuilder.setContentText("Files transfer completed.");
                        }
                        notificationManager.notify(TRANSFER_NOTIFICATION_ID, notificationBuilder.build());
                        // Only exactly 100 triggers the toast and rating logic; a value above 100
                        // only updates the notification.
                        if (progress == 100) {
                            Toast.makeText(ActualReceiving_Activity.this, "Files transfer completed.", Toast.LENGTH_SHORT).show();
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActualReceiving_Activity.this);
                            Log.e("vvvv......", ".......act......rate.......ccccc..........openrate :: " + Main_Activity.ratingDialogShown);

                            if (!Main_Activity.ratingDialogShown) {
                                Random random = new Random();
                                // nextInt(2) yields 0 or 1, so the dialog is offered on about half
                                // of the completions.
                                int nextInt = 0 + random.nextInt(2);
                                Log.e("vvvv......", ".......act......rate.......ccccc..........random :: " + nextInt);
                                Log.e("vvvv......", ".......act......rate.......ccccc..........firsttime :: " + pref.getInt("firsttime", 0));

                                // "firsttime" defaults to 0 when absent, so a fresh install passes
                                // the count check; a stored value of 2 or more blocks the dialog.
                                if (nextInt == 0 && pref.getInt("firsttime", 0) < 2) {
                                    new RatingDialog(ActualReceiving_Activity.this).show();
                                    // Setting ratingDialogShown stops further rating dialogs while that
                                    // flag stays true.
                                    Main_Activity.ratingDialogShown = true;
                                }
                            }
                        }

                    }
                } else if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")
                        || intent.getAction().equals("jzz.shareAll.changed")) {
                }
            }
        }
    };
    public ReceiveCallbackImpl receiveCallback = null;
    public RelativeLayout mainLayout = null;
    public TextView mainTitleView = null;
    public TextView itemNameView = null;
    public ProgressBar totalProgressBar = null;
    public RippleBackground rippleBackground = null;
    public ProgressBar receivedProgressBar = null;
    public TextView sendMbView = null;
    public TextView sizeProgressView = null;
    public ImageView clickMeIconView;
    public TextView clickMeTextView;
    public Toolbar toolbar = null;
    public TextView totalItemSizeView = null;
    public TextView deviceNameView = null;
    public TextView itemSizeView = null;
    public TextView totalSizeView = null;
    public TextView countTextView;
    public ActualReceiving_Activity currentActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_portal);
        // The shared layout's "Send again" calls SendFileAgain, which only the sender has.
        findViewById(R.id.btn_sendfilesagain).setVisibility(View.GONE);
        // Computed on every creation, before any FileReceiver can be built from it in
        // WifiDirectReceiver.
        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + getString(R.string.app_name);
        closingDialog = new ProgressDialog(this);
        closingDialog.setMessage("Closing connection. Please wait...");
        // Cancelable, so the user can close the dialog while closeConnection is still waiting on
        // callbacks.
        closingDialog.setCancelable(true);

        // Both calls exist from API 27. They let the screen turn on and appear over the lock
        // screen while a transfer is waiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }
        // Wi-Fi Direct is set up only with fine location access. Without it, p2pManager and
        // p2pChannel stay null and no P2P receiver is registered, until the user allows it in the
        // prompt below and onRequestPermissionsResult makes the screen again.
        if (hasLocationPermission()) {
            // If the device offers no P2P service, p2pManager stays null. The calls below then
            // throw, each try logs its exception, and onCreate carries on.
            p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
            if (p2pManager != null) {
                try {
                    // Using the main looper makes every P2P callback of this channel run on the UI
                    // thread, where they touch activity fields and call finish().
                    p2pChannel = p2pManager.initialize(this, getMainLooper(), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);

            try {
                // Clearing earlier local services and service requests comes before discovery.
                // Each call has its own try, so one failure does not skip the others. The
                // listeners only log.
                p2pManager.clearLocalServices(p2pChannel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("rcv..wifiDirect", "onSuccess: clearLocalServices successful ");
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.e("rcv..wifiDirect", "onSuccess: clearLocalServices successful not ");

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                p2pManager.clearServiceRequests(p2pChannel, new WifiP2pManager.ActionListener() {

                    @Override
                    public void onSuccess() {
                        Log.e("rcv..wifiDirect", "onSuccess: clearServiceRequests successful ");
                    }

                    @Override
                    public void onFailure(int code) {
                        Log.e("rcv..wifiDirect", "onSuccess: clearServiceRequests successful nottt ");
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // The outcome also arrives as a WIFI_P2P_DISCOVERY_CHANGED broadcast, which
                // WifiDirectReceiver uses to set discoveryStopped.
                p2pManager.discoverPeers(p2pChannel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("rcv..wifiDirect", "onSuccess: discovery successful ");
                    }

                    @Override
                    public void onFailure(int reasonCode) {
                        Log.e("rcv..wifiDirect", "onSuccess: discovery failed ");
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 3 is matched in onRequestPermissionsResult, which recreates the
                // activity once the permission is granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
            }
        }

        // Self-reference kept as a public field; it is assigned here and nowhere else in this
        // class.
        currentActivity = this;
        deviceNameView = findViewById(R.id.tv_devicename);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String tex;
        // The check is case-sensitive. Manufacturer "acme" with model "acme x1" gives "Acme X1".
        // Model "Z5" gives "Acme Z5", because only the manufacturer is title-cased in that case.
        if (model.startsWith(manufacturer)) {
            tex = toTitleCase(model);
            Log.e("rcv..wifiDirect", "tv_devicename.000....tex... :::  " + tex);

        } else {
            tex = toTitleCase(manufacturer) + " " + model;
            Log.e("rcv..wifiDirect", "tv_devicename..1111...tex... :::  " + tex);

        }
        deviceNameView.setText(tex);

        mainLayout = findViewById(R.id.mainLayout2);
        receivedProgressBar = findViewById(R.id.received_progress);
        // The per-item bar starts hidden while the screen waits for a sender.
        receivedProgressBar.setVisibility(View.GONE);
        totalProgressBar = findViewById(R.id.pb_total);
        itemSizeView = findViewById(R.id.tv_itemsize);
        totalItemSizeView = findViewById(R.id.tv_totalitemsize);
        totalSizeView = findViewById(R.id.tv_totalSize);
        sendMbView = findViewById(R.id.sendMb);
        listView = findViewById(R.id.listView);
        // Each creation starts with an empty list. The old static list is dropped, not cleared.
        receivedItems = new ArrayList<>();
        adapter = new FileListAdapter(ActualReceiving_Activity.this, receivedItems);
        listView.setAdapter(adapter);

        rippleBackground = findViewById(R.id.Rcvcontent);
        toolbar = findViewById(R.id.toolbarRcv);

        // If either view is missing from the layout, findViewById returns null and
        // setOnClickListener throws. The catch keeps onCreate going without a back button handler.
        try {
            countTextView = findViewById(R.id.countToolbar);
            View backButton = findViewById(R.id.backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
        TextView action_bar_title = findViewById(R.id.titleText);
        action_bar_title.setText("Receiving...");
        // The ripple runs as the waiting indicator from the start.
        rippleBackground.startRippleAnimation();
        receivedProgressBar.setMax(100);
        totalProgressBar.setMax(100);
        mainTitleView = findViewById(R.id.main_title);
        mainTitleView.setText("Waiting For " + getString(R.string.app_name));

        clickMeIconView = findViewById(R.id.clickMeIcon);
        clickMeTextView = findViewById(R.id.clickMeText);
        itemNameView = findViewById(R.id.item_name_progress);
        sizeProgressView = findViewById(R.id.size_progress);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction("jzz.shareAll.changed");
        intentFilter.addAction("progressRecv");
        // Registering here, not in onResume, means progress still reaches the notification while
        // the screen is in the background. The matching unregister is in onDestroy.
        registerReceiver(progressReceiver, intentFilter);

        // Tapping the icon toggles the hint text between visible and gone.
        clickMeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickMeTextView.getVisibility() == View.VISIBLE) {
                    clickMeTextView.setVisibility(View.GONE);

                } else {
                    clickMeTextView.setVisibility(View.VISIBLE);

                }
            }
        });

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempLayout = findViewById(R.id.lytTemp);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        bottomAdsLayout = findViewById(R.id.ads_bottom);
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network. The banner area is shown and an ad is
        // loaded only when a network is both connected and available; otherwise the area is hidden
        // and no ad object is made.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
        if (!isConnected) {
            bottomAdsLayout.setVisibility(View.GONE);
        }
        else {
            bottomAdsLayout.setVisibility(View.VISIBLE);
            bannerAd = new NativeBannerAd(this, getResources().getString(R.string.FB_SMALL_NATIVE));
            bannerAd.setAdListener(new ReceivingAdListener(ActualReceiving_Activity.this));
            bannerAd.loadAd();
        }
    }

    @Override
    public void onBackPressed() {
        // First branch: a transfer object exists but transferDone is still false, so exiting needs
        // confirmation. Yes goes to ReceivingProgressClickListener and No to DismissClickListener,
        // both given this activity.
        if(transferTask != null && !transferDone) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("Data transfer is not completed yet . Still want to exit ?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new ReceivingProgressClickListener(ActualReceiving_Activity.this))
                    .setNegativeButton("No", new DismissClickListener(ActualReceiving_Activity.this));
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        } else if(!completionDialogShown && transferTask != null && transferTask.completed && totalProgressBar.getProgress() == 100){
            completionDialogShown = true;
            AlertDialog.Builder completionBuilder = new AlertDialog.Builder(this);
            AlertDialog completionDialog = completionBuilder.create();
            // The animation style is set on the window attributes before show(). The custom layout
            // replaces the dialog content after show(), on a transparent background.
            completionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            completionDialog.show();
            Window window = completionDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setContentView(R.layout.completed_receving_dialog);

            // RadarStarter runs with the dialog window half a second after the dialog appears.
            new Handler().postDelayed(new RadarStarter(ActualReceiving_Activity.this, window), 500);

            TextView sentMbDialogView = window.findViewById(R.id.sentMbDialog);
            try {
                // Joins the total item text with the first two characters of the total size text,
                // e.g. "12.5" and "MB of 20 MB" give "12.5 MB". Text shorter than two characters
                // makes substring throw; the catch leaves the dialog text unchanged.
                String txt = String.valueOf(totalItemSizeView.getText().toString() + " " + totalSizeView.getText().toString().substring(0, 2));
                sentMbDialogView.setText(txt);
            }catch (StringIndexOutOfBoundsException ex){
                ex.printStackTrace();
            }
            View done=window.findViewById(R.id.doneButtonDialog);
            done.setOnClickListener(new RetryClickListener(ActualReceiving_Activity.this, completionDialog));
        }
         else {
            // Third branch: if teardown already finished, the activity closes now. Otherwise the
            // closing dialog is shown and closeConnection(true) calls finish() from its callbacks.
            if (discoveryStopped && groupRemoved) {
                finish();
            } else {
                if (closingDialog != null && !closingDialog.isShowing()) {
                    closingDialog.show();
                }
                closeConnection(true);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Dismissed before the window goes away, so the dialog is not left attached to a destroyed
        // activity.
        if (closingDialog != null && closingDialog.isShowing()) {
            closingDialog.dismiss();
        }
        transferDone = false;
        // These static counters and the received-file list outlive the activity. Resetting them
        // here makes the next receiving session start from zero.
        FileReceiver.transferSize = 0L;
        FileReceiver.cumulativeBytes = 0L;
        ReceiveProgressHandler.receivedFiles.clear();

        // Matches the registerReceiver in onCreate, which runs on every creation.
        unregisterReceiver(progressReceiver);
        if (transferTask != null) {
            FileServer server = transferTask.server;
            // The running flag is cleared before the socket is closed, so the server sees the stop
            // request when its socket fails.
            server.running = false;
            try {
                // With the port taken, no server socket was made.
                if (server.serverSocket != null && !server.serverSocket.isClosed()) {
                    server.serverSocket.close();
                }
                if (server.clientSocket != null) {
                    server.clientSocket = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Drops the receiver's links to this activity, its progress UI, server, callback and
            // storage path, and closes its database.
            transferTask.activity = null;
            transferTask.progressUi = null;
            transferTask.dbHelper.database.close();
            transferTask.server = null;
            transferTask.callback = null;
            transferTask.storeDir = null;
        }
        transferTask = null;
        receiveCallback = null;
        notificationBuilder = null;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        // Runs teardown without asking for finish() when the back-press path has not already set
        // both flags.
        if (! (discoveryStopped && groupRemoved)) {
            closeConnection(false);
        }

        super.onDestroy();
    }

    /**
     * Every WifiApHelper.WifiListener callback below is implemented with an empty body, so these
     * events have no effect on this screen.
     */
    @Override
    public void onConnected(NetworkInfo info, WifiInfo connection) {

    }

    @Override
    public void onDisconnected(NetworkInfo info) {
    }

    @Override
    public void onScanResults(List<ScanResult> results) {
    }

    @Override
    public void onWifiStateChanged(int previousState, int currentState) {

    }

    @Override
    public void onApStateChanged(int previousState) {

    }

    @Override
    public void onRssiChanged(int rssi) {

    }

    @Override
    public void onPickNetwork() {
    }

    @Override
    public void onNetworkIdsChanged() {
    }

    @Override
    public void onSupplicantConnection(boolean connected) {
    }

    @Override
    public void onSupplicantStateChanged(SupplicantState state, int error) {
    }

    /**
     * Static and holding the activity only through a WeakReference, so a registered receiver does
     * not keep a destroyed activity reachable. It turns P2P broadcasts into field updates on the
     * activity.
     */
    public static class WifiDirectReceiver extends BroadcastReceiver {
        public WifiP2pManager.Channel channel;
        public WifiP2pManager p2pManager;
        public WeakReference<ActualReceiving_Activity> activityRef;

        public WifiDirectReceiver(WifiP2pManager p2pManager, WifiP2pManager.Channel channel, ActualReceiving_Activity activity) {
            this.p2pManager = p2pManager;
            this.channel = channel;
            this.activityRef = new WeakReference<ActualReceiving_Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // -1 is used when the extra is missing. Any state other than ENABLED, including
                // -1, is logged as disabled; both branches only log.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    // Wifi Direct mode is enabled

                    Log.e("rcv..wifiDirect", "onSuccess: wifi direct enabled ");


                } else {
                    Log.e("rcv..wifiDirect", "onSuccess: wifi direct disabled ");

                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {

            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                Log.e("rcv..wifiDirect", "onSuccess: wifi p2p connection state changed ");

                // Respond to new connection or disconnection
                if (p2pManager != null) {
                    // Only a connected network starts work. A disconnection broadcast does nothing
                    // here.
                    NetworkInfo networkInfo = intent.getParcelableExtra(
                            WifiP2pManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Asynchronous: p2pInfo is filled in later on the main looper. The
                        // transfer objects below may be created before it arrives.
                        p2pManager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                            @Override
                            public void onConnectionInfoAvailable(WifiP2pInfo p2pInfo) {
                                activityRef.get().p2pInfo = p2pInfo;
                                if (p2pInfo.isGroupOwner) {
                                    Log.e("rcv..wifiDirect", "onSuccess: group ownerrrrr client side " + p2pInfo.groupOwnerAddress.getHostAddress());
                                } else {
                                    Log.e("rcv..wifiDirect", "onSuccess: clientt nottttt owner client side " + p2pInfo.groupOwnerAddress.getHostAddress());
                                }
                            }
                        });
                        // Checking receiveCallback for null means only the first connected
                        // broadcast of an activity instance creates the callback and FileReceiver;
                        // later connection broadcasts reuse them.
                        if (activityRef.get().receiveCallback == null) {
                            activityRef.get().receiveCallback = new ReceiveCallbackImpl(activityRef.get(), null, false);
                            if (activityRef.get().transferTask == null) {
                                // The activity is passed twice, in the first and last arguments,
                                // along with the static storage directory and the new callback.
                                activityRef.get().transferTask = new FileReceiver(activityRef.get(), storageDir, activityRef.get().receiveCallback, activityRef.get());
                            }
                        }
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {

                WifiP2pDevice device = intent.getParcelableExtra(
                        WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (device != null) {
                    Log.e("rcv..wifiDirect", "onSuccess: this device configuration has changed " + device.deviceName);
                }
            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
                // 10000 is used when the extra is missing. Any value other than STARTED, including
                // that default, marks discovery as stopped.
                int discoveryState = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, 10000);
                if (discoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED) {
                    // A restart of discovery clears the flag again, so a later back press runs
                    // closeConnection instead of finishing at once.
                    activityRef.get().discoveryStopped = false;
                    Log.e("rcv..wifiDirect", " discovery started");
                } else {
                    Log.e("rcv..wifiDirect", " discovery stopped");
                    activityRef.get().discoveryStopped = true;

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same check as onResume, so it unregisters only what onResume registered.
        if (hasLocationPermission()) {
            unregisterReceiver(wifiDirectReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasLocationPermission()) {
            // A new receiver is made on each resume with the current manager and channel, which
            // can be null if P2P setup failed in onCreate.
            wifiDirectReceiver = new WifiDirectReceiver(p2pManager, p2pChannel, this);
            registerReceiver(wifiDirectReceiver, p2pIntentFilter);
        }

        if (listView != null) {
            // Redraws rows so items added to receivedItems while paused show up on return.
            listView.invalidateViews();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the user denies the request, nothing happens and the screen stays without Wi-Fi
        // Direct. If they grant it, recreate runs onCreate again, this time taking the permission
        // branch.
        if (requestCode == 3 && hasLocationPermission()) {
            recreate();
        }
    }

    public final boolean hasLocationPermission() {
        // Below API 23, permissions are granted at install time, so the check passes without
        // asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Removes the Wi-Fi Direct group and stops peer discovery
    public void closeConnection(boolean exit) {

        // Owner branch: runs when connection info shows a formed group with this device as owner.
        // removeGroup's callbacks set groupRemoved and finish if discovery has also stopped and
        // exit is true. The branch then marks discovery stopped, calls finish() directly whatever
        // exit is, asks for group info to remove any remaining group, and returns.
        try {
            if (p2pManager != null && p2pChannel != null && p2pInfo != null && p2pInfo.groupFormed && p2pInfo.isGroupOwner) {
                p2pManager.removeGroup(p2pChannel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        //group removed
                        Log.e("rcv..wifiDirect", "onSuccess: group removed ");
                        groupRemoved = true;
                        if (discoveryStopped && exit)
                            finish();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Log.e("rcv..wifiDirect", "onSuccess: group removed failed ");
                        groupRemoved = true;
                        if (discoveryStopped && exit)
                            finish();
                        //group removed failed
                    }
                });
                // In this branch, discovery is marked stopped without calling stopPeerDiscovery.
                discoveryStopped = true;

                finish();
                p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        if (group != null) {
                            if (p2pManager != null && p2pChannel != null) {
                                p2pManager.removeGroup(p2pChannel, new WifiP2pManager.ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        //group removed
                                        Log.e("rcv..wifiDirect", "removeGroup onSuccess doneee -");
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        Log.e("rcv..wifiDirect", "removeGroup onFailure donee -" + errorCode);
                                        //group removed failed
                                    }
                                });
                            }
                        }
                    }
                });
                return;
            } else {
                // Non-owner path, also taken while p2pInfo is still null: there is no group for
                // this device to remove, so groupRemoved is set at once. finish() can come here if
                // discovery had already stopped.
                groupRemoved = true;
                if (discoveryStopped && exit)
                    finish();
                try {
                    if (p2pManager != null && p2pChannel != null) {
                        // Success and failure both mark discovery stopped, so teardown completes
                        // even when the framework refuses. With exit true, whichever of the two
                        // flags is set last triggers finish().
                        p2pManager.stopPeerDiscovery(p2pChannel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.e("rcv..wifiDirect", " discovery stopped on destroy ");
                                discoveryStopped = true;
                                if (groupRemoved && exit)
                                    finish();
                            }

                            @Override
                            public void onFailure(int reasonCode) {
                                Log.e("rcv..wifiDirect", " discovery stopped on destroy failed ");
                                discoveryStopped = true;
                                if (groupRemoved && exit)
                                    finish();
                            }
                        });
                        // Asks for group info and removes any group still reported; the removal
                        // callbacks only log. The return after this skips the rest of the method.
                        p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                            @Override
                            public void onGroupInfoAvailable(WifiP2pGroup group) {
                                if (group != null) {
                                    if (p2pManager != null && p2pChannel != null) {
                                        p2pManager.removeGroup(p2pChannel, new WifiP2pManager.ActionListener() {
                                            @Override
                                            public void onSuccess() {
                                                //group removed
                                                Log.e("rcv..wifiDirect", "removeGroup onSuccess doneee -");
                                            }

                                            @Override
                                            public void onFailure(int errorCode) {
                                                Log.e("rcv..wifiDirect", "removeGroup onFailure donee -" + errorCode);
                                                //group removed failed
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        return;
                    } else {
                        // Without a manager or channel there is nothing to stop, so discovery is
                        // treated as stopped.
                        discoveryStopped = true;
                        if (groupRemoved && exit)
                            finish();
                    }
                } catch (Exception ex) {
                    // A failure while stopping discovery still marks it stopped, so a waiting back
                    // press can finish.
                    discoveryStopped = true;
                    if (groupRemoved && exit)
                        finish();
                    ex.printStackTrace();
                    return;
                }
            }
        } catch (Exception ex) {
            // Any exception on the owner path marks the group as removed, so teardown can still
            // reach finish().
            groupRemoved = true;
            if (discoveryStopped && exit)
                finish();
            ex.printStackTrace();
            return;
        }

        try {
            if (p2pManager != null && p2pChannel != null) {
                p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        if (group != null) {
                            if (p2pManager != null && p2pChannel != null) {
                                p2pManager.removeGroup(p2pChannel, new WifiP2pManager.ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        //group removed
                                        Log.e("rcv..wifiDirect", "removeGroup onSuccess doneee -");
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        Log.e("rcv..wifiDirect", "removeGroup onFailure donee -" + errorCode);
                                        //group removed failed
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Method[] methods = WifiP2pManager.class.getMethods();
            for (Method method : methods) {
                if (method.getName().equals("deletePersistentGroup")) {
                    // Delete any persistent group
                    for (int netId = 0; netId < 32; netId++) {
                        method.invoke(p2pManager, p2pChannel, netId, null);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character as it was; no letters are lowercased. Null or empty input is returned unchanged.
     * "acme mobile" gives "Acme Mobile", and "aCME" gives "ACME".
     */
    public static String toTitleCase(String str) {

        if (TextUtils.isEmpty(str))
            return str;

        // Starts true so the first letter of the string is capitalized. Non-letters such as digits
        // do not reset it, so "1st place" gives "1St Place".
        boolean space = true;
        StringBuilder builder = new StringBuilder();
        for (char c : str.toCharArray()) {

            if (space && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                space = false;
            } else {
                if (Character.isWhitespace(c)) {
                    space = true;
                }
                builder.append(c);
            }
        }


        return builder.toString();
    }
}
