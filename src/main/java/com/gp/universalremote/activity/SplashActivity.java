package com.gp.universalremote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;

import app.remote.ads.listener.ConsentDismissListener;

import com.facebook.ads.AudienceNetworkAds;
import com.gp.universalremote.MyApplication;
import com.gp.universalremote.R;

import e.x.u;

import f.d.b.a.a.a;
import f.d.b.a.a.c0.b;
import f.d.b.a.a.d0.a.a3;
import f.d.b.a.a.d0.a.t3;
import f.d.b.a.a.d0.a.x;
import f.d.b.a.a.d0.a.x2;
import f.d.b.a.a.d0.a.y2;
import f.d.b.a.a.d0.a.z2;
import f.d.b.a.a.l;
import f.d.b.a.a.s;
import f.d.b.a.h.a.aq;
import f.d.b.a.h.a.ja0;
import f.d.b.a.h.a.mo;
import f.d.b.a.h.a.ua0;
import f.d.b.a.h.a.ui;
import f.d.b.a.h.a.yz;
import f.d.b.a.h.f.a2;
import f.d.b.a.h.f.b2;
import f.d.b.a.h.f.d0;
import f.d.b.a.h.f.e1;
import f.d.b.a.h.f.f0;
import f.d.b.a.h.f.i_2;
import f.d.b.a.h.f.j;
import f.d.b.a.h.f.j0;
import f.d.b.a.h.f.j2;
import f.d.b.a.h.f.k2;
import f.d.b.a.h.f.l0;
import f.d.b.a.h.f.m0;
import f.d.b.a.h.f.o;
import f.d.b.a.h.f.p;
import f.d.b.a.h.f.q;
import f.d.b.a.h.f.q0;
import f.d.b.a.h.f.r;
import f.d.b.a.h.f.s1;
import f.d.b.a.h.f.t1;
import f.d.b.a.h.f.u1;
import f.d.b.a.h.f.v1;
import f.d.b.a.h.f.w;
import f.d.b.a.h.f.y;
import f.d.b.a.h.f.z;
import f.d.b.c.c;
import f.d.b.c.d_2;
import f.d.b.c.e_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Splash screen that waits for the consent check, starts ads at most once, and after 4000 ms opens
 * MainListActivity. An app-open ad is shown first when one is ready.
 */
public class SplashActivity extends Activity {

    /**
     * Set by navigateRunnable when it runs. Once true, neither onResume nor initAds posts
     * navigation again.
     */
    public boolean delayElapsed = false;

    public c consentInfo;

    /**
     * Guards initAds so its body runs only once. onCreate and onConsentUpdate can both call it,
     * and onConsentUpdate may call it twice.
     */
    public final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    /**
     * While paused, initAds does not post navigation; onResume posts it instead.
     */
    public boolean paused = false;

    public Handler handler;
    public Runnable navigateRunnable;

    public final void initAds(boolean canRequestAds) {
        // getAndSet checks and claims in one atomic step, so any later call returns here, even one
        // with canRequestAds true.
        if (adsInitStarted.getAndSet(true)) return;

        if (canRequestAds) {
            // TVConEstablish loads interstitials only when this key is true. onCreate resets it to
            // false on every launch.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("consent_status", true).apply();
            AudienceNetworkAds.initialize(this);

            f.d.b.a.a.c0.c initListener = new f.d.b.a.a.c0.c() {
                @Override
                public void a(b initializationStatus) {
                }
            };

            a3 settings = a3.c();
            // Only the first caller runs the initialization; later callers are queued or notified.
            boolean startInit = false;
            // Under the lock: if settings.c is already set, the listener is only queued. If
            // settings.d is set, settings.b() is called. Otherwise this call sets c and runs the
            // start-up below.
            Object lock = settings.a_3;
            synchronized (lock) {
                if (settings.c) {
                    settings.b.add(initListener);
                } else if (settings.d) {
                    settings.b();
                } else {
                    settings.c = true;
                    settings.b.add(initListener);
                    startInit = true;
                }
            }
            // Only the caller that set settings.c gets here. The start-up runs outside the first
            // lock, under settings.e.
            if (startInit) {
                synchronized (settings.e) {
                    try {
                        settings.a(this);
                        settings.f_4.q1(new z2(settings));
                        settings.f_4.E1(new yz());
                        // The request configuration is sent only when at least one of the two
                        // fields differs from -1.
                        if (settings.g.a != -1 || settings.g.b != -1) {
                            s requestConfiguration = settings.g;
                            try {
                                settings.f_4.k2(new t3(requestConfiguration));
                            } catch (RemoteException e) {
                                ua0.e("Unable to set request configuration parcel.", e);
                            }
                        }
                    } catch (RemoteException e) {
                        ua0.h("MobileAdsSettingManager initialization failed", e);
                    }
                    mo.a(this);
                    if (((Boolean) aq.a.e()).booleanValue() && ((Boolean) x.d.c.a(mo.N8)).booleanValue()) {
                        ua0.b("Initializing on bg thread");
                        ja0.a.execute(new x2(settings, this));
                    } else if (((Boolean) aq.b.e()).booleanValue() && ((Boolean) x.d.c.a(mo.N8)).booleanValue()) {
                        ja0.b.execute(new y2(settings, this));
                    } else {
                        ua0.b("Initializing on calling thread");
                        settings.e(this);
                    }
                }
            }
            // Fetching here gives the ad time to load before navigateRunnable checks
            // isAdAvailable.
            MyApplication.appOpenManager.fetchAd();
        }
        // Navigation is scheduled even when canRequestAds is false, so the splash still moves on.
        // removeCallbacks first keeps at most one pending post.
        if (!paused && !delayElapsed) {
            handler.removeCallbacks(navigateRunnable);
            handler.postDelayed(navigateRunnable, 4000);
        }
    }

    /**
     * Success path of the consent update. If consent is already gathered, onConsentUpdate(null) is
     * called at once. Otherwise a form is built, and its result reaches the dismiss listener.
     */
    public void loadConsentForm() {
        ConsentDismissListener dismissListener = new ConsentDismissListener(this);
        if (((b2) ((i_2) m0.a(this)).n.c()).a()) {
            // Consent has already been gathered.
            dismissListener.activity.onConsentUpdate(null);
        } else {
            // Consent has not been gathered.
            d0 formProvider = (d0) ((i_2) m0.a(this)).g.c();
            e1.a();
            y successListener = new y(this, dismissListener);
            z failureListener = new z(dismissListener);
            if (formProvider == null) {
                throw null;
            }
            e1.a();
            f0 formSource = (f0) formProvider.b.get();
            // With no form source, the failure listener gets an error instead of a form.
            if (formSource == null) {
                e_2 formError = new a2(3, "No available form can be built.").a();
                failureListener.a.a(formError);
            } else {
                Object builder = formProvider.a.c();
                ((j) builder).b = formSource;
                u.B2(formSource, f0.class);
                i_2 component = ((j) builder).a;
                f0 instance = ((j) builder).b;
                v1 contextProvider = component.c;
                v1 provider = t1.a(new l0(contextProvider));
                if (instance == null) {
                    throw new NullPointerException("instance cannot be null");
                }
                u1 instanceFactory = new u1(instance);
                s1 delegateFactory = new s1();
                p firstFactory = o.a;
                r secondFactory = q.a;
                q0 formFactory = new q0(component.c, provider, firstFactory, secondFactory,
                        component.j, component.k, delegateFactory, component.d);
                j0 loaderFactory = new j0(provider, o.a, formFactory);
                v1 formLoaderProvider = t1.a(new f.d.b.a.h.f.x(component.c, component.e, provider,
                        component.d, instanceFactory, loaderFactory));
                // delegateFactory may be assigned only once; a second assignment throws.
                if (delegateFactory.a != null) {
                    throw new IllegalStateException();
                }
                delegateFactory.a = formLoaderProvider;
                ((w) delegateFactory.c()).a(successListener, failureListener);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);

        // Reset on every launch, so other screens treat ads as not allowed until initAds(true)
        // runs.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("consent_status", false).apply();

        // The ad unit ids are rewritten on every launch. TVConEstablish reads am_int_id.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("am_open_id", "YOUR_APP_OPEN_AD_UNIT_ID").apply();
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("am_int_id", "YOUR_INTERSTITIAL_AD_UNIT_ID").apply();
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("am_ban_id", "YOUR_BANNER_AD_UNIT_ID").apply();

        handler = new Handler();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                // Set first, so a later resume or initAds call cannot post a second navigation.
                delayElapsed = true;
                // The app-open ad is shown only when one is loaded and none is already showing.
                // Otherwise the app goes straight to MainListActivity.
                if (!MyApplication.appOpenManager.isShowingAd && MyApplication.appOpenManager.isAdAvailable()) {
                    f.d.b.a.a.l contentCallback = new f.d.b.a.a.l() {
                        @Override
                        public void a() {
                            // The shown ad is dropped before leaving, and a new fetch starts
                            // afterwards.
                            MyApplication.appOpenManager.appOpenAd = null;
                            MyApplication.appOpenManager.isShowingAd = false;
                            Intent i = new Intent(SplashActivity.this, MainListActivity.class);
                            SplashActivity.this.startActivity(i);
                            SplashActivity.this.finish();
                            MyApplication.appOpenManager.fetchAd();
                        }

                        @Override
                        public void b(f.d.b.a.a.a adError) {
                        }

                        @Override
                        public void c() {
                            // Marks an ad as showing, so navigateRunnable will not show a second
                            // one.
                            MyApplication.appOpenManager.isShowingAd = true;
                        }
                    };
                    Object ad = MyApplication.appOpenManager.appOpenAd;
                    ((ui) ad).b.e = contentCallback;
                    MyApplication.appOpenManager.appOpenAd.b(SplashActivity.this);
                } else {
                    Intent i = new Intent(SplashActivity.this, MainListActivity.class);
                    SplashActivity.this.startActivity(i);
                    SplashActivity.this.finish();
                }
            }
        };

        d_2.a parametersBuilder = new d_2.a();
        parametersBuilder.a = false;
        d_2 requestParameters = new d_2(parametersBuilder);

        b2 consentInformation = (b2) ((i_2) m0.a(this)).n.c();
        consentInfo = consentInformation;
        final SplashActivity that = SplashActivity.this;
        c.b updateSuccessListener = this::loadConsentForm;
        // If the update fails, initAds still runs, without ads, so navigation is scheduled.
        c.a updateFailureListener = formError -> that.initAds(false);
        synchronized (consentInformation.c) {
            consentInformation.d = true;
        }
        final k2 updater = consentInformation.b;
        updater.c.execute(
            new j2(updater, SplashActivity.this, requestParameters, updateSuccessListener, updateFailureListener));

        // Consent from an earlier session may already allow ads. initAds then runs without waiting
        // for the update, and the atomic guard drops later calls.
        if (((b2) consentInfo).a()) {
            initAds(true);
        }
    }


    /**
     * Receives the consent form result. Once initAds(false) has run for an error, the
     * initAds(true) below returns at the guard.
     */
    public void onConsentUpdate(e_2 error) {
        if (error != null) {
            // Consent gathering failed.
            initAds(false);
        }

        if (((b2) consentInfo).a()) {
            initAds(true);
        }
    }

    @Override
    public void onResume() {

        paused = false;
        super.onResume();
        // Before initAds has run, it is initAds that posts navigation. Each resume restarts the
        // full 4000 ms.
        if (!delayElapsed && adsInitStarted.get()) {
            handler.removeCallbacks(navigateRunnable);
            handler.postDelayed(navigateRunnable, 4000);
        }
    }

    @Override
    public void onPause() {

        paused = true;
        super.onPause();
        // Cancels pending navigation while in the background; onResume posts it again.
        handler.removeCallbacks(navigateRunnable);
    }


}
