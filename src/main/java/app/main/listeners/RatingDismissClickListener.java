/*
 * Click handler for the dialog's not-now button. It only dismisses the RatingDialog and leaves the
 * stored count untouched.
 */
package app.main.listeners;

import android.view.View;

public class RatingDismissClickListener implements View.OnClickListener {
    public final RatingDialog dialog;

    public RatingDismissClickListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
