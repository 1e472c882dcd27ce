/*
 * Covers TVConEstablish's delayed OK button and NewRemoteMatchActivity, which steps through a
 * brand's candidate remotes one at a time. Each touch on the test area sends the current remote's
 * power frame to the IR service, whose received list records each signal and frequency. A question
 * dialog then blocks further touches until No moves on to the next remote, wrapping after the last
 * one with a toast, or Yes opens Remote_PairingActivity with the chosen index. Remotes are read
 * from bundled assets when "data" is "fromassets", and otherwise from a file under the external
 * files directory.
 */
package com.gp.universalremote.activity;

import static com.gp.universalremote.TestSupport.app;
import static com.gp.universalremote.TestSupport.idle;
import static com.gp.universalremote.TestSupport.idleFor;
import static com.gp.universalremote.TestSupport.nextStarted;
import static com.gp.universalremote.TestSupport.start;
import static com.htc.cirmodule.CIRControlService.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gp.universalremote.R;
import com.infrared.control.command.ProtocolCode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** TVConEstablish's delay, then stepping through the brand's remotes by IR. */
@RunWith(RobolectricTestRunner.class)
public class MatchingTest {

    @Before
    public void setUp() {
        // Shared with PairingTest: it grants storage, makes the IR service bindable, starts the
        // main menu and clears the received frames.
        PairingTest.prepare();
    }

    /**
     * Builds the same intent that TVConEstablish's OK button sends, as okAfterDelayOpensMatching
     * checks extra by extra.
     */
    static NewRemoteMatchActivity match(String brand, String file) {
        return start(NewRemoteMatchActivity.class, new Intent(app(), NewRemoteMatchActivity.class)
                .putExtra("type", "TV").putExtra("remote_name", brand).putExtra("remote", file)
                .putExtra("folder", "television/").putExtra("data", "fromassets"));
    }

    /** Touches the test area and returns the frame HTC's service received. */
    static int[] touch(NewRemoteMatchActivity m) {
        // Counting before and after proves that exactly one frame is sent per touch, and the frame
        // returned is the newest one, not the first.
        int before = received.size();
        // A raw ACTION_DOWN is dispatched instead of a click, since the test area acts on the
        // touch itself.
        m.findViewById(R.id.id_test_power).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertEquals(before + 1, received.size());
        return received.get(before).signal;
    }

    static String label(NewRemoteMatchActivity m) {
        return ((TextView) m.findViewById(R.id.testbutton)).getText().toString();
    }

    @Test
    public void okAfterDelayOpensMatching() {
        TVConEstablish c = start(TVConEstablish.class, new Intent().putExtra("which_equipment", "TV")
                .putExtra("rmt_brand_name", "Samsung").putExtra("remotefilename", "tvno72.json").putExtra("folder", "television/"));
        View ok = c.findViewById(R.id.lyok);
        // At 7400 ms the OK button is still gone and at 7500 ms it is visible, so the delay ends
        // somewhere in that last 100 ms.
        idleFor(7400);
        assertEquals(View.GONE, ok.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        Intent i = nextStarted();
        assertEquals(NewRemoteMatchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("TV", i.getStringExtra("type"));
        assertEquals("Samsung", i.getStringExtra("remote_name"));
        assertEquals("tvno72.json", i.getStringExtra("remote"));
        assertEquals("television/", i.getStringExtra("folder"));
        assertEquals("fromassets", i.getStringExtra("data"));
        // The label shows the one-based position of the current remote and the total, both as two
        // digits; this brand file holds three remotes.
        assertEquals("Test TV Remote (01/03)", label(start(NewRemoteMatchActivity.class, i)));
    }

    @Test
    public void touchSendsPowerNoMovesOnAndWraps() {
        NewRemoteMatchActivity m = match("Samsung", "tvno72.json");
        View no = m.findViewById(R.id.layout_dailog_no);
        assertEquals("Test TV Remote (01/03)", label(m));
        // The first remote's power frame goes out with a carrier frequency of 38000.
        assertArrayEquals(new int[]{342, 171, 21, 1396}, touch(m));
        assertEquals(38000, received.get(0).frequency);
        assertEquals("Samsung Remote 01 is working for your TV ?", ((TextView) m.findViewById(R.id.txt_dialog)).getText().toString());
        // while the question is up, a touch sends nothing
        m.findViewById(R.id.id_test_power).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        // The count stays at the single frame sent by the first touch.
        assertEquals(1, received.size());

        no.performClick();
        assertEquals("Test TV Remote (02/03)", label(m));
        assertArrayEquals(new int[]{0x156, 0xAB, 0x15, 0x575}, touch(m));  // the Pronto code
        no.performClick();
        assertEquals("Test TV Remote (03/03)", label(m));
        assertArrayEquals(new int[]{342, 171, 21, 1398}, touch(m));
        // No on the last remote wraps back to 01/03 with a toast, and the first remote's frame is
        // sent again.
        no.performClick();
        assertEquals("Set device proper to sensor", ShadowToast.getTextOfLatestToast());
        assertEquals("Test TV Remote (01/03)", label(m));
        assertArrayEquals(new int[]{342, 171, 21, 1396}, touch(m));
    }

    @Test
    public void yesOpensPairingWithTheRemotesIndex() {
        NewRemoteMatchActivity m = match("Samsung", "tvno72.json");
        touch(m);
        m.findViewById(R.id.layout_dailog_no).performClick();
        touch(m);
        m.findViewById(R.id.layout_dailog_yes).performClick();
        Intent i = nextStarted();
        assertEquals(Remote_PairingActivity.class.getName(), i.getComponent().getClassName());
        // The index is zero-based: one No moves the label from 01/03 to 02/03, and Yes then sends
        // 1.
        assertEquals(1, i.getIntExtra("index", -1));
        // The device name passed on is the brand followed by a space and the type.
        assertEquals("Samsung TV", i.getStringExtra("devicename"));
        assertEquals("TV", i.getStringExtra("type"));
        assertEquals("tvno72.json", i.getStringExtra("remote"));
        assertEquals("television/", i.getStringExtra("folder"));
        assertEquals("fromassets", i.getStringExtra("data"));
    }

    @Test
    public void downloadedProtocolEntriesSendTheirFrames() throws Exception {
        // A downloaded remote is a JSON array of single-key objects keyed by position. Each holds
        // a power code, a protocol type and, optionally, a freq.
        File file = new File(app().getExternalFilesDir(null), "Remotes/Unzip/television/proto.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("[{\"0\":{\"power\":12,\"type\":\"rc5\",\"freq\":36000}},"
                + "{\"1\":{\"power\":268,\"type\":\"rc6\",\"freq\":36000}},"
                + "{\"2\":{\"power\":133694205,\"type\":\"nec\"}}]").getBytes("UTF-8"));
        // without the "data" extra, matching reads the downloaded remotes
        NewRemoteMatchActivity m = start(NewRemoteMatchActivity.class, new Intent(app(), NewRemoteMatchActivity.class)
                .putExtra("type", "TV").putExtra("remote_name", "Philips").putExtra("remote", "proto.json")
                .putExtra("folder", "television/"));
        // The expected frames are computed with ProtocolCode and not written out, so the test
        // checks that each protocol entry is encoded by the matching encoder with the entry's
        // freq.
        assertArrayEquals(ProtocolCode.rc5(36000, 12).pattern, touch(m));
        assertEquals(36000, received.get(0).frequency);
        m.findViewById(R.id.layout_dailog_no).performClick();
        assertArrayEquals(ProtocolCode.rc6(36000, 268).pattern, touch(m));
        m.findViewById(R.id.layout_dailog_no).performClick();
        // The nec entry has no freq, and ProtocolCode.nec takes only the code.
        assertArrayEquals(ProtocolCode.nec(133694205).pattern, touch(m));
    }
}
