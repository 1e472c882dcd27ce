package com.gp.universalremote.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.gp.universalremote.R;

/**
 * Shows a brand list's banner container once its ad has loaded.
 */
public class BannerAdListener extends AdListener {

    private final Activity activity;

    public BannerAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.findViewById(R.id.ad_container_listmain).setVisibility(View.VISIBLE);
    }
}
