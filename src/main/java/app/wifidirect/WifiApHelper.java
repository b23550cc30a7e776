/*
 * Tracks Wi-Fi and hotspot broadcasts and switches the hotspot through hidden WifiManager methods
 * reached by reflection. A static block reads the hidden hotspot state constants and broadcast
 * action once per class load. The constructor gets the WifiManager, creates a high-performance
 * Wi-Fi lock and registers stateReceiver for a fixed set of Wi-Fi actions, plus the hotspot action
 * when it was found. The receiver counts each broadcast in eventCount and forwards each kind to
 * the WifiListener, filtering scan results into the static scanResultList along the way.
 * disableHotspot checks whether the hotspot is on, reads its configuration and calls
 * setHotspotEnabled with false.
 */
package app.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiApHelper{
    /**
     * Callbacks run where stateReceiver receives broadcasts; with registerReceiver and no handler,
     * that is the main thread.
     */
    public interface WifiListener {
        void onPickNetwork();

        void onWifiStateChanged(int state, int previousState);

        void onSupplicantConnection(boolean connected);

        void onSupplicantStateChanged(SupplicantState supplicantState, int error);

        void onRssiChanged(int rssi);

        void onNetworkIdsChanged();

        void onScanResults(List<ScanResult> list);

        void onConnected(NetworkInfo networkInfo, WifiInfo wifiInfo);

        void onDisconnected(NetworkInfo networkInfo);

        void onApStateChanged(int state);
    }

    /**
     * filterScanResults and RemoveSharedNetworksTask match only the "ShareAll_" part of this name,
     * not the model suffix.
     */
    public static final String shareSsidPrefix = "ShareAll_" + Build.MODEL;
    /**
     * When true, connected STATE_CHANGE broadcasts are not passed to onConnected; disconnects are
     * still reported.
     */
    public static boolean ignoreConnectionChanges = false;
    /**
     * Shared by all instances and cleared and refilled on every SCAN_RESULTS broadcast.
     */
    public static List<ScanResult> scanResultList = new ArrayList();
    public static int apStateDisabling;
    public static int apStateEnabled;
    public static int apStateEnabling;
    public static int apStateFailed;
    /**
     * Stays null unless the static block succeeds, and the constructor registers it only when it
     * is non-empty.
     */
    public static String apStateAction = null;
    public static String apStateChangedAction = null;
    public static int defaultApState;
    public static String extraApState = null;
    public static String extraPreviousApState = null;
    public static String apStateExtraKey = null;

    // The hotspot constants are hidden in WifiManager, so they are read through reflection
    static {
        // The lookups run in order, so if one throws, the fields after it keep their defaults: 0
        // for ints and null for strings.
        try {
            WifiManager.class.getField("WIFI_AP_STATE_DISABLED").getInt(WifiManager.class);
            apStateDisabling = WifiManager.class.getField("WIFI_AP_STATE_DISABLING").getInt(WifiManager.class);
            apStateEnabled = WifiManager.class.getField("WIFI_AP_STATE_ENABLED").getInt(WifiManager.class);
            apStateEnabling = WifiManager.class.getField("WIFI_AP_STATE_ENABLING").getInt(WifiManager.class);
            apStateFailed = WifiManager.class.getField("WIFI_AP_STATE_FAILED").getInt(WifiManager.class);
            apStateChangedAction = (String) WifiManager.class.getField("WIFI_AP_STATE_CHANGED_ACTION").get(WifiManager.class);
            extraApState = (String) WifiManager.class.getField("EXTRA_WIFI_AP_STATE").get(WifiManager.class);
            extraPreviousApState = (String) WifiManager.class.getField("EXTRA_PREVIOUS_WIFI_AP_STATE").get(WifiManager.class);
            apStateAction = apStateChangedAction;
            apStateExtraKey = extraApState;
            // An AP-state intent that lacks the state extra is reported to onApStateChanged as the
            // failed state.
            defaultApState = apStateFailed;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public WifiManager wifiManager;
    /**
     * Actions are compared as strings, with the hotspot action tested last. Each exception is
     * caught and printed, so one broadcast with missing or unexpected extras does not stop later
     * ones from being handled.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Log.i("jzz_WifiApManagerCustom", action);
                WifiApHelper.this.eventCount = WifiApHelper.this.eventCount + 1;
                // scanResultList gets only the filtered results, while the listener receives the
                // full unfiltered list.
                if ("android.net.wifi.SCAN_RESULTS".equals(action)) {
                    List scanResults = WifiApHelper.this.wifiManager.getScanResults();
                    WifiApHelper.this.filterScanResults(scanResults);
                    if (WifiApHelper.this.listener != null) {
                        WifiApHelper.this.listener.onScanResults(scanResults);
                    }
                } else if ("android.net.wifi.RSSI_CHANGED".equals(action)) {
                    if (WifiApHelper.this.listener != null) {
                        WifiApHelper.this.listener.onRssiChanged(intent.getIntExtra("newRssi", 0));
                    }
                } else if ("android.net.wifi.NETWORK_IDS_CHANGED".equals(action)) {
                    if (WifiApHelper.this.listener != null) {
                        WifiApHelper.this.listener.onNetworkIdsChanged();
                    }
                } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                    WifiInfo connectionInfo = intent.getParcelableExtra("wifiInfo");
                    if (WifiApHelper.this.listener == null) {
                        return;
                    }
                    // Only a network that is available and connected, with wifiInfo present,
                    // counts as connected; anything else, including a connected intent that has no
                    // wifiInfo, goes to onDisconnected.
                    if (networkInfo.isAvailable() && networkInfo.isConnected() && connectionInfo != null) {
                        if (!WifiApHelper.ignoreConnectionChanges) {
                            WifiApHelper.this.listener.onConnected(networkInfo, connectionInfo);
                        }
                    } else {
                        WifiApHelper.this.listener.onDisconnected(networkInfo);
                    }
                } else if ("android.net.wifi.supplicant.CONNECTION_CHANGE".equals(action)) {
                    if (WifiApHelper.this.listener != null) {
                        WifiApHelper.this.listener.onSupplicantConnection(intent.getBooleanExtra("connected", false));
                    }
                } else if ("android.net.wifi.supplicant.STATE_CHANGE".equals(action)) {
                    if (WifiApHelper.this.listener != null) {
                        // A missing supplicantError extra is passed on as 1.
                        WifiApHelper.this.listener.onSupplicantStateChanged((SupplicantState) intent.getParcelableExtra("newState"), intent.getIntExtra("supplicantError", 1));
                        if (intent.getBooleanExtra("connected", false)) {
                            Log.i("iamnst", "wifi connection was not .......    lost ");
                        } else {
                            Log.i("iamnst", "wifi connection was lost ");
                        }
                    }
                } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                    if (WifiApHelper.this.listener != null) {
                        // Missing state extras are passed on as WIFI_STATE_UNKNOWN.
                        WifiApHelper.this.listener.onWifiStateChanged(intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN), intent.getIntExtra("previous_wifi_state", WifiManager.WIFI_STATE_UNKNOWN));
                    }
                } else if ("android.net.wifi.PICK_WIFI_NETWORK".equals(action)) {
                    if (WifiApHelper.this.listener != null) {
                        WifiApHelper.this.listener.onPickNetwork();
                    }
                } else if (WifiApHelper.apStateAction.equals(action) && WifiApHelper.this.listener != null) {
                    WifiApHelper.this.listener.onApStateChanged(intent.getIntExtra(WifiApHelper.apStateExtraKey, WifiApHelper.defaultApState));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Incremented for every broadcast, before the action is examined.
     */
    public int eventCount = 0;
    public WifiListener listener;
    public WifiManager.WifiLock wifiLock;

    /**
     * The WifiManager comes from the application context, but the receiver is registered on the
     * given context, so it has to be unregistered from that same context. Any failure is printed
     * and can leave fields null.
     */
    public WifiApHelper(Context context, WifiApHelper.WifiListener listener) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            this.wifiManager = wifiManager;
            this.listener = listener;
            this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ShareAll_");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
            intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
            intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
            intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.PICK_WIFI_NETWORK");
            if (!TextUtils.isEmpty(apStateAction)) {
                intentFilter.addAction(apStateAction);
            }
            context.registerReceiver(this.stateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the hidden isWifiApEnabled call succeeds and returns true. If that
     * reflection fails, apEnabled stays false.
     */
    public final void disableHotspot() {
        boolean apEnabled = false;
        try {
            apEnabled = ((Boolean) this.wifiManager.getClass().getMethod("isWifiApEnabled", new Class[0]).invoke(this.wifiManager, new Object[0])).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (apEnabled) {
            try {
                // The hotspot's current configuration is passed back when turning it off. If
                // reading the configuration throws, null is passed instead.
                WifiConfiguration hotspotProfile = null;
                try {
                    hotspotProfile = (WifiConfiguration) this.wifiManager.getClass().getMethod("getWifiApConfiguration", new Class[0]).invoke(this.wifiManager, new Object[0]);
                    fillApConfigFromProfile(hotspotProfile);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    hotspotProfile = null;
                }
                setHotspotEnabled(hotspotProfile, false);
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    // Some vendors keep SSID and BSSID in a hidden mWifiApProfile object
    public void fillApConfigFromProfile(WifiConfiguration profile) {
        // The profile is changed in place, and only when its SSID or BSSID is empty. A missing
        // mWifiApProfile field raises NoSuchFieldException, which is printed, and the profile is
        // left as it was.
        if (profile != null) {
            if (TextUtils.isEmpty(profile.SSID) || TextUtils.isEmpty(profile.BSSID)) {
                try {
                    Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
                    field.setAccessible(true);
                    Object status = field.get(profile);
                    // Accessibility is switched back off after each reflective read.
                    field.setAccessible(false);
                    if (status != null) {
                        field = status.getClass().getDeclaredField("SSID");
                        field.setAccessible(true);
                        Object ssid = field.get(status);
                        if (ssid != null) {
                            // Only non-null hidden values overwrite, so an empty SSID stays empty
                            // when the hidden one is null.
                            profile.SSID = (String) ssid;
                        }
                        field.setAccessible(false);
                        field = status.getClass().getDeclaredField("BSSID");
                        field.setAccessible(true);
                        Object bssid = field.get(status);
                        if (bssid != null) {
                            profile.BSSID = (String) bssid;
                        }
                        field.setAccessible(false);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the shared scanResultList, then keeps the results whose SSID contains "ShareAll_" or
     * starts with "AndroidShare"; for example "ShareAll_Pixel" is kept and "HomeNet" is dropped.
     * With a null list, scanResultList ends up empty. The return value is always false.
     */
    public boolean filterScanResults(List<ScanResult> list) {
        try {
            scanResultList.clear();
            List arrayList = null;
            if (list != null) {
                arrayList = new ArrayList();
                try {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ScanResult scanResult = (ScanResult) it.next();
                        if (scanResult.SSID.contains("ShareAll_") || scanResult.SSID.startsWith("AndroidShare")) {
                            arrayList.add(scanResult);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            scanResultList.addAll(arrayList);
        } catch (Exception e23) {
            e23.printStackTrace();
        }
        return false;
    }

    /**
     * Enabling first switches Wi-Fi client mode off, and if that call throws, false is returned
     * without touching the hotspot. The hidden setWifiApEnabled(config, enabled) is then invoked.
     * A reflection failure leaves result false, and saveConfiguration runs either way.
     */
    public boolean setHotspotEnabled(WifiConfiguration config, boolean enabled) {
        if (enabled) {
            try {
                this.wifiManager.setWifiEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        boolean result = false;
        try {
            result = ((Boolean) this.wifiManager.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE}).invoke(this.wifiManager, new Object[]{config, Boolean.valueOf(enabled)})).booleanValue();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        this.wifiManager.saveConfiguration();
        return result;
    }
}
