/*
 * A click first checks the GPS and network providers and, when both are off, shows a prompt backed
 * by LocationSettingsListener and LocationCancelListener. It then reads Wi-Fi state through the
 * activity's WifiManager. Below Android Q it turns Wi-Fi on itself; from Q on it stops with a
 * toast instead. When it goes ahead, it starts the radar animation, hides the retry controls, sets
 * the searching text and calls discoverPeers on the activity's p2p manager and channel, which only
 * logs the result.
 */
package app.ads;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;
import com.telrevan.xender.filetransfer.R;

/**
 * Starts Wi-Fi Direct peer discovery after making sure location is on and, depending on the
 * Android version, Wi-Fi is on.
 */
public class ScanButtonListener implements android.view.View.OnClickListener {
    public final Sender_Activity activity;

    public ScanButtonListener(Sender_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stays false only when both providers are off; an exception while checking counts as on,
        // so the scan still goes ahead.
        boolean locationOn = false;
        try {
            // Location counts as on when the GPS or the network provider is on.
            LocationManager locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled("gps") && !locationManager.isProviderEnabled("network")) {
                androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
                dlgBuilder.setMessage("Requires device location turned ON to find receiver. Want to turn on location?");
                dlgBuilder.setCancelable(true);
                dlgBuilder.setPositiveButton("Yes", new LocationSettingsListener(this.activity));
                dlgBuilder.setNegativeButton("No", new LocationCancelListener(this.activity));
                // The dialog does not block, so the toast below also appears while the prompt is
                // showing.
                dlgBuilder.create().show();
            } else {
                locationOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            locationOn = true;
        }
        if (!locationOn) {
            Toast.makeText(this.activity.getApplicationContext(), "Please turn on device location to start scan.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // From Android Q, setWifiEnabled no longer turns Wi-Fi on for apps, so only the
                // older branch tries it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    boolean wifiOn = false;
                    try {
                        // A failed read leaves wifiOn false, so below Q it leads to an attempt to
                        // enable Wi-Fi.
                        wifiOn = this.activity.wifiManager.isWifiEnabled();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (!wifiOn) {
                        // The result of this call is not checked; discovery starts right after it
                        // without waiting for Wi-Fi to come up.
                        this.activity.wifiManager.setWifiEnabled(true);
                    }
                    this.activity.radarView.setVisibility(View.VISIBLE);
                    this.activity.radarView.playAnimation();
                    this.activity.retryButton.setVisibility(View.INVISIBLE);
                    this.activity.retryText.setVisibility(View.INVISIBLE);
                    this.activity.searchingText.setText(R.string.searching);
                    // Without a manager or channel, discovery is skipped with no message while the
                    // radar keeps playing.
                    if (this.activity.p2pManager != null && this.activity.p2pChannel != null) {
                        this.activity.p2pManager.discoverPeers(this.activity.p2pChannel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.e("send..wifiDirect", "onSuccess: discovery successful ");
                            }

                            @Override
                            public void onFailure(int reasonCode) {
                                Log.e("send..wifiDirect", "onSuccess: discovery failed ");
                            }
                        });
                    }
                } else {
                    boolean wifiOn = false;
                    try {
                        wifiOn = this.activity.wifiManager.isWifiEnabled();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    if (!wifiOn) {
                        Toast.makeText(this.activity.getApplicationContext(), "Please turn on your wifi first.", Toast.LENGTH_SHORT).show();
                        // Returning here leaves the radar and retry controls as they were.
                        return;
                    }
                    this.activity.radarView.setVisibility(View.VISIBLE);
                    this.activity.radarView.playAnimation();
                    this.activity.retryButton.setVisibility(View.INVISIBLE);
                    this.activity.retryText.setVisibility(View.INVISIBLE);
                    this.activity.searchingText.setText(R.string.searching);
                    if (this.activity.p2pManager != null && this.activity.p2pChannel != null) {
                        this.activity.p2pManager.discoverPeers(this.activity.p2pChannel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.e("send..wifiDirect", "onSuccess: discovery successful ");
                            }

                            @Override
                            public void onFailure(int reasonCode) {
                                Log.e("send..wifiDirect", "onSuccess: discovery failed ");
                            }
                        });
                    }
                }
            } catch (Exception e4) {
                // Exceptions from the Wi-Fi or discovery calls are only printed, and the screen
                // may already show the searching state.
                e4.printStackTrace();
            }
        }

    }
}
