/*
 * Maps the star value from the dialog's rating bar to one of the dialog's five ratingLabels and
 * shows it in reviewLabel.
 */
package app.main.listeners;

import android.util.Log;
import android.widget.RatingBar;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingDialog dialog;

    public RatingChangeListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Log.e("hhhh....", "rating :::  " + rating);
        // Each band is a half-open range around a whole star: 2.0 and 2.4 pick index 1 and 2.5
        // picks index 2. Exactly 0 clears the label, and any other value, including 4.5 and above,
        // falls to index 4.
        if (rating == 0.0) {
            dialog.reviewLabel.setText("");
        } else if (rating < 1.5 && rating >= 0.5) {
            dialog.reviewLabel.setText(dialog.ratingLabels[0]);
        } else if (rating < 2.5 && rating >= 1.5) {
            dialog.reviewLabel.setText(dialog.ratingLabels[1]);
        } else if (rating < 3.5 && rating >= 2.5) {
            dialog.reviewLabel.setText(dialog.ratingLabels[2]);
        } else if (rating < 4.5 && rating >= 3.5) {
            dialog.reviewLabel.setText(dialog.ratingLabels[3]);
        } else {
            dialog.reviewLabel.setText(dialog.ratingLabels[4]);
        }
    }
}
