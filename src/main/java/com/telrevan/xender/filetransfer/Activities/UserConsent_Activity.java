/*
 * Acts as the launch gate, using a "firstTimeInside" flag in private preferences; a missing flag
 * counts as a first launch. On a first launch it shows the consent layout, and accepting the terms
 * clears the flag. On every other launch it moves straight on. Either way it opens SplashSceen
 * when all permissions are held, otherwise PermissionActivity, and then finishes. The privacy text
 * opens an external page only when a network is connected; otherwise it shows a toast.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telrevan.xender.filetransfer.R;

import inflation.ViewPumpContextWrapper;

public class UserConsent_Activity extends Activity {

    public SharedPreferences prefs;
    public TextView acceptTermsButton;
    public TextView privacyPolicyView;

    /**
     * Below API 23 (M), permissions are granted at install time, so this returns true. From M up,
     * all three permissions must be granted, and a single missing one returns false. These are the
     * same three permissions SplashSceen checks before it starts scanning.
     */
    public final boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * The context is wrapped before super attaches it, as in TabReceive_Acticity.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The preferences file name and the key below work together as stored state: renaming
        // either one makes every existing user look like a first-time user and see the consent
        // screen again.
        prefs = getSharedPreferences("SpeakCallerName",
                MODE_PRIVATE);
        // The default is true, so a missing key (a fresh install) takes the consent branch.
        if (!prefs.getBoolean("firstTimeInside",
                true)) {
            if (hasAllPermissions()) {
                startActivity(new Intent(this, SplashSceen.class));
            } else {
                startActivity(new Intent(this, PermissionActivity.class));
            }
            // Finishing keeps this gate off the back stack. On this branch no layout is ever set.
            finish();
            //If application opens for first time then show below screen.
        } else {
            setContentView(R.layout.activity_user_consent);

            acceptTermsButton = findViewById(R.id.acceptTerms);
            privacyPolicyView = findViewById(R.id.privacyPolicyText);

            //Click event for submit button.
            acceptTermsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before routing, so consent is not asked again even if
                    // the user then denies permissions. apply() updates memory at once and writes
                    // to disk in the background.
                    prefs.edit().putBoolean("firstTimeInside", false).apply();

                    if (hasAllPermissions()) {
                        startActivity(new Intent(UserConsent_Activity.this, SplashSceen.class));
                    } else {
                        startActivity(new Intent(UserConsent_Activity.this, PermissionActivity.class));
                    }
                    finish();
                }

            });

            //Click event for privacy policy link.
            privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts as false, so a null ConnectivityManager counts as offline. Here only
                    // isConnected() is checked, not isAvailable().
                    boolean isConnected = false;
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        isConnected = activeNetwork != null &&
                                activeNetwork.isConnected();
                    }
                    if (isConnected) {
                        // ACTION_VIEW with an http(s) URI lets the system pick an app to open the
                        // page.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://privacy.example/policy.html"));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "No internet available!", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }
    }
}
