/*
 * Drives Remote_AC with JSON configs of each shape it supports and checks which named key each
 * press sends. put gives every key a distinct first duration, 100 plus its index, so tap can map
 * what the HTC IR service received back to a key name. open writes the config as a plain file and
 * starts the screen, and tap clicks, drains the service's received list and returns the names in
 * send order. Shape markers such as "json", "raw", "type" and the temperature limits are extra
 * config entries added before the keys.
 */
package com.gp.universalremote;

import static com.gp.universalremote.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.gp.universalremote.activity.Remote_AC;
import com.htc.cirmodule.CIRControlService;

import irdata.IrData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote_AC for each config shape it handles: which key each press sends. */
@RunWith(RobolectricTestRunner.class)
public class AcRemoteTest {

    /**
     * Index i here matches first duration 100 + i, so keys must be added in the order put receives
     * them.
     */
    private final List<String> names = new ArrayList<>();
    private final JSONObject config = new JSONObject();

    @Before
    public void setUp() {
        RemoteScreensTest.prepare();
    }

    /** Key n gets first duration n + 100 cycles; as microseconds at 40 kHz when raw. */
    private void put(boolean raw, String... keys) throws Exception {
        for (String key : keys) {
            // For the third key n = 102: "38000,102,50", or raw "2550,500", where 2550
            // microseconds at 40 kHz is 102 cycles.
            int n = 100 + names.size();
            names.add(key);
            config.put(key, raw ? n * 25 + ",500" : "38000," + n + ",50");
        }
    }

    private Remote_AC open() throws Exception {
        // Stored under Favourites/NewACRemote/ac.txt, the path the screen is opened with through
        // the file extra.
        RemoteScreensTest.savePlain("NewACRemote", "ac.txt", config.toString());
        return start(Remote_AC.class, new Intent(app(), Remote_AC.class).putExtra("file", "ac.txt"));
    }

    /** The keys sent by pressing a button, raw ones marked with their frequency. */
    private List<String> tap(Remote_AC ac, int id, int times) {
        for (int i = 0; i < times; i++) ac.findViewById(id).performClick();
        // Clicks only queue work; idling runs it before the received list is read.
        idle();
        List<String> sent = new ArrayList<>();
        for (IrData d : CIRControlService.received) {
            // Reverses put's numbering; a frequency other than 38000 is appended as "@frequency".
            sent.add(names.get(d.signal[0] - 100) + (d.frequency == 38000 ? "" : "@" + d.frequency));
        }
        // Cleared so the next tap sees only its own sends.
        CIRControlService.received.clear();
        return sent;
    }

    private static String label(Remote_AC ac) {
        return ((TextView) ac.findViewById(R.id.id_tempture)).getText().toString();
    }

    @Test
    public void assetShape() throws Exception {
        Remote_AC paired = (Remote_AC) RemoteScreensTest.open(
                RemoteScreensTest.pair("AC", "airconditioner/", "fonts1.json", 0));
        paired.findViewById(R.id.id_power).performClick();
        idle();
        // The paired asset remote's power code is removed here so the later taps count only keys
        // from the test config.
        assertArrayEquals(new int[]{342, 171, 21, 1000}, CIRControlService.received.remove(0).signal);
        put(false, "Power On", "Power Off", "Fan Low", "Fan Medium", "Fan High", "Fan Auto", "Swing 1", "Swing 2",
                "Cool Temp 18", "Cool Temp 19", "Cool Temp 29", "Cool Temp 30");
        Remote_AC ac = open();
        // The speed button sends nothing while the unit is off.
        assertEquals(Collections.emptyList(), tap(ac, R.id.id_speed, 1));
        assertEquals(asList("Power On"), tap(ac, R.id.id_power, 1));
        assertEquals(asList("Fan Low", "Fan Medium", "Fan High", "Fan Auto", "Fan Low"), tap(ac, R.id.id_speed, 5));
        assertEquals(asList("Swing 1", "Swing 2", "Swing 1"), tap(ac, R.id.id_swing, 3));
        // Only the 18, 19, 29 and 30 codes exist, so temperatures without a key send nothing; the
        // seventh tap lands exactly on 30.
        assertEquals(asList("Cool Temp 29", "Cool Temp 30"), tap(ac, R.id.id_tempture_up, 7));
        assertEquals("30° C", label(ac));
        // Twelve taps step from 30 down to 18 and the thirteenth sends 18 again at the lower
        // limit.
        assertEquals(asList("Cool Temp 29", "Cool Temp 19", "Cool Temp 18", "Cool Temp 18"), tap(ac, R.id.id_tempture_down, 13));
        assertEquals(asList("Power Off"), tap(ac, R.id.id_power, 1));
        assertEquals("Off", label(ac));
    }

    @Test
    public void jsonShape() throws Exception {
        // An empty "json" entry selects the shape whose keys are named C<temperature>F<fan>.
        config.put("json", "");
        put(false, "Power On", "Power Off", "C24F1", "C24F2", "C25F2", "C30F2", "C18F2");
        Remote_AC ac = open();
        assertEquals(asList("Power On"), tap(ac, R.id.id_power, 1));
        // Two speed taps at 24 degrees send fan 1 and then fan 2.
        assertEquals(asList("C24F1", "C24F2"), tap(ac, R.id.id_speed, 2));
        assertEquals(asList("C25F2", "C30F2"), tap(ac, R.id.id_tempture_up, 7));
        assertEquals(asList("C25F2", "C24F2", "C18F2", "C18F2"), tap(ac, R.id.id_tempture_down, 13));
        assertEquals(asList("Power Off"), tap(ac, R.id.id_power, 1));
    }

    @Test
    public void rawShape() throws Exception {
        // In this shape the temperature buttons send the same Temp Up or Temp Down key on every
        // tap while the label stays within 18 to 30.
        config.put("raw", "");
        put(false, "Power On");
        put(true, "Power Off");
        put(false, "Fan Low", "Fan Medium", "Fan High", "Fan Auto", "Swing Off", "Swing On",
                "Temp Up", "Temp Down");
        Remote_AC ac = open();
        assertEquals(asList("Power On"), tap(ac, R.id.id_power, 1));
        assertEquals(asList("Fan Low", "Fan Medium", "Fan High", "Fan Auto", "Fan Low"), tap(ac, R.id.id_speed, 5));
        assertEquals(asList("Swing Off", "Swing On", "Swing Off"), tap(ac, R.id.id_swing, 3));
        assertEquals(Collections.nCopies(7, "Temp Up"), tap(ac, R.id.id_tempture_up, 7));
        assertEquals("30° C", label(ac));
        assertEquals(Collections.nCopies(13, "Temp Down"), tap(ac, R.id.id_tempture_down, 13));
        assertEquals("18° C", label(ac));
        // The raw Power Off value goes out at 40 kHz.
        assertEquals(asList("Power Off@40000"), tap(ac, R.id.id_power, 1));
    }

    @Test
    public void rawShapeWithTypeSendsMicroseconds() throws Exception {
        // The limits confine temperatures to 23 to 25, and "type" makes the raw keys go out as
        // microseconds at 40 kHz.
        config.put("raw", "").put("type", "").put("min Temp", 23).put("max Temp", 25);
        put(false, "Power On");
        put(true, "Power Off", "Fan Auto", "Fan Low", "Fan Medium", "Fan High", "swing auto", "swing up", "swing middle",
                "swing down", "Cool", "Heat", "Auto", "Temp 23", "Temp 24", "Temp 25");
        Remote_AC ac = open();
        assertEquals(asList("Power On"), tap(ac, R.id.id_power, 1));
        assertEquals(asList("Fan High@40000", "Fan Auto@40000"), tap(ac, R.id.id_speed, 2));
        assertEquals(asList("swing up@40000", "swing middle@40000", "swing down@40000", "swing auto@40000"),
                tap(ac, R.id.id_swing, 4));
        // Both taps send Temp 25 because the upper limit is reached after one.
        assertEquals(asList("Temp 25@40000", "Temp 25@40000"), tap(ac, R.id.id_tempture_up, 2));
        assertEquals(asList("Temp 24@40000", "Temp 23@40000", "Temp 23@40000"), tap(ac, R.id.id_tempture_down, 3));
        assertEquals("23° C", label(ac));
        assertEquals(asList("Power Off@40000"), tap(ac, R.id.id_power, 1));
    }
}
