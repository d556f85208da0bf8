// Stand-in for Google Mobile Ads' AdListener (ads are a service that is not rebuilt): no ad ever
// loads, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
