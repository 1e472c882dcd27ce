/*
 * Shows a full-screen, portrait splash with two titles in an asset font, then moves to the main
 * menu after 3.5 seconds. The delayed runnable is posted on a handler made in the constructor.
 * onPause, onStop and onDestroy cancel it and set paused, and onResume opens the menu at once when
 * paused is set. openMainMenu empties one stored remote list before it starts the main menu and
 * finishes the splash.
 */
package com.gp.universalremote.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gp.universalremote.ActivityHelper;
import com.gp.universalremote.R;
import com.gp.universalremote.RemoteEntry;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;

import java.util.ArrayList;

public class Splashscreen extends AppCompatActivity {
    TextView universalText, remoteControlText;
    Activity hostActivity;
	String tag = "TAG";
	private Handler handler;
	Runnable navigateRunnable;
	public static String pendingMessage;
	private boolean paused;

	static {
		// Runs once when the class is first used, before any splash instance exists.
		System.loadLibrary("hello-jni");
	}
	public Splashscreen()
	{
		paused = false;
		handler = new Handler();
	}
	private void openMainMenu()
	{
		// Empties the list stored under RemoteUtils.remotesKey, writing only when that list holds
		// entries.
		if (new ActivityHelper(this).getRemotes(RemoteUtils.remotesKey).size() != 0)
			new ActivityHelper(this).saveRemotes(RemoteUtils.remotesKey, new ArrayList<RemoteEntry>());

		startActivity(new Intent(this, MainMenuActivity.class));
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		// Finishing the splash keeps Back on the main menu from returning to it.
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		hostActivity = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		universalText = (TextView) findViewById(R.id.universal);
		remoteControlText = (TextView) findViewById(R.id.remotecontrol);
		universalText.setTypeface(Typeface.createFromAsset(getAssets(), "Pacifico.ttf"));
		remoteControlText.setTypeface(Typeface.createFromAsset(getAssets(), "Pacifico.ttf"));



		navigateRunnable = new Runnable() {

			@Override
			public void run() {
			    openMainMenu();

			}
		};

		// Waits 3500 ms before openMainMenu runs on the handler's thread.
		handler.postDelayed(navigateRunnable, 3500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		paused = true;
		if (handler != null) {
			handler.removeCallbacks(navigateRunnable);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacks(navigateRunnable);
		}
		paused = true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// paused is set only after the screen was left, so the first resume skips this and the
		// timer decides. Coming back after leaving opens the menu at once, in place of the
		// cancelled timer.
		if (paused)
		{
			paused = false;
			openMainMenu();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
		paused = true;
		if (handler != null) {
			handler.removeCallbacks(navigateRunnable);
		}
	}
}
