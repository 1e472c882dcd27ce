/*
 * Drives a portrait infrared remote screen for one saved remote. onCreate loads a map from button
 * tags to IR code strings and builds an IR manager and a command sender that share one device. If
 * the consent_status preference is true, it also starts a chain of interstitial ad loads. onClick
 * looks up the tapped view's tag, vibrates and hands the code to sendSignal, which parses it into
 * a carrier frequency and a pulse array and transmits it. onClick also counts presses; once the
 * count has reached five and an ad is loaded, it shows that ad after a one-second loading dialog,
 * and onPause and onDestroy cancel a show that is still waiting.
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
import android.widget.Toast;

import com.gp.universalremote.R;
import com.gp.universalremote.ads.AdContentCallback;
import com.gp.universalremote.dialog.LoadingDialog;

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

public class Remote_DVD extends AppCompatActivity {
    public Vibrator vibrator;
    /**
     * Maps a button's tag string to its IR code string; onCreate replaces a null result with an
     * empty object, so lookups in onClick find no keys instead of hitting null.
     */
    public JSONObject buttonCodes = null;
    /**
     * Counts code-bearing presses since the last ad show; onClick raises it to at most 5 and the
     * delayed runnable sets it back to 0.
     */
    public int pressCount = 0;
    /**
     * True from the moment a show is scheduled until the runnable runs or onPause or onDestroy
     * cancels it.
     */
    public boolean showPending = false;
    /**
     * handler and pendingRunnable keep the most recently scheduled show so the pause and destroy
     * hooks can remove it.
     */
    public Handler handler;
    public Runnable pendingRunnable;
    public LoadingDialog loadingDialog;

    /**
     * Created in onCreate; transmits the commands irEncoder prepares, is resumed in onResume and
     * released in onDestroy.
     */
    public IrManager irManager;
    public RemoteCommandSender irEncoder;

    /**
     * secondaryAdListener falls back to a load through primaryAdListener when its own load fails.
     */
    public InterstitialAdLoadCallback primaryAdListener, secondaryAdListener;
    /**
     * Set by the load callbacks on success and set to null on failure; onClick only shows an ad
     * whose field is non-null.
     */
    public InterstitialAd primaryAd, secondaryAd;

    /**
     * Back is routed to super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A missing key or an empty code shows the "unavailable" toast. Any exception is caught and
     * only printed, including the NullPointerException when the view
     * has no tag.
     */
    public void onClick(View v) {
        try {
            // Both a present key and a non-empty value are required; a tag mapped to "" lands in
            // the else branch just like an unknown tag.
            if (buttonCodes.has(v.getTag().toString()) && !buttonCodes.getString(v.getTag().toString()).equalsIgnoreCase("")) {
                // This check only warns: on a device without the consumer IR feature the press
                // still vibrates, calls sendSignal and counts.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR))
                    Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor", Toast.LENGTH_SHORT).show();

                vibrator.vibrate(50);
                // sendSignal catches its own parse and transmit errors, so a malformed code still
                // reaches the counting below.
                sendSignal(buttonCodes.getString(v.getTag().toString()));

                // after five presses, show an interstitial ad behind a short loading dialog
                if (pressCount >= 5) {
                    // The secondary ad takes precedence over the primary. If neither is loaded,
                    // pressCount stays at 5 without incrementing, and each later press checks
                    // again.
                    if (secondaryAd != null) {
                        // Returning here leaves pressCount at 5 while a show is pending, so extra
                        // presses during the one-second wait neither count nor open a second
                        // dialog.
                        if (showPending) return;
                        showPending = true;

                        loadingDialog = new LoadingDialog(this);
                        loadingDialog.cancelable = false;
                        loadingDialog.show();

                        // A new Handler is created on the calling thread, the UI thread for a
                        // click, so the runnable later runs there too.
                        handler = new Handler();
                        pendingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // showPending is cleared before the show so the next cycle can
                                // schedule; pressCount is reset last, after the dialog is
                                // dismissed.
                                showPending = false;
                                secondaryAd.show(Remote_DVD.this);
                                loadingDialog.dismiss();
                                pressCount = 0;
                            }
                        };
                        // The one-second delay lets the loading dialog appear before the ad covers
                        // the screen.
                        handler.postDelayed(pendingRunnable, 1000L);

                    } else if (primaryAd != null) {
                        // Mirrors the secondary branch and is reached only while secondaryAd is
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
                                primaryAd.show(Remote_DVD.this);
                                loadingDialog.dismiss();
                                pressCount = 0;
                            }
                        };
                        handler.postDelayed(pendingRunnable, 1000L);
                    }
                } else {
                    // Starting from 0, five presses raise the count to 5 here, so the sixth press
                    // with a valid code is the first to reach the ad branch; the same holds after
                    // each reset.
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


        setContentView(R.layout.activity_dvdremote);

        // Finishes a RenameRemote screen still held in its static instance field before this
        // remote is set up.
        if (RenameRemote.instance != null)
            RenameRemote.instance.finish();

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The error, info and warning overrides are empty, so whatever the IR library reports
        // through this config is discarded.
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
        // The same irDevice instance is handed back to irManager and to the encoder.
        IrDevice irDevice = irManager.getDevice();
        irManager.checkDevice(irDevice);
        // The encoder gets its own config with the same empty callbacks.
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
            // The title comes from the rmt_brand_name extra; getStringExtra returns null when that
            // extra is absent.
            getSupportActionBar().setTitle(getIntent().getStringExtra("rmt_brand_name"));
        }

        // If RemoteUtils.loadSavedRemote throws for this "file" extra, or finds nothing,
        // buttonCodes is left empty and every press shows the "unavailable" toast.
        String filePath = getIntent().getStringExtra("file");

        try {
            // The loader receives the file path and this screen's category string "DVD".
            buttonCodes = RemoteUtils.loadSavedRemote(this, filePath, "DVD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buttonCodes == null) buttonCodes = new JSONObject();


        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // With consent_status false or unset, no ad is loaded and both ad fields stay null, so
        // onClick lets pressCount sit at 5 without showing anything.
        boolean isPersonalized = sharedPreferences.getBoolean("consent_status", false);
        if (isPersonalized) {

            // primaryAdListener has to exist before the secondary load starts, since the secondary
            // failure callback passes it to the next load.
            primaryAdListener = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // A failed primary load ends the chain; no further attempt is made here.
                    primaryAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    primaryAd = ad;
                    // AdContentCallback is given this load callback object, not the activity.
                    ad.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            secondaryAdListener = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    secondaryAd = null;

                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    // The fallback unit id comes from the am_int_id preference, defaulting to the
                    // gintid string resource.
                    String interstitial_id = sharedPreferences.getString("am_int_id", getResources().getString(R.string.gintid));

                    AdRequest.Builder builder = new AdRequest.Builder();
                    // One secondary failure therefore triggers exactly one primary load; a primary
                    // success fills primaryAd, which onClick uses only while secondaryAd is null.
                    InterstitialAd.load(Remote_DVD.this, interstitial_id, builder.build(), primaryAdListener);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    secondaryAd = ad;
                    ad.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            AdRequest.Builder builder = new AdRequest.Builder();
            // The chain starts with the fixed unit id and secondaryAdListener; the
            // preference-based id is tried only after that load fails.
            InterstitialAd.load(Remote_DVD.this, "ca-app-pub-0000000000000000/0000000000", builder.build(), secondaryAdListener);
        }
    }

    /**
     * The first comma-separated field is parsed on its own and the rest form the array. For
     * example, "38000,100,200" gives frequency = 38000 and pattern = {100, 200}.
     */
    public void sendSignal(String code) {

        try {

            if (code.startsWith("0000 "))
                code = RemoteUtils.convertCode(code);  // convert space-separated hex codes to the comma-separated form
            // split drops trailing empty fields, so "38000,100," yields two fields, while an inner
            // ",," still leaves an empty field for parseInt to reject.
            String[] codes = code.split(",");

            List<String> rest = new ArrayList<>();

            // Copies every field after the first into rest; a code with a single field gives an
            // empty pattern.
            for (int i = 0; i < codes.length; i++) {
                if (i != 0)
                    rest.add(codes[i]);
            }

            // Integer.parseInt does not trim, so a space after a comma or an empty field throws;
            // an empty code fails here. The exception is caught and nothing is sent.
            int frequency = Integer.parseInt(codes[0]);
            String[] restCodes = rest.toArray(new String[rest.size()]);
            int[] pattern = new int[restCodes.length];
            for (int j = 0; j < restCodes.length; j++) {
                pattern[j] = Integer.parseInt(restCodes[j]);
            }


            // prepare runs before transmit; an exception from either is caught below and the
            // command is not retried.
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
        // loadingDialog is never set back to null, so after the first show this runs on every pause.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the IR manager created in onCreate; the field itself is not cleared.
        if (irManager != null)
            irManager.release();

        // Cancels a waiting show as onPause does, so the runnable cannot show an ad on this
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

        // Resumes the IR manager each time the screen returns to the foreground; the null check
        // only matters if onCreate never set it.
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

            // Handles the up arrow enabled in onCreate the same way as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
