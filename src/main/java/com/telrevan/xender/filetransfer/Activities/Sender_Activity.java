/*
 * Runs the sending side of a Wi-Fi Direct file transfer. onCreate turns the files in
 * AllItems_Activity_acty.selectedFiles into FileRecord entries, clears leftover peer-to-peer state
 * and starts peer discovery. P2pStateReceiver is registered in onResume and unregistered in
 * onPause; it feeds peer lists to peerListListener, which shows up to four tappable peer icons,
 * and tapping one calls connectToDevice. When this device ends up as a client, connectToGroupOwner
 * starts a background thread that hands fileItems and the owner's address to a WifiDirectSender
 * task; when it ends up as group owner, tearDownConnection closes the session instead. Back,
 * send-again and destroy each reset static state shared with WifiDirectSender, MediaLoader,
 * TransferUiHelper and FileCounter, and the flags groupRemoved and peerDiscoveryStopped let
 * finish() run only after both the group removal and the discovery stop have reported back.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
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
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.telrevan.xender.filetransfer.Main_Activity;
import com.telrevan.xender.filetransfer.R;
import com.skyfishjy.library.RippleBackground;

import app.main.listeners.RatingDialog;
import app.ads.BackClickListener;
import app.ads.ForceExitListener;
import app.ads.HideViewRunnable;
import app.ads.PersistentGroupDeleteListener;
import app.ads.ScanButtonListener;
import app.ads.SenderDismissListener;
import app.ads.StopRadarRunnable;
import app.fileinfo.FileInfo;
import app.fileinfo.FileRecord;
import app.media.MediaLoader;
import app.transfer.receive.FileCounter;
import app.storage.SharedListStore;
import app.transfer.receive2.TransferUiHelper;
import app.transfer.receive2.WifiDirectSender;
import app.wifidirect.WifiApHelper;
import app.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Most state is held in public fields, and helper listeners and runnables such as
 * ForceExitListener, StopRadarRunnable and ScanButtonListener are built with this activity
 * instance. Views are looked up again after every setContentView, because the earlier references
 * point at views that are no longer on screen.
 */
public class Sender_Activity extends AppCompatActivity {
    public Drawable appIcon = null;
    public static String appLabel;

    public Drawable defaultDrawable;

    @Override
    public void onBackPressed() {
        // The choice depends on a static flag owned by WifiDirectSender. "Yes" is handled by
        // ForceExitListener and "No" by SenderDismissListener, and both receive this activity.
        if (WifiDirectSender.hasPendingFiles) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("Data transfer is not completed yet. Still want to exit ?");

            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new ForceExitListener(this));
            builder.setNegativeButton("No", new SenderDismissListener(this));
            builder.create().show();
        } else if (!completionDialogShown && transferCompleted) {
            completionDialogShown = true;
            final AlertDialog completionDialog = new AlertDialog.Builder(this).create();
            completionDialog.show();
            Window window = completionDialog.getWindow();
            // The transparent window background lets the custom layout's own shape show. The
            // layout is set after show(), because an AlertDialog builds its own content when it is
            // first shown and would replace content set earlier.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setContentView(R.layout.completed_sending_dialog);
            // The dialog's radar animation starts 500 ms after the dialog is shown.
            new Handler().postDelayed(new StopRadarRunnable(this, window), 500);
            TextView textView = window.findViewById(R.id.sentMbDialog);

            // Shows the static selected byte total, formatted. It must be read here, before the
            // teardown path's resetTransferCounters() sets it back to zero.
            textView.setText(FileUtils.formatSize(FileRecord.selectedSize, this));

            // BackClickListener receives this activity and handles the dialog's done button.
            window.findViewById(R.id.doneButtonDialog).setOnClickListener(new BackClickListener(this));

        } else {
            // The static destroyed flag is set before a fresh WifiDirectSender's destroy() runs.
            // Any exception is only logged, so the shared-state reset below still happens.
            try {
                WifiDirectSender.destroyed = true;
                new WifiDirectSender().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears the flag that connectToGroupOwner sets while a send is under way.
            WifiApHelper.ignoreConnectionChanges = false;

            try {
                MediaLoader.selectedPaths.clear();
                FileCounter.sendingAgain = false;
                // Moves the index past the end of the list, so the send thread's check
                // nextFileIndex <= fileItems.size() fails. Example: with 3 files the index becomes
                // 13, and after the clear below the size is 0, so any later send thread takes the
                // nothing-to-send branch until SendFileAgain puts the index back to 1.
                nextFileIndex = fileItems.size() + 10;
                fileItems.clear();

                // Empties the selection lists held statically by other classes, so the next screen
                // opens with no selected items.
                TransferUiHelper.items.removeAll(TransferUiHelper.items);
                TransferUiHelper.items.clear();
                AllItems_Activity_acty.selectedFiles.clear();
                AllItems_Activity_acty.selectedFiles.removeAll(AllItems_Activity_acty.selectedFiles);


                // Sets the static byte counters back to zero, so a new session does not count
                // bytes from this one.
                resetTransferCounters();
            } catch (IllegalArgumentException ex) {


            } catch (Exception e) {
                e.printStackTrace();
            }

            // When both flags are already set, the group is gone and discovery has stopped, so the
            // activity closes at once. Otherwise the closing dialog stays up and
            // disconnectGroup(true) calls finish() from its callbacks.
            if (peerDiscoveryStopped && groupRemoved) {
                finish();
            } else {
                if (closingDialog != null)
                    closingDialog.show();
                disconnectGroup(true);
            }



        }
    }

    /**
     * Created in each onCreate, shown while the group is being taken down and dismissed in
     * onDestroy.
     */
    public ProgressDialog closingDialog;
    /**
     * Only assigned in onCreate when FileCounter.sendingAgain is false. Both the send thread and
     * progressReceiver post through it.
     */
    public NotificationManager notificationManager;

    /**
     * Built on the send thread in connectToGroupOwner. progressReceiver updates this same builder,
     * so progress broadcasts rely on the send thread having created it first.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Holds the single send thread. onDestroy interrupts it and waits for it to end.
     */
    public Thread sendThread;
    public static String nameNotFound = "NameNotFound";
    /**
     * Makes the completion dialog in onBackPressed appear no more than once.
     */
    public boolean completionDialogShown = false;
    /**
     * peerDiscoveryStopped and groupRemoved are set by the teardown callbacks, and a teardown
     * calls finish() only once both are true. The discovery broadcast also sets
     * peerDiscoveryStopped to true or false.
     */
    public boolean peerDiscoveryStopped = false;
    /**
     * Makes sure connectToGroupOwner starts no more than one send thread per activity instance;
     * onDestroy clears it.
     */
    public boolean transferRunning = false;
    public boolean groupRemoved = false;
    /**
     * Set at the end of the send thread and read by onBackPressed to decide whether the completion
     * dialog is shown.
     */
    public boolean transferCompleted = false;


    /**
     * Zeroes the static selected-size and sent-byte counters. It is called on every teardown path
     * and when sending again.
     */
    public void resetTransferCounters() {
        FileRecord.selectedSize = 0L;
        WifiDirectSender.completedBytes = 0L;
        WifiDirectSender.currentBytes = 0L;
    }

    /**
     * Needs the transfer_portal layout and the progress bars that a peer-slot click binds before
     * it runs. It switches that layout to its sending state, and then, only if no send has started
     * yet, runs the send on a background thread. hostAddress is the group owner's address, and
     * transferring is passed on to the sender unchanged.
     */
    public void connectToGroupOwner(final String hostAddress, final boolean transferring) {
        mainTitle = findViewById(R.id.main_title);
        itemNameText = findViewById(R.id.item_name_progress);
        sendAgainLayout = findViewById(R.id.btn_sendfilesagain);
        sizeText = findViewById(R.id.size_progress);
        rippleBackground = findViewById(R.id.Rcvcontent);
        mainLayout = findViewById(R.id.mainLayout2);
        mainTitle.setText("");
        // Both bars count from 0 to 100, one step per percent.
        receivedProgress.setMax(100);
        totalProgress.setMax(100);
        mainLayout.setBackgroundResource(0);
        rippleBackground.setVisibility(View.GONE);
        receivedProgress.setVisibility(View.GONE);
        sendingInProgress = true;
        progressWheel.pauseAnimation();
        progressWheel.setVisibility(View.GONE);

        // Runs on the UI thread, either from a peer-info callback or from P2pStateReceiver, so a
        // later connection broadcast finds the flag already set.
        if (transferRunning == false) {
            // Set here on the UI thread, so a second connected broadcast starts no second send.
            transferRunning = true;
            // Keeps the setup and the task start off the UI thread, at background priority.
            sendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    WifiDirectSender sender;
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                    // nextFileIndex is 1 for a fresh or repeated send, so any non-empty list
                    // passes. Example: 2 files gives 1 <= 2 and the send goes ahead; an empty list
                    // gives 1 <= 0 and takes the else branch, as does the size plus 10 value left
                    // by a teardown.
                    if (nextFileIndex <= fileItems.size()) {

                        Log.e("send..wifiDirect", "send_file: trueee " + hostAddress);
                        // The static flag stays set for the length of the send. Each teardown path
                        // and SendFileAgain clear it again.
                        WifiApHelper.ignoreConnectionChanges = true;
                        sendingInProgress = true;

                        Log.e("send..wifiDirect", "send_file: trueee sendFile " + hostAddress);
                        sendingInProgress = false;
                        // On API 26 and later a notification must name an existing channel. The id
                        // "channel-01" here must match the id passed to the builder below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_DEFAULT);

                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        notificationBuilder = new NotificationCompat.Builder(Sender_Activity.this, "channel-01");

                        notificationBuilder.setSmallIcon(R.drawable.ic_launcher1);
                        notificationBuilder.setContentTitle("ShareAll");
                        notificationBuilder.setOnlyAlertOnce(true);
                        notificationBuilder.setOngoing(false);

                        notificationBuilder.setContentText("Transferring files");
                        // Notification id 1 is reused by progressReceiver, so its updates replace
                        // this notice rather than adding new ones. onDestroy's cancelAll removes
                        // it.
                        notificationManager.notify(1, notificationBuilder.build());


                        // Views may only be changed on the main thread, so hiding them is posted
                        // through runOnUiThread.
                        runOnUiThread(new HideViewRunnable(Sender_Activity.this));

                        // A new sender gets this activity, the owner address, a fresh
                        // TransferUiHelper, the transferring flag and the fileItems list itself.
                        // Later changes to fileItems are therefore the same list the sender holds.
                        sender = new WifiDirectSender();

                        transferRunning = true;
                        sender.context = Sender_Activity.this;
                        sender.hostAddress = hostAddress;
                        sender.activity = Sender_Activity.this;
                        // The flag is cleared just before the check below reads it again, so a
                        // teardown on the UI thread that sets it in between stops the task from
                        // starting.
                        WifiDirectSender.destroyed = false;
                        sender.uiHelper = new TransferUiHelper();
                        sender.transferring = transferring;
                        Log.i("wifiDirect", "send_file: trueee  outsideeee disconnect ");
                        sender.files = fileItems;
                        if (!WifiDirectSender.destroyed) {
                            Log.i("wifiDirect", "send_file: trueee  insideeee disconnect 12121 " + sender.currentIndex);
                            // SendTask is an inner class of WifiDirectSender, so it is created
                            // through the sender instance, and execute() is called from this
                            // background thread.
                            sender.sendTask = sender.new SendTask();
                            sender.sendTask.execute();
                        } else {
                            Log.i("wifiDirect", "send_file: trueee  outsideeee disconnect 1212 ");
                        }


                        try {
                            // Waits 500 ms before the thread ends. If onDestroy interrupts the
                            // thread, the interrupt lands here and is only logged.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.e("send..wifiDirect", "send_file: falseeeee " + hostAddress + "\n" + fileItems.size());
                        // With nothing to send, the static flag set for sending goes back to
                        // false.
                        WifiApHelper.ignoreConnectionChanges = false;
                    }
                    // Set on both branches, once the task has started or been skipped, rather than
                    // when the task reports the end of the transfer.
                    transferCompleted = true;
                }
            });
            sendThread.start();
        }
    }

    /**
     * Called when the connection info shows this device as group owner. It runs the same
     * shared-state reset as the back-press teardown. When owner info is at hand it removes the
     * group and deletes the matching persistent group; otherwise it stops peer discovery. Each
     * path shows a retry toast and closes the activity once both groupRemoved and
     * peerDiscoveryStopped are true.
     */
    public void tearDownConnection() {
        try {
            WifiDirectSender.destroyed = true;
            new WifiDirectSender().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiApHelper.ignoreConnectionChanges = false;

        try {
            MediaLoader.selectedPaths.clear();
            FileCounter.sendingAgain = false;
            nextFileIndex = fileItems.size() + 10;
            fileItems.clear();

            TransferUiHelper.items.removeAll(TransferUiHelper.items);
            TransferUiHelper.items.clear();
            AllItems_Activity_acty.selectedFiles.clear();
            AllItems_Activity_acty.selectedFiles.removeAll(AllItems_Activity_acty.selectedFiles);


            resetTransferCounters();
        } catch (IllegalArgumentException ex) {


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The removal path needs a manager, a channel and connection info showing a formed
            // group with this device as owner. Anything else goes to the stop-discovery path
            // below.
            if (p2pManager != null && p2pChannel != null && connectionInfo != null && connectionInfo.groupFormed
                    && connectionInfo.isGroupOwner) {
                // The removal result comes back on a callback. Each of its outcomes sets
                // groupRemoved and closes the activity, because peerDiscoveryStopped is set just
                // after this call.
                p2pManager.removeGroup(p2pChannel, new WifiP2pManager.ActionListener() {

                    @Override
                    public void onFailure(int reasonCode) {

                        // A failed removal still counts as removed, so the activity can still
                        // close.
                        groupRemoved = true;

                        if (peerDiscoveryStopped) {
                            Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess() {

                        // p2pGroup comes from the requestGroupInfo callbacks in connectToDevice
                        // and P2pStateReceiver, and stays null if neither has answered yet.
                        if (p2pGroup != null) {

                            Log.e("send..persistantGroup", "onSuccess: yess group found ");

                            WifiP2pGroup group = p2pGroup;
                            Method getNetworkId = null;
                            Integer networkId = -1;
                            try {
                                // getNetworkId and deletePersistentGroup are not part of the
                                // public SDK, so they are found by reflection. Any of the three
                                // reflection exceptions is only logged, and the flags below are
                                // set either way.
                                getNetworkId = WifiP2pGroup.class.getMethod("getNetworkId");
                                networkId = (Integer) getNetworkId.invoke(group);
                                Method deletePersistentGroup = WifiP2pManager.class.getMethod("deletePersistentGroup", WifiP2pManager.Channel.class, int.class,
                                        WifiP2pManager.ActionListener.class);
                                PersistentGroupDeleteListener deleteListener = new PersistentGroupDeleteListener(Sender_Activity.this);
                                deletePersistentGroup.invoke(p2pManager, p2pChannel, networkId, deleteListener);
                            } catch (NoSuchMethodException e) {
                                Log.e("persistantGroup", "Could not delete persistent group", e);
                            } catch (InvocationTargetException e) {
                                Log.e("persistantGroup", "Could not delete persistent group", e);
                            } catch (IllegalAccessException e) {
                                Log.e("persistantGroup", "Could not delete persistent group", e);
                            }

                        } else {
                            Log.e("send..persistantGroup", "onSuccess: nooooo group found ");
                        }

                        groupRemoved = true;

                        if (peerDiscoveryStopped) {
                            Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });

                // Set right after the removal request, so whichever removal callback runs finds it
                // true and closes the activity. The return skips the stop-discovery path.
                peerDiscoveryStopped = true;
                return;
            }

            // With no owned group to remove, the group counts as removed straight away.
            groupRemoved = true;

            if (peerDiscoveryStopped) {
                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                finish();
            }
            try {
                if (p2pManager != null && p2pChannel != null) {
                    // When discovery has already stopped, groupRemoved is already true here, so
                    // the activity closes and no stop request is sent.
                    if (peerDiscoveryStopped) {

                        Log.e("send..wifiDirect", "onSuccess: group removed 55555 insideee discover 22222 ");

                        if (groupRemoved) {
                            finish();
                        }
                        return;
                    }
                    // Both outcomes mark discovery as stopped. Since groupRemoved is already true
                    // on this path, either outcome closes the activity.
                    p2pManager.stopPeerDiscovery(p2pChannel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.e("send..wifiDirect", " discovery stopped on destroy ");
                            peerDiscoveryStopped = true;

                            if (groupRemoved) {
                                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }


                        @Override
                        public void onFailure(int reasonCode) {
                            Log.e("send..wifiDirect", " discovery stopped on destroy failed ");

                            peerDiscoveryStopped = true;

                            if (groupRemoved) {
                                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                    return;
                }

                // With no manager or channel, there is no discovery to stop, so the flag is set
                // directly.
                peerDiscoveryStopped = true;


                if (!groupRemoved) {

                    Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            } catch (Exception e) {
                // An exception while stopping discovery still counts as stopped, so the activity
                // can close.
                peerDiscoveryStopped = true;

                if (groupRemoved) {
                    Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }

                e.printStackTrace();
                return;
            }


        } catch (Exception e) {
            // An exception anywhere in the removal path counts as a removed group, and the
            // activity closes once discovery has also stopped.
            groupRemoved = true;
            if (peerDiscoveryStopped) {
                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                finish();
            }
            e.printStackTrace();
        }


    }

    /**
     * An already connected peer skips the connect call: group and connection info are requested,
     * and the role decides what happens. As a client, the send starts through connectToGroupOwner;
     * as owner, tearDownConnection runs. An unconnected peer is connected as a client, and the
     * result then arrives through the connection broadcast in P2pStateReceiver.
     */
    public void connectToDevice(WifiP2pDevice device) {
        if (device.status == WifiP2pDevice.CONNECTED) {
            Log.e("send..wifiDirect", "onSuccess: already connected");

            // The two branches differ only in the transferring argument: it is true when
            // connectAttempts is exactly 1 and false for any other count.
            if (connectAttempts == 1) {
                p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        // Stored for tearDownConnection, which reads it to find the persistent
                        // group's network id.
                        p2pGroup = group;
                    }
                });

                p2pManager.requestConnectionInfo(p2pChannel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo info) {
                        connectionInfo = info;
                        if (info.groupFormed && info.isGroupOwner) {

                            Log.e("send..wifiDirect", "onSuccess: group owner 22222 alreadyyyy");
                            tearDownConnection();
                        } else {
                            Log.e("send..wifiDirect", "onSuccess: clienttt 22222 alreadyyyy");
                            // The group owner's address is the host the sender connects to.
                            connectToGroupOwner(info.groupOwnerAddress.getHostAddress(), true);
                        }
                    }
                });
            }
            else {
                Log.e("send..wifiDirect", "onSuccess: outtt of 1111 alreadyyyy");
                p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        p2pGroup = group;
                    }
                });

                p2pManager.requestConnectionInfo(p2pChannel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo info) {
                        connectionInfo = info;
                        if (info.groupFormed && info.isGroupOwner) {

                            Log.e("send..wifiDirect", "onSuccess: group owner outtt of 1111 22222 alreadyyyy");
                            tearDownConnection();
                        } else {
                            Log.e("send..wifiDirect", "onSuccess: clienttt outtt of 1111 22222 alreadyyyy");
                            connectToGroupOwner(info.groupOwnerAddress.getHostAddress(), false);
                        }
                    }
                });
            }
        } else {
            // Counts connect attempts. P2pStateReceiver also raises the count on each connected
            // broadcast, and the two counts together decide when connection info is requested.
            connectAttempts = connectAttempts + 1;


            final WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = device.deviceAddress;
            // Push-button setup, so the link needs no PIN.
            config.wps.setup = WpsInfo.PBC;
            // Intent 0 is the lowest on the 0 to 15 scale, so this device asks to be the client
            // and the peer usually becomes owner. That role leads to connectToGroupOwner rather
            // than tearDownConnection.
            config.groupOwnerIntent = 0;

            p2pManager.connect(p2pChannel, config, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {
                    // Success only means the request was accepted. The connection itself is
                    // reported by WIFI_P2P_CONNECTION_CHANGED_ACTION.
                    Log.e("send..wifiDirect", "onSuccess: connection successful _______ " + config.deviceAddress);
                }

                @Override
                public void onFailure(int reason) {
                    Log.e("send..wifiDirect", "onSuccess: connection failed ");
                    // The progress wheel lives in the transfer layout and is stopped before the
                    // search layout is brought back. initViews then binds fresh views, which are
                    // set to show the retry state with every peer slot hidden.
                    progressWheel = findViewById(R.id.progresWheel);
                    progressWheel.pauseAnimation();
                    progressWheel.setVisibility(View.INVISIBLE);

                    setContentView(R.layout.animation_main);
                    initViews();
                    radarView.pauseAnimation();
                    radarView.setVisibility(View.INVISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    retryText.setVisibility(View.VISIBLE);
                    searchingText.setText("No receiver found");
                    searchingText.setVisibility(View.VISIBLE);
                    foundDevice1.setVisibility(View.INVISIBLE);
                    foundDevice2.setVisibility(View.INVISIBLE);
                    foundDevice3.setVisibility(View.INVISIBLE);
                    foundDevice4.setVisibility(View.INVISIBLE);

                    Toast.makeText(getApplicationContext(), "Connection failed. Try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * A static nested class holds the activity through a WeakReference, so the registered receiver
     * does not keep the activity alive. It handles the five actions added to p2pIntentFilter in
     * onCreate, and it is its own ConnectionInfoListener for connection info requests.
     */
    public static class P2pStateReceiver
            extends BroadcastReceiver implements WifiP2pManager.ConnectionInfoListener {


        public WifiP2pManager p2pManager;
        public WifiP2pManager.Channel p2pChannel;
        public WeakReference<Sender_Activity> activityRef;

        public P2pStateReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                Sender_Activity activity) {

            p2pManager = manager;
            p2pChannel = channel;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
            activityRef.get().connectionInfo = wifiP2pInfo;
            if (wifiP2pInfo.groupFormed && wifiP2pInfo.isGroupOwner) {
                Log.i("wifiDirect", "onSuccess: group owner 22222 " +

                        wifiP2pInfo.groupOwnerAddress);
                activityRef.get().tearDownConnection();
            } else {
                Log.i("wifiDirect", "onSuccess: client 22222 " +

                        wifiP2pInfo.groupOwnerAddress.getHostAddress());
                activityRef.get().connectToGroupOwner(wifiP2pInfo.groupOwnerAddress.getHostAddress(), false);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Changes in the enabled state are only logged.
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {

                // Log whether Wifi P2P mode is enabled or not.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    Log.i("wifiDirect", "onSuccess: wifi direct enabled ");
                } else {
                    Log.i("wifiDirect", "onSuccess: wifi direct disabled ");
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                Log.i("wifiDirect", "onSuccess: wifi peer list changed ");
                if (p2pManager != null) {
                    // Every change to the peer list asks for the current peers, which
                    // peerListListener then shows.
                    p2pManager.requestPeers(p2pChannel, activityRef.get().peerListListener);
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                Log.i("wifiDirect", "onSuccess: wifi p2p connection state changed ");
                if (p2pManager != null) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                    // Each connected broadcast raises connectAttempts, but info is requested only
                    // above 1. Example: a tap on an unconnected peer makes the count 1 in
                    // connectToDevice, and the following connected broadcast makes it 2, which
                    // passes. A connected broadcast with no earlier tap gives 1, which does not.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        activityRef.get().connectAttempts = activityRef.get().connectAttempts + 1;


                            Log.i("wifiDirect", "onSuccess: wifi p2p connection state changed " +
                                    " connecteddddd ");
                            if (activityRef.get().connectAttempts > 1) {
                                p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                                    @Override
                                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                                        activityRef.get().p2pGroup = group;
                                    }
                                });
                                // Passing this receiver routes the answer to
                                // onConnectionInfoAvailable above.
                                p2pManager.requestConnectionInfo(p2pChannel, this);
                            }


                        if (p2pManager != null) {
                            // The peer list is refreshed after every connected broadcast, whatever
                            // the attempt count.
                            p2pManager.requestPeers(p2pChannel, activityRef.get().peerListListener);
                        }

                    } else {
                        Log.i("wifiDirect", "onSuccess: wifi p2p connection state changed " +
                                " disconnecteddddd ");
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                Log.i("wifiDirect", " device changed actionnn");
            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
                // A missing extra yields the default, which is not the started value, so it counts
                // as stopped.
                int discoveryState = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, 10000);
                if (discoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED) {
                    Log.i("wifiDirect", " discovery started");
                    // Tracks the discovery state for the teardown paths, which call finish() only
                    // once discovery is stopped and the group is removed.
                    activityRef.get().peerDiscoveryStopped = false;

                    if (p2pManager != null) {
                        p2pManager.requestPeers(p2pChannel, activityRef.get().peerListListener);
                    }
                } else {
                    activityRef.get().peerDiscoveryStopped = true;
                    Log.i("wifiDirect", " discovery stopped");
                }
            }
        }
    }

    /**
     * Bound in connectToGroupOwner from the transfer layout.
     */
    public LinearLayout sendAgainLayout;
    public WifiManager wifiManager;

    /**
     * Items recorded by the previous round are copied into MediaLoader.files before
     * TransferUiHelper.items is replaced. sendingAgain is set to true so onResume rebuilds fileItems
     * and the views for another round.
     */
    public void SendFileAgain(View view) {
        FileCounter.sendingAgain = true;
        WifiApHelper.ignoreConnectionChanges = false;
        // The previous round's items are copied into MediaLoader.files one by one. A fresh list
        // then replaces TransferUiHelper.items, so the copies stay after the replacement.
        MediaLoader.files.removeAll(MediaLoader.files);
        MediaLoader.files.clear();
        Iterator<FileInfo> iterator = TransferUiHelper.items.iterator();
        while (iterator.hasNext()) {
            MediaLoader.files.add(iterator.next());
        }
        // Puts the index back to 1, so the send thread's index check passes again on the next
        // round.
        nextFileIndex = 1;
        resetTransferCounters();
        fileItems.clear();
        TransferUiHelper.items = new ArrayList<>();
        AllItems_Activity_acty.selectedFiles.clear();
        AllItems_Activity_acty.selectedFiles.removeAll(AllItems_Activity_acty.selectedFiles);
        MediaLoader.selectedPaths.clear();

        // The dialog is shown only if it is not already up. disconnectGroup(true) closes this
        // activity once the group is removed and discovery has stopped.
        if (closingDialog != null && !closingDialog.isShowing()) closingDialog.show();
        disconnectGroup(true);
    }

    public Sender_Activity activityInstance;

    @Override
    public void onResume() {
        super.onResume();
        if (hasLocationPermission()) {
            // Each resume registers a new receiver and keeps it in p2pReceiver, so onPause
            // unregisters that same instance under the same permission check.
            registerReceiver(p2pReceiver = new P2pStateReceiver(p2pManager, p2pChannel, this), p2pIntentFilter);
        }
        // When sendingAgain is set, another round is starting, so the file list and views are rebuilt.
        if (FileCounter.sendingAgain) {
            fileItems.addAll(buildFileItems());
            initViews();
        }
    }

    /**
     * Sets up the channel, clears saved groups, pending connects and services, then starts peer
     * discovery. All of this is skipped while FileCounter.sendingAgain is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application context rather than the activity.
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        int version = Build.VERSION.SDK_INT;
        // On API 27 and later, the activity turns the screen on and can show above the lock
        // screen.
        if (version >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }

        // The closing dialog is built on every creation, including when sending again, because
        // each teardown path may show it.
        closingDialog = new ProgressDialog(this);
        closingDialog.setMessage("Closing connection. Please wait...");
        closingDialog.setCancelable(true);

        try {
            // None of the setup below runs while sendingAgain is set. In that case onResume
            // rebuilds the file list and the views.
            if (!FileCounter.sendingAgain) {
                activityInstance = this;

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A fresh static list, so this session's items do not mix with an earlier one.
                TransferUiHelper.items = new ArrayList<FileInfo>();

                // Progress arrives as local broadcasts with the action "Progress". onDestroy
                // unregisters the receiver.
                LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                        new IntentFilter("Progress"));

                // The search layout is bound first. The file list is then rebuilt from the current
                // selection, in place, so any reference to fileItems keeps seeing the same list.
                initViews();
                fileItems.clear();
                fileItems.addAll(buildFileItems());

                // This filter is the one onResume registers the receiver with, also once location
                // is allowed later.
                p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
                p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
                p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
                p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
                p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);

                if (hasLocationPermission()) {


                    // The manager and channel are only created once location permission is held.
                    // Without it they stay null until onRequestPermissionsResult creates them.
                    p2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
                    if (p2pManager != null) {

                        p2pChannel = p2pManager.initialize(this, getMainLooper(), null);

                        try {
                            // Each public method named deletePersistentGroup is called for network
                            // ids 0 to 31 with no listener, removing stored groups left from
                            // earlier sessions. The first exception ends the loop and is only
                            // logged.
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

                        // Drops any pending connect, local service and service request left on the
                        // channel. The results are only logged.
                        p2pManager.cancelConnect(p2pChannel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.e("send..wifiDirect", "onSuccess: connect successful ");
                            }

                            @Override
                            public void onFailure(int reasonCode) {
                                Log.e("send..wifiDirect", "onSuccess: connect failure ");
                            }
                        });
                        p2pManager.clearLocalServices(p2pChannel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.e("send..wifiDirect", "onSuccess: clearLocalServices successful ");
                            }

                            @Override
                            public void onFailure(int reasonCode) {
                                Log.e("send..wifiDirect", "onSuccess: clearLocalServices successful not ");
                            }
                        });

                        p2pManager.clearServiceRequests(p2pChannel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.e("send..wifiDirect", "onSuccess: clearServiceRequests successful ");
                            }

                            @Override
                            public void onFailure(int reasonCode) {
                                Log.e("send..wifiDirect", "onSuccess: clearServiceRequests successful nottt ");
                            }
                        });

                    }


                    // Only whether discovery started is logged here. Found peers arrive through
                    // the peers-changed broadcast once onResume has registered the receiver.
                    p2pManager.discoverPeers(p2pChannel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.e("send..wifiDirect", "onSuccess: discovery successful ");
                        }

                        @Override
                        public void onFailure(int reasonCode) {
                            Log.e("send..wifiDirect", "onSuccess: discovery failed ");
                        }
                    });

                } else {
                    if (version >= Build.VERSION_CODES.M) {
                        // Request code 3, answered in onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Once onCreate's request code 3 is granted, the channel it skipped is made and the search
     * started as the scan button starts it; onResume then registers the receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whether access was granted is read back through hasLocationPermission rather than from
        // grantResults.
        if (requestCode == 3 && hasLocationPermission()) {
            p2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
            if (p2pManager != null) {
                p2pChannel = p2pManager.initialize(this, getMainLooper(), null);
            }
            // retryButton was bound by initViews in onCreate, so the click goes to its
            // ScanButtonListener.
            retryButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        // These flags and the attempt count are cleared before anything else, so the same instance
        // no longer treats a send, a removed group or a stopped discovery as done.
        transferRunning = false;
        groupRemoved = false;
        peerDiscoveryStopped = false;
        connectAttempts = 0;

        if (notificationManager != null) {
            // Removes the transfer notice posted under id 1.
            notificationManager.cancelAll();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);

        // The interrupt wakes the send thread from its 500 ms sleep. join() then blocks the UI
        // thread until that thread has ended.
        if (sendThread != null && sendThread.isAlive()) {
            try {
                sendThread.interrupt();
                sendThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The static lists are replaced, so the next activity starts without this session's items.
        TransferUiHelper.items = new ArrayList<>();
        MediaLoader.files = new ArrayList<>();
        FileCounter.sendingAgain = false;
        if (closingDialog != null && closingDialog.isShowing())
            closingDialog.dismiss();

        // Both flags were cleared at the top of this method, so this teardown runs on each
        // destroy. Passing false to disconnectGroup takes the group down and stops discovery
        // without calling finish() again.
        if (!peerDiscoveryStopped || !groupRemoved) {
            disconnectGroup(false);


            try {
                WifiDirectSender.destroyed = true;
                new WifiDirectSender().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            WifiApHelper.ignoreConnectionChanges = false;

            try {
                MediaLoader.selectedPaths.clear();
                FileCounter.sendingAgain = false;
                nextFileIndex = fileItems.size() + 10;
                fileItems.clear();

                TransferUiHelper.items.removeAll(TransferUiHelper.items);
                TransferUiHelper.items.clear();
                AllItems_Activity_acty.selectedFiles.clear();
                AllItems_Activity_acty.selectedFiles.removeAll(AllItems_Activity_acty.selectedFiles);


                resetTransferCounters();
            } catch (IllegalArgumentException ex) {


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        super.onDestroy();
    }

    /**
     * Does the same group removal and discovery stop as tearDownConnection, without toasts.
     * finish() is called only when the argument is true, and only once groupRemoved and
     * peerDiscoveryStopped are both set. On the non-owner path it also asks for group info and
     * removes any group that is found.
     */
    public final void disconnectGroup(final boolean finish) {
        Log.e("send..wifiDirect", "onSuccess: 5555555555555555555555 ");
        try {
            if (p2pManager != null && p2pChannel != null
                    && connectionInfo != null && connectionInfo.groupFormed && connectionInfo.isGroupOwner) {
                p2pManager.removeGroup(p2pChannel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onFailure(int reasonCode) {

                        Log.e("send..wifiDirect", "onSuccess: group removed failed ");
                        // A failed removal also counts as removed, so the closing step is not held
                        // up.
                        groupRemoved = true;

                        if (peerDiscoveryStopped && finish) {
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess() {

                        Log.e("send..wifiDirect", "onSuccess: group removed ");
                        groupRemoved = true;

                        if (peerDiscoveryStopped && finish) {
                            finish();
                        }
                    }
                });

                // The flag is set before the callback runs, so the removal callback finishes when
                // finish is true.
                peerDiscoveryStopped = true;
                return;
            }

            // With no owned group, the group counts as removed at once, and the code goes on to
            // stop discovery.
            groupRemoved = true;

            if (peerDiscoveryStopped && finish) {

                finish();
            }
            try {
                if (p2pManager != null && p2pChannel != null) {
                    // Either outcome marks discovery as stopped. Since groupRemoved is already
                    // true here, finish() runs whenever the argument asks for it.
                    p2pManager.stopPeerDiscovery(p2pChannel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.e("send..wifiDirect", " discovery stopped on destroy ");
                            peerDiscoveryStopped = true;

                            if (groupRemoved && finish) {

                                finish();
                            }
                        }


                        @Override
                        public void onFailure(int reasonCode) {
                            Log.e("send..wifiDirect", " discovery stopped on destroy failed ");
                            peerDiscoveryStopped = true;

                            if (groupRemoved && finish) {

                                finish();
                            }
                        }
                    });
                } else {
                    // With no manager or channel, there is nothing to stop, so discovery counts as
                    // stopped.
                    peerDiscoveryStopped = true;

                    if (groupRemoved && finish) {

                        finish();
                    }
                }
            } catch (Exception e) {
                // An exception while stopping discovery counts as stopped, and the method returns
                // without the group lookup below.
                peerDiscoveryStopped = true;

                if (groupRemoved && finish) {

                    finish();
                }
                e.printStackTrace();
                return;
            }

            try {
                if (p2pManager != null && p2pChannel != null) {
                    // Asks for group info and removes any group this device is in, even as a
                    // client. The results are only logged and do not change the two flags.
                    p2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                        @Override
                        public void onGroupInfoAvailable(WifiP2pGroup group) {
                            if (group != null && p2pManager != null && p2pChannel != null) {
                                p2pManager.removeGroup(p2pChannel, new WifiP2pManager.ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        Log.e("send..wifiDirect", "removeGroup onSuccess doneee -");

                                    }

                                    @Override
                                    public void onFailure(int reason) {
                                        Log.e("send..wifiDirect", "removeGroup onFailure donee -" + reason);

                                    }
                                });
                            }
                        }
                    });
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }


        } catch (Exception e) {
            // An exception anywhere in this method counts as a removed group, so the closing step
            // can still run.
            groupRemoved = true;
            if (peerDiscoveryStopped && finish) {
                finish();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same permission check as onResume, so unregistering matches the earlier
        // registration.
        if (hasLocationPermission())
            unregisterReceiver(p2pReceiver);
    }

    public P2pStateReceiver p2pReceiver;
    /**
     * Reads "progress" as a percentage and keeps notification id 1 up to date. Below 100 the
     * notice is ongoing and shows a bar. At 100 it ends, a toast appears and a rating dialog may
     * open.
     */
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int progress = intent.getIntExtra("progress", 0);
                // Repeated values are skipped. Example: 40, 40, 41 updates the notice twice,
                // because the second 40 equals lastProgress.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    if (progress < 100) {
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setContentText(("Sending files."));
                    } else {
                        notificationBuilder.setOngoing(false);
                        // A maximum of 0 removes the progress bar from the notice.
                        notificationBuilder.setProgress(0, 0, false);
                        notificationBuilder.setContentText(("Files transfer completed."));
                    }
                    notificationManager.notify(1, notificationBuilder.build());
                    if (progress == 100) {
                        Toast.makeText(Sender_Activity.this, "Files transfer completed.", Toast.LENGTH_SHORT).show();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Sender_Activity.this);
                        Log.e("vvvv......", ".......act......rate.......ccccc..........openrate :: " + Main_Activity.ratingDialogShown);
                        // The static flag on Main_Activity lets the rating dialog open no more
                        // than once while it stays true.
                        if (Main_Activity.ratingDialogShown == false) {

                            int random = 0;
                            Random rand = new Random();
                            // nextInt(2) yields 0 or 1, so the rating dialog is offered about half
                            // the time. It also needs the "firsttime" preference below 2 and
                            // ratingDialogShown false. Setting it limits the dialog to one while that
                            // stays true.
                            random = rand.nextInt((1 - 0) + 1) + 0;
                            Log.e("vvvv......", ".......act......rate.......ccccc..........random :: " + random);
                            Log.e("vvvv......", ".......act......rate.......ccccc..........firsttime :: " + prefs.getInt("firsttime", 0));

                            // The "firsttime" preference is only read here; it is written
                            // elsewhere.
                            if (random == 0 && prefs.getInt("firsttime", 0) < 2) {
                                RatingDialog ratingDialog = new RatingDialog(Sender_Activity.this);
                                ratingDialog.show();
                                Main_Activity.ratingDialogShown = true;
                            }

                        }

                    }
                }
            }
        }
    };

    /**
     * Sets the search layout and binds its views. The bottom ad bar appears only with a network,
     * the hint icon toggles its text, and the retry button goes to ScanButtonListener. Each of the
     * four peer slots switches to the transfer layout, rebinds its views and connects to the peer
     * at the same index.
     */
    public void initViews() {


        setContentView(R.layout.animation_main);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempAdLayout = findViewById(R.id.lytTemp);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        bottomAdLayout = findViewById(R.id.ads_bottom);


        // Without an active network no ad is requested and the bar is hidden.
        if (isNetworkConnected()) {
            bottomAdLayout.setVisibility(View.VISIBLE);
            loadNativeBannerAd();
        } else {
            bottomAdLayout.setVisibility(View.GONE);

        }
        radarView = findViewById(R.id.searchingradarView);
        retryButton = findViewById(R.id.button_retry);


        clickMeIcon = findViewById(R.id.clickMeIcon);
        clickMeText = findViewById(R.id.clickMeText);
        clickMeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the hint text between visible and gone.
                if (clickMeText.getVisibility() == View.VISIBLE) {
                    clickMeText.setVisibility(View.GONE);
                } else {
                    clickMeText.setVisibility(View.VISIBLE);
                }
            }
        });

        retryText = findViewById(R.id.retry_txt);
        searchingText = findViewById(R.id.searchingreceviers);
        foundDevice1 = findViewById(R.id.foundDevice);
        foundDevice2 = findViewById(R.id.foundDevice2);
        foundDevice3 = findViewById(R.id.foundDevice3);
        foundDevice4 = findViewById(R.id.foundDevice4);
        deviceNameText1 = findViewById(R.id.tvfoundDevice);
        deviceNameText2 = findViewById(R.id.textViewfoundDevice2);
        deviceNameText3 = findViewById(R.id.textViewfoundDevice3);
        deviceNameText4 = findViewById(R.id.textViewfoundDevice4);


        // The store that saveSentFiles reads and writes.
        prefStore = new SharedListStore(this);
        retryButton.setOnClickListener(new ScanButtonListener(this));
        // The first slot connects to peers.get(0). Before that it binds the progress bars and text
        // views that connectToGroupOwner and the sender rely on, and sends the back button to
        // onBackPressed.
        foundDevice1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setContentView(R.layout.transfer_portal);
                adPlaceholder = findViewById(R.id.fl_adplaceholder);
                tempAdLayout = findViewById(R.id.lytTemp);


                nativeAdContainer = findViewById(R.id.native_ad_container);
                bottomAdLayout = findViewById(R.id.ads_bottom);


                if (isNetworkConnected()) {
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    loadNativeBannerAd();
                } else {
                    bottomAdLayout.setVisibility(View.GONE);

                }

                progressWheel = findViewById(R.id.progresWheel);
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.playAnimation();
                toolbar = findViewById(R.id.toolbarRcv);
                findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                TextView titleText = findViewById(R.id.titleText);
                titleText.setText("Sending...");

                countText = findViewById(R.id.countToolbar);
                itemSizeText = findViewById(R.id.tv_itemsize);
                totalItemsText = findViewById(R.id.tv_totalitemsize);
                totalSizeText = findViewById(R.id.tv_totalSize);

                fileListView = findViewById(R.id.listView);
                receivedProgress = findViewById(R.id.received_progress);
                totalProgress = findViewById(R.id.pb_total);

                sendMbText = findViewById(R.id.sendMb);

                RippleBackground rippleBackground = findViewById(R.id.Rcvcontent);
                rippleBackground.setVisibility(View.GONE);
                // peerListListener makes this slot visible only when the list has at least one
                // peer, so index 0 exists when it is tapped.
                connectToDevice(peers.get(0));

            }
        });
        // Same steps as the first slot, for the peer at index 1, which exists only when two or
        // more peers are shown.
        foundDevice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setContentView(R.layout.transfer_portal);
                adPlaceholder = findViewById(R.id.fl_adplaceholder);
                tempAdLayout = findViewById(R.id.lytTemp);


                nativeAdContainer = findViewById(R.id.native_ad_container);
                bottomAdLayout = findViewById(R.id.ads_bottom);


                if (isNetworkConnected()) {
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    loadNativeBannerAd();
                } else {
                    bottomAdLayout.setVisibility(View.GONE);

                }

                progressWheel = findViewById(R.id.progresWheel);
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.playAnimation();
                toolbar = findViewById(R.id.toolbarRcv);
                findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                TextView titleText = findViewById(R.id.titleText);
                titleText.setText("Sending...");

                countText = findViewById(R.id.countToolbar);
                itemSizeText = findViewById(R.id.tv_itemsize);
                totalItemsText = findViewById(R.id.tv_totalitemsize);
                totalSizeText = findViewById(R.id.tv_totalSize);

                fileListView = findViewById(R.id.listView);
                receivedProgress = findViewById(R.id.received_progress);
                totalProgress = findViewById(R.id.pb_total);

                sendMbText = findViewById(R.id.sendMb);

                RippleBackground rippleBackground = findViewById(R.id.Rcvcontent);
                rippleBackground.setVisibility(View.GONE);

                connectToDevice(peers.get(1));
            }
        });
        // Same steps as the first slot, for the peer at index 2, which exists only when three or
        // more peers are shown.
        foundDevice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setContentView(R.layout.transfer_portal);
                adPlaceholder = findViewById(R.id.fl_adplaceholder);
                tempAdLayout = findViewById(R.id.lytTemp);


                nativeAdContainer = findViewById(R.id.native_ad_container);
                bottomAdLayout = findViewById(R.id.ads_bottom);


                if (isNetworkConnected()) {
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    loadNativeBannerAd();
                } else {
                    bottomAdLayout.setVisibility(View.GONE);

                }

                progressWheel = findViewById(R.id.progresWheel);
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.playAnimation();
                toolbar = findViewById(R.id.toolbarRcv);
                findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                TextView titleText = findViewById(R.id.titleText);
                titleText.setText("Sending...");

                countText = findViewById(R.id.countToolbar);
                itemSizeText = findViewById(R.id.tv_itemsize);
                totalItemsText = findViewById(R.id.tv_totalitemsize);
                totalSizeText = findViewById(R.id.tv_totalSize);

                fileListView = findViewById(R.id.listView);
                receivedProgress = findViewById(R.id.received_progress);
                totalProgress = findViewById(R.id.pb_total);

                sendMbText = findViewById(R.id.sendMb);

                RippleBackground rippleBackground = findViewById(R.id.Rcvcontent);
                rippleBackground.setVisibility(View.GONE);
                connectToDevice(peers.get(2));

            }
        });
        // Same steps as the first slot, for the peer at index 3, which exists only when four or
        // more peers are shown.
        foundDevice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setContentView(R.layout.transfer_portal);
                adPlaceholder = findViewById(R.id.fl_adplaceholder);
                tempAdLayout = findViewById(R.id.lytTemp);


                nativeAdContainer = findViewById(R.id.native_ad_container);
                bottomAdLayout = findViewById(R.id.ads_bottom);


                if (isNetworkConnected()) {
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    loadNativeBannerAd();
                } else {
                    bottomAdLayout.setVisibility(View.GONE);

                }

                progressWheel = findViewById(R.id.progresWheel);
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.playAnimation();
                toolbar = findViewById(R.id.toolbarRcv);
                findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                TextView titleText = findViewById(R.id.titleText);
                titleText.setText("Sending...");

                countText = findViewById(R.id.countToolbar);
                itemSizeText = findViewById(R.id.tv_itemsize);
                totalItemsText = findViewById(R.id.tv_totalitemsize);
                totalSizeText = findViewById(R.id.tv_totalSize);

                fileListView = findViewById(R.id.listView);
                receivedProgress = findViewById(R.id.received_progress);
                totalProgress = findViewById(R.id.pb_total);

                sendMbText = findViewById(R.id.sendMb);

                RippleBackground rippleBackground = findViewById(R.id.Rcvcontent);
                rippleBackground.setVisibility(View.GONE);
                connectToDevice(peers.get(3));

            }
        });


    }

    public Button retryButton;

    public TextView retryText;
    public TextView searchingText;
    public TextView countText;
    public TextView clickMeText;

    public ImageView clickMeIcon;
    public ImageView foundDevice1;
    public ImageView foundDevice2;
    public ImageView foundDevice3;
    public ImageView foundDevice4;
    public TextView deviceNameText1;
    public TextView deviceNameText2;
    public TextView deviceNameText3;
    public TextView deviceNameText4;
    /**
     * Gates both the channel setup and the receiver registration. Before API 23, permissions are
     * granted at install time, so it returns true there.
     */
    public final boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            return check == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }



    /**
     * Ad views are bound again by initViews and by each peer-slot click, because each swaps the
     * layout.
     */
    public NativeAdLayout nativeAdContainer;
    public FrameLayout adPlaceholder, tempAdLayout;
    public RelativeLayout bottomAdLayout;
    public LinearLayout adView;
    public NativeBannerAd nativeBannerAd;

    /**
     * Makes a new native banner ad from a placement id in string resources and loads it. On error
     * the container and the bottom bar are hidden. On load, the placeholder gives way to an
     * inflated small ad layout with the advertiser name, body, sponsor label, call to action and
     * an ad options view. The title and call-to-action button are registered for clicks.
     */
    public void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.FB_SMALL_NATIVE));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                nativeAdContainer.setVisibility(View.GONE);
                bottomAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                tempAdLayout.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                // Each layout swap creates a new ad, so a callback for an ad that has since been
                // replaced ends here without inflating anything.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(Sender_Activity.this);
                adView = (LinearLayout) inflater.inflate(R.layout.ads_native_fb_small, nativeAdContainer, false);
                nativeAdContainer.addView(adView);
                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(Sender_Activity.this, nativeBannerAd, nativeAdContainer);
                // The choices container is emptied first, so only one options view is ever shown.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdBody.setText(nativeBannerAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeBannerAd.getSponsoredTranslation());

                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    public boolean sendingInProgress = false;
    public RippleBackground rippleBackground;
    public LottieAnimationView radarView;
    public LottieAnimationView progressWheel;
    public ListView fileListView;
    public TextView mainTitle, sizeText, itemNameText;
    public ProgressBar receivedProgress, totalProgress;
    /**
     * peers is replaced only when its contents change. At most four peers get an icon; beyond
     * four, only the first four are shown. Slots past the list are hidden.
     */
    public WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peerList) {
            Collection<WifiP2pDevice> refreshedPeers = peerList.getDeviceList();

            // The stored list changes only when the new peers differ. The slot redraw below
            // happens on every callback.
            if (!refreshedPeers.equals(peers)) {
                peers.clear();
                peers.addAll(refreshedPeers);
            }
            // All slots are hidden first, so a slot past a shrunk list cannot be tapped.
            foundDevice1.setVisibility(View.INVISIBLE);
            foundDevice2.setVisibility(View.INVISIBLE);
            foundDevice3.setVisibility(View.INVISIBLE);
            foundDevice4.setVisibility(View.INVISIBLE);
            deviceNameText1.setVisibility(View.INVISIBLE);
            deviceNameText2.setVisibility(View.INVISIBLE);
            deviceNameText3.setVisibility(View.INVISIBLE);
            deviceNameText4.setVisibility(View.INVISIBLE);

            // With no peers, every slot stays hidden and the result is only logged.
            if (peers.size() == 0) {
                Log.i("wifiDirect", "onSuccess: peer list nulll ");

            } else {

                Log.i("wifiDirect", "onSuccess: peer list good " + peers.size());

                if (peers != null && peers.size() > 0) {

                    // Any count of four or more fills all four slots with indexes 0 to 3. Example:
                    // 6 peers show the first four names, and the other two cannot be tapped.
                    if (peers.size() >= 4) {
                        foundDevice1.setVisibility(View.VISIBLE);
                        foundDevice2.setVisibility(View.VISIBLE);
                        foundDevice3.setVisibility(View.VISIBLE);
                        foundDevice4.setVisibility(View.VISIBLE);
                        deviceNameText1.setText(peers.get(0).deviceName);
                        deviceNameText2.setText(peers.get(1).deviceName);
                        deviceNameText3.setText(peers.get(2).deviceName);
                        deviceNameText4.setText(peers.get(3).deviceName);
                        deviceNameText1.setVisibility(View.VISIBLE);
                        deviceNameText2.setVisibility(View.VISIBLE);
                        deviceNameText3.setVisibility(View.VISIBLE);
                        deviceNameText4.setVisibility(View.VISIBLE);

                    }
                    else if (peers.size() == 3) {
                        foundDevice1.setVisibility(View.VISIBLE);
                        foundDevice2.setVisibility(View.VISIBLE);
                        foundDevice3.setVisibility(View.VISIBLE);
                        Log.e("llll.....", "........................tv1::: " + peers.get(0).deviceName);

                        deviceNameText1.setText(peers.get(0).deviceName);
                        deviceNameText2.setText(peers.get(1).deviceName);
                        deviceNameText3.setText(peers.get(2).deviceName);

                        deviceNameText1.setVisibility(View.VISIBLE);
                        deviceNameText2.setVisibility(View.VISIBLE);
                        deviceNameText3.setVisibility(View.VISIBLE);

                    }
                    else if (peers.size() == 2) {
                        foundDevice1.setVisibility(View.VISIBLE);
                        foundDevice2.setVisibility(View.VISIBLE);
                        deviceNameText1.setText(peers.get(0).deviceName);
                        deviceNameText2.setText(peers.get(1).deviceName);

                        deviceNameText1.setVisibility(View.VISIBLE);
                        deviceNameText2.setVisibility(View.VISIBLE);
                    }
                    else {
                        // Only a single peer reaches here, because the empty case was handled
                        // above.
                        foundDevice1.setVisibility(View.VISIBLE);
                        deviceNameText1.setText(peers.get(0).deviceName);
                        deviceNameText1.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Filled in place by peerListListener. The four slot clicks read indexes 0 to 3 from it.
     */
    public List<WifiP2pDevice> peers = new ArrayList<>();

    /**
     * Set by each connection-info callback. The teardown paths read it to decide whether this
     * device owns a group to remove.
     */
    public WifiP2pInfo connectionInfo;
    public WifiP2pManager p2pManager;
    /**
     * Rebuilt from the selected files in onCreate, or in onResume when sending again. Handed to
     * the sender as the same list, and emptied on every teardown.
     */
    public List<FileRecord> fileItems = new ArrayList<>();
    public int connectAttempts = 0;
    /**
     * A value of 1 lets the send thread run. A teardown sets it to the list size plus 10, which
     * blocks sending until SendFileAgain sets it back to 1.
     */
    public int nextFileIndex = 1;
    /**
     * The last group reported by requestGroupInfo, used to find the persistent group's network id.
     */
    public WifiP2pGroup p2pGroup = null;
    public RelativeLayout mainLayout;
    public Toolbar toolbar;
    /**
     * Its actions are added in onCreate only when sendingAgain is false, and onResume registers
     * P2pStateReceiver with it.
     */
    public final IntentFilter p2pIntentFilter = new IntentFilter();
    public WifiP2pManager.Channel p2pChannel;
    /**
     * Holds the last percentage applied, so progressReceiver skips repeated values. It starts at
     * 0.
     */
    public int lastProgress = 0;
    public TextView itemSizeText,
            totalItemsText,
            totalSizeText,
            sendMbText;

    /**
     * Wraps each selected File in a FileRecord. An exception stops the loop and is logged, and the
     * records made so far are returned. Example: if the third of five files throws, a list of two
     * comes back.
     */
    public final List<FileRecord> buildFileItems() {
        ArrayList<FileRecord> items = new ArrayList<>();
        try {
            for (File entry : AllItems_Activity_acty.selectedFiles)
                items.add(new FileRecord(entry, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public SharedListStore prefStore;

    /**
     * Adds the given paths to the stored "sent" list, duplicates included, and writes the whole
     * list back as one string joined with a fixed separator. apply() writes it without waiting for
     * the disk.
     */
    public void saveSentFiles(ArrayList<String> sentFiles) {

        ArrayList<String> sentList = prefStore.getList("sent");
        sentList.addAll(sentFiles);
        prefStore.prefs.edit()
                .putString("sent", TextUtils.join("\u201a\u2017\u201a", sentList.toArray(new String[sentList.size()])))
                .apply();


    }


    /**
     * Returns false when there is no active network. Otherwise it returns true only if that
     * network is both connected and available.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.isAvailable();
    }
}
