// Stand-in for the Google Mobile Ads SDK (see MobileAds): the size of a banner slot.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }

    public int getHeightInPixels(Context context) {
        return 0;
    }
}
