package app.ads;

import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;

public class WifiEnableClickListener implements View.OnClickListener {
    public final AllItems_Activity_acty activity;

    public WifiEnableClickListener(AllItems_Activity_acty act) {
        this.activity = act;
    }

    /**
     * Sending starts only when location (GPS or network) is on and, depending on the API level, Wi-Fi is on or
     * gets switched on.
     */
    @Override
    public void onClick(View v) {
        boolean locEnabled;
        try {
            // With GPS and network location off, a Yes/No dialog is shown and nothing is sent on
            // this click; Yes opens the location settings.
            LocationManager locationManager = (LocationManager) this.activity.getSystemService("location");
            if (!locationManager.isProviderEnabled("gps") && !locationManager.isProviderEnabled("network")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage("Requires device location turned ON to find receiver. Want to turn on location?");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new LocationSettingsClickListener(this.activity));
                builder.setNegativeButton("No", new CancelClickListener(this.activity));
                builder.create().show();
                locEnabled = false;
            } else {
                locEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the location state can't be read, go on anyway
            locEnabled = true;
        }
        if (locEnabled) {
            // Below API 29 the app may switch Wi-Fi on by itself
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                boolean wifiOn = false;
                try {
                    // If the Wi-Fi state cannot be read, it counts as off, and enabling is
                    // requested.
                    wifiOn = this.activity.wifiManager.isWifiEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!wifiOn) {
                    this.activity.wifiManager.setWifiEnabled(true);
                }
                // Sending starts right after the enable request, without waiting for Wi-Fi to come
                // up.
                this.activity.sendSelectedFiles();
                return;
            } else {
                boolean wifiOn;
                try {
                    // From API 29 on, an unreadable Wi-Fi state counts as off, so the user is
                    // asked to turn it on instead.
                    wifiOn = this.activity.wifiManager.isWifiEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                    wifiOn = false;
                }
                if (!wifiOn) {
                    Toast.makeText(this.activity.getApplicationContext(), "Please turn on your wifi first.", Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.sendSelectedFiles();
                }
            }
        }
    }
}
