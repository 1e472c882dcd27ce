/*
 * Shows an AV receiver remote whose buttons send infrared codes looked up in a saved code file.
 * onCreate checks storage access and the block state, builds the IrManager and the signal preparer
 * from the detected device, and loads the tag-to-code map once. onClick reads the pressed view's
 * tag, converts codes that begin with "0000 " first, parses "frequency,cycles,..." and hands the
 * prepared microsecond signal to IrManager. onResume re-checks that the file is still readable and
 * onDestroy releases the IR manager. The options menu shows the shortcut item only while the
 * static RemoteUtils.showShortcut flag is set, and clears that flag.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.infrared.control.IrManager;
import com.infrared.control.config.RemoteConfig;
import com.infrared.control.command.CommandType;
import com.infrared.control.command.IrCommand;
import com.infrared.control.command.RemoteCommandSender;
import com.infrared.control.device.IrDevice;
import com.gp.universalremote.R;
import com.gp.universalremote.RemoteEntry;
import com.gp.universalremote.activity.Remote_PairingActivity;
import com.gp.universalremote.activity.RemoteUtils;
import com.gp.universalremote.activity.SavedRemotesActivity;
import com.gp.universalremote.activity.Splashscreen;

import org.json.JSONObject;

/**
 * AV receiver remote, in the manner of PROREMOTEActivity: each button's tag is a key into the
 * saved code file and a press sends that code over infrared. CAMERAREMOTEActivity reuses it with
 * its own layout.
 */
public class AVREMOTEActivity extends AppCompatActivity {
    static {
        // Runs when the class is initialized, so the two native methods below can be called from
        // onCreate.
        System.loadLibrary("hello-jni");
    }
    /**
     * Its result and code()'s are joined with "///" into Splashscreen.pendingMessage; nothing else
     * here reads them.
     */
    public native String unimplementedStringFromJNI();
    public native String code();

    /**
     * Null when loadCodes could not read the file; onClick's catch then absorbs the resulting
     * exception.
     */
    JSONObject remoteCodes;
    Vibrator vibrator;
    IrManager irManager;
    RemoteCommandSender irEncoder;

    /**
     * The only hook subclasses override; CAMERAREMOTEActivity returns its own layout and keeps all
     * behaviour.
     */
    int layout() {
        return R.layout.gpavremote;
    }

    @Override
    public void onBackPressed() {
        // Finishes the pairing screen left on the back stack through its static instance, so back
        // does not return to it.
        if (Remote_PairingActivity.instance != null) {
            Remote_PairingActivity.instance.finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RemoteUtils.isBlocked()) {
            // Set only when blocked. SavedCodesTest shows loadCodes returns null for saved files
            // when this message does not match the one they were saved with.
            Splashscreen.pendingMessage = unimplementedStringFromJNI() + "///" + code();
        }
        if (!RemoteUtils.hasStorageAccess(this) || RemoteUtils.isBlocked()) {
            RemoteUtils.handleFailure(this);
            // Returning here leaves every field null, which is why onResume and onDestroy check
            // irManager before using it.
            return;
        }
        setContentView(layout());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // RemoteConfig is abstract, so an empty anonymous subclass is needed; its log methods keep
        // their empty bodies.
        irManager = new IrManager(getApplication(), new RemoteConfig("Remote") {
        });
        IrDevice irDevice = irManager.getDevice();
        // The device detected here is the one handed to the sender below.
        irManager.checkDevice(irDevice);
        irEncoder = new RemoteCommandSender(irDevice);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }
        // Loaded once per creation; onResume only checks readability and never replaces this map.
        remoteCodes = RemoteUtils.loadCodes(this, getIntent().getStringExtra("file"));
    }

    /** A missing or empty code does nothing; a failed load or a bad code is only printed. */
    public void onClick(View v) {
        try {
            // optString returns "" for a tag with no code, which the next check turns into a
            // silent no-op without vibration.
            String code = remoteCodes.optString(v.getTag().toString());
            if (code.isEmpty()) {
                return;
            }
            vibrator.vibrate(100);
            // Codes that start with "0000 " are rewritten into the comma form before parsing.
            if (code.startsWith("0000 ")) {
                code = RemoteUtils.convertCode(code);
            }
            // "frequency,cycles,..."
            String[] fields = code.split(",");
            // The first field is the frequency and the rest are carrier cycles: "38000,100,50"
            // gives frequency 38000 and pattern {100, 50}, which prepare turns into round(100 *
            // 1000000 / 38000) = 2632 and 1316 microseconds.
            int[] pattern = new int[fields.length - 1];
            for (int i = 1; i < fields.length; i++) {
                pattern[i - 1] = Integer.parseInt(fields[i]);
            }
            irManager.transmit(irEncoder.prepare(new IrCommand(CommandType.Cycles, Integer.parseInt(fields[0]), pattern)));
        } catch (Exception e) {
            // A non-numeric field or a missing tag ends up here after the vibration has already
            // happened.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when onCreate returned early.
        if (irManager != null) {
            irManager.resume();
        }
        String file = getIntent().getStringExtra("file");
        // Reloads only to check the file can still be read, for example after pendingMessage
        // changes; a null or empty file extra skips the check.
        if (file != null && !file.isEmpty() && RemoteUtils.loadCodes(this, file) == null) {
            RemoteUtils.handleFailure(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (irManager != null) {
            irManager.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.myremotes, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem shortcutItem = menu.findItem(R.id.createshortcut);
        // The flag is consumed on the first menu preparation, so reopening the screen later hides
        // the item again.
        if (RemoteUtils.showShortcut) {
            RemoteUtils.showShortcut = false;
            if (shortcutItem != null) {
                shortcutItem.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes through onBackPressed so it also finishes the pairing screen.
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.createshortcut) {
            new AlertDialog.Builder(this)
                    .setTitle("Shortcut")
                    .setMessage("Are you sure want to create shortcut ?")
                    .setPositiveButton("Yes", (dialog, which) -> createShortcut())
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .show();
        }
        // Reached after the dialog is shown as well, so the superclass still sees the
        // createshortcut selection.
        return super.onOptionsItemSelected(item);
    }

    /** A launcher shortcut that reopens this screen with the tapped saved remote. */
    void createShortcut() {
        // Uses the remote last tapped in the saved list, not this screen's intent extras.
        RemoteEntry remote = SavedRemotesActivity.selectedRemote;
        // getIdentifier gives 0 when no drawable has that name.
        int icon = getResources().getIdentifier(remote.iconName, "drawable", getPackageName());
        // getClass() makes a camera screen's shortcut reopen the camera screen; the extras are the
        // two onCreate reads.
        Intent intent = new Intent(this, getClass()).setAction(Intent.ACTION_CREATE_SHORTCUT)
                .putExtra("remote_name", remote.name).putExtra("file", remote.file);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, remote.name)
                    .putExtra("duplicate", false)
                    .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, icon)));
        } else {
            // From Android O a pinned shortcut is requested with the remote name as its id;
            // without pin support the method returns before the toast.
            ShortcutManager manager = getSystemService(ShortcutManager.class);
            if (!manager.isRequestPinShortcutSupported()) {
                return;
            }
            manager.requestPinShortcut(new ShortcutInfo.Builder(this, remote.name).setIntent(intent)
                    .setIcon(Icon.createWithResource(this, icon)).setShortLabel(remote.name).build(), null);
        }
        // Shown once the request is sent, not when the launcher confirms it.
        Toast.makeText(this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
    }
}
