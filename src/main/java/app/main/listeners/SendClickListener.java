/*
 * Starts the send flow after the activity's location check passes. When permissions are missing,
 * it stores state 1 and requests them. Otherwise it ensures Wi-Fi and sets sendRecClick. It then
 * either shows the loading dialog with a ProgressRunnable thread when the Facebook interstitial is
 * loaded, or opens AllItems_Activity_acty. Unlike the receive flow, this path has no free-space
 * check.
 */
package app.main.listeners;

import android.content.Intent;
import android.view.View;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.Main_Activity;

public class SendClickListener implements View.OnClickListener {
    public final Main_Activity activity;

    public SendClickListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // true marks the transfer button as the origin of this click; ReceiveClickListener stores
        // false.
        activity.useTransferButton = true;
        if (activity.checkLocationEnabled()) {
            try {
                if (!activity.hasAppPermissions()) {
                    activity.permissionState = 1;
                    activity.requestAppPermissions();
                } else {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        if (!activity.isWifiOn()) {
                            activity.wifiManager.setWifiEnabled(true);
                        }

                        activity.prefs.edit().putBoolean("sendRecClick", true).apply();

                        // permissionState is set to 1 on the granted path as well, not only when
                        // permissions are requested.
                        activity.permissionState = 1;
                        // Receive and history are disabled before the ad or the next screen
                        // appears; nothing here re-enables them.
                        activity.receiveButton.setEnabled(false);
                        activity.historyButton.setEnabled(false);
                        // for showing fb intertitial Ad
                        if (activity.fbInterstitialAd.isAdLoaded()) {
                            activity.progress = 0;
                            activity.loadingDialog.show();
                            new Thread(new ProgressRunnable(activity)).start();
                        } else {
                            activity.startActivity(new Intent(activity, AllItems_Activity_acty.class));
                        }
                    } else {
                        if (!activity.isWifiOn()) {
                            // On Q and later the click stops after the dialog; nothing is saved or
                            // opened until a click made with Wi-Fi already on.
                            activity.showWifiDialog();
                        } else {
                            activity.prefs.edit().putBoolean("sendRecClick", true).apply();

                            activity.permissionState = 1;
                            activity.receiveButton.setEnabled(false);
                            activity.historyButton.setEnabled(false);
                            // for showing fb intertitial Ad
                            if (activity.fbInterstitialAd.isAdLoaded()) {
                                activity.progress = 0;
                                activity.loadingDialog.show();
                                new Thread(new ProgressRunnable(activity)).start();
                            } else {
                                activity.startActivity(new Intent(activity, AllItems_Activity_acty.class));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception from the Wi-Fi, preference or navigation calls is printed, and the
                // click ends there.
                ex.printStackTrace();
            }
        }
    }
}
