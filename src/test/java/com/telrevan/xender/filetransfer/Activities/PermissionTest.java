/*
 * Drives the permission screen under Robolectric and checks where it goes next. The allow helper
 * builds the activity, taps Allow, checks the request the activity made, then replays the system's
 * answer with a chosen set of grants and idles the main looper. The tests cover three cases: all
 * three permissions granted in the answer, all three held before the tap, and one refused.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telrevan.xender.filetransfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Allow" asks for the three permissions; granted opens the splash, refused keeps the screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Kept in sorted order (ACCESS < READ < WRITE), so comparing it with a sorted copy of the
     * request passes whatever order the activity asks in.
     */
    private static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Taps Allow, lets the user answer the system dialog with the given grants, returns the screen. */
    private static PermissionActivity allow(String... granted) {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.allowButton).performClick();
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Sorts a clone so requestedPermissions keeps the activity's own order, which the results
        // loop and the callback need to pair each result with its permission.
        String[] asked = request.requestedPermissions.clone();
        Arrays.sort(asked);
        assertEquals(Arrays.asList(ALL), Arrays.asList(asked));
        // Makes the app's granted state agree with the results handed to the callback below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[ALL.length];
        for (int i = 0; i < ALL.length; i++) {
            // Each result follows the order of the request, not of ALL; allow(FINE, READ) yields
            // GRANTED, GRANTED and DENIED for WRITE wherever WRITE sits.
            results[i] = Arrays.asList(granted).contains(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs whatever the callback posted, so started activities and toasts are in place before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedOpensTheSplash() {
        PermissionActivity activity = allow(ALL);
        assertEquals(SplashSceen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowWithEverythingGrantedGoesStraightOn() {
        // All three are held before the activity exists, so a null last request proves the tap
        // skipped the request and went straight to the splash.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.allowButton).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(SplashSceen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refusing any one of the three shows the toast and keeps the screen. */
    @Test
    public void refusedShowsTheToastAndTheScreenStays() {
        // WRITE_EXTERNAL_STORAGE is left out, so a single denial must be enough to keep the screen
        // and show the toast.
        PermissionActivity activity = allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("Please allow permissions to proceed.", ShadowToast.getTextOfLatestToast());
    }
}
