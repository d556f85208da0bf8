// Stand-in for Google Mobile Ads' MobileAds (ads are a service that is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
