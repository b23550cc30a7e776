/*
 * Runs on the main thread, since it changes views and the adapter. It either adds a newly seen
 * client to the activity's client list or, when that client is already listed, switches its row
 * from "Disconnected" back to "Connected". Clients are matched through indexOf, which uses equals,
 * and rows are found by a view tag equal to the client address.
 */
package app.transfer.callbacks;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.telrevan.xender.filetransfer.Server.WebServerActivity;
import app.transfer.callbacks.server.ClientRegistry.ClientConnection;

import java.util.List;

public class ClientUpdateRunnable implements Runnable {
    public final WebServerActivity.ClientCallbacks owner;
    public final ClientConnection client;

    public ClientUpdateRunnable(final WebServerActivity.ClientCallbacks owner,
                                final ClientConnection client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void run() {
        final WebServerActivity activity = owner.activity;
        List<ClientConnection> connectedClients;
        WebServerActivity.ClientAdapter ca = activity.clientAdapter;
        connectedClients = ca.clients;

        // A null list is treated like an unknown client, so it falls through to the add branch.
        if (connectedClients != null && connectedClients.indexOf(client) != -1) {
            // found a client isn't a new one.
            Log.e("ShareActivity", "duplicate client, try updating connection status");
            View view = activity.clientList.findViewWithTag(client.address);

            if (view != null) {
                // Wraps the existing row view in a new holder only to reach its address and status
                // text views.
                WebServerActivity.ClientViewHolder cv = new WebServerActivity.ClientViewHolder(view);
                if ("Disconnected".equalsIgnoreCase(cv.statusText.getText().toString())) {
                    Log.d("ShareActivity", "changing disconnected ui to connected: " + client.address);
                    cv.addressText.setText(client.address);
                    cv.statusText.setText("Connected");
                    cv.statusText.setTextColor(Color.GREEN);
                }
            }
        } else {
            ca.clients.add(client);
            // The client was just appended, so the adapter is told the new row is at the last
            // position.
            int pos = ca.getItemCount() - 1;
            ca.notifyItemInserted(pos);

            if (activity.emptyView.getVisibility() == View.VISIBLE) {
                activity.emptyView.setVisibility(View.GONE);
            }
        }
    }
}
