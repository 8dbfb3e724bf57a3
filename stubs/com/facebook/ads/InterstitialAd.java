// Stand-in for the Facebook Audience Network interstitial ad, an ad service that cannot run
// here. No ad ever loads, so the editors go straight on to the preview after saving.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // Always false here, unlike the real ad, so show() never runs.
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
