/*
 * Drives a portrait infrared remote screen for one saved remote of the "TV" category, with a
 * numpad bottom sheet opened from the open_numpad view. onCreate loads a map from button tags to
 * IR code strings and creates an IR manager and a command sender that share one device. If the
 * consent_status preference is true, it also begins a chain of interstitial ad loads. onClick
 * finds the tapped view's code, vibrates and passes it to sendSignal, which splits it into a
 * carrier frequency and a pulse array and transmits it. onClick also counts presses and, once the
 * count reaches five with an ad loaded, shows it behind a one-second loading dialog that the pause
 * and destroy hooks can cancel.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gp.universalremote.R;
import com.gp.universalremote.ads.AdContentCallback;
import com.gp.universalremote.dialog.LoadingDialog;

import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.infrared.control.IrManager;
import com.infrared.control.command.CommandType;
import com.infrared.control.command.IrCommand;
import com.infrared.control.command.RemoteCommandSender;
import com.infrared.control.config.RemoteConfig;
import com.infrared.control.device.IrDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Remote_TV extends AppCompatActivity {
    public Vibrator vibrator;
    /**
     * Maps button tag strings to IR code strings; onCreate swaps a null result for an empty
     * object, so a failed load makes every lookup miss instead of throwing.
     */
    public JSONObject buttonCodes = null;
    /**
     * Number of presses with a usable code since the last ad show; onClick stops increasing it at
     * 5, and the delayed runnable resets it to 0.
     */
    public int pressCount = 0;
    /**
     * Set while an ad show is scheduled; cleared when the runnable runs or when onPause or
     * onDestroy removes it.
     */
    public boolean showPending = false;
    /**
     * The handler and runnable of the latest scheduled show, kept so onPause and onDestroy can
     * cancel it.
     */
    public Handler handler;
    public Runnable pendingRunnable;
    public LoadingDialog loadingDialog;

    /**
     * Built in onCreate; sends the commands prepared by irEncoder, resumed in onResume and
     * released in onDestroy.
     */
    public IrManager irManager;
    public RemoteCommandSender irEncoder;

    /**
     * If the secondary load fails, secondaryAdListener starts a new load reported to
     * primaryAdListener.
     */
    public InterstitialAdLoadCallback primaryAdListener, secondaryAdListener;
    /**
     * Filled by the load callbacks on success and nulled on failure; onClick shows only an ad that
     * is non-null.
     */
    public InterstitialAd primaryAd, secondaryAd;

    /**
     * Inflates numpad_layout with a null parent, so layout parameters on its root are not applied.
     * The view is set as content of a new BottomSheetDialog built on the activity, and no listeners
     * are attached here.
     */
    public static void openNumpad(final Remote_TV tv) {

        View view = tv.getLayoutInflater().inflate(R.layout.numpad_layout, null);

        // Each call builds and shows a new sheet; it is not kept in a field, so nothing in this
        // class dismisses it.
        final BottomSheetDialog enterNum = new BottomSheetDialog(tv);
        enterNum.setContentView(view);
        enterNum.show();

    }

    /**
     * Delegates back to super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A missing key or an empty code shows the "unavailable" toast. All exceptions are caught and
     * printed, including the NullPointerException when the view has
     * no tag.
     */
    public void onClick(View v) {
        try {
            // The tag needs a key and a non-empty value; a key holding "" goes to the unavailable
            // toast the same way as a missing key.
            if (buttonCodes.has(v.getTag().toString()) && !buttonCodes.getString(v.getTag().toString()).equalsIgnoreCase("")) {

                // Without the consumer IR feature this only shows a toast; vibration, sendSignal
                // and counting still follow.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR))
                    Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor", Toast.LENGTH_SHORT).show();

                vibrator.vibrate(50);
                // sendSignal swallows its own parse and transmit errors, so the press is counted
                // even when the code is malformed.
                sendSignal(buttonCodes.getString(v.getTag().toString()));

                // after five presses, show an interstitial ad behind a short loading dialog
                if (pressCount >= 5) {
                    // The secondary ad wins over the primary. If neither is loaded, pressCount is
                    // neither reset nor incremented and stays at 5, so each new press checks
                    // again.
                    if (secondaryAd != null) {
                        // Returning here keeps pressCount at 5 while a show is pending, so presses
                        // during the one-second wait neither count nor stack another dialog.
                        if (showPending) return;
                        showPending = true;

                        loadingDialog = new LoadingDialog(this);
                        loadingDialog.cancelable = false;
                        loadingDialog.show();

                        // The new Handler is bound to the thread running onClick, the UI thread,
                        // so the runnable also runs there.
                        handler = new Handler();
                        pendingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared first so a new cycle can start; the counter
                                // is reset only after the dialog is dismissed.
                                showPending = false;
                                secondaryAd.show(Remote_TV.this);
                                loadingDialog.dismiss();
                                pressCount = 0;
                            }
                        };
                        // Waiting 1000 ms lets the loading dialog show before the ad appears.
                        handler.postDelayed(pendingRunnable, 1000L);

                    } else if (primaryAd != null) {
                        // Same steps as the secondary branch, reached only when secondaryAd is
                        // null.
                        if (showPending) return;
                        showPending = true;

                        loadingDialog = new LoadingDialog(this);
                        loadingDialog.cancelable = false;
                        loadingDialog.show();

                        handler = new Handler();
                        pendingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                showPending = false;
                                primaryAd.show(Remote_TV.this);
                                loadingDialog.dismiss();
                                pressCount = 0;
                            }
                        };
                        handler.postDelayed(pendingRunnable, 1000L);
                    }
                } else {
                    // From 0, the first five valid presses bring the count to 5 here, so the sixth
                    // is the first to reach the ad branch; after each reset the cycle repeats.
                    pressCount++;
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.button_unavailable), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_tvremote);


        // Finishes a RenameRemote screen still referenced by its static instance field before this
        // screen is set up.
        if (RenameRemote.instance != null)
            RenameRemote.instance.finish();


        ((RelativeLayout) findViewById(R.id.open_numpad)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast above needs open_numpad to be a RelativeLayout in activity_tvremote;
                // otherwise onCreate throws ClassCastException before the IR setup.
                openNumpad(Remote_TV.this);
            }
        });

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The error, info and warning overrides are empty, so anything the IR library reports
        // through this config is ignored.
        irManager = new IrManager(getApplication(), new RemoteConfig("Remote") {
            @Override
            public void error(String msg, Exception e) {

            }

            @Override
            public void info(String msg) {

            }

            @Override
            public void warning(String msg) {

            }
        });
        // The same irDevice instance goes back into irManager and into the encoder.
        IrDevice irDevice = irManager.getDevice();
        irManager.checkDevice(irDevice);
        // The encoder receives a separate config with the same empty callbacks.
        irEncoder = new RemoteCommandSender(new RemoteConfig("Remote") {
            @Override
            public void error(String msg, Exception e) {

            }

            @Override
            public void info(String msg) {

            }

            @Override
            public void warning(String msg) {

            }
        }, irDevice);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The title is the rmt_brand_name extra; getStringExtra gives null when the extra is
            // missing.
            getSupportActionBar().setTitle(getIntent().getStringExtra("rmt_brand_name"));
        }

        // If RemoteUtils.loadSavedRemote throws for this file and the "TV" category, or finds
        // nothing, buttonCodes is left empty and every press shows the "unavailable" toast.
        String filePath = getIntent().getStringExtra("file");

        try {
            // The loader gets the file path together with this screen's category string "TV".
            buttonCodes = RemoteUtils.loadSavedRemote(this, filePath, "TV");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buttonCodes == null) buttonCodes = new JSONObject();


        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // When consent_status is false or absent, no ad loads and both ad fields stay null, so
        // pressCount stays at 5 and nothing is shown.
        boolean isPersonalized = sharedPreferences.getBoolean("consent_status", false);
        if (isPersonalized) {

            // primaryAdListener is built before the secondary load begins because the secondary
            // failure callback hands it to the fallback load.
            primaryAdListener = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // A failed primary load ends the chain; nothing here retries it.
                    primaryAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    primaryAd = ad;
                    // AdContentCallback is handed this load callback object rather than the
                    // activity.
                    ad.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            secondaryAdListener = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    secondaryAd = null;

                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    // The fallback unit id is read from the am_int_id preference, with the gintid
                    // string resource as its default.
                    String interstitial_id = sharedPreferences.getString("am_int_id", getResources().getString(R.string.gintid));

                    AdRequest.Builder builder = new AdRequest.Builder();
                    // A single secondary failure thus causes one primary load; a loaded primaryAd
                    // is used by onClick only while secondaryAd is null.
                    InterstitialAd.load(Remote_TV.this, interstitial_id, builder.build(), primaryAdListener);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    secondaryAd = ad;
                    ad.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            AdRequest.Builder builder = new AdRequest.Builder();
            // The chain begins with the fixed unit id and secondaryAdListener; the
            // preference-based id is used only after this load fails.
            InterstitialAd.load(Remote_TV.this, "ca-app-pub-0000000000000000/0000000000", builder.build(), secondaryAdListener);
        }
    }

    /**
     * The first comma-separated field is parsed separately and the rest become the array. For
     * example, "38000,100,200" gives frequency = 38000 and pattern = {100, 200}.
     */
    public void sendSignal(String code) {

        try {

            if (code.startsWith("0000 "))
                code = RemoteUtils.convertCode(code);  // convert space-separated hex codes to the comma-separated form
            // split discards trailing empty fields, so "38000,100," gives two fields, but an inner
            // ",," still yields an empty field that parseInt rejects.
            String[] codes = code.split(",");

            List<String> rest = new ArrayList<>();

            // Every field after index 0 goes into rest; a code with only a frequency produces an
            // empty pattern.
            for (int i = 0; i < codes.length; i++) {
                if (i != 0)
                    rest.add(codes[i]);
            }

            // Integer.parseInt does not trim, so a space after a comma or an empty field throws,
            // and an empty code fails here. The exception is caught and no signal goes out.
            int frequency = Integer.parseInt(codes[0]);
            String[] restCodes = rest.toArray(new String[rest.size()]);
            int[] pattern = new int[restCodes.length];
            for (int j = 0; j < restCodes.length; j++) {
                pattern[j] = Integer.parseInt(restCodes[j]);
            }


            // The encoder prepares the command before the manager transmits it; an exception from
            // either is caught below and the command is not retried.
            irManager.transmit(irEncoder.prepare(new IrCommand(CommandType.Cycles, frequency, pattern)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing showPending lets the next press schedule again; pressCount keeps its value.
        if (handler != null && pendingRunnable != null) {
            showPending = false;
            handler.removeCallbacks(pendingRunnable);
        }
        // loadingDialog is not reset to null, so after the first show this runs on every pause.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the IR manager built in onCreate; the field keeps its reference.
        if (irManager != null)
            irManager.release();

        // Cancels a pending show as onPause does, so the runnable cannot show an ad on this
        // destroyed screen.
        if (handler != null && pendingRunnable != null) {
            showPending = false;
            handler.removeCallbacks(pendingRunnable);
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the IR manager whenever the screen comes back to the foreground; the null check
        // matters only if onCreate never assigned it.
        if (irManager != null)
            irManager.resume();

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
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate is handled exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
