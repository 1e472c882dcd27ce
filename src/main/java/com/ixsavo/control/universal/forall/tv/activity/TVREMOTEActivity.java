/*
 * Shows an infrared remote screen whose button views carry tags. It loads a JSON object that maps
 * those tags to IR code strings from the file named in the launching intent, and transmits the
 * code of whichever button is tapped. onCreate either hands off to RemoteUtils.handleFailure and
 * returns early, or inflates the layout and builds an IrManager, its IrDevice and a
 * RemoteCommandSender. onClick parses a code into a frequency and a pattern, wraps them in an
 * IrCommand and sends it through irEncoder.prepare and then irManager.transmit. The options menu
 * can pin a home-screen shortcut that relaunches this activity with the selected remote's extras.
 * onResume and onDestroy resume and release the IR manager.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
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
import com.gp.universalremote.ActivityHelper;
import com.gp.universalremote.R;
import com.gp.universalremote.RemoteEntry;
import com.gp.universalremote.activity.Remote_PairingActivity;
import com.gp.universalremote.activity.RemoteUtils;
import com.gp.universalremote.activity.SavedRemotesActivity;
import com.gp.universalremote.activity.Splashscreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TVREMOTEActivity extends AppCompatActivity {
    Vibrator vibrator;
    /**
     * Stays null until loadCodes succeeds in onCreate. If loading throws, it stays null, so
     * remoteCodes.has in onClick throws a NullPointerException that the outer catch prints, and
     * taps send nothing.
     */
    JSONObject remoteCodes = null;
    MenuItem shortcutItem;
    /**
     * Copied from the "remote" and "index" extras in onCreate. remoteIndex falls back to 0 when
     * the extra is absent.
     */
    String remoteId;
    int remoteIndex;
    ArrayList<RemoteEntry> buttonList = new ArrayList<>();
    private IrManager irManager;
    private int counterA = 0;
    private int counterB = 0;
    private int counterC = 0;
    private int defaultValue = 24;
    /**
     * Wraps the same IrDevice that irManager returns. onClick uses it to prepare every command
     * before irManager transmits it.
     */
    RemoteCommandSender irEncoder;
    Boolean enabled = false;
    ActivityHelper activityHelper;
    boolean flag = false;

    static {
        // Runs once when the class is initialised, so the two native methods below can resolve
        // before onCreate calls them.
        System.loadLibrary("hello-jni");
    }

    public native String unimplementedStringFromJNI();

    public native String code();

    /**
     * Closes this screen through super, then also finishes the pairing activity if its static
     * instance is set.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (Remote_PairingActivity.instance != null) {
            Remote_PairingActivity.instance.finish();
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The pending message is composed from the two native calls before handleFailure runs below.
        // Its format is the first string, then "///", then the second.
        if (RemoteUtils.isBlocked()) {
            Splashscreen.pendingMessage = "";
            Splashscreen.pendingMessage = unimplementedStringFromJNI();
            Splashscreen.pendingMessage += "///" + code();
        }
        // Both failure paths return before setContentView, so irManager stays null. onResume
        // and onDestroy guard against that.
        if (!RemoteUtils.hasStorageAccess(this)) {
            RemoteUtils.handleFailure(this);
            return;
        } else if (RemoteUtils.isBlocked()) {
            RemoteUtils.handleFailure(this);
            return;
        } else {
            setContentView(R.layout.gbtvremote);
            // When consumer IR is missing, only a warning dialog is shown. Setup continues, so the
            // IR objects are still built and taps still try to transmit.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle("Device Not Supported");
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(true);
                alert.setMessage("Infrared Sensor is require to Control TV, your device not supported Infrared Sensor so it may not work");
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }

            activityHelper = new ActivityHelper(this);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The empty braces make an anonymous subclass of RemoteConfig with the label "Remote",
            // which is passed to the IrManager.
            RemoteConfig remoteConfig = new RemoteConfig("Remote") {
            };
            this.irManager = new IrManager(getApplication(), remoteConfig);

            IrDevice irDevice = irManager.getDevice();
            // The device is checked before the encoder is built around it.
            irManager.checkDevice(irDevice);
            irEncoder = new RemoteCommandSender(irDevice);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                // The title comes from the "remote_name" extra, which the shortcut intents below
                // also set.
                getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
            }
            remoteIndex = getIntent().getIntExtra("index", 0);
            remoteId = getIntent().getStringExtra("remote");
            String fileName = getIntent().getStringExtra("file");
            try {
                // A failed load is only printed, so the screen still opens with no usable codes.
                remoteCodes = RemoteUtils.loadCodes(this, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the tapped View and uses its tag text as the JSON key. A missing key or an empty value
     * (compared ignoring case) means no vibration and no transmission. A view with a null tag
     * throws inside the outer try.
     */
    public void onClick(View button) {
        try {
            if (remoteCodes.has(button.getTag().toString()) && !remoteCodes.getString(button.getTag().toString()).equalsIgnoreCase("")) {
                // The 100 ms buzz happens before parsing, so the user still feels it when parsing
                // or transmission later fails.
                vibrator.vibrate(100);
                String irCode = remoteCodes.getString(button.getTag().toString());
                try {
                    // codes starting with "0000 " are converted to the comma-separated form first
                    if (irCode.startsWith("0000 ")) {
                        irCode = RemoteUtils.convertCode(irCode);
                    }
                    // The first comma field is the frequency and the rest is the pattern. For
                    // example, "38000,342,171,21" gives frequency 38000 and pattern [342, 171, 21].
                    String[] fields = irCode.split(",");
                    List<String> patternValues = new ArrayList<>();
                    // Index 0 is skipped because it holds the frequency, parsed separately below.
                    for (int i = 0; i < fields.length; i++) {
                        if (i != 0) {
                            patternValues.add(fields[i]);
                        }
                    }

                    int frequency = Integer.parseInt(fields[0]);
                    String[] patternStrings = patternValues.toArray(new String[patternValues.size()]);
                    int[] pattern = new int[patternStrings.length];
                    for (int i = 0; i < patternStrings.length; i++) {
                        pattern[i] = Integer.parseInt(patternStrings[i]);
                    }
                    // Transmit as a CommandType.Cycles IR command
                    IrCommand command = new IrCommand(CommandType.Cycles, frequency, pattern);

                    // Any exception from parsing, preparing or transmitting ends up in the inner
                    // catch. The outer catch covers the JSON lookup itself.
                    irManager.transmit(irEncoder.prepare(command));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * irManager is null when onCreate returned early, hence the check.
     */
    public void onDestroy() {
        super.onDestroy();
        if (irManager != null) {
            irManager.release();
        }
    }

    /**
     * Inflates the menu that holds the createshortcut item, which onPrepareOptionsMenu may reveal.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.myremotes, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate goes through onBackPressed, so it also finishes the
        // pairing activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.createshortcut) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("Shortcut");
            builder.setMessage("Are you sure want to create shortcut ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // The icon is looked up by the selected remote's iconName. getIdentifier
                    // returns 0 when no drawable matches.
                    int iconRes = TVREMOTEActivity.this.getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable", TVREMOTEActivity.this.getApplicationContext().getPackageName());
                    // Below Android O the legacy launcher broadcast is used, otherwise a
                    // ShortcutManager pin request. Both put the same extras on the launch intent,
                    // matching the "index", "remote", "remote_name" and "file" extras that
                    // onCreate reads.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Intent shortcutIntent = new Intent(TVREMOTEActivity.this, TVREMOTEActivity.class);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.code);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.file);

                        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                        // Asks the launcher not to add a second icon if one with this name already
                        // exists.
                        installIntent.putExtra("duplicate", false);
                        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(TVREMOTEActivity.this, iconRes));
                        TVREMOTEActivity.this.sendBroadcast(installIntent);
                        // This toast follows the broadcast directly. The broadcast gives no reply,
                        // so the toast does not confirm that the launcher added the icon.
                        Toast.makeText(TVREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent shortcutIntent = new Intent(TVREMOTEActivity.this, TVREMOTEActivity.class);
                        // ShortcutInfo requires its intent to have an action set, otherwise
                        // build() throws. That is why this branch sets one.
                        shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.code);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.file);

                        ShortcutManager shortcutManager = TVREMOTEActivity.this.getSystemService(ShortcutManager.class);
                        if (shortcutManager.isRequestPinShortcutSupported()) {
                            // The remote's name serves as the shortcut id, so two remotes with the
                            // same name share one id.
                            ShortcutInfo pinShortcutInfo =
                                    new ShortcutInfo.Builder(TVREMOTEActivity.this, SavedRemotesActivity.selectedRemote.name)
                                            .setIntent(shortcutIntent)
                                            .setIcon(Icon.createWithResource(TVREMOTEActivity.this, iconRes))
                                            .setShortLabel(SavedRemotesActivity.selectedRemote.name)
                                            .build();

                            // With a null callback this code is not told whether the user accepted
                            // the pin, so the toast only reports that the request was made.
                            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                            System.out.println("added_to_homescreen");
                            Toast.makeText(TVREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            // When pinning is unsupported, only a console line is written and the
                            // user sees no message.
                            System.out.println("failed_to_add");
                        }
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        // The createshortcut branch falls through to super after showing the dialog, while home
        // returns true itself.
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        shortcutItem = menu.findItem(R.id.createshortcut);
        // The static flag is cleared when it is read, so one request reveals the item once. Its
        // visibility when the flag is false is left to the menu resource.
        if (RemoteUtils.showShortcut) {
            RemoteUtils.showShortcut = false;
            if (shortcutItem != null) {
                shortcutItem.setVisible(true);
            }
        }
        return true;
    }

    /**
     * Only delegates. IR resources are resumed in onResume and released in onDestroy, not paused
     * here.
     */
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // irManager is null when onCreate returned early, so this guard keeps a failed start from
        // crashing here.
        if (irManager != null) {
            irManager.resume();
        }
        // The codes are loaded again only to test the file. The result is thrown away and
        // remoteCodes is not refreshed. A null result sends the user to handleFailure on every
        // resume, even after onCreate's own early return.
        if (getIntent() != null && getIntent().getStringExtra("file") != null && !getIntent().getStringExtra("file").equalsIgnoreCase("") && RemoteUtils.loadCodes(this, getIntent().getStringExtra("file")) == null) {
            RemoteUtils.handleFailure(this);
        }
    }

    /**
     * Only delegates to the superclass. Setup happens in onCreate and onResume.
     */
    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
