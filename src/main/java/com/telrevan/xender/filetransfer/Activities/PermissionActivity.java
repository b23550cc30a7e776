/*
 * Holds the app until three runtime permissions are granted: storage read, storage write and fine
 * location. Once all three are held, it moves on to SplashSceen and finishes. The Allow button
 * moves on at once when all three are already held; otherwise it asks for them with request code
 * 1. The result callback checks all three again instead of reading grantResults, so a partial
 * grant shows a toast and leaves the user here to tap Allow again.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telrevan.xender.filetransfer.R;

public class PermissionActivity extends AppCompatActivity
{

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // Permissions are asked for only through this button, never on creation.
        findViewById(R.id.allowButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                {
                    startActivity(new Intent(PermissionActivity.this,SplashSceen.class));
                    finish();
                }
                else
                {
                    // Asks for all three together, even when some are already granted.
                    ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is not checked, so any permission result leads to this same three-way check.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
        {
            startActivity(new Intent(PermissionActivity.this,SplashSceen.class));
            finish();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please allow permissions to proceed.", Toast.LENGTH_SHORT).show();
        }
    }
}
