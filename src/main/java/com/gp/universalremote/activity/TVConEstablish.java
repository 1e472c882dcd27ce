/*
 * Shows a fake-progress step between choosing a brand and equipment and opening
 * NewRemoteMatchActivity. onCreate fills the title and both labels from the intent extras and
 * starts a one-off 7500 ms timer that reveals the done layout and the OK button. When the consent
 * flag allows it, onCreate also loads a primary interstitial, whose load failure loads a second
 * one from the stored unit. The OK click and back navigation both check interstitialAd first, then
 * fallbackAd, and show whichever is set.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.gp.universalremote.R;

import com.gp.universalremote.ads.AdContentCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Shows a loading view for 7500 ms, then an OK button that opens NewRemoteMatchActivity with the
 * brand, equipment and remote file extras. Interstitials load only when consent_status is true.
 */
public class TVConEstablish extends AppCompatActivity {
    /**
     * Points to the most recently created instance, because it is reassigned in every onCreate.
     */
    public static TVConEstablish instance;

    /**
     * Read from the which_equipment extra and forwarded under both which_equipment and type.
     */
    public String equipment;

    public TextView gettingText;
    public TextView successText;
    public LinearLayout loadingLayout, doneLayout;
    public Button okButton;

    /**
     * Set only after the primary load fails and the second load succeeds; otherwise it stays null.
     */
    public InterstitialAd fallbackAd;
    public InterstitialAd interstitialAd;
    public InterstitialAdLoadCallback fallbackLoadCallback;
    /**
     * Both callbacks exist only when consent_status is true, so with it false both ad fields stay
     * null.
     */
    public InterstitialAdLoadCallback interstitialLoadCallback;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tvconestablish);
        instance = this;

        // getSupportActionBar() can be null. The title is the brand name plus " Remote"; a missing
        // extra gives "null Remote".
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("rmt_brand_name") + " Remote");
        }
        gettingText = (TextView) findViewById(R.id.text_getting);
        successText = (TextView) findViewById(R.id.text_success);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        doneLayout = (LinearLayout) findViewById(R.id.done_layout);
        okButton = (Button) findViewById(R.id.lyok);

        equipment = getIntent().getStringExtra("which_equipment");

        // String concatenation turns a missing extra into the text "null". Any exception here is
        // printed, and onCreate goes on to set up the timer and button.
        try {
            String gettingMessage = "Getting available codes for " + getIntent().getStringExtra("rmt_brand_name") + " " + equipment;
            gettingText.setText(gettingMessage);
            String successMessage = "Code extracted for " + getIntent().getStringExtra("rmt_brand_name") + " " + equipment + " successfully";
            successText.setText(successMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler = new Handler();
        // This is the only place that makes the done layout and OK button visible, 7500 ms after
        // onCreate.
        handler.postDelayed(new Runnable() {
            public void run() {

                loadingLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);

            }
        }, 7500);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The primary interstitial is preferred, then the fallback. In each branch
                // NewRemoteMatchActivity is started before the ad's show call, and with no ad it is
                // simply started.
                if (interstitialAd != null) {
                    // The same values are sent under two keys each: brand name as rmt_brand_name
                    // and remote_name, file name as remotefilename and remote. The data extra is
                    // always "fromassets".
                    Intent intent = new Intent(TVConEstablish.this, NewRemoteMatchActivity.class);
                    intent.putExtra("which_equipment", equipment);
                    intent.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
                    intent.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
                    intent.putExtra("type", equipment);
                    intent.putExtra("remote_name", getIntent().getStringExtra("rmt_brand_name"));
                    intent.putExtra("remote", getIntent().getStringExtra("remotefilename"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                    intent.putExtra("data", "fromassets");
                    startActivity(intent);
                    // The ad is shown from this activity after the next activity has been started,
                    // so it appears above the new screen.
                    interstitialAd.show(TVConEstablish.this);
                } else if (fallbackAd != null) {
                    Intent intent = new Intent(TVConEstablish.this, NewRemoteMatchActivity.class);
                    intent.putExtra("which_equipment", equipment);
                    intent.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
                    intent.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
                    intent.putExtra("type", equipment);
                    intent.putExtra("remote_name", getIntent().getStringExtra("rmt_brand_name"));
                    intent.putExtra("remote", getIntent().getStringExtra("remotefilename"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                    intent.putExtra("data", "fromassets");
                    startActivity(intent);
                    // Reached only when the primary ad is null and the fallback has loaded.
                    fallbackAd.show(TVConEstablish.this);
                } else {
                    Intent intent = new Intent(TVConEstablish.this, NewRemoteMatchActivity.class);
                    intent.putExtra("which_equipment", equipment);
                    intent.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
                    intent.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
                    intent.putExtra("type", equipment);
                    intent.putExtra("remote_name", getIntent().getStringExtra("rmt_brand_name"));
                    intent.putExtra("remote", getIntent().getStringExtra("remotefilename"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                    intent.putExtra("data", "fromassets");
                    // With no ad loaded, the click just starts the next activity and leaves this
                    // one open.
                    startActivity(intent);
                }
            }
        });

        // A missing key reads as false, so no ad loads unless SplashActivity's initAds(true) ran
        // this session.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("consent_status", false)) {
            // Defined before the primary callback because that callback's failure handler passes
            // it to the second load.
            fallbackLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    fallbackAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    fallbackAd = ad;
                    // AdContentCallback receives this load callback object, not the activity.
                    fallbackAd.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            interstitialLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    // Fall back to the ad unit stored in the preferences.
                    String adUnitId = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("am_int_id", getResources().getString(R.string.gintid));
                    InterstitialAd.load(
                        TVConEstablish.this, adUnitId, new AdRequest.Builder().build(), fallbackLoadCallback);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            // Starts the chain: success fills interstitialAd, and failure triggers the am_int_id
            // load.
            InterstitialAd.load(
                TVConEstablish.this, "YOUR_PRIMARY_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), interstitialLoadCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back shows the primary ad if present, otherwise the fallback, and finishes this activity
        // in every case.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else if (fallbackAd != null) {
            fallbackAd.show(this);
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

                // The action bar up arrow is routed through onBackPressed, so it gets the same
                // ad-then-finish behavior before the event goes on to super.
                if (item.getItemId() == android.R.id.home) {
                        onBackPressed();
                }
        return super.onOptionsItemSelected(item);
    }

}
