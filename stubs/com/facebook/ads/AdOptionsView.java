// Stand-in for Facebook Audience Network's AdOptionsView: a plain, empty view that the app adds to
// an ad's choices container.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
