/*
 * Handles the submit button. A rating of 3.5 or more raises the stored count, thanks the user and
 * opens this app's store page; a lower rating only thanks the user. Both paths close the dialog.
 */
package app.main.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class RatingSubmitClickListener implements View.OnClickListener {
    public final RatingDialog dialog;

    public RatingSubmitClickListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Log.e("hhhh....", "rate click :::  " + dialog.timesRated);
        if (dialog.ratingBar.getRating() >= 3.5) {
            // The count stops growing at 2: a stored 0 becomes 1, 1 becomes 2, and 2 stays 2.
            // commit writes synchronously, so the log below reads the new value. Only the stored
            // value changes; the in-memory timesRated field keeps its old value.
            if (dialog.timesRated < 2) {
                SharedPreferences.Editor edit = dialog.preferences.edit();
                edit.putInt("firsttime", dialog.timesRated + 1);
                edit.commit();
                Log.e("hhhh....", "rate +++ show :::  " + dialog.preferences.getInt("firsttime", 0));
            }
            Toast.makeText(dialog.context, "Grate!! " + "Thanks for " + "Rating", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("market://details?id=%s", dialog.context.getPackageName())));
            try {
                dialog.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app store on this device: the rating is kept and the dialog closes.
                e.printStackTrace();
            }

            dialog.dismiss();
        } else {
            Toast.makeText(dialog.context, "Good!! " + "Thanks for " + "Rating", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
