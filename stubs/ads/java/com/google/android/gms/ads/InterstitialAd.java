/*
 * Stand-in for Google Mobile Ads (no registry serves it): a full-screen ad that is requested and
 * never filled, so isLoaded() stays false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial request for " + adUnitId + ": no fill");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
