/*
 * FullScreenContentCallback for an interstitial that only logs under the "Ads" tag when the ad is
 * shown, dismissed or fails to show, including the error message in the last case. It takes no
 * other action, not even on dismissal.
 */
package com.gp.universalremote.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Full-screen callback of an interstitial, built with the callback that loaded it.
 */
public class AdContentCallback extends FullScreenContentCallback {

    private final InterstitialAdLoadCallback loadCallback;

    public AdContentCallback(InterstitialAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("Ads", "interstitial dismissed");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("Ads", "interstitial failed to show: " + adError.getMessage());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("Ads", "interstitial shown");
    }
}
