/*
 * Drives the splash screen under Robolectric and checks when and how it leaves for the main menu.
 * Each test launches it with launch(), moves the paused main looper forward with idleFor, then
 * reads the next started activity, so the timing checks count milliseconds from the end of setup.
 * Consent results are read back from the package-named shared preferences. The ad tests swap a
 * recording app-open ad into the shared MainApplication.appOpenManager after launch.
 */
package com.gp.universalremote.activity;

import static com.gp.universalremote.TestSupport.app;
import static com.gp.universalremote.TestSupport.idleFor;
import static com.gp.universalremote.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.gp.universalremote.MainApplication;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void reset() {
        // Clears any update error queued by an earlier test, so consent succeeds unless a test
        // sets an error before launching.
        ConsentInformation.setNextUpdateError(null);
    }

    private static SharedPreferences prefs() {
        // Reads the preferences file named after the package, which holds the consent_status flag.
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
    }

    private static ActivityController<SplashActivity> launch() {
        // setup() runs create, start and resume in one call.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        // idleFor(0) runs only tasks already due, such as a consent result posted during setup,
        // without moving the four-second wait forward.
        idleFor(0);
        return c;
    }

    /** The navigation is posted in onCreate/onResume; the controller's set-up itself takes a few ms. */
    private static void assertOpensMenuAfterFourSeconds(Activity splash) {
        // At 3900 ms nothing has started yet; the extra 100 ms brings the total to 4000, when the
        // menu must open.
        idleFor(3900);
        assertNull(nextStarted());
        idleFor(100);
        assertOpensMenu(splash);
    }

    private static void assertOpensMenu(Activity splash) {
        // The first started intent must be the menu and there must be no second one, so a doubled
        // navigation fails here.
        assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentStartsAdsOnceThenMainMenuAfterFourSeconds() {
        ActivityController<SplashActivity> c = launch();
        // A successful consent update writes the flag as true.
        assertTrue(prefs().getBoolean("consent_status", false));
        // A late form result returns at the guard: the ads are not started again.
        prefs().edit().putBoolean("consent_status", false).apply();
        c.get().onConsentUpdate(null);
        assertFalse(prefs().getBoolean("consent_status", false));
        assertOpensMenuAfterFourSeconds(c.get());
    }

    @Test
    public void pauseHoldsNavigationUntilFourSecondsAfterResume() {
        ActivityController<SplashActivity> c = launch();
        // Pausing at 3000 ms and idling 10000 ms more shows the wait does not run while paused;
        // after resume the full 4000 ms is needed again, not the 1000 ms that were left.
        idleFor(3000);
        c.pause();
        idleFor(10000);
        assertNull(nextStarted());
        assertFalse(c.get().isFinishing());
        c.resume();
        assertOpensMenuAfterFourSeconds(c.get());
    }

    @Test
    public void failedConsentUpdateStillOpensMainMenuWithoutAds() {
        ConsentInformation.setNextUpdateError(new FormError(2, "offline"));
        ActivityController<SplashActivity> c = launch();
        // With a default of true this passes only if the key was written as false, not merely left
        // unset.
        assertFalse(prefs().getBoolean("consent_status", true));
        assertOpensMenuAfterFourSeconds(c.get());
        assertFalse(prefs().getBoolean("consent_status", true));
    }

    /** A loaded app-open ad; its show() hands the content callback to shown[0]. */
    private static void loadAd(final FullScreenContentCallback[] shown) {
        // Set after launch, so the splash finds an ad when its wait ends; the one-element array
        // lets the anonymous class pass the captured callback back to the test.
        MainApplication.appOpenManager.appOpenAd = new AppOpenAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                shown[0] = callback;
            }
        };
    }

    @Test
    public void loadedAppOpenAdIsShownAndMenuOpensWhenDismissed() {
        final FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        ActivityController<SplashActivity> c = launch();
        loadAd(shown);
        // After the full wait the splash shows the ad instead of navigating, which is why nothing
        // has started yet and shown[0] holds the callback.
        idleFor(4000);
        assertNull(nextStarted());
        assertFalse(c.get().isFinishing());
        shown[0].onAdShowedFullScreenContent();
        assertTrue(MainApplication.appOpenManager.isShowingAd);
        // Dismissal clears isShowingAd, drops the used ad and only then opens the menu.
        shown[0].onAdDismissedFullScreenContent();
        assertFalse(MainApplication.appOpenManager.isShowingAd);
        assertFalse(MainApplication.appOpenManager.isAdAvailable());
        assertOpensMenu(c.get());
    }

    @Test
    public void appOpenAdThatFailsToShowIsDroppedAndMenuOpens() {
        final FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        ActivityController<SplashActivity> c = launch();
        loadAd(shown);
        idleFor(4000);
        // A failed show also drops the ad and navigates without waiting for a dismissal.
        shown[0].onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
        assertFalse(MainApplication.appOpenManager.isAdAvailable());
        assertOpensMenu(c.get());
    }
}
