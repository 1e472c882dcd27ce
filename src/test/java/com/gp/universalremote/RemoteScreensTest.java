/*
 * Exercises remote screens end to end under Robolectric: pairing asset remotes, opening the
 * screens they start, pressing tagged buttons and reading what the HTC IR service received. Its
 * static helpers are shared with AcRemoteTest and SavedCodesTest: prepare resets static app state,
 * pair saves a remote through the pairing screen and returns the next screen's intent, and press
 * drains the received list. The signals asserted here arrive as carrier cycles, so the plain code
 * "38000,100,50" is received as 100, 50.
 */
package com.gp.universalremote;

import static com.gp.universalremote.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.gp.universalremote.activity.RemoteUtils;
import com.gp.universalremote.activity.Remote_DVD;
import com.gp.universalremote.activity.Remote_PairingActivity;
import com.gp.universalremote.activity.Remote_STBOX;
import com.gp.universalremote.activity.Remote_TV;
import com.gp.universalremote.activity.RenameRemote;
import com.gp.universalremote.activity.SavedRemotesActivity;
import com.gp.universalremote.activity.Splashscreen;
import com.htc.cirmodule.CIRControlService;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import irdata.IrData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Remote screens: each button sends its saved code through the IR layer to HTC's IR service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {

    @Before
    public void setUp() {
        prepare();
    }

    static void prepare() {
        grantStorage();
        installHtcIr();
        // Saved files are read back only while this message matches the one they were saved with;
        // SavedCodesTest shows another value makes loadCodes return null.
        Splashscreen.pendingMessage = "test///key";
        RemoteUtils.showShortcut = false;
        RemoteUtils.openedFromSaved = false;
        // Runs AsyncTasks inline so their results are in place when idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Saves a remote through the pairing screen as remote matching opens it; the screen it then starts. */
    static Intent pair(String type, String folder, String remote, int index) {
        Intent in = new Intent(app(), Remote_PairingActivity.class).putExtra("index", index)
                .putExtra("remote", remote).putExtra("remote_name", "Brand").putExtra("folder", folder)
                .putExtra("devicename", "Brand " + type).putExtra("type", type).putExtra("data", "fromassets");
        // The pair button saves the remote and starts the matching remote screen, whose intent
        // nextStarted returns.
        start(Remote_PairingActivity.class, in).findViewById(R.id.pair_data).performClick();
        idle();
        return nextStarted();
    }

    static Activity open(Intent intent) throws Exception {
        // Starts whichever screen class the intent names.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static List<IrData> press(View root, String tag) {
        root.findViewWithTag(tag).performClick();
        idle();
        // Copied before clearing because the received list is static and shared across presses.
        List<IrData> sent = new ArrayList<>(CIRControlService.received);
        CIRControlService.received.clear();
        return sent;
    }

    static List<IrData> press(Activity a, String tag) {
        return press(a.getWindow().getDecorView(), tag);
    }

    static void assertSent(List<IrData> sent, int frequency, int... signal) {
        // Exactly one transmission per press.
        assertEquals(1, sent.size());
        assertEquals(frequency, sent.get(0).frequency);
        assertArrayEquals(signal, sent.get(0).signal);
    }

    static void savePlain(String folder, String name, String json) throws Exception {
        // Writes the JSON as given, in UTF-8, creating the folder first.
        File file = new File(app().getFilesDir(), "Favourites/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
    }

    @Test
    public void tvRemoteSendsTheSavedCodeOfEachKey() throws Exception {
        Intent tv = pair("TV", "television/", "tvno72.json", 0);
        assertEquals(TVREMOTEActivity.class.getName(), tv.getComponent().getClassName());
        Activity a = open(tv);
        // Power and volume up differ only in their third duration.
        assertSent(press(a, "power"), 38000, 342, 171, 21, 1396);
        assertSent(press(a, "vol_up"), 38000, 342, 171, 27, 1396);
        assertEquals(1, press(a, "5").size());
        // a Pronto code: 0x6D -> 38029 Hz, durations in carrier cycles
        assertSent(press(open(pair("TV", "television/", "tvno72.json", 1)), "power"), 38029, 342, 171, 21, 1397);
        // a saved remote without the key (a camera remote's codes) sends nothing for it
        Activity camera = open(pair("TV", "camera/", "controls1.json", 0));
        assertTrue(press(camera, "mute").isEmpty());
        assertEquals(1, press(camera, "power").size());
    }

    @Test
    public void otherRemoteScreensSendByIr() throws Exception {
        // The fourth value is each asset's last power duration.
        Object[][] screens = {{"DVD", "dvd/", "customs1.json", 1070}, {"Projector", "projector/", "proj1.json", 1100},
                {"AV Receiver", "avreceiver/", "animations1.json", 1040}, {"Camera", "camera/", "controls1.json", 1130}};
        for (Object[] s : screens) {
            Activity a = open(pair((String) s[0], (String) s[1], (String) s[2], 0));
            assertSent(press(a, "power"), 38000, 342, 171, 21, (Integer) s[3]);
        }
        savePlain("NewDVDRemote", "dvd.txt", "{\"play\":\"38000,100,50\"}");
        Activity dvd = start(Remote_DVD.class, new Intent(app(), Remote_DVD.class).putExtra("file", "dvd.txt"));
        // The cycles written in the file arrive unchanged.
        assertSent(press(dvd, "play"), 38000, 100, 50);
    }

    @Test
    public void shippedProtocolRemotesSendPowerFromTheirScreens() throws Exception {
        Object[][] remotes = {{"TV", "television/", "tvno61.json", 0}, {"TV", "television/", "tvno61.json", 1},
                {"TV", "television/", "tvno72.json", 2}, {"DVD", "dvd/", "customs3.json", 1}, {"STB", "settop/", "stbno77.json", 0}};
        for (Object[] r : remotes) {
            assertEquals(1, press(open(pair((String) r[0], (String) r[1], (String) r[2], (Integer) r[3])), "power").size());
        }
    }

    @Test
    public void numpadSheetDigitsSend() throws Exception {
        savePlain("NewSTBOXRemote", "box.txt", "{\"5\":\"38000,105,50\"}");
        // Saved in both folders so each of the two screen types finds the file in the folder it
        // reads.
        savePlain("NewRemote", "box.txt", "{\"5\":\"38000,105,50\"}");
        for (Class<? extends Activity> type : new Class[]{Remote_STBOX.class, Remote_TV.class}) {
            Activity a = start(type, new Intent(app(), type).putExtra("file", "box.txt"));
            // Digits live in a bottom sheet, so presses are made on the sheet's own view tree.
            a.findViewById(R.id.open_numpad).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
            assertSent(press(sheet.getWindow().getDecorView(), "5"), 38000, 105, 50);
            // No code for 6 in the file, so nothing is sent.
            assertTrue(press(sheet.getWindow().getDecorView(), "6").isEmpty());
        }
    }

    static MenuItem shortcutItem(Activity a) {
        // The options menu is read from the support toolbar to check item visibility.
        Toolbar bar = a.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.createshortcut);
    }

    @Test
    public void createShortcutOnlyAfterASavedListTap() throws Exception {
        RemoteEntry e = new RemoteEntry();
        e.iconName = "tv";
        e.name = "Hall TV";
        e.company = "Brand";
        e.code = "tvno72.json";
        e.index = 0;
        e.file = pair("TV", "television/", e.code, 0).getStringExtra("file");
        Intent tap = new Intent(app(), TVREMOTEActivity.class).putExtra("index", 0).putExtra("remote", e.code)
                .putExtra("remote_name", e.name).putExtra("Company", e.company).putExtra("file", e.file);
        // Reproduces a tap in the saved list: the selected remote plus the shortcut flag.
        SavedRemotesActivity.selectedRemote = e;
        RemoteUtils.showShortcut = true;
        Activity a = start(TVREMOTEActivity.class, tap);
        assertTrue(shortcutItem(a).isVisible());
        shadowOf(a).clickMenuItem(R.id.createshortcut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric's ShortcutManager records pinned shortcuts, which is the path taken on O and
        // later.
        List<ShortcutInfo> pinned = a.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut id is the remote's name.
        assertEquals("Hall TV", pinned.get(0).getId());
        Intent opens = pinned.get(0).getIntent();
        assertEquals(TVREMOTEActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(e.file, opens.getStringExtra("file"));
        assertEquals("Brand", opens.getStringExtra("Company"));
        assertEquals("tvno72.json", opens.getStringExtra("remote"));
        // The flag was consumed by the first start, so a second start hides the item.
        assertFalse(shortcutItem(start(TVREMOTEActivity.class, tap)).isVisible());
    }

    @Test
    public void screensWithoutAShortcutMenuClearTheSavedListsFlag() throws Exception {
        Intent tv = pair("TV", "television/", "tvno72.json", 0);
        for (Intent other : new Intent[]{pair("AC", "airconditioner/", "fonts1.json", 0), pair("STB", "settop/", "stbno1.json", 0)}) {
            RemoteUtils.showShortcut = true; // a tap in My Remotes
            open(other);
            // Opening the AC or set-top screen must have cleared the flag, otherwise the TV screen
            // would still show the item.
            assertFalse(shortcutItem(open(tv)).isVisible());
        }
    }

    @Test
    public void renameRemoteAsksForARatingThenSavesAndOpensTheRemote() throws Exception {
        Intent in = new Intent(app(), RenameRemote.class).putExtra("which_equipment", "SetTop Box")
                .putExtra("test_number", 0).putExtra("remotefilename", "stbno1.json")
                .putExtra("equipmentname", "Hall box").putExtra("rmt_brand_name", "Brand");
        RenameRemote rename = start(RenameRemote.class, in);
        rename.findViewById(R.id.pair_data).performClick();
        // The first click only shows the rating dialog and starts nothing.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RenameRemote.RatingDialog);
        assertNull(nextStarted());
        rating.findViewById(R.id.nobutton).performClick();
        // After the rating is declined, a second click saves and opens the remote.
        rename.findViewById(R.id.pair_data).performClick();
        idle();
        Intent box = nextStarted();
        assertEquals(Remote_STBOX.class.getName(), box.getComponent().getClassName());
        // The saved name is brand@equipment@remote file_index.
        assertEquals("Brand@Hall box@stbno1.json_0.txt", box.getStringExtra("file"));
        assertTrue(new File(app().getFilesDir(), "Favourites/NewSTBOXRemote/" + box.getStringExtra("file")).exists());
        assertSent(press(open(box), "power"), 38000, 342, 171, 21, 1600);
    }

    @Test
    public void renameRemoteReportsAFailedSaveAndOpensNoRemote() {
        // Marks the rating as done so one click goes straight to saving.
        app().getSharedPreferences(app().getPackageName(), 0).edit().putBoolean("sharedprefrate", true).commit();
        Intent in = new Intent(app(), RenameRemote.class).putExtra("which_equipment", "TV")
                .putExtra("remotefilename", "tvno72.json").putExtra("equipmentname", "Hall / TV").putExtra("rmt_brand_name", "Brand");
        start(RenameRemote.class, in).findViewById(R.id.pair_data).performClick();
        idle();
        assertNull(nextStarted());
        assertEquals("Sorry ! Your remote not save check device storage", ShadowToast.getTextOfLatestToast());
    }
}
