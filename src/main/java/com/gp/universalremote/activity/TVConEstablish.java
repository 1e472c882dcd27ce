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

import app.remote.ads.listener.FallbackAdListener;
import app.remote.ads.listener.InterstitialAdListener;

import com.gp.universalremote.R;

import e.b.k.n;

import f.d.b.a.a.f_2;
import f.d.b.a.a.m;

/**
 * Shows a loading view for 7500 ms, then an OK button that opens IRIPWIFI with the brand,
 * equipment and remote file extras. Interstitials load only when consent_status is true.
 */
public class TVConEstablish extends n {

    public String equipment;

    public TextView gettingText;
    public TextView successText;
    public LinearLayout loadingLayout, doneLayout;
    public Button okButton;

    public f.d.b.a.a.e0.a fallbackAd;
    public f.d.b.a.a.e0.a interstitialAd;
    public f.d.b.a.a.e0.b fallbackLoadCallback;
    public f.d.b.a.a.e0.b interstitialLoadCallback;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tvconestablish);

        // H() can be null. The title is the brand name plus " Remote"; a missing extra gives "null
        // Remote".
        if (H() != null) {
            H().i(true);
            H().h(true);
            H().k(getIntent().getStringExtra("rmt_brand_name") + " Remote");
        }
        gettingText = (TextView) findViewById(R.id.text_getting);
        successText = (TextView) findViewById(R.id.text_success);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        doneLayout = (LinearLayout) findViewById(R.id.done_layout);
        okButton = (Button) findViewById(R.id.lyok);

        equipment = getIntent().getStringExtra("which_equipment");

        // Null extras are joined as "null" and do not throw.
        try {
            String g = "Getting available codes for " + getIntent().getStringExtra("rmt_brand_name") + " " + equipment;
            gettingText.setText(g);
            String s = "Code extracted for " + getIntent().getStringExtra("rmt_brand_name") + " " + equipment + " successfully";
            successText.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        android.os.Handler handler = new android.os.Handler();
        // After 7500 ms the loading layout is hidden and the done layout and OK button are shown.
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
                // IRIPWIFI is started before the ad's show call, and with no ad it is simply
                // started.
                if (interstitialAd != null) {
                    Intent i = new Intent(TVConEstablish.this, IRIPWIFI.class);
                    i.putExtra("which_equipment", equipment);
                    i.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
                    i.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
                    startActivity(i);
                    interstitialAd.c(TVConEstablish.this);
                } else if (fallbackAd != null) {
                    Intent i = new Intent(TVConEstablish.this, IRIPWIFI.class);
                    i.putExtra("which_equipment", equipment);
                    i.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
                    i.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
                    startActivity(i);
                    fallbackAd.c(TVConEstablish.this);
                } else {
                    Intent i = new Intent(TVConEstablish.this, IRIPWIFI.class);
                    i.putExtra("which_equipment", equipment);
                    i.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
                    i.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
                    startActivity(i);
                }
            }
        });

        // Ads load only when SplashActivity recorded consent_status as true during this launch.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("consent_status", false)) {
            fallbackLoadCallback = new f.d.b.a.a.e0.b() {
                @Override
                public void a(m loadAdError) {
                    fallbackAd = null;
                }

                @Override
                public void b(Object o) {
                    f.d.b.a.a.e0.a ad = (f.d.b.a.a.e0.a) o;
                    fallbackAd = ad;
                    fallbackAd.b(new FallbackAdListener(this));
                }
            };

            interstitialLoadCallback = new f.d.b.a.a.e0.b() {
                @Override
                public void a(f.d.b.a.a.m loadAdError) {
                    interstitialAd = null;
                    // Fall back to the ad unit stored in the preferences.
                    String adUnitId = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("am_int_id", getResources().getString(R.string.gintid));
                    f.d.b.a.a.e0.a.a(
                        TVConEstablish.this, adUnitId, new f_2(new f_2.a()), fallbackLoadCallback);
                }

                @Override
                public void b(Object o) {
                    f.d.b.a.a.e0.a ad = (f.d.b.a.a.e0.a) o;
                    interstitialAd = ad;
                    interstitialAd.b(new InterstitialAdListener(this));
                }
            };

            // The primary load runs first. The fallback load starts only from its failure
            // callback.
            f.d.b.a.a.e0.a.a(
                TVConEstablish.this, "YOUR_PRIMARY_INTERSTITIAL_AD_UNIT_ID", new f_2(new f_2.a()), interstitialLoadCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same priority as the OK button. The activity finishes whether or not an ad was shown.
        if (interstitialAd != null) {
            interstitialAd.c(this);
        } else if (fallbackAd != null) {
            fallbackAd.c(this);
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

                // Home acts like back, and super is still called afterwards.
                if (item.getItemId() == android.R.id.home) {
                        onBackPressed();
                }
        return super.onOptionsItemSelected(item);
    }

}
