/*
 * Walks the app from its consent screen the way a user would and prints each screen's visible
 * texts. It taps accept and then follows each activity the current one started, building it with
 * its own intent. On a screen whose simple name is PermissionActivity, it taps allow, grants the
 * three permissions and delivers a granted result. After each screen it runs five seconds of
 * main-looper time. The walk ends at the first screen that starts no activity with a component.
 */
package com.telrevan.xender.filetransfer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.Activities.UserConsent_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: launches UserConsent_Activity as a launcher
 * would, grants the permissions a user would, follows each activity the app starts and prints
 * each screen it reaches with its visible texts. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * This one array is both granted to the application and passed as the result, so the
     * permissions and the results stay the same length.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void start() {
        // setup() drives the activity through create, start and resume, so its layout exists
        // before it is printed and clicked.
        Activity activity = Robolectric.buildActivity(UserConsent_Activity.class).setup().get();
        print(activity);
        activity.findViewById(R.id.acceptTerms).performClick();
        while ((activity = next(activity)) != null) {
            print(activity);
            // The match is by simple name only, so any class of that name gets the permission
            // taps.
            if (activity.getClass().getSimpleName().equals("PermissionActivity")) {
                activity.findViewById(R.id.allowButton).performClick();
                // Granting on the application first makes later permission checks report granted
                // when the result arrives.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
                int[] granted = new int[PERMISSIONS.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // The request code of the activity's last permission request is reused, so the
                // callback answers the request it made.
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                        PERMISSIONS, granted);
            }
            // Advancing virtual time lets delayed posts, such as timers that start the next
            // screen, run before next() looks for a started intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    /** The activity that this one started, created and shown, or null when it started none. */
    private static Activity next(Activity activity) {
        // getNextStartedActivity consumes the intent, so each started activity is followed once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Implicit intents with no component, such as share or browser intents, end the walk here.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the started intent passes its extras to the new activity.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // Starting from the decor view includes every view in the window, not only the content
        // layout.
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are printed too, while empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are printed depth-first in child order, which roughly follows the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
