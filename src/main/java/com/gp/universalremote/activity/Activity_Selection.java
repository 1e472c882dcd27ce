/*
 * Shows the remote-type picker: nine cards, each opening a brand, selection or placeholder screen,
 * plus a banner ad and an interstitial shown after navigation. onCreate either hands the screen to
 * RemoteUtils when isBlocked() is true and returns, or inflates the layout, loads both ads and
 * wires the cards. Most cards first call checkStoragePermission(); a missing permission can
 * trigger a system request with code 1. That request is answered in onRequestPermissionsResult,
 * which stores the result in storagePermissionState, and that value decides whether later taps ask
 * again. The Wi-Fi and fan cards skip the check and open a placeholder screen with a label extra.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gp.universalremote.R;

public class Activity_Selection extends AppCompatActivity {

    public static Activity_Selection instance;
    /**
     * Each card is looked up in onCreate and given its own click listener that opens one screen.
     */
    CardView cardTv, cardSetTopBox, cardWifiDevice, cardFan, cardAc, cardAvReceiver, cardDvdPlayer, cardProjector, cardCamera;
    /**
     * Holds -1 until a permission answer arrives, then the checkSelfPermission result: 0 for
     * granted, -1 for denied. Because denied is also -1, a refusal leaves the value at -1 and the
     * next card tap asks again.
     */
    int storagePermissionState = -1;
    boolean showInApp = false;
    private AdView adView;
    private InterstitialAd interstitialAd;

    // Returns true while storage permission is still missing; asks for it on first use.
    private boolean checkStoragePermission() {

        // Before API 23 storage permission is granted at install time, so there is nothing to ask
        // and the method reports it as present.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The system request is sent only while storagePermissionState is -1; request code
                // 1 routes the answer to case 1 of onRequestPermissionsResult.
                if (storagePermissionState == -1) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }


                // Returns true whether or not a request was sent, so callers abort the tap either
                // way.
                return true;
            } else {
                return false;
            }


        } else {

            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // When the startup guard applies, it takes over this screen.
        if (RemoteUtils.isBlocked()) {

            RemoteUtils.handleFailure(this);

            // Returning here skips setContentView and all ad and card setup, so adView stays null
            // and instance is not assigned.
            return;

        } else {
            setContentView(R.layout.activity_options);
        }
        // The whole bar setup is skipped when getSupportActionBar() returns null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Select your Remote");
        }


        // The ad SDK is initialized with the app id string resource before either ad is requested.
        MobileAds.initialize(this,
                getResources().getString(R.string.gappid));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.gintid));
        // isLoaded() stays false until this request completes, so taps before then navigate
        // without an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after the first load has started; it only reacts to closing, so
        // a failed load is not retried here.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Each call to onAdClosed() starts a fresh load of the same interstitial object.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        // The banner is made visible only from onAdLoaded; if loading fails, it keeps the
        // visibility set in the layout.
        adView = findViewById(R.id.adviewselection);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adView.setVisibility(View.VISIBLE);

            }
        });



        // Set only on the non-blocked path, after the ads are started; a blocked launch leaves the
        // previous value in place.
        instance = this;

        // With no extras, showInApp keeps its default of false, and the lookup itself falls back
        // to false when the key is absent.
        if (getIntent().getExtras() != null) {
            showInApp = getIntent().getExtras().getBoolean("show_in_app", false);
        }


        cardTv = (CardView) findViewById(R.id.layouttv);
        cardTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("display","Not Loaded_pela");
                // true means permission is still missing, so the tap ends here without navigating;
                // the user must tap again once it is granted.
                if (checkStoragePermission()) {
                    return;
                } else {

                    Intent openTv = new Intent(Activity_Selection.this, TV_Brands_List.class);
                    startActivity(openTv);
                    // This call runs only after startActivity, and only when interstitialAd is
                    // non-null and its isLoaded() check passes.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            }
        });

        cardSetTopBox = (CardView) findViewById(R.id.layoutsettopbox);
        cardSetTopBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                } else {
                    Intent openSetTopBox = new Intent(Activity_Selection.this, Settop_Brands_List.class);
                    startActivity(openSetTopBox);
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            }
        });

        cardWifiDevice = (CardView) findViewById(R.id.layoutwifidevice);
        cardWifiDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No permission check on this card; the label Wifi Device travels under key Data
                // to the shared placeholder screen, as the fan card does with Fan.
                Intent openComingSoon = new Intent(Activity_Selection.this, Activity_CommingSoon.class).putExtra("Data", "Wifi Device");
                startActivity(openComingSoon);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });

        cardFan = (CardView) findViewById(R.id.layoutfan);
        cardFan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent openComingSoon = new Intent(Activity_Selection.this, Activity_CommingSoon.class).putExtra("Data", "Fan");
                startActivity(openComingSoon);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });

        cardAc = (CardView) findViewById(R.id.layoutac);
        cardAc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                } else {

                    Intent openAC = new Intent(Activity_Selection.this, Activity_Selection_AC.class);
                    startActivity(openAC);
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            }
        });

        cardAvReceiver = (CardView) findViewById(R.id.layoutavreciver);
        cardAvReceiver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                } else {
                    Intent openAvReceiver = new Intent(Activity_Selection.this, Activity_Selection_AV.class);
                    startActivity(openAvReceiver);
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            }
        });

        cardDvdPlayer = (CardView) findViewById(R.id.layoutdvdplayer);
        cardDvdPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                } else {
                    Intent openDVD = new Intent(Activity_Selection.this, Activity_Selection_DVD.class);
                    startActivity(openDVD);
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            }
        });

        cardProjector = (CardView) findViewById(R.id.layoutprojector);
        cardProjector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                } else {
                    Intent openProjector = new Intent(Activity_Selection.this, Activity_Selection_Projector.class);
                    startActivity(openProjector);
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            }
        });

        cardCamera = (CardView) findViewById(R.id.layoutcamera);
        cardCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                } else {

                    Intent openDSLR = new Intent(Activity_Selection.this, Activity_Selection_DSLR.class);
                    startActivity(openDSLR);
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            }
        });

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null when onCreate returned early for the blocked case, so the check avoids
        // calling destroy on null.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; the item is still passed on to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty lifecycle overrides here and below only defer to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, sent by checkStoragePermission, is handled here; any other code
        // goes to super.
        switch (requestCode) {
            case 1: {
                // The permission is read again rather than taken from grantResults, which also
                // covers a cancelled request with empty arrays.
                storagePermissionState = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // On denial, a dialog offers to open this app's system settings page instead of
                // asking again right away.
                if (storagePermissionState == PackageManager.PERMISSION_DENIED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Allow Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package scheme with getPackageName() points the settings screen
                            // at this app's details page.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            Toast.makeText(Activity_Selection.this, "Go to Permissions to Grant Storage", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    // On grant this call returns false and sends no new request; its result is
                    // ignored, so no screen opens until the user taps a card again.
                    checkStoragePermission();
                }

                break;

            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
}
