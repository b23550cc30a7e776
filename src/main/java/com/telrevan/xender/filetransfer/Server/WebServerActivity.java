/*
 * Shares the paths in the "files" extra with browsers. connect builds a FileServer on PORT, shows
 * the bound port in the hint text, then asks WifiApHelper for the hotspot. onCreate calls connect
 * at once through ConnectClickListener when the "sharethem_data_warning_skip" preference is set;
 * otherwise the buttons of the data warning decide. The server reports its events to
 * ClientCallbacks from its own threads, and ClientCallbacks posts them to the main thread, where
 * new sessions become rows of ClientAdapter. onDestroy stops the server, clears the handler, turns
 * the hotspot off and turns Wi-Fi back on.
 */
package com.telrevan.xender.filetransfer.Server;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.xender.filetransfer.R;

import app.transfer.callbacks.ClientUpdateRunnable;
import app.transfer.callbacks.ConnectClickListener;
import app.transfer.callbacks.DismissListener;
import app.transfer.callbacks.FileServer;
import app.transfer.callbacks.OpenSettingsListener;
import app.transfer.callbacks.RefreshRunnable;
import app.transfer.callbacks.TransferListener;
import app.transfer.callbacks.WarningAcceptListener;
import app.transfer.callbacks.server.ClientRegistry.ClientConnection;
import app.wifidirect.WifiApHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the files in the "files" extra to browsers through a FileServer on the hotspot, and lists
 * every browser that asks. Connecting waits for the mobile-data warning unless the user chose to
 * skip it.
 */
public class WebServerActivity extends AppCompatActivity {
    /**
     * Fixed port. When another socket already holds it, start throws IOException, and connect
     * shows that message instead of the port.
     */
    public static final int PORT = 55221;

    public ClientAdapter clientAdapter;
    public RecyclerView clientList;
    public TextView emptyView;
    public TextView hintText;
    public Handler handler;
    public FileServer fileServer;
    public WifiApHelper wifiHelper;
    /**
     * Cleared by connect whether or not the server starts.
     */
    public boolean connecting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_server);
        clientList = findViewById(R.id.clientList);
        emptyView = findViewById(R.id.emptyView);
        hintText = findViewById(R.id.hintText);
        // Starts with no clients; rows appear only as browser sessions start.
        clientAdapter = new ClientAdapter();
        clientList.setLayoutManager(new LinearLayoutManager(this));
        clientList.setAdapter(clientAdapter);
        // Message 100 comes a second after the last bytes sent, and redraws the rows.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message number is ignored.
                if (msg.what == 100) {
                    // Rebinds every row, so whoever sends the message needs no row position.
                    clientAdapter.notifyDataSetChanged();
                }
            }
        };
        // Built before either branch below, because connect and onDestroy both use it.
        wifiHelper = new WifiApHelper(this, null);
        // The preferences file is named after the package. The default of false makes the first
        // launch show the warning.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sharethem_data_warning_skip", false)) {
            // Connects as the warning's Continue button does.
            new ConnectClickListener(this).onClick(null, DialogInterface.BUTTON_POSITIVE);
        } else {
            // The hotspot turns Wi-Fi off, so the phone's own traffic goes over mobile data.
            new AlertDialog.Builder(this)
                    .setMessage("Sharing turns on the hotspot and turns Wi-Fi off, so this phone will use mobile data meanwhile.")
                    .setPositiveButton("Continue", new ConnectClickListener(this))
                    .setNeutralButton("Don't ask again", new WarningAcceptListener(this))
                    .setNegativeButton("Cancel", new DismissListener(this))
                    .show();
        }
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Starts the FileServer on the "files" extra, then asks for the hotspot; a hotspot that could
     * not start leaves the server running and offers the system Settings.
     */
    public void connect() {
        // The array order is the page order: a browser link "/i/name" reaches paths[i].
        fileServer = new FileServer(this, new ClientCallbacks(this), getIntent().getStringArrayExtra("files"), PORT);
        try {
            fileServer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the hotspot is never asked for. fileServer stays set but not alive, which
            // the isRunning check in onDestroy allows for.
            setConnecting(false);
            hintText.setText("Could not start the server: " + e.getMessage());
            return;
        }
        setConnecting(false);
        // getListeningPort reports the port the socket actually bound, here PORT.
        hintText.setText("Open port " + fileServer.getListeningPort() + " of this phone in a browser");
        // A false return leaves the server running, so it still answers once the user turns the
        // hotspot on in Settings.
        if (!wifiHelper.setHotspotEnabled(null, true)) {
            new AlertDialog.Builder(this)
                    .setMessage("The hotspot could not be started. Turn it on in Settings.")
                    .setPositiveButton("Settings", new OpenSettingsListener(this))
                    .setNegativeButton("Close", new DismissListener(this))
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        // fileServer is null when connect never ran, as after Cancel, and not running after a
        // failed start.
        if (fileServer != null && fileServer.isRunning()) {
            fileServer.stop();
        }
        // Pending redraws are dropped before the handler reference goes, so none reaches the
        // adapter after destruction.
        handler.removeMessages(100);
        // RefreshRunnable schedules nothing once the handler is gone.
        handler = null;
        try {
            // If any of these steps throws, the steps after it in the block are skipped, but
            // super.onDestroy still runs.
            unregisterReceiver(wifiHelper.stateReceiver);
            wifiHelper.disableHotspot();
            // Wi-Fi is turned on only when it is off at this point.
            if (!wifiHelper.wifiManager.isWifiEnabled()) {
                wifiHelper.wifiManager.setWifiEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The FileServer's events, moved onto the main thread.
     */
    public static class ClientCallbacks implements TransferListener {
        public final WebServerActivity activity;

        public ClientCallbacks(WebServerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSessionStarted(String sessionId, String ipAddress) {
            // Each session makes a new ClientConnection. Because equality is by address, the same
            // browser still matches one row.
            activity.runOnUiThread(new ClientUpdateRunnable(this, new ClientConnection(ipAddress)));
        }

        @Override
        public void onFileProgress(String sessionId, String fileName, long progress, String id, long total, int index) {
            // Posts one runnable for each read the server counts, so a large file posts many. The
            // values passed in are not used here.
            activity.runOnUiThread(new RefreshRunnable(this));
        }

        /**
         * Finished and failed files change nothing on this screen; the row keeps saying Connected.
         */
        @Override
        public void onFileFinished(String fileName, String sessionId) {
        }

        @Override
        public void onError(String ErrorFilePath, String error, String sessionId) {
        }
    }

    public static class ClientAdapter extends RecyclerView.Adapter<ClientViewHolder> {
        public final List<ClientConnection> clients = new ArrayList<>();

        @Override
        public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client, parent, false));
        }

        @Override
        public void onBindViewHolder(ClientViewHolder holder, int position) {
            ClientConnection client = clients.get(position);
            // ClientUpdateRunnable finds the row again by this tag.
            holder.itemView.setTag(client.address);
            holder.addressText.setText(client.address);
            // Every row shows Connected in green; no per-file state is drawn.
            holder.statusText.setText("Connected");
            holder.statusText.setTextColor(Color.GREEN);
        }

        @Override
        public int getItemCount() {
            return clients.size();
        }
    }

    public static class ClientViewHolder extends RecyclerView.ViewHolder {
        public final TextView addressText;
        public final TextView statusText;

        public ClientViewHolder(View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.addressText);
            statusText = itemView.findViewById(R.id.statusText);
        }
    }
}
