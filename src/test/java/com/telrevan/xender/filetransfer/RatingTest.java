/*
 * Tests the rating dialog in two ways. The first drives real receptions through Peer until a
 * completed transfer leaves a RatingDialog as the latest dialog. The second builds the dialog
 * directly on a receiving screen to check each star count's label and what submitting does. Both
 * rely on Peer.start for a clean starting state, and both read the default preferences'
 * "firsttime" integer after submitting.
 */
package com.telrevan.xender.filetransfer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.main.listeners.RatingDialog;
import app.wifidirect.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating dialog that a completed transfer may show. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pRadio.class)
public class RatingTest {
    /**
     * Default shared preferences of the application; "firsttime" reads 0 when it was never
     * written.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Peer.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Receives a file on a new receiving screen until the rating dialog shows (it shows after
     * about one completion in two), then rates.
     */
    @Test
    public void aCompletedTransferMayAskForARatingAndAHighOneOpensTheStore() throws Exception {
        ActualReceiving_Activity receiver = null;
        // The loop stops as soon as the latest dialog is a RatingDialog, or after 30 rounds; if
        // the dialog never shows, the cast after the loop fails. Each round uses a new file name
        // and a fresh receiving screen, and passes a total equal to the file's size, so that one
        // file completes the transfer.
        for (int round = 0; round < 30 && !(ShadowDialog.getLatestDialog() instanceof RatingDialog); round++) {
            File file = Peer.file("Docs/a" + round + ".pdf", 70000);
            ActivityController<ActualReceiving_Activity> controller = Peer.joined();
            receiver = controller.get();
            // Kept before the send so its accept thread can be joined after the screen is
            // destroyed, freeing port 8888 for the next round's screen.
            FileServer server = receiver.transferTask.server;
            Peer.sendLast(receiver, file, file.length());
            assertEquals("Files transfer completed.", ShadowToast.getTextOfLatestToast());
            controller.pause().stop().destroy();
            server.acceptThread.join(5000);
        }
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // Four stars is high: submitting opens the store page and raises firsttime from 0 to 1.
        dialog.ratingBar.setRating(4);
        assertEquals("Very Good", dialog.reviewLabel.getText().toString());
        dialog.submitButton.performClick();

        // receiver is the last round's screen, the one whose completion left the dialog.
        Intent store = shadowOf(receiver).getNextStartedActivity();
        assertEquals("market://details?id=com.telrevan.xender.filetransfer", store.getDataString());
        assertEquals(1, prefs.getInt("firsttime", 0));
    }

    @Test
    public void starsNameTheRatingAndOnlyAHighOneCountsUpToTwo() {
        ActualReceiving_Activity activity = Robolectric.buildActivity(ActualReceiving_Activity.class).setup().get();
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
        // Stars paired with their expected labels; 2.5 and 3.5 check where half stars fall, giving
        // "Okay" and "Very Good".
        float[] stars = {0, 1, 2, 2.5f, 3.5f, 5};
        String[] labels = {"", "Bad", "Not Good", "Okay", "Very Good", "Grate !!!"};
        for (int i = 0; i < stars.length; i++) {
            dialog.ratingBar.setRating(stars[i]);
            assertEquals(labels[i], dialog.reviewLabel.getText().toString());
        }

        // Three stars is not high: submitting only thanks, starts no activity and leaves firsttime
        // at 0.
        dialog.ratingBar.setRating(3);
        dialog.submitButton.performClick();
        assertEquals("Good!! Thanks for Rating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, prefs.getInt("firsttime", 0));

        // With firsttime already 2, five stars still opens the store but leaves the count at 2,
        // the limit the test name means.
        prefs.edit().putInt("firsttime", 2).commit();
        RatingDialog again = new RatingDialog(activity);
        again.ratingBar.setRating(5);
        again.submitButton.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));
        assertEquals(2, prefs.getInt("firsttime", 0));

        // A device with no app store: the high rating still just closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent that no activity resolves fail, as on a
        // device with no store; the dialog must still close.
        RatingDialog noStore = new RatingDialog(activity);
        noStore.show();
        noStore.ratingBar.setRating(5);
        noStore.submitButton.performClick();
        assertFalse(noStore.isShowing());
    }
}
