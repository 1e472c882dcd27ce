/*
 * Lists saved remotes, one row per file in the app's private Favourites folder, and on a tap opens
 * the remote screen for that row's type, then shows an interstitial ad if one is loaded.
 * loadRemotes rebuilds the shared remotes list and a new adapter from the folder. It runs from
 * onCreate and again from every onResume, so on first start it runs twice. Rows send taps through
 * ItemClickListener to the adapter's clickListener and long presses through ItemLongClickListener
 * to the delete dialog. The activity and its adapter share one list, so a delete changes both.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gp.universalremote.ActivityHelper;
import com.gp.universalremote.R;
import com.gp.universalremote.RemoteClickListener;
import com.gp.universalremote.RemoteEntry;
import com.ixsavo.control.universal.forall.tv.activity.AVREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.CAMERAREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.DVDREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.PROREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedRemotesActivity extends AppCompatActivity {
	LinearLayout addRemoteLayout, yesRemoteLayout, noRemoteLayout;
	RemotesAdapter adapter;
	RecyclerView remotesList;
	/**
	 * The same list instance is handed to each new adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	ArrayList<RemoteEntry> remotes = new ArrayList<RemoteEntry>();
	ActivityHelper storage;
	/**
	 * Static, so the last tapped entry stays readable from other classes without being passed in
	 * an Intent.
	 */
	public static RemoteEntry selectedRemote;
	private InterstitialAd interstitialAd;

	private void loadRemotes() {
		remotes.clear();

		// getFilesDir is the app's private internal storage.
		ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
		String filesPath = contextWrapper.getFilesDir().getAbsolutePath();
		File favouritesDir = new File(filesPath + "/Favourites/");
		// Creates the folder on first run; an empty folder then gives an empty array and an empty
		// list.
		if (!favouritesDir.exists()) favouritesDir.mkdir();
		File files[] = favouritesDir.listFiles();

		for (int i  = 0; i < files.length; i++) {
			String iconName = null;
			RemoteEntry remote = new RemoteEntry();

			// The checks are substring tests where the first match wins. A name holding both
			// "objects" and "sounds" becomes TV, because "objects" is tested first.
			if (files[i].getName().contains("animations")) {
				iconName = "a_c_reciever";
				remote.type = "AV";
			}

			else if (files[i].getName().contains("controls")) {
				iconName = "camera";
				remote.type = "CAMERA";
			}

			else if (files[i].getName().contains("fonts")) {
				iconName = "ac";
				remote.type = "AC";
			}

			else if (files[i].getName().contains("objects")) {
				iconName = "tv";
				remote.type = "TV";
			}

			else if (files[i].getName().contains("proj")) {
				iconName = "projector";
				remote.type = "proj";
			}

			else if (files[i].getName().contains("sounds")) {
				iconName = "stb";
				remote.type = "STB";
			}

			else if (files[i].getName().contains("customs")) {
				iconName = "dvd";
				remote.type = "DVD";
			}

			else if (files[i].getName().contains("tvno")) {
				iconName = "tv";
				remote.type = "TV";
			}

			else if (files[i].getName().contains("stbno")) {
				iconName = "stb";
				remote.type = "STB";
			}

			// a file of no known type is still listed, without type and icon
			if (iconName != null) remote.iconName = iconName;
			// Names are expected to hold at least one '@'. For "Acme@Living Room@42" the company
			// is Acme, the name is Living Room and the code is 42. With exactly two pieces, the
			// name and the code are the same piece.
			String[] parts = files[i].getName().split("@");
			remote.name = parts[1];
			remote.company = parts[0];
			remote.file = files[i].getName();

			String code = parts[parts.length - 1];
			remote.code = code;

			remotes.add(remote);

		}
		
        // The list is shown in the reverse of the order listFiles returned.
        Collections.reverse(remotes);
		// The layout fields are null when onCreate returned before the layout was inflated, hence
		// the checks.
		if (remotes.size() !=0) {		
		if (yesRemoteLayout != null) yesRemoteLayout.setVisibility(View.VISIBLE);
		if (noRemoteLayout != null) noRemoteLayout.setVisibility(View.GONE);		
		} else {
		if (yesRemoteLayout != null) yesRemoteLayout.setVisibility(View.GONE);
		if (noRemoteLayout != null) noRemoteLayout.setVisibility(View.VISIBLE);	
			
		}

		// A fresh adapter on every load rebinds all rows, so each row's listeners carry current
		// positions. clickListener is set before the list receives the adapter.
		adapter = new RemotesAdapter(SavedRemotesActivity.this, remotes);
		adapter.clickListener = new RemoteClickListener() {

			@Override
			public void onRemoteClick(int position) {
			 
			    // Set before opening any remote screen.
			    RemoteUtils.showShortcut = true;
				selectedRemote = remotes.get(position);

				// The type comes from loadRemotes and is compared ignoring case, so the stored
				// "proj" and "AC" both match. The branches differ only in the target screen and
				// the "folder" extra.
				if (selectedRemote.type.equalsIgnoreCase("ac"))
				{
					Intent ac_remote = new Intent(SavedRemotesActivity.this, Remote_AC.class);
					ac_remote.putExtra("index", selectedRemote.index);
					ac_remote.putExtra("remote", selectedRemote.code);
					ac_remote.putExtra("remote_name", selectedRemote.name);
					// The AC and STB screens also get the name as "rmt_brand_name"; the other
					// branches leave it out.
					ac_remote.putExtra("rmt_brand_name", selectedRemote.name);
					ac_remote.putExtra("folder", "font/");
					ac_remote.putExtra("main", selectedRemote.name);
					ac_remote.putExtra("Company", selectedRemote.company);
					ac_remote.putExtra("file", selectedRemote.file);
					startActivity(ac_remote);
					// The ad is requested after startActivity, so the remote screen opens whether
					// or not an ad is ready.
					showInterstitialAd();
				}
				else if (selectedRemote.type.equalsIgnoreCase("tv")) 
				{
					Intent tv_remote = new Intent(SavedRemotesActivity.this, TVREMOTEActivity.class);
					tv_remote.putExtra("index", selectedRemote.index);
					tv_remote.putExtra("remote", selectedRemote.code);
					tv_remote.putExtra("remote_name", selectedRemote.name);
					tv_remote.putExtra("folder", "ob/");
					tv_remote.putExtra("main", selectedRemote.name);
					tv_remote.putExtra("Company", selectedRemote.company);
					tv_remote.putExtra("file", selectedRemote.file);
					startActivity(tv_remote);
					showInterstitialAd();
				}
				else if (selectedRemote.type.equalsIgnoreCase("proj")) 
				{
					Intent projector_remote = new Intent(SavedRemotesActivity.this, PROREMOTEActivity.class);
					projector_remote.putExtra("index", selectedRemote.index);
					projector_remote.putExtra("remote", selectedRemote.code);
					projector_remote.putExtra("remote_name", selectedRemote.name);
					projector_remote.putExtra("folder", "proj/");
					projector_remote.putExtra("main", selectedRemote.name);
					projector_remote.putExtra("Company", selectedRemote.company);
					projector_remote.putExtra("file", selectedRemote.file);
					startActivity(projector_remote);
					showInterstitialAd();
				}						
				else if (selectedRemote.type.equalsIgnoreCase("stb")) 
				{
					Intent stb_remote = new Intent(SavedRemotesActivity.this, Remote_STBOX.class);
					stb_remote.putExtra("index", selectedRemote.index);
					stb_remote.putExtra("remote", selectedRemote.code);
					stb_remote.putExtra("remote_name", selectedRemote.name);
					stb_remote.putExtra("rmt_brand_name", selectedRemote.name);
					stb_remote.putExtra("folder", "sngmp/");
					stb_remote.putExtra("main", selectedRemote.name);
					stb_remote.putExtra("Company", selectedRemote.company);
					stb_remote.putExtra("file", selectedRemote.file);
					startActivity(stb_remote);
					showInterstitialAd();
				}	
				else if (selectedRemote.type.equalsIgnoreCase("dvd")) 
				{
					Intent dvd_remote = new Intent(SavedRemotesActivity.this, DVDREMOTEActivity.class);
					dvd_remote.putExtra("index", selectedRemote.index);
					dvd_remote.putExtra("remote", selectedRemote.code);
					dvd_remote.putExtra("remote_name", selectedRemote.name);
					dvd_remote.putExtra("folder", "cust/");
					dvd_remote.putExtra("main", selectedRemote.name);
					dvd_remote.putExtra("Company", selectedRemote.company);
					dvd_remote.putExtra("file", selectedRemote.file);
					startActivity(dvd_remote);
					showInterstitialAd();
				}	
				else if (selectedRemote.type.equalsIgnoreCase("CAMERA")) 
				{
					Intent camera_remote = new Intent(SavedRemotesActivity.this, CAMERAREMOTEActivity.class);
					camera_remote.putExtra("index", selectedRemote.index);
					camera_remote.putExtra("remote", selectedRemote.code);
					camera_remote.putExtra("remote_name", selectedRemote.name);
					camera_remote.putExtra("folder", "controls/");
					camera_remote.putExtra("main", selectedRemote.name);
					camera_remote.putExtra("Company", selectedRemote.company);
					camera_remote.putExtra("file", selectedRemote.file);
					startActivity(camera_remote);
					showInterstitialAd();
				}	
				else if (selectedRemote.type.equalsIgnoreCase("av"))
				{
					Intent av_remote = new Intent(SavedRemotesActivity.this, AVREMOTEActivity.class);
					av_remote.putExtra("index", selectedRemote.index);
					av_remote.putExtra("remote", selectedRemote.code);
					av_remote.putExtra("remote_name", selectedRemote.name);
					av_remote.putExtra("folder", "ani/");
					av_remote.putExtra("main", selectedRemote.name);
					av_remote.putExtra("Company", selectedRemote.company);
					av_remote.putExtra("file", selectedRemote.file);
					startActivity(av_remote);
					showInterstitialAd();
				}
			}
		};

		// remotesList is set only once onCreate has found the list view.
		if (remotesList != null)
			remotesList.setAdapter(adapter);

	}

	public final void showInterstitialAd() {
		// It shows nothing until loadAd has finished; a tap before then opens the remote without
		// an ad.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("RestrictedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed to portrait before the access checks, so even an early return keeps this
		// orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		// Returning here skips setContentView, and all view fields stay null; onResume repeats
		// both checks before it reloads.
		if (!RemoteUtils.hasStorageAccess(this))
		{
			RemoteUtils.handleFailure(this);
			return;
		}

		// When RemoteUtils.isBlocked() is true, onCreate also returns before the layout is
		// inflated.
		if (RemoteUtils.isBlocked())
		{
			RemoteUtils.handleFailure(this);
			return;
		}


		setContentView(R.layout.activity_main);
		storage = new ActivityHelper(SavedRemotesActivity.this);
		// Enables the Up arrow, which onOptionsItemSelected treats as Back.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (getSupportActionBar() != null) getSupportActionBar().setTitle("Your Remotes");
		addRemoteLayout = (LinearLayout)findViewById(R.id.layout_add_remote);
		remotesList = (RecyclerView)findViewById(R.id.listSavedRemote);
		yesRemoteLayout = (LinearLayout)findViewById(R.id.yes_remote);
	    noRemoteLayout = (LinearLayout)findViewById(R.id.no_remote);
		
		addRemoteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the selection screen with "show_in_app" set to false.
				startActivity(new Intent(SavedRemotesActivity.this, Activity_Selection.class).putExtra("show_in_app", false));
		      }
		});

		// A RecyclerView lays out no rows until it has a layout manager, so this comes before
		// loadRemotes attaches the adapter.
		remotesList.setLayoutManager(new LinearLayoutManager(this));
		loadRemotes();

			// Ads start only after the list is loaded, so the list does not wait on the network.
			MobileAds.initialize(this, getResources().getString(R.string.gappid));
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.gintid));
			interstitialAd.loadAd(new AdRequest.Builder().build());

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// An interstitial can be shown once, so a new one is fetched as each closes,
					// ready for the next tap.
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			});

		}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();

			// Reloading on return makes files added to Favourites while another screen was in
			// front show up.
			if (RemoteUtils.hasStorageAccess(this) && !RemoteUtils.isBlocked())
			{
				loadRemotes();
			}
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow acts like the Back key.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Binds RemoteEntry items to rows that show an icon and a name, with tap and long-press
	 * listeners.
	 */
	public final class RemotesAdapter extends RecyclerView.Adapter<RemotesAdapter.RemoteViewHolder> {

		Context context;
		ArrayList<RemoteEntry> remotes;
		RemoteClickListener clickListener;

		public RemotesAdapter(Context context, ArrayList<RemoteEntry> remotes) {
			this.context = context;
			this.remotes = remotes;
		}

		public int getItemCount() {

			return remotes.size();
		}

		@Override
		public void onBindViewHolder(RemotesAdapter.RemoteViewHolder holder, int position) {

			RemoteEntry remote = remotes.get(position);

			holder.nameView.setText(remote.name);
			// Finds the drawable whose resource name equals iconName in this app's package; for
			// example, "tv" gives the drawable named tv.
			holder.remoteImage.setImageResource(getResources().getIdentifier(remote.iconName, "drawable", getApplicationContext().getPackageName()));

			// Both listeners capture the position at bind time; a rebind is what refreshes it
			// after rows move.
			holder.rowLayout.setOnClickListener(new ItemClickListener(this, position));
			holder.rowLayout.setOnLongClickListener(new ItemLongClickListener(this, position, remote));

		}

		@Override
		public RemoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView adds the row view itself.
			return new RemoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.save_remote_item, parent, false));
		}

		public final class RemoteViewHolder extends RecyclerView.ViewHolder {

			public ImageView remoteImage;
			public TextView nameView;
			LinearLayout rowLayout;

			public RemoteViewHolder(View view) {
				super(view);

				// Looked up once per holder and reused each time the holder is rebound.
				remoteImage = (ImageView)view.findViewById(R.id.image_rc);
				nameView = (TextView)view.findViewById(R.id.rc_name);

				rowLayout = (LinearLayout)view.findViewById(R.id.rc_row);
			}
		}
	}
}
