/*
 * Runs an infrared air-conditioner remote screen. onCreate loads a saved remote as a JSONObject
 * and sets up the IR manager and encoder. For raw-and-type configs it also fills the fan, swing
 * and mode lists, and it loads interstitial ads when consent is stored. Taps arrive in onClick,
 * which toggles power and, only while powerOn is true, routes to Fan, Swing, TempUp and TempDown.
 * Those methods pick a branch from the keys "raw", "type" and "json", share fanIndex, swingIndex,
 * temperature and tempCode, and send either a named key through sendKey and sendCycleCodes or a
 * pulse list through sendRaw. Both send paths count presses: once five counted sends raise
 * pressCount to 5, the next send schedules an interstitial behind a loading dialog, which onPause
 * and onDestroy cancel.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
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
import com.infrared.control.device.IrSignal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all remote state in public fields shared by the click handlers, the ad callbacks and the
 * lifecycle methods.
 */
public class Remote_AC extends AppCompatActivity {
    /**
     * Set by fallbackAdCallback when the second load succeeds and cleared when it fails. sendKey
     * and sendRaw use it only while primaryAd is null.
     */
    public InterstitialAd fallbackAd;
    /**
     * Receives the load started from primaryAdCallback's failure handler, which uses the unit id
     * stored under "am_int_id" in the package preferences, or the gintid string resource when none
     * is stored.
     */
    public InterstitialAdLoadCallback fallbackAdCallback;
    /**
     * Replaced by a new Handler each time an ad is scheduled. onPause and onDestroy use the latest
     * one to remove pendingRunnable.
     */
    public Handler handler;
    /**
     * Callback for the ad load started in onCreate. On failure it clears primaryAd and starts the
     * fallback load.
     */
    public InterstitialAdLoadCallback primaryAdCallback;
    /**
     * The most recently scheduled ad runnable: it clears showPending, shows the ad, dismisses
     * loadingDialog and resets pressCount to 0.
     */
    public Runnable pendingRunnable;
    /**
     * Stays null when no saved remote loads, and then Fan, TempUp, TempDown, Swing and sendKey do
     * nothing. Its keys pick the branch in each handler: "raw" with "type", "raw" without "type",
     * "json", or none of these.
     */
    public JSONObject remoteConfig = null;
    /**
     * Set by primaryAdCallback on a successful load and checked before fallbackAd when an ad is
     * due.
     */
    public InterstitialAd primaryAd;


    /**
     * speedView shows the fan label and is hidden at power off. tempView shows the set
     * temperature, or "Off".
     */
    public TextView speedView,tempView;
    /**
     * showPending is true from the moment an ad is scheduled until its runnable runs or is
     * cancelled.
     */
    public boolean showPending = false;
    /**
     * irFrequency is the carrier passed with every sendRaw pulse list, whereas sendCycleCodes
     * takes the frequency from the code itself. pressCount is incremented only while it is below
     * 5, and it is reset to 0 only when an ad runnable runs.
     */
    public int irFrequency = 40000,pressCount =0;
    /**
     * Pulsed for 50 ms on each send that gets past the key check or into sendRaw.
     */
    public Vibrator vibrator;
    /**
     * Transmits both pulse lists from sendRaw and commands prepared by irEncoder. Released in
     * onDestroy.
     */
    public IrManager irManager;
    /**
     * Turns the cycle commands built in sendCycleCodes into something irManager can transmit. It
     * is bound to the device reported by irManager.
     */
    public RemoteCommandSender irEncoder;

    /**
     * Fan suffix, "F1" to "F4", for json-config keys. Fan sets it, power-on resets it to "F1", and
     * TempUp and TempDown reuse it.
     */
    public String fanMode = "F1";

    /**
     * Filled in onCreate for raw-and-type configs, in the order Fan Auto, Fan Low, Fan Medium, Fan
     * High, skipping entries whose value is empty. Fan cycles through the list in that order.
     */
    public ArrayList<String> fanModes = new ArrayList<>();

    /**
     * Defaults that a raw-and-type config replaces with its "max Temp" and "min Temp". Only that
     * branch of TempUp and TempDown clamps to them; the other branches use 18 and 30 directly.
     */
    public int maxTemp = 30, minTemp = 18;

    /**
     * The dialog shown while an ad is pending. Each scheduling replaces it, and onPause and
     * onDestroy dismiss the current one.
     */
    public LoadingDialog loadingDialog;

    /**
     * First part of json-config keys. With tempCode 24 and fanMode "F1" the key is "C24F1".
     */
    public String codePrefix = "C";

    /**
     * The Cool, Heat and Auto entries of a raw-and-type config whose values are not empty, in that
     * order.
     */
    public ArrayList<String> operatingModes = new ArrayList<>();

    /**
     * Starts false, so the screen opens powered off. Only the power button flips it.
     */
    public Boolean powerOn = false;

    /**
     * Filled in onCreate for raw-and-type configs, in the order swing auto, swing up, swing
     * middle, swing down, skipping empty entries.
     */
    public ArrayList<String> swingModes = new ArrayList<>();

    /**
     * temperature is the displayed set point. tempCode follows it only in the json branches and
     * gives the number in json keys. fanIndex and swingIndex are cycle positions whose meaning
     * depends on the config branch, as Fan and Swing show.
     */
    public int tempCode = 24, fanIndex = 0, swingIndex = 0, temperature = 24;

    /**
     * Advances the fan setting one step per press. A raw-and-type config walks fanModes by index
     * and sends each mode's stored pulse list through sendRaw. The other branches count fanIndex
     * from 1 to 4, send a fixed name through sendKey, and return fanIndex to 0 on the fourth step.
     */
    public void Fan(View view) {
        try {
            if (remoteConfig == null) {
                return;
            }
            // Example: with fanModes [Fan Auto, Fan Low, Fan Medium, Fan High] and fanIndex 3, the
            // next press wraps to 0 and sends the value stored under "Fan Auto". With an empty
            // list, get(0) throws, the catch below handles it, and nothing is sent.
            if (remoteConfig.has("raw") && remoteConfig.has("type")) {
                fanIndex += 1;
                if (fanIndex > fanModes.size() - 1) {
                    fanIndex = 0;
                }
                // The stored value must be comma-separated integers, because sendRaw parses it as
                // a pulse list at irFrequency.
                sendRaw(remoteConfig.getString(fanModes.get(fanIndex)));
                speedView.setText(fanModes.get(fanIndex));

            } else if (remoteConfig.has("raw") && remoteConfig.has("type") != true) {
                // Raw configs without "type" send named keys. If a name is missing or empty in the
                // config, sendKey returns without sending, but the label below still changes.
                fanIndex += 1;
                if (fanIndex == 1) {
                    sendKey("Fan Low");
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    sendKey("Fan Medium");
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    sendKey("Fan High");
                    speedView.setText("Fan High");
                }


                if (fanIndex == 4) {
                    sendKey("Fan Auto");
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }



            }  else if (remoteConfig.has("json") == true) {


                // Json configs join prefix, tempCode and fan suffix, so at tempCode 22 the third
                // press sends "C22F3". The chosen suffix stays in fanMode, so later temperature
                // presses keep this fan speed in their keys.
                fanIndex += 1;
                if (fanIndex == 1) {
                    fanMode = "F1";
                    sendKey(codePrefix + tempCode + fanMode);
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    fanMode = "F2";
                    sendKey(codePrefix + tempCode + fanMode);
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    fanMode = "F3";
                    sendKey(codePrefix + tempCode + fanMode);
                    speedView.setText("Fan High");
                }


                if (fanIndex == 4) {
                    fanMode = "F4";
                    sendKey(codePrefix + tempCode + fanMode);
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }



            } else {
                // Configs with neither "raw" nor "json" use the same four names as the raw branch
                // without "type".
                fanIndex += 1;
                if (fanIndex == 1) {
                    sendKey("Fan Low");
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    sendKey("Fan Medium");
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    sendKey("Fan High");
                    speedView.setText("Fan High");
                }


                if (fanIndex == 4) {
                    sendKey("Fan Auto");
                    speedView.setText("Fan Auto");

                    fanIndex = 0;
                }

            }




            } catch (Exception e) {
            // Any JSON or index error ends the press quietly. Whatever was sent before the error
            // stays sent.
            e.printStackTrace();
        }
    }

    /**
     * Looks up key in remoteConfig and sends its value through sendCycleCodes, so on this path the
     * stored value carries its own frequency. A key that is absent or maps to an empty string
     * returns before the vibration and before the press counting, so such taps never count toward
     * an ad.
     */
    public void sendKey(String key) {
        try {
            if (this.remoteConfig == null || !this.remoteConfig.has(key) || this.remoteConfig.getString(key).equalsIgnoreCase("")) {

                return;
            }
            this.vibrator.vibrate(50);
            // sendCycleCodes catches its own errors, so a malformed code still reaches the ad
            // logic below and counts as a press.
            sendCycleCodes(this.remoteConfig.getString(key));
            // After several presses, show an interstitial ad behind a short loading dialog.
            if (pressCount >= 5) {
                // The primary ad takes precedence, and the fallback is used only while primaryAd
                // is null. With neither loaded, nothing is scheduled and pressCount stays at 5 or
                // more, so each later send that passes the key check tries again.
                if (primaryAd != null) {
                    // showPending lets only one dialog and runnable wait at a time, so
                    // pendingRunnable always points at the one that onPause and onDestroy must
                    // cancel. The IR code has already gone out when this returns early.
                    if (showPending) {
                        return;
                    }
                    showPending = true;
                    // A new dialog and Handler are created for each scheduling. The fields keep
                    // only the latest, which is why the showPending check above must stop a second
                    // scheduling.
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.cancelable = false;
                    loadingDialog.show();
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Clearing showPending first lets the next send schedule again.
                            // Resetting pressCount to 0 means five more counted sends raise it
                            // back to 5, and the send after those schedules the next ad.
                            showPending = false;
                            primaryAd.show(Remote_AC.this);
                            loadingDialog.dismiss();
                            pressCount = 0;

                        }
                    };
                    // The dialog cannot be cancelled, so it covers the screen for the whole 1000
                    // ms until the runnable dismisses it and clears showPending.
                    handler.postDelayed(pendingRunnable, 1000);
                } else if (fallbackAd != null) {
                    // Same single-pending rule as the primary branch, applied to the fallback ad.
                    if (showPending) {
                        return;
                    }
                    showPending = true;
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.cancelable = false;
                    loadingDialog.show();
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showPending = false;
                            fallbackAd.show(Remote_AC.this);
                            loadingDialog.dismiss();
                            pressCount = 0;

                        }
                    };
                    handler.postDelayed(pendingRunnable, 1000);
                }
            }else{
                // Below 5 the send is counted instead of triggering an ad: sends one to five raise
                // pressCount from 0 to 5.
                pressCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transmits a raw pulse list at the fixed irFrequency straight through irManager, without the
     * encoder that sendCycleCodes uses. Spaces are removed before splitting, so "900, 450,56"
     * becomes [900, 450, 56]. An empty or non-numeric token makes parseInt throw, and the catch
     * then skips both the transmission and the press counting, after the vibration has already
     * happened.
     */
    public void sendRaw(String code) {
        try {
            vibrator.vibrate(50);
            String[] codes = code.replace(" ", "").split(",");
            int[] pattern = new int[codes.length];
            for (int i = 0; i < codes.length; i++) {
                pattern[i] = Integer.parseInt(codes[i]);
            }
            irManager.transmit(new IrSignal(irFrequency, pattern));

            // After several presses, show an interstitial ad behind a short loading dialog.
            if (pressCount >= 5) {
                // Same ad scheduling and showPending rule as sendKey, so presses through either
                // path share one pressCount and one pending ad.
                if (primaryAd != null) {
                    if (showPending) {
                        return;
                    }
                    showPending = true;
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.cancelable = false;
                    loadingDialog.show();
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showPending = false;
                            primaryAd.show(Remote_AC.this);
                            loadingDialog.dismiss();
                            pressCount = 0;

                        }
                    };
                    handler.postDelayed(pendingRunnable, 1000);
                } else if (fallbackAd != null) {
                    if (showPending) {
                        return;
                    }
                    showPending = true;
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.cancelable = false;
                    loadingDialog.show();
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showPending = false;
                            fallbackAd.show(Remote_AC.this);
                            loadingDialog.dismiss();
                            pressCount = 0;

                        }
                    };
                    handler.postDelayed(pendingRunnable, 1000);
                }
            }else{
                // Counts raw sends exactly like named-key sends, so mixing both paths still
                // reaches 5 after five counted presses.
                pressCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates; the home arrow in onOptionsItemSelected also ends up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Single click handler for the remote buttons, dispatched on view id. The power button toggles
     * powerOn. The speed, swing and two temperature buttons act only while powerOn is true and
     * otherwise return without doing anything.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_power) {
            // The toast only warns: the command below is still attempted on a device without the
            // IR feature.
            if (!getPackageManager().hasSystemFeature("android.hardware.consumerir")) {
                Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor",
                        Toast.LENGTH_SHORT).show();
            }
            // The labels are reset on power-on, and the fan and temperature state go back to that
            // of the first power-on.
            if (!powerOn) {
                powerOn = true;
                // temperature and tempCode both restart at 24 so that the next temperature press
                // steps from the value the label shows.
                temperature = tempCode = 24;
                fanIndex = 0;
                fanMode = "F1";
                // Power On always goes through sendKey and sendCycleCodes, whatever the config
                // branch.
                sendKey("Power On");
                speedView.setText("Fan Medium");
                tempView.setText("24° C");
                speedView.setVisibility(View.VISIBLE);

                // For raw-and-type configs, fanIndex is set to the position of "Fan Medium" in
                // fanModes. With the full list [Fan Auto, Fan Low, Fan Medium, Fan High] it
                // becomes 2, so the next Fan press sends Fan High. If the list lacks Fan Medium,
                // fanIndex stays 0.
                if (remoteConfig != null && remoteConfig.has("raw") && remoteConfig.has("type")) {

                    if (fanModes.size() != 0) {
                        for (int i = 0; i < fanModes.size(); i++) {
                            if (fanModes.get(i).equalsIgnoreCase("Fan Medium")) {
                                fanIndex = i;
                                break;
                            }
                        }
                    }

                    // gotoSwingAuto stays true only if swingModes is empty or its first entry is
                    // "swing auto"; any other first entry sets it false. Because onCreate adds
                    // "swing auto" first when present, [swing auto, swing up] gives swingIndex 0
                    // and [swing up, swing down] gives swingIndex 1.
                    Boolean gotoSwingAuto = true;
                    if (swingModes.size() != 0) {
                        int j = 0;
                        while (true) {
                            if (j >= swingModes.size()) {
                                break;
                            } else if (swingModes.get(j).equalsIgnoreCase("swing auto")) {
                                break;
                            } else {
                                gotoSwingAuto = false;
                                j++;
                            }
                        }
                    }


                    if (gotoSwingAuto) {
                        swingIndex = 0;

                    } else {
                        swingIndex = 1;
                    }
                }

            } else {

                // Powering off keeps temperature, tempCode, fanIndex and fanMode, but power-on
                // resets them again.
                powerOn = false;
                // A raw-shaped config holds "Power Off" as raw pulses, sent as matching sends it.
                if (remoteConfig != null && remoteConfig.has("raw")) sendRaw(remoteConfig.optString("Power Off"));
                else sendKey("Power Off");
                // The fan label is hidden rather than cleared, and power-on makes it visible again
                // with a new text.
                speedView.setVisibility(View.INVISIBLE);
                tempView.setText("Off");

            }

        } else {
            // Each branch repeats the IR-feature warning and then acts only while powerOn is true.
            // Ids not listed fall to default and are ignored.
            switch (id) {
                case R.id.id_speed:
                    if (!getPackageManager().hasSystemFeature("android.hardware.consumerir")) {
                        Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (powerOn) {
                        // Fan and the other handlers read remoteConfig themselves, so a null
                        // config makes them return without sending.
                        Fan(view);

                        return;
                    }
                    return;
                case R.id.id_swing:
                    if (!getPackageManager().hasSystemFeature("android.hardware.consumerir")) {
                        Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (powerOn) {
                        Swing(view);

                        return;
                    }
                    return;
                case R.id.id_tempture_down:
                    if (!getPackageManager().hasSystemFeature("android.hardware.consumerir")) {
                        Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (powerOn) {
                        TempDown(view);
                        return;
                    }
                    return;
                case R.id.id_tempture_up:
                    if (!getPackageManager().hasSystemFeature("android.hardware.consumerir")) {
                        Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (powerOn) {
                        TempUp(view);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }


    /**
     * Sets up the screen once per instance: views, vibrator, IR objects, action bar, the saved
     * remote and, with consent, the ad loads. The IR objects must exist before any button is
     * handled, because every send path uses irManager and the named-key path also uses irEncoder.
     */
    @Override
    @SuppressLint({"RestrictedApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_acremote);
        // Finishes the rename screen if its static instance is still set, so it does not stay
        // behind this one.
        if (RenameRemote.instance != null) {
            RenameRemote.instance.finish();
        }
        // This screen has no shortcut menu: the saved list's flag is not left for the next one.
        RemoteUtils.showShortcut = false;
        this.speedView = (TextView) findViewById(R.id.id_speed_view);
        this.tempView = (TextView) findViewById(R.id.id_tempture);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Both RemoteConfig objects override error, info and warning with empty bodies, so any
        // messages passed to them are dropped.
        this.irManager = new IrManager(getApplication(), new RemoteConfig("Remote") {
            @Override
            public void error(String msg, Exception e) { }
            @Override
            public void info(String msg) { }
            @Override
            public void warning(String msg) { }
        });
        // The encoder is built for the same device that the manager reports and checks, so
        // irManager has to be created before irEncoder.
        IrDevice irDevice = this.irManager.getDevice();
        this.irManager.checkDevice(irDevice);
        this.irEncoder = new RemoteCommandSender(new RemoteConfig("Remote") {
            @Override
            public void error(String msg, Exception e) { }
            @Override
            public void info(String msg) { }
            @Override
            public void warning(String msg) { }
        }, irDevice);
        // The action bar shows the brand name passed in "rmt_brand_name", and its home arrow is
        // handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("rmt_brand_name"));
        }
        // file names the saved remote, loaded with the "AC" kind. If loading throws or returns
        // null, remoteConfig stays null and the buttons send nothing.
        String file = getIntent().getStringExtra("file");
        try {
            this.remoteConfig = RemoteUtils.loadSavedRemote(this, file, "AC");
            if (this.remoteConfig != null) {
                // Only raw-and-type configs fill the lists. getInt and getString throw when a key
                // is absent, so a config lacking, for example, "swing up" stops filling there: the
                // lists keep what was added before that key.
                if (this.remoteConfig.has("raw") && this.remoteConfig.has("type")) {
                    this.minTemp = this.remoteConfig.getInt("min Temp");
                    this.maxTemp = this.remoteConfig.getInt("max Temp");
                    if (!this.remoteConfig.getString("Fan Auto").equalsIgnoreCase("")) {
                        this.fanModes.add("Fan Auto");
                    }
                    if (!this.remoteConfig.getString("Fan Low").equalsIgnoreCase("")) {
                        this.fanModes.add("Fan Low");
                    }
                    if (!this.remoteConfig.getString("Fan Medium").equalsIgnoreCase("")) {
                        this.fanModes.add("Fan Medium");
                    }
                    if (!this.remoteConfig.getString("Fan High").equalsIgnoreCase("")) {
                        this.fanModes.add("Fan High");
                    }
                    if (!this.remoteConfig.getString("swing auto").equalsIgnoreCase("")) {
                        this.swingModes.add("swing auto");
                    }
                    if (!this.remoteConfig.getString("swing up").equalsIgnoreCase("")) {
                        this.swingModes.add("swing up");
                    }
                    if (!this.remoteConfig.getString("swing middle").equalsIgnoreCase("")) {
                        this.swingModes.add("swing middle");
                    }
                    if (!this.remoteConfig.getString("swing down").equalsIgnoreCase("")) {
                        this.swingModes.add("swing down");
                    }
                    if (!this.remoteConfig.getString("Cool").equalsIgnoreCase("")) {
                        this.operatingModes.add("Cool");
                    }
                    if (!this.remoteConfig.getString("Heat").equalsIgnoreCase("")) {
                        this.operatingModes.add("Heat");
                    }
                    if (!this.remoteConfig.getString("Auto").equalsIgnoreCase("")) {
                        this.operatingModes.add("Auto");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label starts as "Off", matching powerOn being false until the power button is
        // pressed.
        this.tempView.setText("Off");
        // Ads are loaded only when "consent_status" is stored as true; otherwise both ad fields
        // stay null and presses never schedule an ad.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("consent_status", false)) {
            // Stores the fallback ad and attaches a full-screen content callback, or clears the
            // field when the load fails.
            this.fallbackAdCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) { Remote_AC.this.fallbackAd = null; }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Remote_AC.this.fallbackAd = ad;
                    Remote_AC.this.fallbackAd.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };
            // On failure, the primary callback clears primaryAd and starts the fallback load, so
            // at most one of the two ads is normally in use.
            this.primaryAdCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Remote_AC.this.primaryAd = null;
                    InterstitialAd.load(Remote_AC.this, Remote_AC.this.getSharedPreferences(Remote_AC.this.getPackageName(), Context.MODE_PRIVATE).
                            getString("am_int_id", Remote_AC.this.getResources().getString(R.string.gintid)),
                            new AdRequest.Builder().build(),
                            Remote_AC.this.fallbackAdCallback);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Remote_AC.this.primaryAd = ad;
                    Remote_AC.this.primaryAd.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };
            // Only the primary load starts here. The fallback load is started only from the
            // primary failure handler.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build(),
                    this.primaryAdCallback);
        }
    }

    /**
     * Turns a stored code into a cycle-type IrCommand. The first token is the frequency and the
     * rest is the pattern, so "40000,10,20,30" gives frequency 40000 and pattern [10, 20, 30]. The
     * command goes through irEncoder.prepare before irManager transmits it.
     */
    public void sendCycleCodes(String code) {
        try {
            // Codes that start with "0000 " are converted by RemoteUtils.convertCode first. After
            // that the string must be comma-separated integers with no blanks, because parseInt
            // rejects " 5". Any bad token aborts the whole send through the catch.
            if (code.startsWith("0000 ")) {
                code = RemoteUtils.convertCode(code);
            }
            String[] codes = code.split(",");
            // rest collects every token after the first. A one-token code gives an empty pattern.
            ArrayList rest = new ArrayList();
            for (int i = 0; i < codes.length; i++) {
                if (i != 0) {
                    rest.add(codes[i]);
                }
            }
            int frequency = Integer.parseInt(codes[0]);
            String[] restCodes = (String[]) rest.toArray(new String[rest.size()]);
            int[] pattern = new int[restCodes.length];
            for (int j = 0; j < restCodes.length; j++) {
                pattern[j] = Integer.parseInt(restCodes[j]);
            }
            // The encoder prepares the command for the device bound in onCreate, and only then
            // does irManager transmit it.
            this.irManager.transmit(this.irEncoder.prepare(new IrCommand(CommandType.Cycles, frequency, pattern)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the swing setting once per press. Raw-and-type configs walk swingModes through sendRaw
     * and wrap around at the end. The other branches alternate between two named keys, using
     * swingIndex 1 and 2 and returning it to 0 after the second.
     */
    public void Swing(View view) {
        try {
            if (remoteConfig == null) {
            } else if (this.remoteConfig.has("raw") && this.remoteConfig.has("type")) {
                // Example: with swingModes [swing auto, swing up, swing middle] and swingIndex 2,
                // the index becomes 3, wraps to 0, and the value of "swing auto" is sent.
                this.swingIndex++;
                if (this.swingIndex > this.swingModes.size() - 1) {
                    this.swingIndex = 0;
                }
                sendRaw(this.remoteConfig.getString(this.swingModes.get(this.swingIndex)));
            } else if (this.remoteConfig.has("raw") && !this.remoteConfig.has("type")) {
                // Raw configs without "type" alternate "Swing Off" and "Swing On". Power-on does
                // not reset swingIndex for this branch, so the alternation continues from the last
                // press.
                this.swingIndex++;
                if (this.swingIndex == 1) {
                    sendKey("Swing Off");
                }
                if (this.swingIndex == 2) {
                    sendKey("Swing On");
                    this.swingIndex = 0;
                }
            } else {
                // Configs with neither "raw" nor "json" alternate "Swing 1" and "Swing 2" in the
                // same way.
                this.swingIndex++;
                if (this.swingIndex == 1) {
                    sendKey("Swing 1");
                }
                if (this.swingIndex == 2) {
                    sendKey("Swing 2");
                    this.swingIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lowers the set point by one and sends it. Raw-and-type configs clamp at minTemp and look up
     * "Temp N" for sendRaw. The other branches clamp at 18 and then send "Temp Down", a json key
     * built from codePrefix, tempCode and fanMode, or "Cool Temp N".
     */
    public void TempDown(View view) {
        try {
            if (remoteConfig == null) {
                return;
            }
            // Example with minTemp 18: at 19 a press gives 18 and sends "Temp 18"; at 18 it gives
            // 17, is clamped back to 18, and "Temp 18" is sent again.
            if (this.remoteConfig.has("raw") && this.remoteConfig.has("type")) {
                this.temperature--;
                if (this.temperature <= this.minTemp) {
                    this.temperature = this.minTemp;
                }
                sendRaw(this.remoteConfig.getString("Temp " + this.temperature));
                this.tempView.setText(this.temperature + "° C");
            } else if (this.remoteConfig.has("raw") && !this.remoteConfig.has("type")) {
                // The key is sent before the count changes and whatever its value, so at 18 a
                // press still sends "Temp Down" while the label stays at 18° C.
                sendKey("Temp Down");
                this.temperature--;
                if (this.temperature <= 17) {
                    this.temperature = 18;
                }
                // Labels are set only for 18 to 30; any other value leaves the label as it was.
                if (this.temperature == 18) {
                    this.tempView.setText("18° C");
                }
                if (this.temperature == 19) {
                    this.tempView.setText("19° C");
                }
                if (this.temperature == 20) {
                    this.tempView.setText("20° C");
                }
                if (this.temperature == 21) {
                    this.tempView.setText("21° C");
                }
                if (this.temperature == 22) {
                    this.tempView.setText("22° C");
                }
                if (this.temperature == 23) {
                    this.tempView.setText("23° C");
                }
                if (this.temperature == 24) {
                    this.tempView.setText("24° C");
                }
                if (this.temperature == 25) {
                    this.tempView.setText("25° C");
                }
                if (this.temperature == 26) {
                    this.tempView.setText("26° C");
                }
                if (this.temperature == 27) {
                    this.tempView.setText("27° C");
                }
                if (this.temperature == 28) {
                    this.tempView.setText("28° C");
                }
                if (this.temperature == 29) {
                    this.tempView.setText("29° C");
                }
                if (this.temperature == 30) {
                    this.tempView.setText("30° C");
                }
            } else if (this.remoteConfig.has("json")) {
                // At 18 the decrement gives 17, which is put back to 18, so the key for 18 is sent
                // again, for example "C18F1".
                this.temperature--;
                if (this.temperature <= 17) {
                    this.temperature = 18;
                }
                if (this.temperature == 18) {
                    // tempCode is copied before the send so that later Fan presses build keys with
                    // this temperature.
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("18° C");
                }
                if (this.temperature == 19) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("19° C");
                }
                if (this.temperature == 20) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("20° C");
                }
                if (this.temperature == 21) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("21° C");
                }
                if (this.temperature == 22) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("22° C");
                }
                if (this.temperature == 23) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("23° C");
                }
                if (this.temperature == 24) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("24° C");
                }
                if (this.temperature == 25) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("25° C");
                }
                if (this.temperature == 26) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("26° C");
                }
                if (this.temperature == 27) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("27° C");
                }
                if (this.temperature == 28) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("28° C");
                }
                if (this.temperature == 29) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("29° C");
                }
                if (this.temperature == 30) {
                    this.tempCode = this.temperature;
                    sendKey(this.codePrefix + this.tempCode + this.fanMode);
                    this.tempView.setText("30° C");
                }
            } else {
                // Configs with neither "raw" nor "json" use "Cool Temp N" keys for 18 to 30, with
                // the same floor at 18.
                this.temperature--;
                if (this.temperature <= 17) {
                    this.temperature = 18;
                }
                if (this.temperature == 18) {
                    sendKey("Cool Temp 18");
                    this.tempView.setText("18° C");
                }
                if (this.temperature == 19) {
                    sendKey("Cool Temp 19");
                    this.tempView.setText("19° C");
                }
                if (this.temperature == 20) {
                    sendKey("Cool Temp 20");
                    this.tempView.setText("20° C");
                }
                if (this.temperature == 21) {
                    sendKey("Cool Temp 21");
                    this.tempView.setText("21° C");
                }
                if (this.temperature == 22) {
                    sendKey("Cool Temp 22");
                    this.tempView.setText("22° C");
                }
                if (this.temperature == 23) {
                    sendKey("Cool Temp 23");
                    this.tempView.setText("23° C");
                }
                if (this.temperature == 24) {
                    sendKey("Cool Temp 24");
                    this.tempView.setText("24° C");
                }
                if (this.temperature == 25) {
                    sendKey("Cool Temp 25");
                    this.tempView.setText("25° C");
                }
                if (this.temperature == 26) {
                    sendKey("Cool Temp 26");
                    this.tempView.setText("26° C");
                }
                if (this.temperature == 27) {
                    sendKey("Cool Temp 27");
                    this.tempView.setText("27° C");
                }
                if (this.temperature == 28) {
                    sendKey("Cool Temp 28");
                    this.tempView.setText("28° C");
                }
                if (this.temperature == 29) {
                    sendKey("Cool Temp 29");
                    this.tempView.setText("29° C");
                }
                if (this.temperature == 30) {
                    sendKey("Cool Temp 30");
                    this.tempView.setText("30° C");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the set point by one, mirroring TempDown. Raw-and-type configs clamp to maxTemp
     * before sending. The other branches send first and clamp afterwards, so a press at the top
     * matches no step.
     */
    public void TempUp(View view) {
        try {
            if (this.remoteConfig == null) {
                return;
            }
            if (this.remoteConfig.has("raw") && this.remoteConfig.has("type")) {
                this.temperature++;
                // Example with maxTemp 30: at 30 a press gives 31, which is put back to 30, and
                // "Temp 30" is sent again.
                if (this.temperature >= this.maxTemp + 1) {
                    this.temperature = this.maxTemp;
                }
                sendRaw(this.remoteConfig.getString("Temp " + this.temperature));
                this.tempView.setText(this.temperature + "° C");
            } else {
                if (this.remoteConfig.has("raw") && !this.remoteConfig.has("type")) {
                    // "Temp Up" is sent before the increment and whatever the count is, so it goes
                    // out even at the top of the range.
                    sendKey("Temp Up");
                    this.temperature++;
                    if (this.temperature == 18) {
                        this.tempView.setText("18° C");
                    }
                    if (this.temperature == 19) {
                        this.tempView.setText("19° C");
                    }
                    if (this.temperature == 20) {
                        this.tempView.setText("20° C");
                    }
                    if (this.temperature == 21) {
                        this.tempView.setText("21° C");
                    }
                    if (this.temperature == 22) {
                        this.tempView.setText("22° C");
                    }
                    if (this.temperature == 23) {
                        this.tempView.setText("23° C");
                    }
                    if (this.temperature == 24) {
                        this.tempView.setText("24° C");
                    }
                    if (this.temperature == 25) {
                        this.tempView.setText("25° C");
                    }
                    if (this.temperature == 26) {
                        this.tempView.setText("26° C");
                    }
                    if (this.temperature == 27) {
                        this.tempView.setText("27° C");
                    }
                    if (this.temperature == 28) {
                        this.tempView.setText("28° C");
                    }
                    if (this.temperature == 29) {
                        this.tempView.setText("29° C");
                    }
                    if (this.temperature == 30) {
                        this.tempView.setText("30° C");
                    }
                    // At 30 a press makes temperature 31, which matches no label, and it is then
                    // put back to 30, so the label stays at 30° C.
                    if (this.temperature >= 31) {
                        this.temperature = 30;
                    }
                } else if (this.remoteConfig.has("json")) {
                    // The json branch sends a key only for 18 to 30. From 30 the increment gives
                    // 31, no key is sent, and temperature returns to 30.
                    this.temperature++;
                    if (this.temperature == 18) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("18° C");
                    }
                    if (this.temperature == 19) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("19° C");
                    }
                    if (this.temperature == 20) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("20° C");
                    }
                    if (this.temperature == 21) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("21° C");
                    }
                    if (this.temperature == 22) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("22° C");
                    }
                    if (this.temperature == 23) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("23° C");
                    }
                    if (this.temperature == 24) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("24° C");
                    }
                    if (this.temperature == 25) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("25° C");
                    }
                    if (this.temperature == 26) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("26° C");
                    }
                    if (this.temperature == 27) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("27° C");
                    }
                    if (this.temperature == 28) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("28° C");
                    }
                    if (this.temperature == 29) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("29° C");
                    }
                    if (this.temperature == 30) {
                        this.tempCode = this.temperature;
                        sendKey(this.codePrefix + this.tempCode + this.fanMode);
                        this.tempView.setText("30° C");
                    }
                    if (this.temperature >= 31) {
                        this.temperature = 30;
                    }
                } else {
                    // "Cool Temp N" is sent only for 18 to 30. From 30 a press sends nothing and
                    // temperature returns to 30.
                    this.temperature++;
                    if (this.temperature == 18) {
                        sendKey("Cool Temp 18");
                        this.tempView.setText("18° C");
                    }
                    if (this.temperature == 19) {
                        sendKey("Cool Temp 19");
                        this.tempView.setText("19° C");
                    }
                    if (this.temperature == 20) {
                        sendKey("Cool Temp 20");
                        this.tempView.setText("20° C");
                    }
                    if (this.temperature == 21) {
                        sendKey("Cool Temp 21");
                        this.tempView.setText("21° C");
                    }
                    if (this.temperature == 22) {
                        sendKey("Cool Temp 22");
                        this.tempView.setText("22° C");
                    }
                    if (this.temperature == 23) {
                        sendKey("Cool Temp 23");
                        this.tempView.setText("23° C");
                    }
                    if (this.temperature == 24) {
                        sendKey("Cool Temp 24");
                        this.tempView.setText("24° C");
                    }
                    if (this.temperature == 25) {
                        sendKey("Cool Temp 25");
                        this.tempView.setText("25° C");
                    }
                    if (this.temperature == 26) {
                        sendKey("Cool Temp 26");
                        this.tempView.setText("26° C");
                    }
                    if (this.temperature == 27) {
                        sendKey("Cool Temp 27");
                        this.tempView.setText("27° C");
                    }
                    if (this.temperature == 28) {
                        sendKey("Cool Temp 28");
                        this.tempView.setText("28° C");
                    }
                    if (this.temperature == 29) {
                        sendKey("Cool Temp 29");
                        this.tempView.setText("29° C");
                    }
                    if (this.temperature == 30) {
                        sendKey("Cool Temp 30");
                        this.tempView.setText("30° C");
                    }
                    if (this.temperature >= 31) {
                        this.temperature = 30;
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. sendRaw and sendKey already catch their own
            // exceptions.
            e.printStackTrace();
        }
    }

    /**
     * Releases the IR manager, then removes any pending ad runnable and dismisses its dialog, so
     * no scheduled ad is shown once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.irManager != null) {
            this.irManager.release();
        }
        if (this.handler != null) {
            if (this.pendingRunnable != null) {
                this.showPending = false;
                this.handler.removeCallbacks(this.pendingRunnable);
            }
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Only the action-bar home arrow is handled here, by going back; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Runs each time the screen leaves the foreground, including before onDestroy, so a pending ad
     * and its dialog are dropped there first.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the runnable leaves pressCount at 5 or more, so the next send after resuming
        // schedules the ad again. showPending is cleared so that this can happen.
        if (this.handler != null) {
            if (this.pendingRunnable != null) {
                this.showPending = false;
                this.handler.removeCallbacks(this.pendingRunnable);
            }
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Calls irManager.resume each time the screen comes to the foreground, including right after
     * onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.irManager != null) {
            this.irManager.resume();
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only delegates to the superclass. Cancelling a pending ad is done in onPause, which runs
     * before this.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

}
