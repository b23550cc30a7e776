/*
 * Native ad callbacks for the activity's main ad slot. An error hides tempBigLayout and
 * nativeAdLayout and shows picImage. A load for the current nativeAd inflates ads_native_fb into
 * nativeAdLayout, fills it from the ad and registers it for clicks. The listener only reads and
 * writes views held by the activity, so those views and nativeAd must be set before the ad reports
 * back.
 */
package app.main.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.telrevan.xender.filetransfer.Activities.SplashSceen;
import com.telrevan.xender.filetransfer.Main_Activity;
import com.telrevan.xender.filetransfer.R;

import java.util.ArrayList;

public class MainAdListener implements NativeAdListener {
    public final Main_Activity activity;

    public MainAdListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {

        // Both tempBigLayout and the ad container are hidden, so picImage alone fills that space.
        activity.tempBigLayout.setVisibility(View.GONE);
        activity.nativeAdLayout.setVisibility(View.GONE);
        activity.picImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.tempBigLayout.setVisibility(View.GONE);
        activity.nativeAdLayout.setVisibility(View.VISIBLE);
        // The container is already visible when this check returns early, so a callback for an ad
        // other than the current nativeAd, or one arriving after nativeAd was cleared, leaves an
        // empty area shown.
        if (activity.nativeAd == null || activity.nativeAd != ad) {
            return;
        }
        // Clears any earlier view registration of this ad before it is bound to the view inflated
        // next.
        activity.nativeAd.unregisterView();

        activity.nativeAdView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ads_native_fb, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(activity.nativeAdView);

        LinearLayout adChoicesContainer = activity.nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, activity.nativeAd, activity.nativeAdLayout);
        // Removes whatever the layout holds in the choices container before the options view goes
        // in at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = activity.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = activity.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = activity.nativeAdView.findViewById(R.id.native_ad_media);
        ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
        // Media height is a fifth of the screen height SplashSceen recorded, using integer
        // division: 1920 / 5 = 384 pixels. The width fills the parent.
        layoutParams.height = SplashSceen.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(layoutParams);
        TextView nativeAdSocialContext = activity.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = activity.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = activity.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = activity.nativeAdView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(activity.nativeAd.getAdvertiserName());
        nativeAdBody.setText(activity.nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(activity.nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(activity.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(activity.nativeAd.getAdCallToAction());
        sponsoredLabel.setText(activity.nativeAd.getSponsoredTranslation());


        // Only the title and the call-to-action button are passed as clickable views; the media
        // and icon views go in as separate arguments.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        activity.nativeAd.registerViewForInteraction(
                activity.nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
