/*
 * Exercises Activity_Selection, the grid of remote-type cards, with storage permission denied in
 * setUp unless a test grants it. CARDS and LISTS are parallel arrays: clicking CARDS[i] must start
 * LISTS[i], while the Wifi Device and Fan cards open Activity_CommingSoon with the device name in
 * the "Data" extra. Without storage, a card requests permission with request code 1 instead of
 * opening its screen. A denial result then shows a dialog whose positive button opens this app's
 * details page in system settings.
 */
package com.gp.universalremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.gp.universalremote.R;
import com.gp.universalremote.TestSupport;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The remote types screen's cards, its storage check and the settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectionTest {

    /**
     * Index-aligned with LISTS: a new card needs its target class at the same position in LISTS,
     * or the loop in cardsOpenTheirScreens compares the wrong pair.
     */
    private static final int[] CARDS = {R.id.layouttv, R.id.layoutsettopbox, R.id.layoutac, R.id.layoutavreciver,
            R.id.layoutdvdplayer, R.id.layoutprojector, R.id.layoutcamera};
    private static final Class<?>[] LISTS = {TV_Brands_List.class, Settop_Brands_List.class, Activity_Selection_AC.class,
            Activity_Selection_AV.class, Activity_Selection_DVD.class, Activity_Selection_Projector.class,
            Activity_Selection_DSLR.class};

    @Before
    public void setUp() {
        // Denied explicitly so each test starts without storage. Tests that need it call
        // TestSupport.grantStorage themselves.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the saved-remote key is composed as the app does it: by the main menu, which comes first
        Splashscreen.pendingMessage = null;
        // Only create() is driven; the menu is never started, resumed or shown.
        Robolectric.buildActivity(MainMenuActivity.class).create();
    }

    /** Opened as the main menu's Start does. */
    private static Activity_Selection start() {
        // The show_in_app extra set to true is what separates this from the bare Intent that other
        // tests use to start the same screen.
        return TestSupport.start(Activity_Selection.class,
                new Intent(TestSupport.app(), Activity_Selection.class).putExtra("show_in_app", true));
    }

    @Test
    public void cardsOpenTheirScreens() {
        TestSupport.grantStorage();
        Activity_Selection selection = start();
        for (int i = 0; i < CARDS.length; i++) {
            selection.findViewById(CARDS[i]).performClick();
            assertEquals(LISTS[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
        // Each pair holds the expected "Data" text and the card's view id as a string, which is
        // parsed back to an int for the click.
        String[][] soon = {{"Wifi Device", "" + R.id.layoutwifidevice}, {"Fan", "" + R.id.layoutfan}};
        for (String[] device : soon) {
            selection.findViewById(Integer.parseInt(device[1])).performClick();
            Intent intent = TestSupport.nextStarted();
            assertEquals(Activity_CommingSoon.class.getName(), intent.getComponent().getClassName());
            assertEquals(device[0], intent.getStringExtra("Data"));
            // The coming-soon screen is started from the very intent the card sent, so the check
            // shows the name travels through to its text view.
            Activity soonScreen = TestSupport.start(Activity_CommingSoon.class, intent);
            assertTrue(((TextView) soonScreen.findViewById(R.id.comming_soon_text)).getText().toString().contains(device[0]));
        }
    }

    @Test
    public void withoutStorageCardsAskAndDenialOffersSettings() {
        Activity_Selection selection = null;
        for (int card : CARDS) {
            // a fresh screen each time: the platform answers a second request while one is pending
            selection = start();
            // Each click must request permission with code 1 and start only the platform's
            // permission request activity. The null that follows proves the card's own list screen
            // was not opened as well.
            selection.findViewById(card).performClick();
            assertEquals(1, shadowOf(selection).getLastRequestedPermission().requestCode);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestSupport.nextStarted().getAction());
            assertNull(TestSupport.nextStarted());
        }
        // The denial is fed straight into the last screen's callback, and idle() lets the dialog
        // that the callback posts be shown.
        selection.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up through appcompat's alertTitle id, because the support
        // AlertDialog inflates its own layout.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Allow Storage Permission", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = TestSupport.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a "package:" URI built from the package name, which points the settings
        // screen at this app.
        assertEquals("package:" + selection.getPackageName(), settings.getDataString());
    }

    @Test
    public void blockedScreenAsksForStorageOrCloses() {
        Splashscreen.pendingMessage = null;
        // Without storage, the screen asks for permission with code 1 as soon as it starts. It
        // stays open but inflates no cards, so layouttv is not found.
        Activity asking = start();
        assertEquals(1, shadowOf(asking).getLastRequestedPermission().requestCode);
        assertTrue(!asking.isFinishing() && asking.findViewById(R.id.layouttv) == null);
        TestSupport.grantStorage();
        // Once storage is granted, the same kind of start leaves the new screen finishing at once.
        Activity closing = start();
        assertTrue(closing.isFinishing());
    }
}
