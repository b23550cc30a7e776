/*
 * Dialog that inflates rating_dailog and reads the stored "firsttime" count from default shared
 * preferences. That count grows only when a rating of 3.5 or more is submitted, and it stops at 2.
 * The constructor then wires the rating bar and both buttons to listeners that each receive this
 * dialog. The listeners read its public fields directly, so those fields must be assigned before
 * the listeners are set, as the constructor does.
 */
package app.main.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.R;

public class RatingDialog extends Dialog {
    public final Context context;
    public RatingBar ratingBar;
    public TextView notNowButton;
    public TextView submitButton;
    public TextView reviewLabel;
    /**
     * RatingChangeListener indexes these from 0 to 4, one label for each whole star from one to
     * five.
     */
    public String[] ratingLabels = new String[]{"Bad", "Not Good", "Okay", "Very Good", "Grate !!!"};
    public SharedPreferences preferences;
    public int timesRated;

    public RatingDialog(Context context) {
        super(context);
        this.context = context;

        setContentView(R.layout.rating_dailog);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        timesRated = preferences.getInt("firsttime", 0);

        ratingBar = findViewById(R.id.rating_1);
        notNowButton = findViewById(R.id.tv_not);
        submitButton = findViewById(R.id.tv_ok);
        reviewLabel = findViewById(R.id.tv_review);
        Log.e("hhhh....", "rating_1.getRating() :::  " + ratingBar.getRating());

        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        notNowButton.setOnClickListener(new RatingDismissClickListener(this));
        submitButton.setOnClickListener(new RatingSubmitClickListener(this));

    }
}
