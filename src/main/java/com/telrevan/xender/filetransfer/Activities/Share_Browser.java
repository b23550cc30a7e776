/*
 * Serves the paths from the "files" extra through a file server on the "port" extra, or 55221 when
 * that extra is absent, while a partial wake lock keeps the CPU running. onCreate acquires the
 * lock, builds a WifiApHelper with this activity as its listener, and starts the server on a new
 * thread. onDestroy stops the server, releases the lock, unregisters the helper's receiver, turns
 * the hotspot off, switches Wi-Fi back on and removes shared networks in the background. Every
 * WifiListener callback is empty, so Wi-Fi events change nothing here.
 */
package com.telrevan.xender.filetransfer.Activities;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;

import com.telrevan.xender.filetransfer.R;

import app.ads.ServerStartRunnable;
import app.ads.ShareBrowserCallbackAdapter;
import app.transfer.callbacks.FileServer;
import app.wifidirect.RemoveSharedNetworksTask;
import app.wifidirect.WifiApHelper;

import java.util.List;

public class Share_Browser extends AppCompatActivity implements WifiApHelper.WifiListener
{

    public FileServer fileServer;
    public PowerManager.WakeLock wakeLock;
    public WifiApHelper wifiHelper;

    public String logTag = "BrowserActivity";

    public final void startServer(String[] paths, int port)
    {
        // The server object is built here on the calling thread; ServerStartRunnable, given this
        // activity, then runs on a new thread.
        this.fileServer = new FileServer(this, new ShareBrowserCallbackAdapter(this), paths, port);
        new Thread(new ServerStartRunnable(this)).start();
    }

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_browser_share);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null)
        {
            this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        }
        this.wakeLock.acquire();
        this.wifiHelper = new WifiApHelper(this, this);
        String[] files = getIntent().getStringArrayExtra("files");
        int port = getIntent().getIntExtra("port", 55221);
        startServer(files, port);
    }

    @Override
    public void onDestroy()
    {
        if (this.fileServer != null && this.fileServer.isRunning())
        {
            this.fileServer.stop();
        }
        // onStop releases the lock only when finishing, so it is checked again here; isHeld avoids
        // releasing a lock that is no longer held.
        if (this.wakeLock.isHeld())
        {
            this.wakeLock.release();
        }
        // Each step prints its own failure and moves on. If unregistering throws, though, the
        // hotspot shutdown and the network removal are both skipped.
        try
        {
            unregisterReceiver(wifiHelper.stateReceiver);
            try
            {
                wifiHelper.disableHotspot();
                try
                {
                    // Turn Wi-Fi back on after the access point is stopped
                    if (!wifiHelper.wifiManager.isWifiEnabled())
                    {
                        wifiHelper.wifiManager.setWifiEnabled(true);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (wifiHelper.wifiLock.isHeld())
                {
                    wifiHelper.wifiLock.release();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs on AsyncTask's serial background executor, so the removal can still be running
            // after the activity is gone.
            AsyncTask.execute(new RemoveSharedNetworksTask(wifiHelper));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A new helper is built on every resume, so onDestroy works on the helper from the latest
        // resume.
        this.wifiHelper = new WifiApHelper(this, this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The wake lock is acquired only in onCreate, so it is released here only when the screen
        // closes for good; with the screen off or another app in front, files are still served.
        if (isFinishing() && this.wakeLock.isHeld())
        {
            this.wakeLock.release();
        }
    }

    @Override
    public void onApStateChanged(int i)
    {

    }

    @Override
    public void onConnected(NetworkInfo networkInfo, WifiInfo wifiInfo)
    {

    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo)
    {

    }

    @Override
    public void onNetworkIdsChanged()
    {

    }

    @Override
    public void onPickNetwork()
    {

    }

    @Override
    public void onRssiChanged(int i)
    {

    }

    @Override
    public void onScanResults(List<ScanResult> list)
    {

    }

    @Override
    public void onSupplicantConnection(boolean b)
    {

    }

    @Override
    public void onWifiStateChanged(int i, int i2)
    {

    }

    @Override
    public void onSupplicantStateChanged(SupplicantState supplicantState, int code)
    {

    }
}
