/*
 * Fills the receive screen's native banner slot when a Facebook Audience Network banner ad loads,
 * and hides the ad areas when loading fails. On load, the placeholder layout is swapped for the ad
 * container, and the banner is built only if the loaded ad is the activity's current
 * nativeBannerAd. The banner view is inflated into the container and filled with the ad's
 * advertiser name, body text, sponsored label and call to action. It is then registered with the
 * SDK, so taps on the title and the button count as ad clicks.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.telrevan.xender.filetransfer.Activities.TabReceive_Acticity;
import com.telrevan.xender.filetransfer.R;

import java.util.ArrayList;
import java.util.List;

public class TabReceiveAdListener implements NativeAdListener {
  public final TabReceive_Acticity activity;
  public TabReceiveAdListener(TabReceive_Acticity tab_activity) {
    activity=tab_activity;
      }

  @Override
     public void onAdLoaded(com.facebook.ads.Ad ad) {
         // The placeholder is hidden and the container shown before the identity check, so an ad
         // that fails the check still leaves the container visible and empty.
         activity.tempLayout.setVisibility(View.GONE);
         activity.nativeAdContainer.setVisibility(View.VISIBLE);
         // An ad that is not a banner maps to null and is rejected below, because null cannot
         // equal a non-null nativeBannerAd.
         NativeBannerAd fbNativeAdded = ad instanceof NativeBannerAd ? (NativeBannerAd) ad : null;
         if(activity.nativeBannerAd == null || activity.nativeBannerAd != fbNativeAdded){
           return;
             }
         // Inflated with attachToRoot false so the layout parameters are resolved against the
         // container, then added to it explicitly.
         activity.bannerContainer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ads_native_fb_small, activity.nativeAdContainer, false);
         activity.nativeAdContainer.addView(activity.bannerContainer);

         AdIconView nativeAdIcon = activity.bannerContainer.findViewById(R.id.native_ad_icon);
         LinearLayout adChoicesContainer = activity.bannerContainer.findViewById(R.id.ad_choices_container);
         AdOptionsView adOptionsView = new AdOptionsView(activity, fbNativeAdded, activity.nativeAdContainer);
         // Cleared first so only one options view sits in the ad choices slot.
         adChoicesContainer.removeAllViews();
         adChoicesContainer.addView(adOptionsView, 0);

         TextView nativeAdTitle = activity.bannerContainer.findViewById(R.id.native_ad_title);
         TextView nativeAdBody = activity.bannerContainer.findViewById(R.id.native_ad_body);
         TextView sponsoredLabel = activity.bannerContainer.findViewById(R.id.native_ad_sponsored_label);
         Button nativeAdCallToAction = activity.bannerContainer.findViewById(R.id.native_ad_call_to_action);
         nativeAdTitle.setText(fbNativeAdded.getAdvertiserName());
         nativeAdBody.setText(fbNativeAdded.getAdBodyText());
         sponsoredLabel.setText(fbNativeAdded.getSponsoredTranslation());
         // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
         nativeAdCallToAction.setVisibility(fbNativeAdded.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
         nativeAdCallToAction.setText(fbNativeAdded.getAdCallToAction());

         List<View> clickableViews = new ArrayList<>();
         clickableViews.add(nativeAdTitle);
         clickableViews.add(nativeAdCallToAction);

         // Registering a touch data record.
         fbNativeAdded.registerViewForInteraction(activity.bannerContainer, nativeAdIcon , clickableViews);
     }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        // On failure both the ad container and the bottom ad area are hidden, so no empty slot is
        // left on screen.
        activity.nativeAdContainer.setVisibility(View.GONE);
        activity.adsBottomLayout.setVisibility(View.GONE);

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onMediaDownloaded(com.facebook.ads.Ad ad) {
    }
}
