/*
 * Robolectric tests of UserConsent_Activity, each building it through setup(). Accepting the terms
 * stores "firstTimeInside" as false in the "SpeakCallerName" preferences. On accept and on later
 * launches alike, the next screen depends on the permissions: PermissionActivity while one is
 * missing, SplashSceen when all three are granted. The policy link opens an https page only while
 * a network is active.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telrevan.xender.filetransfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms on the first launch, their accept button, the policy link, later launches. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * These are the three permissions the route checks. The application's shadow keeps them for
     * activities built later in the same test.
     */
    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Takes the next started intent off the queue, so each call sees a new one. It throws if
     * nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void acceptingTheTermsGoesOnAndTheNextLaunchSkipsThem() {
        UserConsent_Activity first = Robolectric.buildActivity(UserConsent_Activity.class).setup().get();
        first.findViewById(R.id.acceptTerms).performClick();

        // The preference defaults to true, so false proves that accepting wrote it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE)
                .getBoolean("firstTimeInside", true));
        assertEquals(PermissionActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());

        grantAll();
        UserConsent_Activity next = Robolectric.buildActivity(UserConsent_Activity.class).setup().get();
        // With the flag stored, the terms view is never inflated and the launch goes straight on.
        assertNull(next.findViewById(R.id.acceptTerms));
        assertEquals(SplashSceen.class.getName(), started(next));
        assertTrue(next.isFinishing());
    }

    /** The route follows the permissions: granted ones skip the permission screen on accept, a later revoke brings it back. */
    @Test
    public void theRouteFollowsThePermissions() {
        grantAll();
        UserConsent_Activity first = Robolectric.buildActivity(UserConsent_Activity.class).setup().get();
        first.findViewById(R.id.acceptTerms).performClick();
        assertEquals(SplashSceen.class.getName(), started(first));

        // Denying one of the three is enough to send the next launch back to the permission
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserConsent_Activity next = Robolectric.buildActivity(UserConsent_Activity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(), started(next));
    }

    @Test
    public void thePolicyLinkOpensABrowserOnlineAndAToastOffline() {
        UserConsent_Activity activity = Robolectric.buildActivity(UserConsent_Activity.class).setup().get();
        activity.findViewById(R.id.privacyPolicyText).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());

        // Having no active network is how the test goes offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.privacyPolicyText).performClick();
        // Null, because the browser intent was already taken off the queue after the first click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No internet available!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
