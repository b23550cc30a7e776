/*
 * On click, disables both the receive and transfer buttons and opens TabReceive_Acticity. The
 * intent is built from the activity's base context rather than from the activity itself.
 */
package app.main.listeners;

import android.content.Intent;
import android.view.View;

import com.telrevan.xender.filetransfer.Activities.TabReceive_Acticity;
import com.telrevan.xender.filetransfer.Main_Activity;

public class TabReceiveClickListener implements View.OnClickListener {
    public final Main_Activity activity;

    public TabReceiveClickListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.receiveButton.setEnabled(false);
        activity.transferButton.setEnabled(false);
        // No location, permission, Wi-Fi or interstitial checks run on this path.
        activity.startActivity(new Intent(activity.getBaseContext(), TabReceive_Acticity.class));
    }
}
