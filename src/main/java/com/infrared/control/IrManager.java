/*
 * Picks an IR transmitter once, at construction, and sends IrSignal objects through it. The
 * platform ConsumerIrManager is used when it reports an emitter. Otherwise HTC's service is used
 * when its package is installed, and failing both, nothing is sent and only a warning goes to the
 * RemoteConfig log. transmit treats a signal's pattern as microseconds: it passes it straight to
 * the platform or converts it to carrier cycles for HTC. resume and release start and stop the HTC
 * service and do nothing for other devices.
 */
package com.infrared.control;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Handler;

import com.infrared.control.config.RemoteConfig;
import com.infrared.control.device.IrDevice;
import com.infrared.control.device.IrSignal;

import irdata.IrData;
import zenraro.CIRControlClient;

/**
 * Sends IR signals through the platform's ConsumerIrManager, else HTC's consumer-IR service,
 * else nowhere (the signal is only logged).
 */
public class IrManager {

    private final RemoteConfig config;
    private final ConsumerIrManager irManager;
    private CIRControlClient cirClient;
    private IrDevice device;

    public IrManager(Application application, RemoteConfig config) {
        this.config = config;
        irManager = (ConsumerIrManager) application.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (irManager != null && irManager.hasIrEmitter()) {
            device = IrDevice.Platform;
        } else if (hasHtcService(application)) {
            device = IrDevice.Htc;
            // new Handler() binds to the calling thread's Looper, so the constructor must run on a
            // thread that has one, such as the main thread.
            cirClient = new CIRControlClient(application, new Handler());
        } else {
            device = IrDevice.None;
        }
    }

    private static boolean hasHtcService(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.htc.cirmodule", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public IrDevice getDevice() {
        return device;
    }

    /**
     * Overrides the detected device and logs it. The Platform and Htc paths of transmit, resume
     * and release still use irManager and cirClient as the constructor left them, so a device
     * chosen here needs its matching object to exist.
     */
    public void checkDevice(IrDevice device) {
        this.device = device;
        config.info("IR device: " + device);
    }

    public void transmit(IrSignal signal) {
        if (device == IrDevice.Platform) {
            irManager.transmit(signal.frequency, signal.pattern);
        } else if (device == IrDevice.Htc) {
            // HTC's IrData takes the pattern in carrier cycles
            int[] cycles = new int[signal.pattern.length];
            for (int i = 0; i < cycles.length; i++) {
                // Example: 562 us at 38000 Hz is 562 * 38000 / 1000000 = 21.36, which rounds to 21
                // cycles.
                cycles[i] = (int) Math.round(signal.pattern[i] * (double) signal.frequency / 1000000);
            }
            cirClient.transmitIrCmd(new IrData(1, signal.frequency, cycles), false);
        } else {
            config.warning("No IR transmitter, nothing sent (" + signal.frequency + " Hz, " + signal.pattern.length + " durations)");
        }
    }

    public void resume() {
        if (device == IrDevice.Htc) cirClient.startService();
    }

    public void release() {
        if (device == IrDevice.Htc) cirClient.stopService();
    }
}
