/*
 * Drives the launcher through Robolectric: the package's launch intent must resolve to the splash
 * screen, whose two titles and their fonts are checked. The main looper is then advanced to the
 * exact moment the splash hands off to the main menu. Each test starts with one remote entry saved
 * under RemoteUtils.remotesKey, so the stored count shows when the saved list is emptied: at the
 * hand-off and not earlier. The second test pauses the splash past the delay, and resuming must
 * then open the menu at once.
 */
package com.gp.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.gp.universalremote.activity.RemoteUtils;
import com.gp.universalremote.activity.Splashscreen;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher splash (texts, fonts), 3.5 s, the stored list cleared, the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // A static field keeps its value from one test to the next, so it is reset here to keep an
        // earlier test's value from carrying over.
        Splashscreen.pendingMessage = null;
        seed();
    }

    /**
     * A one-entry list is written, so a later count of zero proves the app emptied the list rather
     * than never having written it.
     */
    private static void seed() {
        ArrayList<RemoteEntry> list = new ArrayList<>();
        list.add(new RemoteEntry());
        new ActivityHelper(TestSupport.app()).saveRemotes(RemoteUtils.remotesKey, list);
    }

    private static int stored() {
        return new ActivityHelper(TestSupport.app()).getRemotes(RemoteUtils.remotesKey).size();
    }

    /**
     * The font is checked through the Robolectric shadow of the view's typeface, whose family name
     * is compared with the expected font file name.
     */
    private static void assertText(Activity activity, int id, String text, String font) {
        TextView view = activity.findViewById(id);
        assertEquals(text, view.getText().toString());
        assertEquals(font, shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void launcherShowsSplashThenMainMenuWithEmptyList() throws Exception {
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        // The clock is read before the activity starts, so the wait below is measured from
        // onCreate. If showing the window moved the clock on by 10 ms, idleFor waits 3489 ms and
        // not a fixed 3499.
        long posted = SystemClock.uptimeMillis();
        Activity splash = TestSupport.start(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertTrue(splash instanceof Splashscreen);
        assertText(splash, R.id.universal, "Universal", "Pacifico.ttf");
        assertText(splash, R.id.remotecontrol, "Remote Control", "Pacifico.ttf");

        // showing the window moves the clock on a little: wait until just before 3.5 s after onCreate
        TestSupport.idleFor(posted + 3499 - SystemClock.uptimeMillis());
        // One millisecond short of the delay, nothing has started and the entry is still stored.
        // The next millisecond triggers both, which pins the delay at exactly 3500 ms.
        assertNull(TestSupport.nextStarted());
        assertEquals(1, stored());
        TestSupport.idleFor(1);
        Intent next = TestSupport.nextStarted();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, stored());
        assertTrue(splash.isFinishing());

        // The list is seeded again so that the final zero count shows the main menu empties it as
        // well, not only the splash.
        seed();
        MainMenuActivity menu = TestSupport.start(MainMenuActivity.class, next);
        assertTrue(menu.findViewById(R.id.splash_start).isShown());
        assertText(menu, R.id.textstart, "Start", "Roboto-Medium.ttf");
        assertText(menu, R.id.textmyremotes, "My Remotes", "Roboto-Medium.ttf");
        assertEquals(0, stored());
    }

    @Test
    public void pauseDropsTheDelayAndResumeOpensTheMenuAtOnce() {
        ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class).setup();
        splash.pause();
        // 4000 ms is past the 3500 ms delay, so nothing starting shows that pause dropped the
        // delayed hand-off rather than postponing it.
        TestSupport.idleFor(4000);
        assertNull(TestSupport.nextStarted());
        assertEquals(1, stored());
        // Resume starts the menu synchronously: no idling is needed before reading the next
        // started activity.
        splash.resume();
        assertEquals(MainMenuActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(0, stored());
    }
}
