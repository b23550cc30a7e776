// Stand-in for Facebook Audience Network's NativeAdListener: the callbacks of a NativeAd or
// NativeBannerAd. With the stand-ins only onError is ever called, with AdError.NO_FILL.
package com.facebook.ads;

public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
