/*
 * Saves two remotes through pairing, then checks SavedRemotesActivity. Its list shows one row per
 * saved file, and tapping a row opens that remote's screen and sets RemoteUtils.showShortcut. A
 * long press shows a dialog whose negative button keeps the file and whose positive button deletes
 * it. Once the last remote is gone, yes_remote is hidden and no_remote shown, on a freshly started
 * screen too. Add opens Activity_Selection.
 */
package com.gp.universalremote.activity;

import static com.gp.universalremote.TestSupport.app;
import static com.gp.universalremote.TestSupport.idle;
import static com.gp.universalremote.TestSupport.nextStarted;
import static com.gp.universalremote.TestSupport.start;
import static com.gp.universalremote.activity.PairingTest.pairing;
import static com.gp.universalremote.activity.PairingTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gp.universalremote.R;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved remotes are listed, open their screens, are deleted; Add opens remote types. */
@RunWith(RobolectricTestRunner.class)
public class SavedRemotesTest {

    @Before
    public void setUp() {
        PairingTest.prepare();
    }

    /**
     * A long press opens a dialog, and the chosen button is pressed on the newest AlertDialog.
     * idle() lets the list refresh after a deletion.
     */
    static void longPress(RecyclerView rv, int row, int button) {
        rv.getChildAt(row).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void listOpenDeleteAndAdd() {
        save(pairing("TV", "Samsung", "television/", "tvno72.json", 0));
        save(pairing("STB", "Airtel", "settop/", "stbno1.json", 2));
        SavedRemotesActivity s = start(SavedRemotesActivity.class, new Intent());
        RecyclerView rv = s.findViewById(R.id.listSavedRemote);
        assertEquals(2, rv.getAdapter().getItemCount());
        int tvRow = -1;
        // The row order is not assumed: each row is identified by its displayed name, and the TV
        // row is remembered for the deletions below.
        for (int row = 0; row < 2; row++) {
            String name = ((TextView) rv.getChildAt(row).findViewById(R.id.rc_name)).getText().toString();
            // The flag is reset before each tap, so the check that follows shows that every tap
            // sets it.
            RemoteUtils.showShortcut = false;
            rv.getChildAt(row).performClick();
            Intent i = nextStarted();
            assertTrue(RemoteUtils.showShortcut);
            Class<? extends Activity> screen = name.equals("Samsung TV") ? TVREMOTEActivity.class : Remote_STBOX.class;
            if (screen == TVREMOTEActivity.class) tvRow = row;
            else assertEquals("Airtel STB", name);
            assertEquals(screen.getName(), i.getComponent().getClassName());
            // Any four-value power frame is enough here; PairingTest checks the exact frames.
            assertEquals(4, PairingTest.press(start(screen, i), "power").length);
        }
        assertTrue(tvRow >= 0);

        File dir = new File(app().getFilesDir(), "Favourites");
        // The negative button leaves both files in place.
        longPress(rv, tvRow, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, dir.list().length);
        longPress(rv, tvRow, DialogInterface.BUTTON_POSITIVE);
        // After the TV row is deleted, only the set-top box file is left.
        assertEquals("Airtel@Airtel STB@stbno1.json_2.txt", dir.list()[0]);
        assertEquals(1, dir.list().length);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.yes_remote).getVisibility());
        // The one remaining row has moved to position 0.
        longPress(rv, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dir.list().length);
        assertEquals(View.GONE, s.findViewById(R.id.yes_remote).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.no_remote).getVisibility());
        // A newly started screen shows no_remote as well, read from the empty folder.
        assertEquals(View.VISIBLE, start(SavedRemotesActivity.class, new Intent()).findViewById(R.id.no_remote).getVisibility());

        s.findViewById(R.id.layout_add_remote).performClick();
        assertEquals(Activity_Selection.class.getName(), nextStarted().getComponent().getClassName());
    }
}
