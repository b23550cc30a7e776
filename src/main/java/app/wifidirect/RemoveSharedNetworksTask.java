/*
 * Removes each saved Wi-Fi configuration whose SSID contains "ShareAll_", the prefix of
 * WifiApHelper.shareSsidPrefix, then saves the configuration list. Any exception is printed and
 * swallowed.
 */
package app.wifidirect;

import android.net.wifi.WifiConfiguration;

import java.util.List;

public class RemoveSharedNetworksTask implements Runnable {
    public final WifiApHelper wifiHelper;

    public RemoveSharedNetworksTask(WifiApHelper helper) {
        this.wifiHelper = helper;
    }

    public void run() {
        WifiApHelper helper = this.wifiHelper;
        try {
            // Forget every saved network created for sharing
            List<WifiConfiguration> configuredNetworks = helper.wifiManager.getConfiguredNetworks();
            // A null list skips the loop; saveConfiguration still runs.
            if (configuredNetworks != null) {
                for (WifiConfiguration configuration : configuredNetworks) {
                    if (configuration.SSID.contains("ShareAll_")) {
                        helper.wifiManager.disableNetwork(configuration.networkId);
                        helper.wifiManager.removeNetwork(configuration.networkId);
                    }
                }
            }
            helper.wifiManager.saveConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
