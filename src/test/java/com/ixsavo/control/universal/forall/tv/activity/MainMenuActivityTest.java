/*
 * Exercises the main menu's Start and My Remotes buttons, the storage permission flow behind My
 * Remotes, and the Back key's rate and exit dialogs under Robolectric. setUp resets the static
 * fields the menu reads and writes and denies the storage permissions, so each test starts with a
 * request pending. next() reduces each started intent to its class name, or to null when nothing
 * started.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gp.universalremote.R;
import com.gp.universalremote.TestSupport;
import com.gp.universalremote.activity.Activity_Selection;
import com.gp.universalremote.activity.RemoteUtils;
import com.gp.universalremote.activity.SavedRemotesActivity;
import com.gp.universalremote.activity.Splashscreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main menu's Start, My Remotes (storage check) and Back (rate, then exit). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() {
        // The menu itself writes these statics, so they are reset here to stop values carrying
        // over from an earlier test.
        Splashscreen.pendingMessage = null;
        RemoteUtils.openedFromSaved = false;
        // Both storage permissions start denied, so My Remotes must ask before it opens anything.
        shadowOf(TestSupport.app()).denyPermissions(WRITE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static MainMenuActivity start() {
        return TestSupport.start(MainMenuActivity.class, new Intent(TestSupport.app(), MainMenuActivity.class));
    }

    private static String next() {
        Intent intent = TestSupport.nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Presses a key and lets it go. */
    private static void press(MainMenuActivity menu, int key) {
        // Both down and up are sent, so the test holds whichever of the two events the menu reacts
        // to.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** Presses Back and returns the dialog it shows; the menu stays until the dialog closes it. */
    private static AlertDialog back(MainMenuActivity menu) {
        press(menu, KeyEvent.KEYCODE_BACK);
        // The menu must still be open, because Back only raises a dialog.
        assertFalse(menu.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void startOpensRemoteTypesAndComposesTheKey() {
        // Set to true first, so the Start click can be seen clearing it.
        RemoteUtils.openedFromSaved = true;
        MainMenuActivity menu = start();
        // Creating the menu stores its composed key: unimplementedStringFromJNI(), three slashes,
        // then code().
        assertEquals(menu.unimplementedStringFromJNI() + "///" + menu.code(), Splashscreen.pendingMessage);
        assertFalse(RemoteUtils.isBlocked());
        menu.findViewById(R.id.splash_start).performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(Activity_Selection.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("show_in_app", false));
        assertFalse(RemoteUtils.openedFromSaved);
    }

    @Test
    public void myRemotesChecksStorage() {
        MainMenuActivity menu = start();
        // splash_rate acts here as My Remotes; with WRITE denied it asks for the permission with
        // request code 1.
        menu.findViewById(R.id.splash_rate).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(WRITE, request.requestedPermissions[0]);
        // The request counts as one started intent with the platform's request-permissions action;
        // nothing follows it, so the saved remotes do not open.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestSupport.nextStarted().getAction());
        assertNull(next());
        assertFalse(RemoteUtils.openedFromSaved);

        // Once storage is granted, the same button opens the saved remotes and sets
        // openedFromSaved.
        TestSupport.grantStorage();
        menu.findViewById(R.id.splash_rate).performClick();
        assertEquals(SavedRemotesActivity.class.getName(), next());
        assertTrue(RemoteUtils.openedFromSaved);
    }

    @Test
    public void permissionResultOpensSavedRemotesOrShowsTheSettingsDialog() {
        MainMenuActivity menu = start();
        String[] asked = {WRITE};
        menu.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial shows the settings dialog once posted work has run, and opens nothing.
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow Storage Permission",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(next());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The positive button opens this app's details page in Settings, addressed by a package:
        // URI.
        Intent settings = TestSupport.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + menu.getPackageName(), settings.getDataString());

        TestSupport.grantStorage();
        // A granted result opens the saved remotes directly.
        menu.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(SavedRemotesActivity.class.getName(), next());
        assertTrue(RemoteUtils.openedFromSaved);
    }

    @Test
    public void backAsksToRateUntilRatedThenToExit() {
        // With consumer IR present, Back first asks for a rating.
        shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        MainMenuActivity menu = start();
        AlertDialog rate = back(menu);
        assertEquals("Rate Us", shadowOf(rate).getTitle().toString());
        // Dismissing the rating dialog does not count as rating, so the next Back asks again.
        rate.dismiss();
        rate = back(menu);
        assertEquals("Rate Us", shadowOf(rate).getTitle().toString());
        // Rating opens the store page for this package, and from then on Back asks to exit
        // instead.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent market = TestSupport.nextStarted();
        assertEquals("market://details?id=" + menu.getPackageName(), market.getDataString());

        AlertDialog exit = back(menu);
        assertEquals("Are you sure to exit?", shadowOf(exit).getMessage().toString());
        // Confirming exit finishes the menu once the click's posted work runs.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void withoutConsumerIrBackOnlyAsksToExit() {
        // Without consumer IR the rating prompt is skipped.
        shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, false);
        assertEquals("Are you sure to exit?", shadowOf(back(start())).getMessage().toString());
    }

    @Test
    public void otherKeysLeaveTheMenuOpen() {
        MainMenuActivity menu = start();
        // A key other than Back leaves the menu open.
        press(menu, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(menu.isFinishing());
    }
}
