/*
 * Starts the receive flow once the activity's location check passes. Without permissions it
 * records state 2 and requests them. Otherwise it ensures Wi-Fi, saves the sendRecClick flag and
 * checks free space. It then either runs the loading progress when the Google interstitial is
 * loaded or opens ActualReceiving_Activity with isSender false. Below Android Q the code switches
 * Wi-Fi on itself; on Q and later it shows the activity's Wi-Fi dialog and stops. The low-space
 * alert still lets the user continue after confirming.
 */
package app.main.listeners;

import android.content.Intent;
import android.view.View;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.Main_Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.util.FileUtils;

import java.io.File;

public class ReceiveClickListener implements View.OnClickListener {
    public final Main_Activity activity;

    public ReceiveClickListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Records that the receive button started this click; SendClickListener sets the same
        // field to true.
        activity.useTransferButton = false;
        // When checkLocationEnabled returns false, this click does nothing further.
        if (activity.checkLocationEnabled()) {
            try {
                if (!activity.hasAppPermissions()) {
                    // 2 marks a receive request, while SendClickListener stores 1 for a send
                    // request.
                    activity.permissionState = 2;
                    activity.requestAppPermissions();
                } else {
                    // Before API 29 an app can switch Wi-Fi on directly with setWifiEnabled. From
                    // Q on, that call has no effect for apps targeting Q or later, so the else
                    // branch shows a dialog instead.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        if (!activity.isWifiOn()) {
                            activity.wifiManager.setWifiEnabled(true);
                        }

                        activity.prefs.edit().putBoolean("sendRecClick", true).apply();

                        File path = new File(activity.getExternalFilesDir(null).toString());
                        // Free space on the volume holding the app's external files directory is
                        // compared with 30 MiB, that is 30 × 1024 × 1024 = 31,457,280 bytes.
                        long freeSpace = path.getFreeSpace();
                        if (freeSpace < 30L * 1024L * 1024L) {
                            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText("Low Space... ");
                            dialog.setContentText("Available Memory = " + FileUtils.formatSize(freeSpace, activity) + "  Kindly Relase Your Memory!");
                            // Confirming the alert runs the same steps as the enough-space branch,
                            // so low space warns but does not block receiving.
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sdialog) {
                                    sdialog.dismissWithAnimation();
                                    // Transfer and history are disabled before leaving this
                                    // screen; this listener never re-enables them.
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
                            });
                            dialog.show();
                        } else {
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
                        if (!activity.isWifiOn()) {
                            // On Q and later, this click ends after the dialog is shown. The flag,
                            // the space check and navigation run only on a click made with Wi-Fi
                            // already on.
                            activity.showWifiDialog();
                        } else {
                            activity.prefs.edit().putBoolean("sendRecClick", true).apply();

                            // Same 30 MiB threshold and the same confirm-then-continue behaviour
                            // as the pre-Q branch above.
                            File path = new File(activity.getExternalFilesDir(null).toString());
                            long freeSpace = path.getFreeSpace();
                            if (freeSpace < 30L * 1024L * 1024L) {
                                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitleText("Low Space... ");
                                dialog.setContentText("Available Memory = " + FileUtils.formatSize(freeSpace, activity) + "  Kindly Relase Your Memory!");
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sdialog) {
                                        sdialog.dismissWithAnimation();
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
                                });
                                dialog.show();
                            } else {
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
                // Any exception from the Wi-Fi, storage or navigation calls is printed, and the
                // click ends there.
                ex.printStackTrace();
            }
        }
    }
}
