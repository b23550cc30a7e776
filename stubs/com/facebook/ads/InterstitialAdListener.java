// Stand-in for Facebook Audience Network's InterstitialAdListener: the callbacks of an
// InterstitialAd. With the stand-in only onError is ever called, with AdError.NO_FILL.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
