/*
 * Logs the outcome of a Wi-Fi Direct persistent-group delete request; onFailure gets the
 * WifiP2pManager reason code, such as ERROR, P2P_UNSUPPORTED or BUSY, and only logs it.
 */
package app.ads;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;

public class PersistentGroupDeleteListener implements WifiP2pManager.ActionListener {

    public PersistentGroupDeleteListener(Sender_Activity activity) {
    }

    @Override
    public void onSuccess() {
        Log.e("persistantGroup", "deletePersistentGroup onSuccess");
    }

    @Override
    public void onFailure(int reason) {
        Log.e("persistantGroup", "deletePersistentGroup failure: " + reason);
    }
}
