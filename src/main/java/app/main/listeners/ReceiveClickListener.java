package app.main.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.Main_Activity;

import e.a.a.c_2;

import app.common.utils.FileUtils;

import java.io.File;

/**
 * Receive button flow. It uses the same gates as send, plus a free-space check before opening the
 * receiving screen.
 */
public class ReceiveClickListener implements View.OnClickListener {
    public final Main_Activity activity;

    public ReceiveClickListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // false marks the receive path. SendClickListener sets it to true.
        activity.useTransferButton = false;
        if (activity.checkLocationEnabled()) {
            try {
                if (!activity.hasAppPermissions()) {
                    // permissionState 2 records that receive was pressed while permissions are
                    // requested.
                    activity.permissionState = 2;
                    activity.requestAppPermissions();
                } else {
                    // Below API 29 Wi-Fi is switched on directly. The other branch instead asks
                    // the user when Wi-Fi is off.
                    if (android.os.Build.VERSION.SDK_INT < 29) {
                        if (!activity.isWifiOn()) {
                            activity.wifiManager.setWifiEnabled(true);
                        }

                        activity.prefs.edit().putBoolean("sendRecClick", true).apply();

                        // getExternalFilesDir(null) returns null when shared storage is
                        // unavailable. toString then throws, the catch below logs it, and nothing
                        // opens.
                        File path = new File(activity.getExternalFilesDir(null).toString());
                        long freeSpace = path.getFreeSpace();
                        // The threshold is 30 MiB, 31,457,280 bytes. Below it a warning dialog
                        // appears before receiving.
                        if (freeSpace < 30L * 1024L * 1024L) {
                            c_2 dialog = new c_2(activity, 1);
                            dialog.l = "Low Space... ";
                            TextView titleView = dialog.j;
                            // dialog.j can be null at this point, so the text is set on it only
                            // when present.
                            if (titleView != null) {
                                titleView.setText("Low Space... ");
                            }
                            dialog.d("Available Memory = " + FileUtils.formatSize(activity, freeSpace) + "  Kindly Relase Your Memory!");
                            // The handler body repeats the normal path below, so the same steps
                            // follow once it is invoked.
                            dialog.F = new c_2.c_3() {
                                @Override
                                public void a(c_2 sdialog) {
                                    sdialog.b();
                                    activity.transferButton.setEnabled(false);
                                    activity.historyButton.setEnabled(false);
                                    //for showing admob intertitial Ad
                                    if (activity.googleInterstitialAd.isLoaded()) {
                                        activity.progress = 0;
                                        activity.runLoadingProgress();
                                    } else {
                                        Intent intent = new Intent(activity, ActualReceiving_Activity.class);
                                        // Every branch opens the receiving screen with isSender
                                        // false.
                                        intent.putExtra("isSender", false);
                                        activity.startActivity(intent);
                                    }
                                }
                            };
                            dialog.show();
                        } else {
                            // Transfer and history are disabled, mirroring send's disabling of
                            // receive and history.
                            activity.transferButton.setEnabled(false);
                            activity.historyButton.setEnabled(false);
                            //for showing admob intertitial Ad
                            if (activity.googleInterstitialAd.isLoaded()) {
                                activity.progress = 0;
                                activity.runLoadingProgress();
                            } else {
                                Intent intent = new Intent(activity, ActualReceiving_Activity.class);
                                intent.putExtra("isSender", false);
                                activity.startActivity(intent);
                            }
                        }
                    } else {
                        // API 29+ path: if Wi-Fi is off, the user is sent to the Wi-Fi dialog and
                        // the flow stops for this click.
                        if (!activity.isWifiOn()) {
                            activity.showWifiDialog();
                        } else {
                            activity.prefs.edit().putBoolean("sendRecClick", true).apply();

                            File path = new File(activity.getExternalFilesDir(null).toString());
                            long freeSpace = path.getFreeSpace();
                            // The same 30 MiB threshold applies (30 × 1024 × 1024 bytes).
                            if (freeSpace < 30L * 1024L * 1024L) {
                                c_2 dialog = new c_2(activity, 1);
                                dialog.l = "Low Space... ";
                                TextView titleView = dialog.j;
                                if (titleView != null) {
                                    titleView.setText("Low Space... ");
                                }
                                dialog.d("Available Memory = " + FileUtils.formatSize(activity, freeSpace) + "  Kindly Relase Your Memory!");
                                // The handler repeats the normal branch below.
                                dialog.F = new c_2.c_3() {
                                    @Override
                                    public void a(c_2 sdialog) {
                                        sdialog.b();
                                        activity.transferButton.setEnabled(false);
                                        activity.historyButton.setEnabled(false);
                                        //for showing admob intertitial Ad
                                        if (activity.googleInterstitialAd.isLoaded()) {
                                            activity.progress = 0;
                                            activity.runLoadingProgress();
                                        } else {
                                            Intent intent = new Intent(activity, ActualReceiving_Activity.class);
                                            intent.putExtra("isSender", false);
                                            activity.startActivity(intent);
                                        }
                                    }
                                };
                                dialog.show();
                            } else {
                                // Both other buttons are turned off before the interstitial or the
                                // receiving screen.
                                activity.transferButton.setEnabled(false);
                                activity.historyButton.setEnabled(false);
                                //for showing admob intertitial Ad
                                if (activity.googleInterstitialAd.isLoaded()) {
                                    activity.progress = 0;
                                    activity.runLoadingProgress();
                                } else {
                                    Intent intent = new Intent(activity, ActualReceiving_Activity.class);
                                    intent.putExtra("isSender", false);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
