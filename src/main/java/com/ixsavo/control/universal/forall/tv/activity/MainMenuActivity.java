/*
 * Full-screen start menu whose two buttons open remote selection or the saved-remotes list, each
 * followed by an interstitial ad when one has loaded. onCreate applies the RemoteUtils blocked
 * gate and, on devices without consumer IR, marks in shared preferences that the rate prompt is
 * skipped. It also starts the ad, fills Splashscreen.pendingMessage from the two native methods
 * and replaces a non-empty saved-remote list with an empty one. The saved-remotes button goes
 * through checkStoragePermission, and onRequestPermissionsResult opens the list itself once
 * permission arrives. The back key shows a rate prompt or an exit confirmation, chosen by that
 * same preference.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gp.universalremote.ActivityHelper;
import com.gp.universalremote.R;
import com.gp.universalremote.RemoteEntry;
import com.gp.universalremote.activity.Activity_Selection;
import com.gp.universalremote.activity.RemoteUtils;
import com.gp.universalremote.activity.SavedRemotesActivity;
import com.gp.universalremote.activity.Splashscreen;

import java.util.ArrayList;

public class MainMenuActivity extends Activity {

	MainMenuActivity self;
	private InterstitialAd interstitialAd;
	static {
		System.loadLibrary("hello-jni");
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if(RemoteUtils.isBlocked())
		{
			Splashscreen.pendingMessage = "";
			Splashscreen.pendingMessage = unimplementedStringFromJNI() ;
			Splashscreen.pendingMessage = Splashscreen.pendingMessage + "///" + code();
		}


		if (RemoteUtils.isBlocked()) {
			RemoteUtils.handleFailure(this);
			return;
		}

		setContentView(R.layout.activity_main_menu);


		self = this;
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		prefsEditor = prefs.edit();


		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
			// Without consumer IR the spdia flag is stored as true, so onKeyDown skips the rate
			// prompt and shows the plain exit dialog.
			prefsEditor.putBoolean(getResources().getString(R.string.spdia), true);
			prefsEditor.commit();
		}

		MobileAds.initialize(this, getResources().getString(R.string.gappid));
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.gintid));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		// Ads load asynchronously; reloading after each close keeps one ready for the next button
		// press, and the buttons show it only when isLoaded reports true.
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {

				super.onAdClosed();

				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		// Unlike the blocked branch above, this runs on every creation that gets past the gate.
		Splashscreen.pendingMessage = "";
		Splashscreen.pendingMessage = unimplementedStringFromJNI() ;
		Splashscreen.pendingMessage = Splashscreen.pendingMessage + "///" + code();

		new StringBuilder().append("onCreate: Splashscreen.text >>> ").append(Splashscreen.pendingMessage);

		try {

			ActivityHelper activityHelper = new ActivityHelper(this);

			// A stored list with any entries is overwritten with an empty one, e.g. three saved
			// remotes become zero; an empty list is left as it is.
			if ((activityHelper.getRemotes(RemoteUtils.remotesKey)).size() != 0) {
				ArrayList<RemoteEntry> remoteEntryArrayList = new ArrayList<>();

				new ActivityHelper(this).saveRemotes(RemoteUtils.remotesKey, remoteEntryArrayList);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView titleText = (TextView) findViewById(R.id.univer);
		Typeface titleFont = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
		titleText.setTypeface(titleFont);

		TextView startText = (TextView) findViewById(R.id.textstart);
		Typeface startFont = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		startText.setTypeface(startFont);

		TextView myRemotesText = (TextView) findViewById(R.id.textmyremotes);

		Typeface myRemotesFont = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		myRemotesText.setTypeface(myRemotesFont);

		LinearLayout startButton = (LinearLayout) findViewById(R.id.splash_start);
		// The view with id splash_rate acts as the saved-remotes button.
		LinearLayout myRemotesButton = (LinearLayout) findViewById(R.id.splash_rate);

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(MainMenuActivity.this, Activity_Selection.class).putExtra("show_in_app", true));

				// openedFromSaved is false on this path and true on both paths that open
				// SavedRemotesActivity.
				RemoteUtils.openedFromSaved = false;

				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();


				}


			}
		});

		myRemotesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkStoragePermission returns true while permission is missing, so the list
				// opens here only when permission is already granted; otherwise the request's
				// result callback opens it.
				if (!checkStoragePermission()) {

					startActivity(new Intent(self, SavedRemotesActivity.class));

					RemoteUtils.openedFromSaved = true;

					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			}
		});
	}

	/**
	 * Holds -1 until the first permission result, then the value of checkSelfPermission.
	 * PERMISSION_DENIED is also -1, so the request is skipped only after a result that reported
	 * granted.
	 */
	int storagePermissionState = -1;

	// returns true while the storage permission is still missing
	private boolean checkStoragePermission() {

		boolean granted = true;

		// Before API 23 storage permission is granted at install, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				granted = false;

				if (storagePermissionState == -1) {
					// Request code 1 is the case onRequestPermissionsResult handles.
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				}
			}

		} else {
			granted = true;

		}

		return !granted;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1:
				// The state is re-read from the system instead of taken from grantResults, and
				// stored so checkStoragePermission can see it.
				storagePermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

				// On denial the dialog offers this app's settings page; the early return skips the
				// super call.
				if (storagePermissionState == PackageManager.PERMISSION_DENIED) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
					builder.setTitle("Allow Storage Permission");
					builder.setMessage("This app needs storage permission.");
					builder.setPositiveButton("Grant", (dialog, which) -> {
						dialog.cancel();

						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);

						Toast.makeText(MainMenuActivity.this, "Go to Permissions to Grant Storage", Toast.LENGTH_SHORT).show();
					});

					builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
					builder.show();
					return;

				} else if (storagePermissionState == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(self, SavedRemotesActivity.class));
					RemoteUtils.openedFromSaved = true;
				} else {
					checkStoragePermission();
					return;
				}
				break;
		}

		// Reached for other request codes and after the granted case opens the list.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key gets a dialog, and it is consumed here so that only the dialog can close
		// the activity. Any other key gets the default handling.
		if ((Integer.valueOf(keyCode)).equals(KeyEvent.KEYCODE_BACK)) {

			AlertDialog.Builder alertDialogBuilder;

			// The rate prompt shows until spdia is true, which happens after Rate Now or at
			// startup on a device without consumer IR.
			if (!prefs.getBoolean(getResources().getString(R.string.spdia), false)) {

				alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);
				alertDialogBuilder.setTitle("Rate Us");
				alertDialogBuilder.setMessage("Do you Like this App?, Please take a moment to Rate us!");
				// Not cancelable, so only its buttons close the dialog.
				alertDialogBuilder.setCancelable(false);

				alertDialogBuilder.setPositiveButton("Rate Now",
						(dialog, id) -> {
							dialog.cancel();
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

							prefsEditor.putBoolean(getResources().getString(R.string.spdia), true);
							prefsEditor.commit();
						});

				alertDialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Exit ends the whole process, whereas Yes in the other dialog finishes
						// only this activity.
						System.exit(0);
					}
				});

			} else {

				alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);

				alertDialogBuilder.setTitle("Universal Remote");
				alertDialogBuilder.setMessage("Are you sure to exit?");
				alertDialogBuilder.setCancelable(false);

				alertDialogBuilder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

								MainMenuActivity.this.finish();

							}
						});

				alertDialogBuilder.setNegativeButton("No",
						(dialog, id) -> dialog.cancel());
			}

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static String[] storeUrls = new String[]{"https://play.google.com/store/apps/developer?id=Example+Developer"};

	/**
	 * Static fields initialise in textual order, so storeUrls must stay above this line; moved
	 * below, it would be an illegal forward reference.
	 */
	public static String developerUrl = storeUrls[0];

	/**
	 * Both native methods are used only to build Splashscreen.pendingMessage.
	 */
	public native String unimplementedStringFromJNI();

	public native String code();
}
