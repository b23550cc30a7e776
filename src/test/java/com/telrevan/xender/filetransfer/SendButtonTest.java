/*
 * Drives the main screen's Send button through the checks it makes before opening the item picker:
 * location, the permissions in ALL, and Wi-Fi. Each test starts from a fresh main screen and sets
 * the host state through Robolectric shadows. It then taps Send, idles the main looper, and reads
 * the next started activity or the dialog shown in its place. Unlike the other test classes, it
 * runs without the P2pRadio shadow and without Peer.start.
 */
package com.telrevan.xender.filetransfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Send button opens the item picker once location, permissions and Wi-Fi are on. */
@RunWith(RobolectricTestRunner.class)
public class SendButtonTest {

    /**
     * The permissions Send requests, in the order the request must list them; index 0 is location.
     */
    private static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Main_Activity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(Main_Activity.class).setup().get();
    }

    private void tapSend() {
        main.findViewById(R.id.transfer_button_main).performClick();
        // Idling runs what the click posted to the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wifi(boolean on) {
        // Sets Wi-Fi through the screen's own WifiManager field.
        main.wifiManager.setWifiEnabled(on);
    }

    @Test
    public void sendOpensTheItemPicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        wifi(true);
        tapSend();
        assertEquals(AllItems_Activity_acty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The other two buttons are disabled while the picker opens.
        assertFalse(main.receiveButton.isEnabled() || main.historyButton.isEnabled());
    }

    /** The app sends over Wi-Fi Direct, so a device without internet must still reach the picker. */
    @Test
    public void sendWorksOffline() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // A null active network means no connection at all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Rebuilt after clearing the network so the screen starts offline.
        main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        tapSend();
        assertEquals(AllItems_Activity_acty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withWifiOffSendShowsTheWifiDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        wifi(false);
        tapSend();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.wifiDialog.isShowing());
        // The dialog's button opens the Wi-Fi settings and closes the dialog.
        main.wifiDialog.findViewById(R.id.turnWifiOn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(main.wifiDialog.isShowing());
    }

    /** Coming back from the location settings with location on opens the picker by itself. */
    @Test
    public void withLocationOffSendAsksToTurnItOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the tap shows a dialog instead of opening
        // the picker.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tapSend();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Only the settings intent started; the picker waits for the return.
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result is RESULT_CANCELED yet the picker opens, so it is the provider now being on
        // that decides.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(AllItems_Activity_acty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the permissions Send asks for them; granted opens the picker, refused shows the toast. */
    @Test
    public void withoutPermissionsSendAsksForThem() {
        tapSend();
        // Without grants the tap requests every permission in ALL, in order.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(ALL), Arrays.asList(request.requestedPermissions));
        // The permission dialog counts as a started activity; draining it leaves only what follows
        // to be checked.
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog
        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The granted state is made to match the result array, location only, before the result is
        // delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        // One refusal is enough for the toast, and the picker does not open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Please allow all permissions to use this app", ShadowToast.getTextOfLatestToast());

        tapSend();
        shadowOf(main).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so all three entries read as
        // granted.
        int[] granted = new int[3];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(AllItems_Activity_acty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
