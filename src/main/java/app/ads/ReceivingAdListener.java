/*
 * Builds the small native banner ad inside the receiving activity's container when the ad SDK
 * reports a load, and hides the ad areas on failure. It works through the activity's public fields
 * (nativeAdContainer, bottomAdsLayout, tempLayout, bannerAd, contentLayout), which must be set
 * before the SDK calls back. Only onAdLoaded and onError act; the other callbacks are empty.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.R;

import java.util.ArrayList;

public class ReceivingAdListener implements NativeAdListener {
    public final ActualReceiving_Activity activity;

    public ReceivingAdListener(ActualReceiving_Activity act) {
        this.activity = act;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Both the container and the bottom ad area are set GONE, so a failed load leaves no empty
        // space.
        this.activity.nativeAdContainer.setVisibility(View.GONE);
        this.activity.bottomAdsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The placeholder swap happens before the ad check, so the container is shown even if the
        // loaded ad does not match.
        this.activity.tempLayout.setVisibility(View.GONE);
        this.activity.nativeAdContainer.setVisibility(View.VISIBLE);
        // Reference comparison: only the ad object currently held in bannerAd is rendered; a
        // callback for any other ad adds nothing.
        if (this.activity.bannerAd != null && this.activity.bannerAd == ad) {
            ActualReceiving_Activity act = this.activity;
            NativeBannerAd bannerAd = act.bannerAd;
            // attachToRoot false lets the container supply layout params; the view is added on the
            // next line and kept in contentLayout.
            LinearLayout adLayout = act.contentLayout = (LinearLayout) LayoutInflater.from(act)
                    .inflate(R.layout.ads_native_fb_small, act.nativeAdContainer, false);
            act.nativeAdContainer.addView(adLayout);
            AdIconView iconView = act.contentLayout.findViewById(R.id.native_ad_icon);
            LinearLayout adChoicesContainer = act.contentLayout.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(act, bannerAd, act.nativeAdContainer);
            // Clearing first leaves the new options view as the sole child at index 0.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            TextView titleView = act.contentLayout.findViewById(R.id.native_ad_title);
            TextView bodyView = act.contentLayout.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = act.contentLayout.findViewById(R.id.native_ad_sponsored_label);
            Button ctaButton = act.contentLayout.findViewById(R.id.native_ad_call_to_action);
            titleView.setText(bannerAd.getAdvertiserName());
            bodyView.setText(bannerAd.getAdBodyText());
            sponsoredLabel.setText(bannerAd.getSponsoredTranslation());
            // INVISIBLE keeps the button's space, so the layout stays the same size with or
            // without a call to action.
            ctaButton.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            ctaButton.setText(bannerAd.getAdCallToAction());
            // Only the title and the call-to-action button react to clicks
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(titleView);
            clickableViews.add(ctaButton);
            // Called after all text and visibility is set, with the icon view passed for the SDK
            // to fill.
            bannerAd.registerViewForInteraction(act.contentLayout, iconView, clickableViews);
        }
    }
}
