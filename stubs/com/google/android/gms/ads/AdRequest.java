// Stand-in for Google Mobile Ads' AdRequest: what InterstitialAd.loadAd takes; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
