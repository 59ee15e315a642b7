// Stand-in for the Google Mobile Ads SDK (see MobileAds): ad events, never fired by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
