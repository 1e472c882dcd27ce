/*
 * Shows one saved infrared remote and sends its codes when buttons are pressed. onCreate first
 * runs the blocking and storage checks, then builds the IR manager and command encoder, and loads
 * a code table named by the "file" intent extra. onClick uses the tapped view's tag as a key into
 * that table, parses the stored code into a carrier frequency and pulse pattern, and transmits it.
 * onResume reloads the same file as a check, and the menu can pin a home-screen shortcut that
 * reopens this activity with the selected remote's extras.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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

public class PROREMOTEActivity extends AppCompatActivity
{
    ActivityHelper activityHelper;
    Vibrator vibrator;
    int remoteIndex;
    /**
     * Maps a view tag to a code string; stays null if loading in onCreate throws, so every button
     * press then does nothing.
     */
    JSONObject remoteCodes = null;
    boolean flagOne = false;
    Boolean flagTwo = Boolean.FALSE;

    // Used to load the 'hello-jni' library on application startup.
    static {
        System.loadLibrary("hello-jni");
    }
    /**
     * Called only from onCreate when RemoteUtils.isBlocked() is true; both results are resolved
     * from the native library loaded above.
     */
    public native String unimplementedStringFromJNI();
    public native String code();

    /**
     * Created in onCreate, resumed in onResume and released in onDestroy; it stays null when
     * onCreate returns early, hence the null checks in those callbacks.
     */
    private IrManager irManager;
    /**
     * Built from the same device that irManager checked; it turns an IrCommand into what
     * irManager.transmit accepts.
     */
    RemoteCommandSender irEncoder;
    String remoteId;


    private int stateOne = 0;
    private int stateTwo = 0;
    private int stateThree = 0;
    private int defaultValue = 24;

    @Override
    public void onBackPressed() {

        // Finishes the pairing activity too while its static reference is set, before the default
        // back handling finishes this one.
        if(Remote_PairingActivity.instance!=null)
        {
            Remote_PairingActivity.instance.finish();
        }
        super.onBackPressed();
    }


    /**
     * Nothing is sent unless the tag is a key in remoteCodes with a non-empty value; a null
     * remoteCodes or null tag throws inside the outer try and is only printed.
     */
    public void onClick(View v)
    {
        try
        {
            if (remoteCodes.has(v.getTag().toString())) {
                if (!remoteCodes.getString(v.getTag().toString()).equalsIgnoreCase("")) {
                    // Vibrates for 100 ms before parsing, so the feedback happens even when the
                    // code then fails to parse or send.
                    vibrator.vibrate(100);
                    String rawCode = remoteCodes.getString(v.getTag().toString());

                    {
                        try
                        {
                            String irCode = null;
                            // Codes starting with "0000 " go through RemoteUtils.convertCode
                            // first; any other code must already be in the comma-separated form
                            // split below.
                            if (rawCode.startsWith("0000 ")) {
                                irCode = RemoteUtils.convertCode(rawCode);
                            }
                            else
                            {
                                irCode = rawCode;
                            }

                            // The first field is the frequency and the rest are pattern values,
                            // e.g. "38000,342,171,21,64" gives frequency 38000 and pattern [342,
                            // 171, 21, 64].
                            String fields[] = irCode.split(",");
                            List<String> patternValues = new ArrayList<>();
                            for (int i = 0; i < fields.length; i++)
                            {
                                if (i != 0)
                                {
                                    patternValues.add(fields[i]);
                                }
                            }



                            // A non-numeric field throws NumberFormatException, which the inner
                            // catch prints, and nothing is transmitted.
                            int frequency = Integer.parseInt(fields[0]);
                            String patternStrings[] = patternValues.toArray(new String[patternValues.size()]);
                            int pattern[] = new int[patternStrings.length];
                            for (int i = 0; i < patternStrings.length; i++)
                            {
                                pattern[i] = Integer.parseInt(patternStrings[i]);
                            }

                            IrCommand command = new IrCommand(CommandType.Cycles, frequency, pattern);

                            irManager.transmit(irEncoder.prepare(command));

                        }
                        catch (Exception e)
                        {

                            // Catches parse, encode and transmit failures for this one press, so a
                            // bad code never reaches the outer handler.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

            // Catches lookup failures: null remoteCodes, a null tag, or a JSONException from
            // getString.
            e.printStackTrace();
        }

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When blocked, pendingMessage becomes the two native strings joined by "///", and the
        // later isBlocked check then hands off to handleFailure.
        if(RemoteUtils.isBlocked()){
            Splashscreen.pendingMessage = "";
            Splashscreen.pendingMessage =unimplementedStringFromJNI();
            Splashscreen.pendingMessage = Splashscreen.pendingMessage+"///"+code();
        }
        // Returns before setContentView, so the layout, irManager and remoteCodes are never set up
        // on this path.
        if (!RemoteUtils.hasStorageAccess(PROREMOTEActivity.this)) {
            RemoteUtils.handleFailure(PROREMOTEActivity.this);
            return;
        }
        if(RemoteUtils.isBlocked()){
            RemoteUtils.handleFailure(PROREMOTEActivity.this);
            return;
        }

        setContentView(R.layout.gpremotepro);

        PackageManager packageManager = PROREMOTEActivity.this.getPackageManager();
        // Without a consumer IR feature the dialog only warns; setup carries on and transmitting
        // may not work.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            AlertDialog alertDialog = new AlertDialog.Builder(PROREMOTEActivity.this).create();

            alertDialog.setTitle("Device Not Supported");
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setMessage("Infrared Sensor is require to Control TV, your device not supported Infrared Sensor so it may not work");

            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // User clicked OK button
                }
            });

            alertDialog.show();

        }

        activityHelper = new ActivityHelper(PROREMOTEActivity.this);
        vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Passes an empty anonymous subclass of RemoteConfig with the name "Remote".
        irManager = new IrManager(getApplication(), new RemoteConfig("Remote") {
        });

        IrDevice irDevice = irManager.getDevice();

        // The device is checked before the encoder is built on it.
        irManager.checkDevice(irDevice);

        irEncoder = new RemoteCommandSender(irDevice);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Title comes from the "remote_name" extra, which the shortcut intents below also set.
            getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }

        // Defaults to 0 when the "index" extra is missing.
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteId = getIntent().getStringExtra("remote");
        String fileName = getIntent().getStringExtra("file");
        try
        {
            // If loading throws, the exception is printed and remoteCodes stays null.
            remoteCodes = RemoteUtils.loadCodes(PROREMOTEActivity.this, fileName);
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }



    }

    ArrayList<RemoteEntry> remoteEntries = new ArrayList<RemoteEntry>();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        if (irManager != null) {
            irManager.resume();
        }

        // Loads the file again on every resume only to test for null; the result is not stored, so
        // remoteCodes keeps its onCreate value. No check runs when the "file" extra is missing or
        // empty.
        if(getIntent()!=null&&getIntent().getStringExtra("file")!=null&&!getIntent().getStringExtra("file").equalsIgnoreCase(""))
        {
            if (RemoteUtils.loadCodes(PROREMOTEActivity.this, getIntent().getStringExtra("file")) == null)
            {
                // A null result here goes to the same failure handling that onCreate uses.
                RemoteUtils.handleFailure(PROREMOTEActivity.this);
            }
        }

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early, so release is skipped then.
        if (irManager != null) {
            irManager.release();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up on each menu preparation from the menu inflated in onCreateOptionsMenu.
        shortcutItem = menu.findItem(R.id.createshortcut);
        // showShortcut is cleared here, so only the first menu prepared after it was set shows
        // the item. Nothing in this class hides it again.
        if(RemoteUtils.showShortcut)
        {
            RemoteUtils.showShortcut=false;
            if(shortcutItem!=null)
            {
                shortcutItem.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The home button goes through onBackPressed, so the pairing activity is closed here
            // too.
            onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.createshortcut)
        {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PROREMOTEActivity.this);
            builder.setTitle("Shortcut");
            builder.setMessage("Are you sure want to create shortcut ?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Looks up the icon by the remote's iconName among drawables; an
                            // unknown name yields 0. SavedRemotesActivity.selectedRemote must be
                            // non-null when Yes is pressed.
                            int iconRes = getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName,
                                    "drawable", getApplicationContext().getPackageName());
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                // Puts the same extras that onCreate reads ("index", "remote",
                                // "remote_name", "file"), so the shortcut reopens this remote;
                                // "main" and "Company" are not read in this class.
                                Intent shortcutIntent = new Intent(PROREMOTEActivity.this, PROREMOTEActivity.class);
                                shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                                shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.code);
                                shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("Company",SavedRemotesActivity.selectedRemote.company);
                                shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.file);
                                Intent installIntent = new Intent();
                                installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                                // Sets "duplicate" to false alongside the shortcut name and icon.
                                installIntent.putExtra("duplicate", false);
                                Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                                        PROREMOTEActivity.this,
                                        iconRes);
                                installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

                                // Below Android O, the shortcut is requested by broadcasting the
                                // launcher install action rather than through ShortcutManager.
                                installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                sendBroadcast(installIntent);
                                Toast.makeText(PROREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();

                            }
                            else
                            {

                                Intent shortcutIntent = new Intent(PROREMOTEActivity.this, PROREMOTEActivity.class);
                                // ShortcutInfo.Builder.setIntent rejects an intent without an
                                // action, so one is set even though this class never reads it.
                                shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                                shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                                shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.code);
                                shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("Company",SavedRemotesActivity.selectedRemote.company);
                                shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.file);

                                ShortcutManager shortcutManager = PROREMOTEActivity.this.getSystemService(ShortcutManager.class);

                                if (shortcutManager.isRequestPinShortcutSupported())
                                {
                                    // Uses the remote's name as the shortcut id, so remotes with
                                    // the same name map to the same pinned shortcut id.
                                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(PROREMOTEActivity.this, SavedRemotesActivity.selectedRemote.name)
                                            .setIntent(shortcutIntent)
                                            .setIcon(Icon.createWithResource(PROREMOTEActivity.this, iconRes))
                                            .setShortLabel(SavedRemotesActivity.selectedRemote.name)
                                            .build();

                                    // Only asks the launcher to pin the shortcut; the toast
                                    // follows the request, and the launcher may still ask the user
                                    // to confirm.
                                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);

                                    System.out.println("added_to_homescreen");
                                    Toast.makeText(PROREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    // When pinning is unsupported, this is only logged and the
                                    // user sees no message.
                                    System.out.println("failed_to_add");
                                }
                            }
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Canceled.
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }

        // Reached for the shortcut item as well, after its dialog is shown.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The shortcut item's visibility is changed only in onPrepareOptionsMenu, after this
        // inflation.
        getMenuInflater().inflate(R.menu.myremotes, menu);
        return true;
    }
    /**
     * Set in onPrepareOptionsMenu; it is null until the menu has been prepared once.
     */
    MenuItem shortcutItem;
}
