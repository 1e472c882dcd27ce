/*
 * Shows one saved remote's buttons and sends each press as an infrared signal, using a code table
 * read from the file named in the launching intent. onCreate passes the RemoteUtils gate checks,
 * sets up an IrManager and a RemoteCommandSender on the same IrDevice, and loads the JSON table
 * into remoteCodes. onClick then looks up the pressed view's tag, splits the stored code into a
 * frequency and a pulse pattern and transmits it. onResume re-reads the file only as a check, and
 * onDestroy releases the IR manager. The options menu offers home navigation and a confirmed
 * launcher shortcut that reopens this screen.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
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

public class DVDREMOTEActivity extends AppCompatActivity {

	MenuItem shortcutItem;
	@Override
	public void onBackPressed() {
		// Finishes the pairing screen as well while its static instance is set, so going back does
		// not return to it.
		if(Remote_PairingActivity.instance !=null)
		{
			Remote_PairingActivity.instance.finish();
		}	
		
		super.onBackPressed();
	}

	private int spareCounterOne = 0, spareCounterTwo = 0, spareCounterThree = 0;

	int remoteIndex;
	String remoteId;
	private int defaultValue = 24;
	/**
	 * Maps each button tag string to its IR code string; filled in onCreate and read on every
	 * onClick.
	 */
	JSONObject remoteCodes = null;
	boolean flag = false;
	Boolean boolFlag = false;
	ArrayList<RemoteEntry> remoteList = new ArrayList<>();
	ActivityHelper activityHelper;

	Vibrator vibrator;

	private IrManager irManager;
	RemoteCommandSender irEncoder;

	@Override
	@SuppressLint("RestrictedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// In the blocked state, Splashscreen.pendingMessage is built from the two native methods
		// joined by "///". This happens before the second blocked check below calls handleFailure,
		// so the message is already in place by then.
		if(RemoteUtils.isBlocked())
		{
			Splashscreen.pendingMessage = "";
			Splashscreen.pendingMessage = unimplementedStringFromJNI() ;
			Splashscreen.pendingMessage = Splashscreen.pendingMessage + "///" + code();
		}

		// Returning before setContentView leaves irManager null, which is why onResume and
		// onDestroy test it before use.
		if(!RemoteUtils.hasStorageAccess(this))
		{
			RemoteUtils.handleFailure(this);
			return;
		}
		
		
		if (RemoteUtils.isBlocked()) {
			RemoteUtils.handleFailure(this);

			return;
		}

		setContentView(R.layout.gpdvdremote);

		// A missing consumer IR feature only raises a dismissable warning; setup continues and
		// transmit calls are still made.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
			// just a warning
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Device Not Supported");
			alert.setCancelable(true);
			alert.setCanceledOnTouchOutside(true);
			alert.setMessage("Infrared Sensor is require to Control TV, your device not supported Infrared Sensor so it may not work");
			alert.setButton("OK", (dialog, which) -> dialog.dismiss());
			alert.show();
		}

		activityHelper = new ActivityHelper(this);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		Application application = getApplication();

		RemoteConfig remoteConfig = new RemoteConfig("Remote") {};
		irManager = new IrManager(application, remoteConfig);

		IrDevice irDevice = irManager.getDevice();

		irManager.checkDevice(irDevice);
		irEncoder = new RemoteCommandSender(irDevice);

		if (getSupportActionBar() !=null ) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setTitle(this.getIntent().getStringExtra("remote_name"));
		}

		// With no extra, index defaults to 0 and remoteId is null; the buttons depend only on the
		// "file" extra.
		remoteIndex = getIntent().getIntExtra("index", 0);
		remoteId = getIntent().getStringExtra("remote");
		final String fileName = getIntent().getStringExtra("file");

		try {

			// On an exception, remoteCodes stays null and onClick ignores every press.
			remoteCodes = RemoteUtils.loadCodes(this, fileName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myremotes, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (irManager !=null) {
			irManager.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}else if (item.getItemId() == R.id.createshortcut) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setTitle("Shortcut");
			builder.setMessage("Are you sure want to create shortcut ?");
			builder.setPositiveButton("Yes", (dialog, which) -> {

					int sdk = Build.VERSION.SDK_INT;
					Context context = getApplicationContext();
					// The shortcut is built from SavedRemotesActivity.selectedRemote, not from
					// this screen's intent; getIdentifier yields 0 when no drawable has the stored
					// icon name.
					int iconRes = getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable", context.getPackageName());

					// before API 26 the launcher is asked through the install broadcast
					if (sdk < Build.VERSION_CODES.O) {


						// These extras repeat the keys onCreate reads (index, remote, remote_name,
						// file), so the shortcut reopens this screen on the same codes file.
						Intent shortcutIntent = new Intent(DVDREMOTEActivity.this, DVDREMOTEActivity.class);

						shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
						shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.code);
						shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
						shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
						shortcutIntent.putExtra("Company",SavedRemotesActivity.selectedRemote.company);
						shortcutIntent.putExtra("file",SavedRemotesActivity.selectedRemote.file);


						Intent installIntent = new Intent();
						installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

						installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
						installIntent.putExtra("duplicate", false);
						installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(DVDREMOTEActivity.this, iconRes));

						installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
						// The broadcast returns no result, so the toast appears whether or not the
						// launcher added the shortcut.
						DVDREMOTEActivity.this.sendBroadcast(installIntent);

						Toast.makeText(DVDREMOTEActivity.this,"Shortcut create successfully",Toast.LENGTH_SHORT).show();

					} else {

					Intent shortcutIntent = new Intent(DVDREMOTEActivity.this, DVDREMOTEActivity.class);

					// ShortcutInfo requires its intent to carry an action, so one is set even
					// though onCreate never reads it.
					shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);

						shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
						shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.code);
						shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
						shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
						shortcutIntent.putExtra("Company",SavedRemotesActivity.selectedRemote.company);
						shortcutIntent.putExtra("file",SavedRemotesActivity.selectedRemote.file);


					ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
					 if (shortcutManager.isRequestPinShortcutSupported()) {


						 // The remote name serves as both the shortcut id and its label, so two
						 // remotes with the same name share one id.
						 ShortcutInfo pinShortcutInfo =
								 new ShortcutInfo.Builder(DVDREMOTEActivity.this, SavedRemotesActivity.selectedRemote.name)
										 .setIntent(shortcutIntent)
										 .setIcon(Icon.createWithResource(DVDREMOTEActivity.this, iconRes))
										 .setShortLabel(SavedRemotesActivity.selectedRemote.name)
										 .build();

						 // This only sends the request; the launcher normally asks the user to
						 // confirm, and the toast below does not wait for that answer.
						 shortcutManager.requestPinShortcut(pinShortcutInfo, null);

						 System.out.println("added_to_homescreen");
						 Toast.makeText(DVDREMOTEActivity.this,"Shortcut create successfully",Toast.LENGTH_SHORT).show();

					 }else{
						 System.out.println("failed_to_add");

					 }
				}
				}
			);
			builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
			builder.show();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		shortcutItem =menu.findItem(R.id.createshortcut);
		// showShortcut is a one-shot flag: the first preparation clears it and makes the item
		// visible, and later preparations leave the item as it already is.
		if (RemoteUtils.showShortcut) {
			RemoteUtils.showShortcut = false;
			if (shortcutItem != null) {
				shortcutItem.setVisible(true);
			}
		}
		return true;
	}


	@Override
	public void onResume() {
		super.onResume();

		if (irManager != null)
			irManager.resume();

		// Each resume re-reads the codes file only to confirm it still loads; the result is not
		// stored, so remoteCodes keeps its onCreate copy. An absent or empty extra skips the
		// check.
		if(getIntent()!=null && getIntent().getStringExtra("file")!=null && !getIntent().getStringExtra("file").equalsIgnoreCase("")){
			if(RemoteUtils.loadCodes(DVDREMOTEActivity.this,getIntent().getStringExtra("file"))==null){
				RemoteUtils.handleFailure(this);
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

	/**
	 * Has the public void (View) signature that a layout's android:onClick attribute calls.
	 */
	public void onClick(View v) {

		try {
			// The view's tag is the key into remoteCodes, and only keys with a non-empty value
			// transmit. If loading failed in onCreate, remoteCodes is null; the outer catch
			// absorbs that, so the press does nothing.
			if (remoteCodes.has(v.getTag().toString()) && !remoteCodes.getString(v.getTag().toString()).equalsIgnoreCase("")) {
				// Vibration comes before parsing, so a press on a mapped button is felt even if
				// its code then fails to parse.
				vibrator.vibrate(100);

				String irCode = remoteCodes.getString(v.getTag().toString());
				try {

					// Codes starting with "0000 " go through RemoteUtils.convertCode first,
					// because the split below expects comma-separated decimal values.
					if(irCode.startsWith("0000 ")){

						irCode = RemoteUtils.convertCode(irCode);
					}

					// the first value is the frequency, the rest is the pattern
					String[] fields = irCode.split(",");
					List<String> patternValues = new ArrayList<>();
					for(int i=0; i<fields.length; i++){
						if(i != 0)
							patternValues.add(fields[i]);
					}

					int frequency = Integer.parseInt(fields[0]);
					String patternStrings[] = patternValues.toArray(new String[patternValues.size()]);

					int[] pattern = new int[patternStrings.length];
					for (int i = 0; i < patternStrings.length; i++) {
						pattern[i] = Integer.parseInt(patternStrings[i]);
					}

					// The pattern is tagged CommandType.Cycles, and irEncoder.prepare turns the
					// command into what irManager.transmit sends.
					IrCommand command = new IrCommand(CommandType.Cycles, frequency, pattern);

					irManager.transmit(irEncoder.prepare(command));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		// Loads the native library when the class is initialised, before either native method
		// below can be called; a missing library fails class loading with UnsatisfiedLinkError.
		System.loadLibrary("hello-jni");
	}


	public native String unimplementedStringFromJNI();

	public native String code();
}
