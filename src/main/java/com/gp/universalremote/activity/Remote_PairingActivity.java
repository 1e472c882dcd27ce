/*
 * Lets the user name a chosen remote, save its code data as an encrypted file under the app's
 * internal Favourites folder, and then open the remote screen that matches the device type.
 * onCreate reads the remote's JSON either from bundled assets or from downloaded storage into
 * remoteJson, and sets up six room presets that prefix the device name. A tap on the save view
 * checks storage permissions and starts SaveRemoteTask, which onRequestPermissionsResult can also
 * start. SaveRemoteTask builds the target path in onPreExecute, encrypts and writes remoteJson in
 * the background, then chooses the next activity from the "type" extra. The static instance field
 * and the static instances of other screens are how finished flows are closed from here.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gp.universalremote.R;
import com.ixsavo.control.universal.forall.tv.activity.AVREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.CAMERAREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.DVDREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.PROREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;

/**
 * Every screen reference and the loaded remote data live in fields, because the click listener,
 * select_view and SaveRemoteTask all read the state that onCreate sets up.
 */
public class Remote_PairingActivity extends AppCompatActivity
{
    /**
     * Set at the end of a successful onCreate and cleared in onDestroy, so other code can reach
     * the live screen; it stays null when the storage check in onCreate fails.
     */
    public static Remote_PairingActivity instance;
    private AdView adView;
    TextView bedroomLabel,defaultLabel,diningRoomLabel,livingRoomLabel,officeLabel,pairDataView,studyLabel;
    ExtendedEditText deviceNameField;
    /**
     * Position of the remote inside the loaded JSON array, taken from the "index" extra (default
     * 0); it is also the key of the inner object that is read.
     */
    int index;
    LinearLayout bedroomLayout,defaultLayout,diningRoomLayout,livingRoomLayout,officeLayout,studyLayout;
    String logTag = "Remote_PairingActivity==>", remoteFile;
    // Characters that charFilter rejects when typed into the device name
    private String blockedChars = "π!ŸŒœ~`₹€@\"$%^&*()_#-+=|\\ \';:,.?/ "+
            "1 2 3 4 5 6 7 8 9 0 <>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    /**
     * Holds the single remote entry to be saved; it stays null if reading or parsing in onCreate
     * throws, and SaveRemoteTask then fails on remoteJson.toString().
     */
    JSONObject remoteJson = null;
    /**
     * Room preset picked in select_view: 0 default, 1 living room, 2 bedroom, 3 study, 4 dining
     * room, 5 office.
     */
    int selectedIndex=0;


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The whole screen is built only when RemoteUtils.hasStorageAccess passes; otherwise
        // control falls through to RemoteUtils.handleFailure and instance is never set.
        if (RemoteUtils.hasStorageAccess(this))
        {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_paired);
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle("Edit Remote");
            }
            adView = (AdView) findViewById(R.id.adViewpaired);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The ad view is shown only after an ad has loaded, so a failed load leaves the
            // layout's own visibility in place.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });


            pairDataView=findViewById(R.id.pair_data);

            defaultLayout=findViewById(R.id.ll_default);
            livingRoomLayout=findViewById(R.id.ll_Livingroom);
            bedroomLayout=findViewById(R.id.ll_bedroom);
            studyLayout=findViewById(R.id.ll_Study);
            diningRoomLayout=findViewById(R.id.ll_diningroom);
            officeLayout=findViewById(R.id.ll_Ofc);

            defaultLabel=findViewById(R.id.tt_default);
            livingRoomLabel=findViewById(R.id.tt_Livingroom);
            bedroomLabel=findViewById(R.id.tt_bedroom);
            studyLabel=findViewById(R.id.tt_Study);
            diningRoomLabel=findViewById(R.id.tt_diningroom);
            officeLabel=findViewById(R.id.tt_ofc);

            deviceNameField=findViewById(R.id.ed_device_name);

            // The intent supplies index, "remote" (file name), "folder", "devicename" and
            // optionally "data"; the same extras are read again when the file name is built and
            // when the next screen is opened.
            index = getIntent().getIntExtra("index", 0);
            remoteFile=getIntent().getStringExtra("remote");
            // This text is set before the filters are installed, so neither charFilter nor the
            // 40-character limit applies to it; it is set again at the end of onCreate once the
            // filters are in place.
            deviceNameField.setText(getIntent().getStringExtra("devicename"));
            deviceNameField.setSelection(deviceNameField.length());

            // The presence of the "data" extra, not its value, selects the source: bundled assets
            // when present, downloaded files otherwise; onResume and onPostExecute test the same
            // extra.
            if (getIntent().hasExtra("data")) {
                Log.e("from", "Asstes");
                try {
                    JSONArray remoteJsonArr = RemoteUtils.readAssetRemotes(
                            this, remoteFile, getIntent().getStringExtra("folder"));
                    // Each array element is an object keyed by its own position as text, so for
                    // index 3 this reads element 3 and then its member "3". Any failure is only
                    // printed and leaves remoteJson null.
                    remoteJson = remoteJsonArr.getJSONObject(index).getJSONObject(String.valueOf(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("from", "Storage");
                try {
                    JSONArray remoteJsonArr = RemoteUtils.readDownloadedRemotes(
                            this, remoteFile, getIntent().getStringExtra("folder"));
                    remoteJson = remoteJsonArr.getJSONObject(index).getJSONObject(String.valueOf(index));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // Starts with the default preset highlighted, matching select_view's handling of
            // ll_default.
            selectedIndex=0;
            defaultLayout.setBackgroundResource(R.drawable.renamebg);
            livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
            bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
            studyLayout.setBackgroundColor(Color.TRANSPARENT);
            diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
            officeLayout.setBackgroundColor(Color.TRANSPARENT);

            defaultLabel.setTextColor(getResources().getColor(R.color.orangr));
            livingRoomLabel.setTextColor(getResources().getColor(R.color.black));
            bedroomLabel.setTextColor(getResources().getColor(R.color.black));
            studyLabel.setTextColor(getResources().getColor(R.color.black));
            diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
            officeLabel.setTextColor(getResources().getColor(R.color.black));

            // Setting the text after setFilters runs it through the filters: a text longer than 40
            // characters is cut to 40, and it is dropped only if it is a single blocked character
            // or another exact run found inside blockedChars.
            deviceNameField.setText(getIntent().getStringExtra("devicename"));
            // The length filter runs first, then charFilter, on every edit and on later setText
            // calls such as the room presets.
            deviceNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), charFilter});

            pairDataView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // An empty field shows a toast and saves nothing, since the device name
                    // becomes part of the saved file name.
                    if(deviceNameField.getText().length()>0)
                    {
                        String fileName = getIntent().getStringExtra("remote_name") + "@" + deviceNameField.getText().toString() + "@" + getIntent().getStringExtra("remote").replace(".txt", "") + "_" + getIntent().getIntExtra("index", 0) + ".txt";
                        Log.e("Name", "==>" + fileName);
                        // Ask for storage permissions first; saving continues once they are granted
                        if ((ContextCompat.checkSelfPermission(Remote_PairingActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Remote_PairingActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED))
                        {
                            // Request code 1 is what onRequestPermissionsResult checks before it
                            // starts the save, so the two must match. The save itself starts in
                            // the else branch only when at least one of the two permissions is
                            // already granted.
                            ActivityCompat.requestPermissions(Remote_PairingActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        }
                        else
                            new SaveRemoteTask(fileName).execute();
                    }
                    else
                        Toast.makeText(Remote_PairingActivity.this,"Please enter device name",Toast.LENGTH_SHORT).show();
                }
            });
            // Published only after every view and listener is ready.
            instance = this;
            return;
        }
        // Reached only when the storage check at the top failed; no layout or listeners are set up
        // in that case.
        RemoteUtils.handleFailure(this);
    }

    /**
     * Runs for each edit with the inserted text as source. A single typed character listed in
     * blockedChars is dropped, because returning "" replaces the insertion with nothing.
     */
    private InputFilter charFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The test is a substring match on the whole inserted text, so a paste of "12" is kept
            // ("1 2" in the list has a space between them) while a lone "1" is removed. An empty
            // source, as on deletion, also matches and is replaced by the same empty text, so
            // deletion still works.
            if (source != null && blockedChars.contains("" + source)) {
                return "";
            }
            // Returning null keeps the inserted text unchanged.
            return null;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if it still points to this object, so a newer instance
        // that has already replaced it stays reachable.
        if (instance == this) instance = null;
        if (adView != null)
            adView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array comes from a cancelled request; nothing is saved then.
        if (permissions.length == 0)
            return;
        // With isFirstTime holding 1, control skips the following block and goes on to the
        // requestCode check.
        Integer isFirstTime = 1;
        if (isFirstTime == null)
        {
            Integer neverAskSet = null;
            for(String permission : permissions)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                } else {
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.e("allowed", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        neverAskSet = 1;
                    }

                }
            }
            if (neverAskSet != null)
            {
                new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for storage.").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", Remote_PairingActivity.this.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Remote_PairingActivity.this.startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            }
            return;
        }
        // For request code 1 the save starts from here whatever the grant results are, using the
        // device name as it stands when the result arrives.
        if (requestCode == 1)
        {
            // Built exactly like the name in the click listener, so both routes write the same
            // file for the same input.
            String fileName = getIntent().getStringExtra("remote_name") + "@" + deviceNameField.getText().toString() + "@" + getIntent().getStringExtra("remote").replace(".txt", "") + "_" + getIntent().getIntExtra("index", 0) + ".txt";
            new SaveRemoteTask(fileName).execute();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only remotes loaded from downloaded storage are checked on each resume; remotes from
        // assets pass with just a log line.
        if (getIntent() != null) {
            if (getIntent().hasExtra("data")) {
                Log.e("from", "Asstes");
            } else {
                Log.e("from", "Storage");
                String root = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
                String folder = getIntent().getStringExtra("folder");
                String remoteFile = getIntent().getStringExtra("remote");
                // The folder extra is joined to the file name with no separator added, so for
                // folder "tv/" and remote "sony.txt" the path ends in "Remotes/Unzip/tv/sony.txt".
                File remoteLocalFile = new File(root + "/Remotes/Unzip/" + folder + remoteFile);
                if (!remoteLocalFile.exists())
                    RemoteUtils.handleFailure(this);
                root=getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
                // The downloaded ac.zip is checked as well; each missing file leads to its own
                // handleFailure call, so both can run on one resume.
                File acFile=new File(root+"/Remotes/ac.zip");
                if(!acFile.exists())
                    RemoteUtils.handleFailure(this);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Click handler for the six room rows; each case highlights its own row and label, clears the
     * other five, records selectedIndex and rewrites the name field from the original "devicename"
     * extra.
     */
    public void select_view(View v)
    {
        switch(v.getId())
        {
            // The default preset puts back the unprefixed name, undoing any room prefix applied
            // earlier.
            case R.id.ll_default:
                selectedIndex=0;
                defaultLayout.setBackgroundResource(R.drawable.renamebg);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);

                defaultLabel.setTextColor(getResources().getColor(R.color.orangr));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));

                deviceNameField.setText(getIntent().getStringExtra("devicename"));
                break;
            // Presets build from the original extra, not from the current text, so tapping two
            // rooms in a row gives "Bedroom X" rather than "Bedroom Living Room X". The new text
            // still passes through the 40-character limit.
            case R.id.ll_Livingroom:
                selectedIndex=1;
                livingRoomLayout.setBackgroundResource(R.drawable.renamebg);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultLabel.setTextColor(getResources().getColor(R.color.black));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));

                String stringsLiv=getIntent().getStringExtra("devicename");
                deviceNameField.setText("Living Room "+ stringsLiv);
                break;
            case R.id.ll_bedroom:
                selectedIndex=2;
                bedroomLayout.setBackgroundResource(R.drawable.renamebg);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));

                String stringsBed=getIntent().getStringExtra("devicename");
                deviceNameField.setText("Bedroom "+ stringsBed);
                break;
            case R.id.ll_Study:
                selectedIndex=3;
                studyLayout.setBackgroundResource(R.drawable.renamebg);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultLabel.setTextColor(getResources().getColor(R.color.black));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));

                String stringsStudy=getIntent().getStringExtra("devicename");
                deviceNameField.setText("Study "+ stringsStudy);
                break;
            case R.id.ll_Ofc:
                // The office row sets 5 and the dining room row sets 4, although the dining room
                // case comes later in the switch.
                selectedIndex=5;
                officeLayout.setBackgroundResource(R.drawable.renamebg);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultLabel.setTextColor(getResources().getColor(R.color.black));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));

                String stringsOffice=getIntent().getStringExtra("devicename");
                deviceNameField.setText("Office "+ stringsOffice);
                break;
            case R.id.ll_diningroom:
                selectedIndex=4;
                diningRoomLayout.setBackgroundResource(R.drawable.renamebg);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLabel.setTextColor(getResources().getColor(R.color.orangr));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                defaultLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));

                String stringsDining=getIntent().getStringExtra("devicename");
                deviceNameField.setText("Dining Room "+ stringsDining);
                break;

        }
    }

    /**
     * A single use background job: onPreExecute shows a blocking dialog and builds the target
     * folder path, doInBackground writes the file, and onPostExecute reports failure or opens the
     * next remote screen.
     */
    public final class SaveRemoteTask extends  AsyncTask<Void,Void,Void>
    {
        File favouritesDir;
        String fileName, remoteFileName,favouritesPath;
        ContextWrapper contextWrapper;
        ProgressDialog progressDialog;
        /**
         * Set by writeEncryptedFile and read by onPostExecute; AsyncTask runs onPostExecute after
         * doInBackground returns, so the value is final by then.
         */
        Boolean failed = Boolean.FALSE;

        /**
         * The name passed here is the full saved file name, including the "@" separated parts and
         * the ".txt" ending.
         */
        SaveRemoteTask(String fileName)
        {
            remoteFileName = fileName;
        }

        // Writes the selected remote's JSON, AES-encrypted, into the Favourites folder
        private Void writeEncryptedFile()
        {
            try
            {
                // favouritesPath is filled in onPreExecute, which AsyncTask always runs before
                // doInBackground, so it is set here.
                this.favouritesDir = new File(this.favouritesPath);
                if (!this.favouritesDir.exists())
                {
                    this.favouritesDir.mkdir();
                }
                // fileName keeps only the last path part; it is passed on to the next screen as
                // the "file" extra.
                File savedFile = new File(this.favouritesDir, remoteFileName);
                this.fileName = savedFile.getName();
                String data = remoteJson.toString();
                // If the single-level mkdir above did not create the folder, mkdirs tries again
                // and also creates missing parent folders.
                if (!this.favouritesDir.exists())
                {
                    this.favouritesDir.mkdirs();
                }
                try
                {
                    // An existing favourite with the same name is deleted and recreated, so saving
                    // the same remote and name twice replaces the earlier file.
                    if (savedFile.exists())
                    {
                        savedFile.delete();
                    }
                    savedFile.createNewFile();
                    // The key material is the UTF-8 bytes of Splashscreen.pendingMessage, used as
                    // the seed of a SHA1PRNG SecureRandom from CryptoProvider; that generator then
                    // feeds a 128-bit AES KeyGenerator.
                    byte[] key = Splashscreen.pendingMessage.getBytes("UTF-8");
                    KeyGenerator kgen = KeyGenerator.getInstance("AES");
                    SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
                    sr.setSeed(key);
                    kgen.init(128, sr);
                    byte[] keys = kgen.generateKey().getEncoded();
                    byte[] input = data.getBytes();
                    SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
                    // Mode and padding are left to the provider's defaults for plain "AES", so
                    // code that reads these files must resolve "AES" the same way.
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                    byte[] cipherText = cipher.doFinal(input);
                    String encodedBytes = new String(cipherText, "UTF-8");
                    // Only the raw cipher bytes are written, with no header or length;
                    // try-with-resources closes the stream even when a write throws.
                    try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(savedFile))) {
                    outputStream.write(cipherText);
                    outputStream.flush();
                    outputStream.close();
                    }

                } catch (IOException e) {
                    // Both inner catches rethrow, so every failure reaches the outer catch, which
                    // sets failed and closes the activity.
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                // Reached only after the file has been fully written.
                failed = false;

            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure, including a null remoteJson, marks the task as failed and finishes
                // the activity; onPostExecute still runs and shows the failure toast.
                failed = true;
                finish();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // All the work runs on the background thread; the return value is always null.
            return writeEncryptedFile();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The dialog opened in onPreExecute is dismissed first, on both the success and the
            // failure path.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            StringBuilder dirMessage = new StringBuilder();
            dirMessage.append("file==>");
            dirMessage.append(this.favouritesDir);
            if (this.favouritesDir.exists()) {
                Log.d(Remote_PairingActivity.this.logTag, "intViews: Exist");
            } else {
                Log.d(Remote_PairingActivity.this.logTag, "intViews: Not Exist");
                this.favouritesDir.mkdir();
            }
            // The folder's current contents are listed and logged after the write, whatever its
            // outcome.
            File[] files = this.favouritesDir.listFiles();
            StringBuilder filesMessage = new StringBuilder();
            filesMessage.append("files==>");
            filesMessage.append(files);
            Log.d("files",filesMessage.toString());
            for (File file : files) {
                Log.e(Remote_PairingActivity.this.logTag, "onPostExecute: " + file.getName());
            }
            // On failure the toast is the only result, and no next screen is opened.
            if (this.failed)
            {
                Toast.makeText(Remote_PairingActivity.this, "Sorry ! Your remote not save check device storage", Toast.LENGTH_SHORT).show();
                return;
            }
            // With no "type" extra nothing further happens, and the user stays on this screen
            // after a successful save.
            if (Remote_PairingActivity.this.getIntent() != null && Remote_PairingActivity.this.getIntent().hasExtra("type"))
            {
                Intent intent;
                // Types are compared ignoring case against seven fixed names: AC, AV Receiver,
                // Camera, DVD, STB, Projector and TV; any other value returns without opening a
                // screen.
                if (Remote_PairingActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("AC"))
                {
                    intent = new Intent(Remote_PairingActivity.this, Remote_AC.class);
                    intent.putExtra("rmt_brand_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("index", Remote_PairingActivity.this.getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", Remote_PairingActivity.this.getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    // "remote_name" now carries the edited device name, while the original
                    // remote_name extra moves to "Company".
                    intent.putExtra("Company", Remote_PairingActivity.this.getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", Remote_PairingActivity.this.getIntent().getStringExtra("folder"));
                    intent.putExtra("file", this.fileName);
                    // "data" is forwarded as "fromassets" only when this screen itself got a
                    // "data" extra, so the next screen reads the same source.
                    if (Remote_PairingActivity.this.getIntent().hasExtra("data"))
                    {
                        intent.putExtra("data", "fromassets");
                    }
                    Remote_PairingActivity.this.startActivity(intent);
                    // When RemoteUtils.openedFromSaved is set, the static instances of the earlier
                    // matching and selection screens are finished after the new screen starts;
                    // this assumes each of those instances is still set. The non-TV branches then
                    // fall through to finish Activity_Selection as well.
                    if (RemoteUtils.openedFromSaved)
                    {
                        NewRemoteMatchActivity.activeInstance.finish();
                        TVConEstablish.instance.finish();
                        Activity_Selection_AC.instance.finish();
                    } else {
                        return;
                    }
                } else if (Remote_PairingActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("AV Receiver"))
                {
                    intent = new Intent(Remote_PairingActivity.this, AVREMOTEActivity.class);
                    intent.putExtra("index", Remote_PairingActivity.this.getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", Remote_PairingActivity.this.getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("Company", Remote_PairingActivity.this.getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", Remote_PairingActivity.this.getIntent().getStringExtra("folder"));
                    intent.putExtra("file", this.fileName);
                    if (Remote_PairingActivity.this.getIntent().hasExtra("data"))
                    {
                        intent.putExtra("data", "fromassets");
                    }
                    Remote_PairingActivity.this.startActivity(intent);
                    if (RemoteUtils.openedFromSaved)
                    {
                        NewRemoteMatchActivity.activeInstance.finish();
                        TVConEstablish.instance.finish();
                        Activity_Selection_AV.instance.finish();
                    } else {
                        return;
                    }
                } else if (Remote_PairingActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("Camera"))
                {
                    intent = new Intent(Remote_PairingActivity.this, CAMERAREMOTEActivity.class);
                    intent.putExtra("index", Remote_PairingActivity.this.getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", Remote_PairingActivity.this.getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("Company", Remote_PairingActivity.this.getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", Remote_PairingActivity.this.getIntent().getStringExtra("folder"));
                    intent.putExtra("file", this.fileName);
                    if (Remote_PairingActivity.this.getIntent().hasExtra("data"))
                    {
                        intent.putExtra("data", "fromassets");
                    }
                    Remote_PairingActivity.this.startActivity(intent);
                    if (RemoteUtils.openedFromSaved)
                    {
                        NewRemoteMatchActivity.activeInstance.finish();
                        TVConEstablish.instance.finish();
                        Activity_Selection_DSLR.instance.finish();
                    } else {
                        return;
                    }
                } else if (Remote_PairingActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("DVD"))
                {
                    intent = new Intent(Remote_PairingActivity.this, DVDREMOTEActivity.class);
                    intent.putExtra("index", Remote_PairingActivity.this.getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", Remote_PairingActivity.this.getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("Company", Remote_PairingActivity.this.getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", Remote_PairingActivity.this.getIntent().getStringExtra("folder"));
                    intent.putExtra("file", this.fileName);
                    if (Remote_PairingActivity.this.getIntent().hasExtra("data"))
                    {
                        intent.putExtra("data", "fromassets");
                    }
                    Remote_PairingActivity.this.startActivity(intent);
                    if (RemoteUtils.openedFromSaved)
                    {
                        NewRemoteMatchActivity.activeInstance.finish();
                        TVConEstablish.instance.finish();
                        Activity_Selection_DVD.instance.finish();
                    } else {
                        return;
                    }
                } else if (Remote_PairingActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("STB"))
                {
                    // The STB screen, like the AC one, also gets the device name as
                    // "rmt_brand_name".
                    intent = new Intent(Remote_PairingActivity.this, Remote_STBOX.class);
                    intent.putExtra("rmt_brand_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("index", Remote_PairingActivity.this.getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", Remote_PairingActivity.this.getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("Company", Remote_PairingActivity.this.getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", Remote_PairingActivity.this.getIntent().getStringExtra("folder"));
                    intent.putExtra("file", this.fileName);
                    if (Remote_PairingActivity.this.getIntent().hasExtra("data"))
                    {
                        intent.putExtra("data", "fromassets");
                    }
                    Remote_PairingActivity.this.startActivity(intent);
                    if (RemoteUtils.openedFromSaved)
                    {
                        NewRemoteMatchActivity.activeInstance.finish();
                        TVConEstablish.instance.finish();
                        Settop_Brands_List.instance.finish();
                    } else {
                        return;
                    }
                } else if (Remote_PairingActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("Projector"))
                {
                    intent = new Intent(Remote_PairingActivity.this, PROREMOTEActivity.class);
                    intent.putExtra("index", Remote_PairingActivity.this.getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", Remote_PairingActivity.this.getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("Company", Remote_PairingActivity.this.getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", Remote_PairingActivity.this.getIntent().getStringExtra("folder"));
                    intent.putExtra("file", this.fileName);
                    if (Remote_PairingActivity.this.getIntent().hasExtra("data"))
                    {
                        intent.putExtra("data", "fromassets");
                    }
                    Remote_PairingActivity.this.startActivity(intent);
                    if (RemoteUtils.openedFromSaved)
                    {
                        NewRemoteMatchActivity.activeInstance.finish();
                        TVConEstablish.instance.finish();
                        Activity_Selection_Projector.instance.finish();
                    } else {
                        return;
                    }
                } else if (Remote_PairingActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("TV"))
                {
                    // The TV branch ends in a return on both paths, so it never reaches the shared
                    // Activity_Selection call below; it finishes that screen itself, together with
                    // TV_Brands_List, only when openedFromSaved is set.
                    intent = new Intent(Remote_PairingActivity.this, TVREMOTEActivity.class);
                    intent.putExtra("index", Remote_PairingActivity.this.getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", Remote_PairingActivity.this.getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", Remote_PairingActivity.this.deviceNameField.getText().toString());
                    intent.putExtra("Company", Remote_PairingActivity.this.getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", Remote_PairingActivity.this.getIntent().getStringExtra("folder"));
                    intent.putExtra("file", this.fileName);
                    if (Remote_PairingActivity.this.getIntent().hasExtra("data"))
                    {
                        intent.putExtra("data", "fromassets");
                    }
                    Remote_PairingActivity.this.startActivity(intent);
                    if (RemoteUtils.openedFromSaved) {
                        NewRemoteMatchActivity.activeInstance.finish();
                        TVConEstablish.instance.finish();
                        TV_Brands_List.instance.finish();
                        Activity_Selection.instance.finish();
                        return;
                    }
                    return;
                } else {
                    return;
                }
                // Reached only by the AC, AV Receiver, Camera, DVD, STB and Projector branches
                // when openedFromSaved is set.
                Activity_Selection.instance.finish();
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot leave the screen or start a second save while the
            // file is being written.
            this.progressDialog = new ProgressDialog(Remote_PairingActivity.this);
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // The target folder is under the app's internal files directory, not external storage,
            // for example "<filesDir>/Favourites/" with a trailing separator.
            this.contextWrapper = new ContextWrapper(Remote_PairingActivity.this.getApplicationContext());
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(this.contextWrapper.getFilesDir().getAbsolutePath());
            pathBuilder.append("/Favourites/");
            this.favouritesPath = pathBuilder.toString();
        }

    }

}
