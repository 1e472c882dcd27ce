/*
 * Checks that a remote saved through pairing is stored without its plain code text and that
 * RemoteUtils.loadCodes reads back exactly the asset entry only while pendingMessage is unchanged,
 * and that a remote screen closes when its file cannot be read.
 */
package com.gp.universalremote;

import static com.gp.universalremote.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.gp.universalremote.activity.RemoteUtils;
import com.gp.universalremote.activity.Splashscreen;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remotes saved by the pairing screen: encrypted in Favourites and read back by loadCodes. */
@RunWith(RobolectricTestRunner.class)
public class SavedCodesTest {

    @Before
    public void setUp() {
        RemoteScreensTest.prepare();
    }

    @Test
    public void loadCodesReadsBackWhatPairingSaved() throws Exception {
        String name = RemoteScreensTest.pair("TV", "television/", "tvno72.json", 1).getStringExtra("file");
        // The saved name joins brand, device name, asset file and index with "@" and "_".
        assertEquals("Brand@Brand TV@tvno72.json_1.txt", name);
        byte[] stored = Files.readAllBytes(new File(app().getFilesDir(), "Favourites/" + name).toPath());
        // Read as ISO-8859-1 so every byte maps to a character; the Pronto text of the asset must
        // not appear.
        assertFalse(new String(stored, "ISO-8859-1").contains("0000 006D"));
        // Entry "1" of the asset's second element is what pairing index 1 saved.
        JSONObject asset = RemoteUtils.readAssetRemotes(app(), "tvno72.json", "television/").getJSONObject(1).getJSONObject("1");
        assertEquals(asset.toString(), RemoteUtils.loadCodes(app(), name).toString());
        assertNull(RemoteUtils.loadCodes(app(), "missing.txt"));
        Splashscreen.pendingMessage = "other///key";
        // The same file becomes unreadable once pendingMessage changes.
        assertNull(RemoteUtils.loadCodes(app(), name));
    }

    @Test
    public void remoteScreenComposesTheKeyAndClosesOnAnUnreadableFile() {
        // With no message set, starting the screen must compose one itself, and isBlocked is then
        // false.
        Splashscreen.pendingMessage = null;
        TVREMOTEActivity tv = start(TVREMOTEActivity.class,
                new Intent(app(), TVREMOTEActivity.class).putExtra("file", "missing.txt"));
        assertFalse(RemoteUtils.isBlocked());
        // The missing file makes the screen finish rather than show.
        assertTrue(tv.isFinishing());
    }
}
