// Stand-in for the Google Mobile Ads SDK, which is not served here: the members the app calls,
// with no network and no ads. Every ad stays unloaded, so the app goes on as when no ad is ready.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
