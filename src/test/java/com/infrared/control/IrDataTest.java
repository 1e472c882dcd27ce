/*
 * Checks IrData's argument limits, that the IR client sends only while bound to its service, and
 * that the device-name lookup returns null when the app it relies on is not installed.
 */
package com.infrared.control;

import static com.gp.universalremote.TestSupport.*;
import static org.junit.Assert.*;

import android.os.Handler;

import com.htc.cirmodule.CIRControlService;

import devicename.DeviceLocalizer;
import irdata.IrData;
import zenraro.CIRControlClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HTC's IR data and client, and the LG name lookup. */
@RunWith(RobolectricTestRunner.class)
public class IrDataTest {

    /**
     * Fails if the constructor accepts the values; only an IllegalArgumentException counts as a
     * refusal, and any other exception propagates.
     */
    private static void assertRefused(int rc, int frequency, int[] signal) {
        try {
            new IrData(rc, frequency, signal);
            fail("accepted rc " + rc + ", " + frequency + " Hz, " + signal.length + " durations");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static int[] filled(int length, int value) {
        int[] a = new int[length];
        Arrays.fill(a, value);
        return a;
    }

    @Test
    public void irDataChecksItsArguments() {
        // The accepted edges are rc 1 and 255, 24000 and 60000 Hz, 1016 durations of 1, and 508
        // durations of 200.
        new IrData(1, 24000, filled(1016, 1));
        new IrData(255, 60000, filled(508, 200));
        assertRefused(0, 38000, new int[2]);
        assertRefused(256, 38000, new int[2]);
        assertRefused(1, 23999, new int[2]);
        assertRefused(1, 60001, new int[2]);
        // An odd count of durations is refused.
        assertRefused(1, 38000, new int[3]);
        // 1018 is the next even length after the accepted 1016, and 510 durations of 200 sum to
        // 102000 against the accepted 508 × 200 = 101600.
        assertRefused(1, 38000, filled(1018, 1));
        assertRefused(1, 38000, filled(510, 200));
    }

    @Test
    public void htcClientSendsOnlyWhileBound() {
        installHtcIr();
        CIRControlClient client = new CIRControlClient(app(), new Handler());
        IrData data = new IrData(1, 38000, new int[]{342, 171});
        // Before startService the client is unbound, so transmitting returns null.
        assertNull(client.transmitIrCmd(data, false));
        client.startService();
        // idle() delivers the bind on the main looper, so the next send returns a result.
        idle();
        assertNotNull(client.transmitIrCmd(data, false));
        idle();
        // The service recorded exactly one command, with the same durations.
        assertEquals(1, CIRControlService.received.size());
        assertArrayEquals(data.signal, CIRControlService.received.get(0).signal);
        client.stopService();
        // After stopService, sending returns null again.
        assertNull(client.transmitIrCmd(data, false));
    }

    @Test
    public void deviceNameIsNotTranslatedWithoutTheLgApp() {
        DeviceLocalizer localizer = new DeviceLocalizer(null, "TV", null, null, 1, null, null, null);
        assertNull(localizer.lookupTranslatedName("TV", app()));
    }
}
