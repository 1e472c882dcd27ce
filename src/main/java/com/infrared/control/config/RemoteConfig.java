package com.infrared.control.config;

/**
 * Logger of the IR layer; callers override the levels they want.
 */
public abstract class RemoteConfig {

    public final String tag;

    public RemoteConfig(String tag) {
        this.tag = tag;
    }

    public void error(String msg, Exception e) {
    }

    public void info(String msg) {
    }

    public void warning(String msg) {
    }
}
