/*
 * Runs a splash screen that first settles user consent through the User Messaging Platform and
 * then starts the ad SDKs and the timed move to MainMenuActivity. onCreate stores ad preferences
 * and builds navigateRunnable. It then asks for a consent update, whose success goes through
 * loadConsentForm to onConsentUpdate and whose failure goes to initAds(false). initAds is guarded
 * so only its first call does anything, and it posts navigateRunnable on handler. onPause and
 * onResume cancel and re-post that runnable. The paused, delayElapsed and adsInitStarted flags
 * decide whether a new 4000 ms delay may be posted.
 */
package com.gp.universalremote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import app.remote.ads.listener.ConsentDismissListener;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.gp.universalremote.MainApplication;
import com.gp.universalremote.R;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Splash screen that waits for the consent check, starts ads at most once, and after 4000 ms opens
 * MainMenuActivity. An app-open ad is shown first when one is ready.
 */
public class SplashActivity extends Activity {

    /**
     * Set to true as soon as navigateRunnable starts, so neither initAds nor onResume posts the
     * navigation a second time.
     */
    public boolean delayElapsed = false;

    /**
     * Kept so onConsentUpdate can check canRequestAds on the same object that onCreate asked to
     * update.
     */
    public ConsentInformation consentInfo;

    /**
     * getAndSet makes initAds a one-shot, whichever path reaches it first: the direct call in
     * onCreate, the update-failure listener or onConsentUpdate.
     */
    public final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    /**
     * Mirrors the foreground state, so initAds does not start a timer while the screen is in the
     * background.
     */
    public boolean paused = false;

    public Handler handler;
    /**
     * Built once in onCreate and used as the key for every removeCallbacks call, which is why the
     * same instance must be posted each time.
     */
    public Runnable navigateRunnable;

    public final void initAds(boolean canRequestAds) {
        // A second call returns at once, even with a different canRequestAds value. For example,
        // after initAds(false) from a consent error, a later initAds(true) starts no SDK.
        if (adsInitStarted.getAndSet(true)) return;

        if (canRequestAds) {
            // Marks that ads may be requested. TVConEstablish reads this flag before it loads any
            // interstitial.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("consent_status", true).apply();
            AudienceNetworkAds.initialize(this);

            OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            };

            // Only the first caller runs the initialization; later callers are queued or notified.
            MobileAds.initialize(this, initListener);
            MainApplication.appOpenManager.fetchAd();
        }
        // If paused, nothing is posted here. onResume posts it later because adsInitStarted is
        // already true. Removing first keeps at most one pending navigation.
        if (!paused && !delayElapsed) {
            handler.removeCallbacks(navigateRunnable);
            handler.postDelayed(navigateRunnable, 4000);
        }
    }

    public void loadConsentForm() {
        ConsentDismissListener dismissListener = new ConsentDismissListener(this);
        // Rechecks canRequestAds after the consent info update, so a form is loaded only when ads
        // cannot yet be requested.
        if (UserMessagingPlatform.getConsentInformation(this).canRequestAds()) {
            // Consent has already been gathered.
            dismissListener.activity.onConsentUpdate(null);
        } else {
            // Consent has not been gathered.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, dismissListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);

        // Reset to false on every launch, so ads elsewhere stay off until initAds(true) runs in
        // this session.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("consent_status", false).apply();

        // Overwritten on every launch. TVConEstablish reads am_int_id as its fallback interstitial
        // unit.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("am_open_id", "YOUR_APP_OPEN_AD_UNIT_ID").apply();
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("am_int_id", "YOUR_INTERSTITIAL_AD_UNIT_ID").apply();
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("am_ban_id", "YOUR_BANNER_AD_UNIT_ID").apply();

        handler = new Handler();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                // Set before either branch runs, so a resume during the app-open ad does not
                // restart the timer.
                delayElapsed = true;
                // The app-open ad is shown only when one is loaded and none is already showing.
                // Otherwise the app goes straight to MainMenuActivity.
                if (!MainApplication.appOpenManager.isShowingAd && MainApplication.appOpenManager.isAdAvailable()) {
                    FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Drops the used ad and clears the showing flag before leaving, then
                            // fetchAd starts loading a replacement.
                            MainApplication.appOpenManager.appOpenAd = null;
                            MainApplication.appOpenManager.isShowingAd = false;
                            Intent intent = new Intent(SplashActivity.this, MainMenuActivity.class);
                            SplashActivity.this.startActivity(intent);
                            SplashActivity.this.finish();
                            MainApplication.appOpenManager.fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // An ad that cannot be shown is dropped the same way, and the app moves on.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Lets the availability check above skip a second show while this ad
                            // is on screen.
                            MainApplication.appOpenManager.isShowingAd = true;
                        }
                    };
                    // The callback must be attached before show so that dismissal or failure leads
                    // on to MainMenuActivity.
                    MainApplication.appOpenManager.appOpenAd.setFullScreenContentCallback(contentCallback);
                    MainApplication.appOpenManager.appOpenAd.show(SplashActivity.this);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainMenuActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        };

        ConsentRequestParameters.Builder parametersBuilder = new ConsentRequestParameters.Builder();
        // The consent request is marked as not coming from a user under the age of consent.
        parametersBuilder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters requestParameters = parametersBuilder.build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInfo = consentInformation;
        ConsentInformation.OnConsentInfoUpdateSuccessListener updateSuccessListener = this::loadConsentForm;
        // A failed update still ends the wait: initAds(false) skips the SDKs but posts the
        // navigation delay.
        ConsentInformation.OnConsentInfoUpdateFailureListener updateFailureListener = formError -> initAds(false);
        consentInformation.requestConsentInfoUpdate(
            SplashActivity.this, requestParameters, updateSuccessListener, updateFailureListener);

        // Consent kept from an earlier run lets ads start without waiting for the update callback.
        // The later callback then hits the one-shot guard in initAds.
        if (consentInfo.canRequestAds()) {
            initAds(true);
        }
    }


    /**
     * Called once consent is resolved, either right away from loadConsentForm with a null error or
     * through the dismiss listener.
     */
    public void onConsentUpdate(FormError error) {
        if (error != null) {
            // Consent gathering failed.
            initAds(false);
        }

        // When an error came first, initAds(false) has already set the guard, so this call does
        // nothing.
        if (consentInfo.canRequestAds()) {
            initAds(true);
        }
    }

    @Override
    public void onResume() {

        paused = false;
        super.onResume();
        // Each resume restarts the full delay. A pause after 3000 ms followed by a resume waits
        // another 4000 ms, not 1000. No timer starts before initAds has run.
        if (!delayElapsed && adsInitStarted.get()) {
            handler.removeCallbacks(navigateRunnable);
            handler.postDelayed(navigateRunnable, 4000);
        }
    }

    @Override
    public void onPause() {

        paused = true;
        super.onPause();
        // The pending navigation is dropped while in the background, so MainMenuActivity is never
        // opened from a paused splash.
        handler.removeCallbacks(navigateRunnable);
    }


}
