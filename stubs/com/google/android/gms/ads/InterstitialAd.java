// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves: an interstitial that never
// loads, so it is never shown and never closes.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here, while the SDK's version returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
