/*
 * Application class that installs multidex as the base context attaches and, on process start,
 * builds one AppOpenManager kept in a static field.
 */
package com.gp.universalremote;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class MainApplication extends MultiDexApplication {

    private static MainApplication instance;
    public static AppOpenManager appOpenManager;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created once per process in onCreate, so other classes reading the static field see it
        // only after the application has started.
        appOpenManager = new AppOpenManager(this);
    }
}
