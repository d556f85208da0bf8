// Stand-in for Google Mobile Ads' AdSize (ads are a service that is not rebuilt): a banner size in
// dp; the anchored adaptive banner is the given width by about a tenth of the screen's height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenHeight = (int) (context.getResources().getDisplayMetrics().heightPixels / density);
        return new AdSize(width, Math.max(50, Math.min(90, screenHeight / 10)));
    }
}
