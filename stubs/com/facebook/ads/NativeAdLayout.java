// Stand-in for Facebook Audience Network's NativeAdLayout: a plain FrameLayout that layouts hold
// as the ad container; no ad is ever added to it by the stand-ins.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
