/*
 * Drives Remote_PairingActivity, which receives a matched remote's extras and lets the user name
 * it. On Save it writes an encrypted file into the Favourites folder under the app's files
 * directory, then starts the remote screen for that type. The file name joins brand, device name
 * and remote file with '@' and appends an underscore, the index and ".txt". prepare resets the
 * static flags that RemoteUtils and Splashscreen share with the app, then readies storage, the IR
 * service and the main menu; the other test classes reuse prepare, pairing, save and press.
 */
package com.gp.universalremote.activity;

import static com.gp.universalremote.TestSupport.app;
import static com.gp.universalremote.TestSupport.idle;
import static com.gp.universalremote.TestSupport.nextStarted;
import static com.gp.universalremote.TestSupport.start;
import static com.htc.cirmodule.CIRControlService.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gp.universalremote.R;
import com.gp.universalremote.TestSupport;
import com.htc.cirmodule.CIRControlService;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Pairing names the remote, saves it encrypted in Favourites and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    /** Storage granted, HTC's IR service there, and the saved-remote key composed by the main menu. */
    static void prepare() {
        // These static flags keep their values between tests, so each one is reset before every
        // test.
        Splashscreen.pendingMessage = null;
        RemoteUtils.showShortcut = false;
        RemoteUtils.openedFromSaved = false;
        TestSupport.grantStorage();
        TestSupport.installHtcIr();
        TestSupport.start(MainMenuActivity.class, new Intent(app(), MainMenuActivity.class));
        // Cleared after the menu has started, so received holds only the frames the test itself
        // sends.
        CIRControlService.received.clear();
    }

    /** The pairing screen as NewRemoteMatchActivity opens it for remote `index` of a brand. */
    static Remote_PairingActivity pairing(String type, String brand, String folder, String remote, int index) {
        // The device name defaults to the brand plus the type, which is the text the name field
        // shows first.
        return start(Remote_PairingActivity.class, new Intent(app(), Remote_PairingActivity.class)
                .putExtra("index", index).putExtra("remote", remote).putExtra("remote_name", brand)
                .putExtra("folder", folder).putExtra("devicename", brand + " " + type)
                .putExtra("type", type).putExtra("data", "fromassets"));
    }

    /** Presses Save (the task runs at once) and returns the remote screen's intent. */
    static Intent save(Remote_PairingActivity p) {
        // The AsyncTask runs inline on the calling thread, so the file is written within
        // performClick. idle() then runs any posted work before the next started activity is read;
        // the result is null when no screen was started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        p.findViewById(R.id.pair_data).performClick();
        idle();
        return nextStarted();
    }

    /**
     * Finds the button by its tag anywhere under the decor view and expects exactly one frame for
     * the press.
     */
    static int[] press(Activity remote, String tag) {
        int before = received.size();
        remote.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
        assertEquals(before + 1, received.size());
        return received.get(before).signal;
    }

    @Before
    public void setUp() {
        prepare();
    }

    @Test
    public void emptyNameRefusedPresetsAndFilter() {
        Remote_PairingActivity p = pairing("TV", "Samsung", "television/", "tvno72.json", 0);
        EditText name = p.findViewById(R.id.ed_device_name);
        assertEquals("Samsung TV", name.getText().toString());
        name.setText("");
        // With an empty name, no screen starts and the Favourites folder is not even created.
        assertNull(save(p));
        assertEquals("Please enter device name", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app().getFilesDir(), "Favourites").exists());

        // Each preset puts a room name before the default "brand type" and replaces any earlier
        // preset rather than stacking on it, so Office follows Living Room cleanly. ll_default
        // restores the bare default.
        p.findViewById(R.id.ll_Livingroom).performClick();
        assertEquals("Living Room Samsung TV", name.getText().toString());
        p.findViewById(R.id.ll_Ofc).performClick();
        assertEquals("Office Samsung TV", name.getText().toString());
        p.findViewById(R.id.ll_default).performClick();
        assertEquals("Samsung TV", name.getText().toString());
        // a typed '@' (the file name's separator) or space is dropped, a letter kept
        name.getText().append("@");
        name.getText().append(" ");
        name.getText().append("x");
        assertEquals("Samsung TVx", name.getText().toString());
    }

    @Test
    public void saveWritesEncryptedFileAndOpensTheRemote() throws Exception {
        Remote_PairingActivity p = pairing("TV", "Samsung", "television/", "tvno72.json", 0);
        p.findViewById(R.id.ll_Livingroom).performClick();
        Intent i = save(p);
        // The saved name is brand, then the chosen device name, then the remote file, joined by
        // '@', with "_0.txt" for index 0.
        String file = "Samsung@Living Room Samsung TV@tvno72.json_0.txt";
        byte[] saved = Files.readAllBytes(new File(app().getFilesDir(), "Favourites/" + file).toPath());
        // Encryption is checked indirectly: the frequency this remote sends with must not appear
        // in the saved bytes. Reading them as ISO-8859-1 maps each byte to exactly one character.
        assertFalse(new String(saved, "ISO-8859-1").contains("38000"));
        assertEquals(TVREMOTEActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(file, i.getStringExtra("file"));
        assertEquals("Living Room Samsung TV", i.getStringExtra("remote_name"));
        TVREMOTEActivity tv = start(TVREMOTEActivity.class, i);
        // The screen is opened from the intent's "file" extra, and the frames it sends must match
        // those sent while matching.
        assertArrayEquals(new int[]{342, 171, 21, 1396}, press(tv, "power"));
        assertArrayEquals(new int[]{342, 171, 24, 1396}, press(tv, "mute"));

        // Each type opens its own screen. STB goes to Remote_STBOX, which receives the device name
        // as rmt_brand_name; this one uses index 2.
        i = save(pairing("STB", "Airtel", "settop/", "stbno1.json", 2));
        assertEquals(Remote_STBOX.class.getName(), i.getComponent().getClassName());
        assertEquals("Airtel STB", i.getStringExtra("rmt_brand_name"));
        assertArrayEquals(new int[]{324, 162, 21, 1602}, press(start(Remote_STBOX.class, i), "power"));

        i = save(pairing("AC", "Carrier", "airconditioner/", "fonts1.json", 0));
        assertEquals(Remote_AC.class.getName(), i.getComponent().getClassName());
        // With the default name the AC file follows the same pattern, ending in _0.txt.
        assertEquals("Carrier@Carrier AC@fonts1.json_0.txt", i.getStringExtra("file"));
    }

    @Test
    public void failedSaveIsReportedAndOpensNoRemote() {
        Remote_PairingActivity p = pairing("TV", "Samsung", "television/", "tvno72.json", 0);
        // a folder stands where the remote's file is to be written
        assertTrue(new File(app().getFilesDir(), "Favourites/Samsung@Samsung TV@tvno72.json_0.txt/x").mkdirs());
        assertNull(save(p));
        assertEquals("Sorry ! Your remote not save check device storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromSavedRemotesTheAddingScreensClose() {
        // The four adding screens are kept, so that after one successful save with openedFromSaved
        // set, each of them is checked for finishing.
        Activity[] chain = {start(Activity_Selection.class, new Intent()), start(TV_Brands_List.class, new Intent()),
                start(TVConEstablish.class, new Intent()), MatchingTest.match("Samsung", "tvno72.json")};
        RemoteUtils.openedFromSaved = true;
        save(pairing("TV", "Samsung", "television/", "tvno72.json", 0));
        for (Activity a : chain) assertTrue(a.isFinishing());
    }
}
