/*
 * Native ad callbacks for the exit ad slot. They mirror MainAdListener but use exitTempBig,
 * exitNativeAdLayout, exitNativeAd and exitAdView. A load for the current exitNativeAd inflates
 * ads_native_fb into the exit container, fills it from the ad and registers it for clicks. An
 * error hides the exit placeholder and container and shows picImage. The media, click and
 * impression callbacks are empty.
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

public class SecondaryAdListener implements NativeAdListener {
    public final Main_Activity activity;

    public SecondaryAdListener(Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // picImage is the same activity view that the main slot's error path reveals, so a failure
        // in either slot makes it visible.
        activity.exitTempBig.setVisibility(View.GONE);
        activity.exitNativeAdLayout.setVisibility(View.GONE);
        activity.picImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.exitTempBig.setVisibility(View.GONE);
        activity.exitNativeAdLayout.setVisibility(View.VISIBLE);
        // The container becomes visible before this guard, so a stale or null ad leaves the exit
        // area shown but empty.
        if (activity.exitNativeAd == null || activity.exitNativeAd != ad) {
            return;
        }
        // Drops any earlier binding so the ad can be registered with the view inflated next.
        activity.exitNativeAd.unregisterView();

        // Inflated against exitNativeAdLayout for its layout params, then added explicitly; each
        // successful load adds one more child to that container.
        activity.exitAdView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ads_native_fb, activity.exitNativeAdLayout, false);
        activity.exitNativeAdLayout.addView(activity.exitAdView);

        LinearLayout adChoicesContainer = activity.exitAdView.findViewById(R.id.ad_choices_container);
        // The options view gets the ad and the outer exit container. It is placed first in the
        // choices container after that container's existing children are removed.
        AdOptionsView adOptionsView = new AdOptionsView(activity, activity.exitNativeAd, activity.exitNativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = activity.exitAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = activity.exitAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = activity.exitAdView.findViewById(R.id.native_ad_media);
        ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
        // A fifth of SplashSceen.screenHeight by integer division, for example 2340 / 5 = 468
        // pixels tall, at full parent width.
        layoutParams.height = SplashSceen.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(layoutParams);
        TextView nativeAdSocialContext = activity.exitAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = activity.exitAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = activity.exitAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = activity.exitAdView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(activity.exitNativeAd.getAdvertiserName());
        nativeAdBody.setText(activity.exitNativeAd.getAdBodyText());
        nativeAdSocialContext.setText(activity.exitNativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space, so the layout does not shift for ads without a call
        // to action.
        nativeAdCallToAction.setVisibility(activity.exitNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(activity.exitNativeAd.getAdCallToAction());
        sponsoredLabel.setText(activity.exitNativeAd.getSponsoredTranslation());


        // The title and the call-to-action button are the clickable views passed to
        // registerViewForInteraction, along with the media and icon views.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        activity.exitNativeAd.registerViewForInteraction(
                activity.exitAdView,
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
