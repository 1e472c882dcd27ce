/*
 * Lets the user name a remote chosen from the bundled asset files, then saves that remote's JSON
 * into app-private storage and opens the matching remote screen. onCreate reads the intent extras
 * and loads one remote object into remoteJson through RemoteUtils.readAssetRemotes, picking the
 * asset folder from the equipment type. A tap on the save view first shows RatingDialog while the
 * "sharedprefrate" flag is unset; once the dialog sets that flag through the shared prefsEditor,
 * later taps build a file name and run SaveRemoteTask. The task writes remoteJson through saveFile
 * off the UI thread and, on success, starts the remote activity with the new file name.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gp.universalremote.R;
import com.hsalf.smilerating.SmileRating;

import android.support.v7.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class RenameRemote extends AppCompatActivity {
    /**
     * Set to the activity being created in onCreate, so it points at the most recently created
     * instance.
     */
    public static RenameRemote instance = null;

    /**
     * The single remote object that gets saved; it stays null if loading fails, and the save
     * task's toString call then throws, which the task reports as a failed save.
     */
    public JSONObject remoteJson = null;
    public EditText deviceNameInput;

    public TextView pairDataView;

    /**
     * Index of the chosen remote in the asset array; it is also the key of the wrapped object,
     * e.g. 2 reads element 2 and then its property "2".
     */
    public int testNumber;

    public String equipmentType;
    public String remoteFileName;

    public SharedPreferences.Editor prefsEditor;

    public SharedPreferences prefs = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_saveremote);
        instance = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            getSupportActionBar().setTitle("Edit Remote");
        }

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Compared against "AC", "DVD" and "SetTop Box"; any other value is handled as a
        // television, both here and in SaveRemoteTask.
        equipmentType = this.getIntent().getStringExtra("which_equipment");

        pairDataView = findViewById(R.id.pair_data);
        deviceNameInput = findViewById(R.id.ed_device_name);

        testNumber = getIntent().getIntExtra("test_number", 0);
        remoteFileName = getIntent().getStringExtra("remotefilename");

        deviceNameInput.setText(getIntent().getStringExtra("equipmentname"));
        // Moves the cursor to the end of the prefilled name so typing appends to it.
        deviceNameInput.setSelection(deviceNameInput.length());

        // Each asset file is a JSON array whose element i wraps the remote under the key "i"; a
        // missing file, bad index or missing key is printed and leaves remoteJson null.
        try {
            switch (equipmentType) {
                case "AC":
                    remoteJson = RemoteUtils.readAssetRemotes(this, remoteFileName, "airconditioner/").getJSONObject(testNumber).getJSONObject(String.valueOf(testNumber));
                    break;

                case "DVD":
                    remoteJson = RemoteUtils.readAssetRemotes(this, remoteFileName, "dvd/").getJSONObject(testNumber).getJSONObject(String.valueOf(testNumber));
                    break;

                case "SetTop Box":
                    remoteJson = RemoteUtils.readAssetRemotes(this, remoteFileName, "settop/").getJSONObject(testNumber).getJSONObject(String.valueOf(testNumber));
                    break;

                default:
                    remoteJson = RemoteUtils.readAssetRemotes(this, remoteFileName, "television/").getJSONObject(testNumber).getJSONObject(String.valueOf(testNumber));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ///Set On Save Pair Data View
        pairDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is gated on the rating flag: the first tap only shows the dialog, and the
                // name is saved on a later tap once the flag is stored.
                if (!prefs.getBoolean("sharedprefrate", false)) {
                    RatingDialog ratingDialog = new RatingDialog(RenameRemote.this);
                    // The dialog's current window attributes are copied so only width and height
                    // change.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(ratingDialog.getWindow().getAttributes());

                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    ratingDialog.show();
                    // Attributes are applied after show(), which is when the dialog's onCreate has
                    // set its layout, so the full-width size is the one that sticks.
                    ratingDialog.getWindow().setAttributes(params);
                    ratingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    ratingDialog.getWindow().setDimAmount(0.7F);
                    ratingDialog.setCanceledOnTouchOutside(false);
                } else {
                    // An empty name stops the save and only shows a toast.
                    if (deviceNameInput.getText().length() > 0) {
                        String remoteName = deviceNameInput.getText().toString();
                        String brandName = getIntent().getStringExtra("rmt_brand_name");
                        String remoteFileBase = getIntent().getStringExtra("remotefilename").replace(".txt", "");

                        int remoteIndex = getIntent().getIntExtra("test_number", 0);
                        String newFileName = brandName + "@" + remoteName + "@" + remoteFileBase + "_" + remoteIndex + ".txt";

                        SaveRemoteTask saveRemoteTask = new SaveRemoteTask(newFileName);
                        saveRemoteTask.execute();
                    } else {
                        Toast.makeText(RenameRemote.this, "Please enter device name", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Writes body as UTF-8 to file, replacing it: missing parent folders are created with mkdirs,
     * an existing file is deleted and recreated, and try-with-resources closes the stream even if
     * the write throws. IOException is rethrown as is; any other exception is printed and then
     * rethrown, so every failure reaches the caller.
     */
    public void saveFile(String body, File dir, File file) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // file created

            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            bufferedOutputStream.write(body.getBytes("UTF-8"));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            }

            // file created or updated
        } catch (IOException e) {

            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /// Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Asks for a rating once; both buttons store "sharedprefrate" through the activity's shared
     * prefsEditor, which lifts the save gate in onCreate.
     */
    public class RatingDialog extends Dialog implements android.view.View.OnClickListener {
        public Activity activity;
        public Button yesButton, noButton;
        public SmileRating smileRating;
        public TextView rateFirstText;

        public RatingDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nobutton:
                    // Declining still stores the flag, so the dialog is not shown again.
                    prefsEditor.putBoolean("sharedprefrate",true);
                    prefsEditor.commit();
                    dismiss();
                    break;

                case R.id.yesbutton:
                    int smiley = smileRating.getSelectedSmile();
                    // -1 means no smile is selected: the prompt shakes and the phone vibrates, and
                    // nothing is stored, so the dialog stays open.
                    if (smiley == -1) {
                        final Animation myAnim = AnimationUtils.loadAnimation(RenameRemote.this, R.anim.shakeanim);
                        rateFirstText.startAnimation(myAnim);
                        Vibrator vibrator = (Vibrator) RenameRemote.this.getSystemService(VIBRATOR_SERVICE);
                        // Start without a delay
                        long[] pattern = {0, 50, 50, 50, 50, 100};

                        // '-1' plays the pattern once without repeating
                        vibrator.vibrate(pattern, -1);
                        return;
                    } else if (smiley == 3 || smiley == 4) {
                        try {
                            // The market: scheme is tried first; when no app handles it, the same
                            // listing opens as a web URL.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                    prefsEditor.putBoolean("sharedprefrate",true);
                    prefsEditor.commit();
                    dismiss();
                    break;

                default:
                    break;
            }
        }

        /**
         * Runs on the first show(), so the buttons and rating view exist only after the dialog is
         * shown.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rating_dialog);

            yesButton = findViewById(R.id.yesbutton);
            noButton = findViewById(R.id.nobutton);

            rateFirstText = findViewById(R.id.ratefirst);

            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

            smileRating = findViewById(R.id.smile_rating);
        }
    }

    /**
     * Saves remoteJson in three steps: onPreExecute on the UI thread shows a non-cancelable
     * progress dialog and resolves the folder path, doInBackground writes the file, and
     * onPostExecute dismisses the dialog and either shows a toast or opens the remote screen. dir,
     * SaveFailed and SaveRemote_New_File_Name are set in the background and read afterwards.
     */
    public class SaveRemoteTask extends AsyncTask<Void, Void, Void> {

        public String fileName;
        public File dir;
        public String DirPath;
        public ProgressDialog progressDialog;
        public ContextWrapper cw;
        public Boolean SaveFailed = false;
        public String SaveRemote_New_File_Name;

        public SaveRemoteTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RenameRemote.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            cw = new ContextWrapper(getApplicationContext());
            String EquipmentFolderName;
            // E.g. "DVD" resolves to filesDir + "/Favourites/NewDVDRemote"; unmatched types go to
            // "/Favourites/NewRemote".
            switch (equipmentType)
            {
                case "AC":
                    EquipmentFolderName = "/Favourites/NewACRemote";
                    break;

                case "DVD":
                    EquipmentFolderName = "/Favourites/NewDVDRemote";
                    break;

                case "SetTop Box":
                    EquipmentFolderName = "/Favourites/NewSTBOXRemote";
                    break;

                default:
                    EquipmentFolderName = "/Favourites/NewRemote";
            }

            DirPath = cw.getFilesDir().getAbsolutePath() + EquipmentFolderName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create the favourites folder

            try {
                dir = new File(DirPath);
                if (!dir.exists()) {
                    // mkdir creates only the last folder level; if it fails, saveFile retries with
                    // mkdirs, which also creates the parents.
                    dir.mkdir();
                }

                File file = new File(dir, fileName);

                // Only the bare name, without the folder, is passed to the remote screen as the
                // "file" extra.
                SaveRemote_New_File_Name = file.getName();


                saveFile(remoteJson.toString(), dir, file);
                SaveFailed = false;
            } catch (Exception e) {

                e.printStackTrace();
                // The flag makes onPostExecute show the storage toast and skip opening the remote
                // screen.
                SaveFailed = true;
                RenameRemote.this.finish();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The remote screen below is opened only when the save succeeded.
            if (SaveFailed) {
                Toast.makeText(RenameRemote.this, "Sorry ! Your remote not save check device storage", Toast.LENGTH_SHORT).show();
                return;
            }


            Class remoteScreen;

            // The "rmt_brand_name" extra sent on carries the name the user typed, not the brand
            // passed in.
            if (RenameRemote.this.getIntent() != null) {
                switch (equipmentType) {
                    case "AC":
                        remoteScreen = Remote_AC.class;
                        break;

                    case "DVD":
                        remoteScreen = Remote_DVD.class;
                        break;

                    case "SetTop Box":
                        remoteScreen = Remote_STBOX.class;
                        break;

                    default:
                        remoteScreen = Remote_TV.class;
                        break;
                }
                Intent intent = new Intent(RenameRemote.this, remoteScreen);
                intent.putExtra("rmt_brand_name", deviceNameInput.getText().toString());

                intent.putExtra("file", SaveRemote_New_File_Name);
                startActivity(intent);
            }
        }
    }
}
