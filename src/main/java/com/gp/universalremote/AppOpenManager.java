package com.gp.universalremote;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/** Loads the app-open ad that SplashActivity shows before the main menu. */
public class AppOpenManager {
    public AppOpenAd appOpenAd;
    public boolean isShowingAd;
    private final Context context;

    public AppOpenManager(Context context) {
        this.context = context;
    }

    /** Loads an ad for the "am_open_id" unit that SplashActivity stores; keeps it when it loads. */
    public void fetchAd() {
        String adUnitId = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("am_open_id", "");
        AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        });
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }
}
