package com.gp.universalremote;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.htc.cirmodule.CIRControlService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Shared set-up for the tests: storage permission, HTC's IR service stand-in, the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Turns the consumer-IR feature on and makes HTC's IR service (the stand-in) bindable. */
    public static void installHtcIr() {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.htc.cirmodule";
        pm.installPackage(info);
        CIRControlService service = Robolectric.setupService(CIRControlService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName("com.htc.cirmodule", "com.htc.cirmodule.CIRControlService"), service.onBind(null));
        CIRControlService.received.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts an activity as the system would: created, started, resumed and visible. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
