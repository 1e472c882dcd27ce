/*
 * Walks the user through one brand's candidate IR remotes, sending one power code at a time, and
 * hands the one the user confirms to a pairing screen. onCreate reads the remote list from bundled
 * assets when the launching intent has a "data" extra, and from downloaded files otherwise. It
 * also sets up an IrManager, its device and a RemoteCommandSender, plus banner and interstitial
 * ads. Each press on the test area loads the remote at currentPosition, sends its power code
 * through one of three senders, then slides up a yes/no dialog and sets busy so that presses and
 * arrow taps are ignored. No or Back closes the dialog and moves on, wrapping to the first remote
 * after the last; Yes starts Remote_PairingActivity with the tested index.
 */
package com.gp.universalremote.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gp.universalremote.R;
import com.infrared.control.IrManager;
import com.infrared.control.command.CommandType;
import com.infrared.control.command.IrCommand;
import com.infrared.control.command.ProtocolCode;
import com.infrared.control.command.RemoteCommandSender;
import com.infrared.control.config.RemoteConfig;
import com.infrared.control.device.IrDevice;
import com.infrared.control.device.IrSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All listeners and lifecycle callbacks here run on the main thread, so the shared position fields
 * are read and written without locking.
 */
public class NewRemoteMatchActivity extends AppCompatActivity
{
    /**
     * Dimmed backdrop that the two animation listeners show and hide together with dialogLayout.
     */
    View blackHalf;
    Animation slideUpAnimation;
    Animation slideDownAnimation;
    Button yesButton;
    Button noButton;
    TextView powerText;
    RelativeLayout dialogLayout;
    ImageView leftArrow;
    ImageView rightArrow;
    TextView acText;
    /**
     * Entry of the remote being tested, replaced by each successful load; the test press reads its
     * code keys from here.
     */
    JSONObject currentCommand;
    TextView dialogText;
    /**
     * Built in onCreate from the IrManager's device; sendIndexedCode and sendHexCode pass every
     * command through its prepare before transmitting.
     */
    RemoteCommandSender irEncoder;
    TextView testButton;
    Vibrator vibrator;
    /**
     * 1-based position shown in the labels and moved by the arrows. After a test press it already
     * points at the next remote, while the labels still show the one just sent.
     */
    int currentPosition = 1;
    /**
     * 0-based index of the last remote whose code was sent; Yes passes it on, and No or Back
     * compare it with totalCount - 1 to detect the end of the list.
     */
    int currentIndex = 0;
    /**
     * Length of the remote list, set by the loaders; it stays 0 if every load fails, which
     * disables the right arrow at startup.
     */
    int totalCount;

    /**
     * Last protocol code built by sendIndexedCode.
     */
    ProtocolCode irCode;
    private IrManager irManager;
    private InterstitialAd interstitialAd;

    private AdView adView;
    /**
     * Touch target whose listener drives the whole test cycle: load, send, then ask.
     */
    LinearLayout testPowerLayout;
    /**
     * Set to the running instance in onCreate once setup gets past the storage and block checks.
     */
    public static NewRemoteMatchActivity activeInstance;

    /**
     * True while the yes/no dialog is up; the test area and both arrows ignore input until No,
     * Back or Yes clears it.
     */
    boolean busy = false;
    /**
     * Passed unchanged as the first argument of every IrSignal built by sendRawPulses.
     */
    private int timeout = 40000;

    /**
     * Loads entry selectedIndex of the asset list and, inside it, the object keyed by keyIndex
     * as a string. For example, (2, 2) reads element 2 and then its key "2". Callers always pass
     * the same value twice. Any failure is only printed, and currentCommand and totalCount keep
     * their previous values.
     */
    private void loadFromAssets(String brand, int selectedIndex, int keyIndex) {
        try {
            currentCommand = RemoteUtils.readAssetRemotes(this, brand, getIntent().getStringExtra("folder")).getJSONObject(selectedIndex).getJSONObject(String.valueOf(keyIndex));
            // Runs only after currentCommand was set, so if this second read fails the new command
            // is kept with the old count.
            totalCount = RemoteUtils.readAssetRemotes(this, brand, getIntent().getStringExtra("folder")).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadFromAssets, but reads the downloaded copy of the brand's list for the "folder"
     * extra; for example (3, 3) reads element 3 and then its key "3". Whether the intent has a
     * "data" extra decides which loader the activity uses.
     */
    private void loadFromFolder(String brand, int selectedIndex, int keyIndex) {
        try {
            currentCommand = RemoteUtils.readDownloadedRemotes(this, brand, getIntent().getStringExtra("folder")).getJSONObject(selectedIndex).getJSONObject(String.valueOf(keyIndex));
            totalCount = RemoteUtils.readDownloadedRemotes(this, brand, getIntent().getStringExtra("folder")).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a protocol code from an integer command number and sends it. The entry's "type"
     * selects rc5 or rc6, ignoring case, and any other value falls back to NEC. rc5 and rc6 are
     * given the entry's "freq", while NEC takes only the code. A missing key or a transmit failure
     * is printed, and nothing is retried.
     */
    public final void sendIndexedCode(int code) {
        try {
            if (currentCommand.getString("type").equalsIgnoreCase("rc5")) {
                ProtocolCode protocol = ProtocolCode.rc5(currentCommand.getInt("freq"), code);
                irCode = protocol;
                // The protocol's own frequency and pattern become a Cycles command, which
                // irEncoder prepares for the device before irManager sends it.
                IrCommand command = new IrCommand(CommandType.Cycles, protocol.frequency, protocol.pattern);
                irManager.transmit(irEncoder.prepare(command));
            } else if (currentCommand.getString("type").equalsIgnoreCase("rc6")) {
                ProtocolCode protocol = ProtocolCode.rc6(currentCommand.getInt("freq"), code);
                irCode = protocol;
                IrCommand command = new IrCommand(CommandType.Cycles, protocol.frequency, protocol.pattern);
                irManager.transmit(irEncoder.prepare(command));
            } else {
                ProtocolCode protocol = ProtocolCode.nec(code);
                irCode = protocol;
                IrCommand command = new IrCommand(CommandType.Cycles, protocol.frequency, protocol.pattern);
                irManager.transmit(irEncoder.prepare(command));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a comma-separated list of integers as given. Spaces are stripped first, so "100,
     * 200,300" becomes [100, 200, 300]. Unlike the other two senders, the values go straight into
     * an IrSignal and do not pass through irEncoder.
     */
    public final void sendRawPulses(String raw) {
        try {
            String cleaned = raw.replace(" ", "");
            String[] parts = cleaned.split(",");
            int[] values = new int[parts.length];
            for (int index = 0; index < parts.length; index++) {
                // A non-numeric or empty part throws NumberFormatException, which is caught below,
                // so nothing is sent for that code.
                values[index] = Integer.parseInt(parts[index]);
            }
            irManager.transmit(new IrSignal(timeout, values));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Sends a code whose first comma-separated value is the carrier frequency and whose remaining
     * values are pulse lengths. For example, "38000,342,171" gives frequency 38000 and pattern
     * [342, 171]. A code with a single value yields an empty pattern. Any parse failure is printed
     * and nothing is transmitted.
     */
    public final void sendHexCode(String hex) {
        try {
            // Codes starting with "0000 " are converted to the comma-separated form first
            String parsedHex;
            if (hex.startsWith("0000 ")) {
                parsedHex = RemoteUtils.convertCode(hex);
            } else {
                parsedHex = hex;
            }
            String[] dataParts = parsedHex.split(",");
            // The first value is the frequency, the rest is the pattern
            List<String> pulses = new ArrayList<String>();
            for (int index = 0; index < dataParts.length; index++) {
                if (index != 0) {
                    pulses.add(dataParts[index]);
                }
            }
            // Parsed after the pattern is collected, so a bad frequency value still aborts the
            // whole send.
            int frequency = Integer.parseInt(dataParts[0]);
            String[] pulseParts = pulses.toArray(new String[pulses.size()]);
            int[] pulseDurations = new int[pulseParts.length];
            for (int index = 0; index < pulseParts.length; index++) {
                pulseDurations[index] = Integer.parseInt(pulseParts[index]);
            }
            IrCommand command = new IrCommand(CommandType.Cycles, frequency, pulseDurations);
            // Same path as sendIndexedCode: irEncoder prepares the Cycles command, then irManager
            // transmits it.
            irManager.transmit(irEncoder.prepare(command));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise the call does nothing.
     * The field is null when onCreate returned before creating it.
     */
    public final void showInterstitial() {
        if (interstitialAd != null) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        }
    }

    /**
     * While the dialog is visible, Back acts like the No button. It relabels with currentPosition,
     * which the test press has already advanced, closes the dialog and clears busy. For example,
     * with totalCount 12 after testing position 4, the labels read "Remote 05" and "(05/12)". Only
     * when the dialog is hidden does the activity close normally.
     */
    public void onBackPressed() {

        if (this.dialogLayout.getVisibility() == View.VISIBLE) {
            String totalText;
            // Counts below 10 get a leading zero, so 7 shows as "07" and 12 as "12"; a count of 0
            // shows as "00".
            if (this.totalCount > 9) {
                totalText = String.valueOf(this.totalCount);
            } else {
                totalText = "0" + this.totalCount;
            }
            if (this.currentPosition > 9) {
                this.powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + this.currentPosition);
                this.testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + this.currentPosition + "/" + totalText + ")");
            } else {
                this.powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + this.currentPosition);
                this.testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + this.currentPosition + "/" + totalText + ")");
            }
            this.dialogLayout.startAnimation(this.slideDownAnimation);
            this.busy = false;
            // After the last remote, start over from the first one
            if (this.currentIndex == this.totalCount - 1) {
                Toast.makeText(this, "Set device proper to sensor", Toast.LENGTH_SHORT).show();
                this.currentPosition = 1;
                String restartTotalText;
                if (this.totalCount > 9) {
                    restartTotalText = String.valueOf(this.totalCount);
                } else {
                    restartTotalText = "0" + this.totalCount;
                }
                if (this.currentPosition > 9) {
                    this.powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + this.currentPosition);
                    this.testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + this.currentPosition + "/" + restartTotalText + ")");
                    return;
                }
                this.powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + this.currentPosition);
                this.testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + this.currentPosition + "/" + restartTotalText + ")");
                return;
            }
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without storage access the activity stops before any layout is set, leaving irManager
        // and adView null; onResume and onDestroy check for that.
        if (!RemoteUtils.hasStorageAccess(this)) {
            RemoteUtils.handleFailure(this);
            return;
        }
        // When RemoteUtils.isBlocked() is true, all setup is skipped and handleFailure runs at the
        // end instead.
        if (!RemoteUtils.isBlocked()) {
            setContentView(R.layout.activity_new_remote_match);
            MobileAds.initialize(this, getResources().getString(R.string.gappid));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.gintid));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    // Load the next interstitial once this one is closed
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            adView = (AdView) findViewById(R.id.adViewremotematch);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The banner is made visible only after an ad has loaded into it.
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            // The manager is configured with an empty anonymous subclass of RemoteConfig named
            // "Remote".
            irManager = new IrManager(getApplication(), new RemoteConfig("Remote") {
            });
            activeInstance = this;
            // Loading entry 0 here mainly sets totalCount for the first labels and the arrow
            // states; each test press reloads the entry it needs.
            if (getIntent().hasExtra("data")) {
                loadFromAssets(getIntent().getStringExtra("remote"), 0, 0);
            } else {
                loadFromFolder(getIntent().getStringExtra("remote"), 0, 0);
            }
            // The same device object is handed back to the irManager and wrapped by irEncoder,
            // which every code send goes through.
            IrDevice irDevice = irManager.getDevice();
            irManager.checkDevice(irDevice);
            String title = getIntent().getStringExtra("remote_name") + " Remote";
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(title);
            }
            blackHalf = (View) findViewById(R.id.blackhalf);
            ((TextView) findViewById(R.id.txt0)).setText("Only one remote work for your " + getIntent().getStringExtra("type") + " so test one by one.");
            // Below KitKat, a dialog whose only button finishes the activity is shown, but the
            // setup below still runs while it is open.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Device Not Supported");
                dialog.setMessage("Sorry! Your device not supported Infrared sensor for connecting remote");
                dialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        NewRemoteMatchActivity.this.finish();
                    }
                });
                dialog.show();
            }
            // Must exist before any test press, since sendIndexedCode and sendHexCode both go
            // through it.
            irEncoder = new RemoteCommandSender(irDevice);
            testButton = (TextView) findViewById(R.id.testbutton);
            powerText = (TextView) findViewById(R.id.txt_power);
            acText = (TextView) findViewById(R.id.txt_ac);
            dialogText = (TextView) findViewById(R.id.txt_dialog);
            testPowerLayout = (LinearLayout) findViewById(R.id.id_test_power);
            yesButton = (Button) findViewById(R.id.layout_dailog_yes);
            noButton = (Button) findViewById(R.id.layout_dailog_no);
            dialogLayout = (RelativeLayout) findViewById(R.id.layout_dailog);
            // Both start hidden; from here on only the two slide animations change their
            // visibility.
            dialogLayout.setVisibility(View.GONE);
            blackHalf.setVisibility(View.GONE);
            slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.app_bottom_up);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // The dialog and backdrop appear as soon as the slide-up starts, so they are
                // visible during the whole entry animation.
                public void onAnimationStart(Animation animation) {
                    dialogLayout.setVisibility(View.VISIBLE);
                    blackHalf.setVisibility(View.VISIBLE);
                }
            });
            slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.app_bottom_down);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                // Hidden only when the slide-down finishes, so the dialog stays visible while it
                // leaves, and a Back press during that time is still handled as a dialog
                // dismissal.
                public void onAnimationEnd(Animation animation) {
                    dialogLayout.setVisibility(View.GONE);
                    blackHalf.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            leftArrow = (ImageView) findViewById(R.id.id_leftArrow);
            rightArrow = (ImageView) findViewById(R.id.id_rightArrow);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Initial labels for position 1. The TextWatcher that updates the arrows is not
            // registered yet, so the arrow states are set explicitly further down.
            String totalText;
            if (totalCount > 9) {
                totalText = String.valueOf(totalCount);
            } else {
                totalText = "0" + totalCount;
            }
            if (currentPosition > 9) {
                powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentPosition);
                testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentPosition + "/" + totalText + ")");
            } else {
                powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentPosition);
                testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentPosition + "/" + totalText + ")");
            }
            // getStringExtra("type") is null when the extra is missing; the resulting exception is
            // caught, and acText keeps its layout visibility.
            try {
                if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                    acText.setVisibility(View.VISIBLE);
                } else {
                    acText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One press tests one remote. The listener acts only on ACTION_DOWN when not busy, and
            // returns true in every case so the event is always consumed.
            testPowerLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (busy || motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                        return true;
                    }
                    // Labels are refreshed before currentPosition changes, so the dialog text
                    // built below names the remote whose code is about to be sent.
                    String totalText;
                    if (totalCount > 9) {
                        totalText = String.valueOf(totalCount);
                    } else {
                        totalText = "0" + totalCount;
                    }
                    if (currentPosition > 9) {
                        powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentPosition);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentPosition + "/" + totalText + ")");
                    } else {
                        powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentPosition);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentPosition + "/" + totalText + ")");
                    }
                    vibrator.vibrate(100);
                    // On the last position currentPosition is not advanced, and currentIndex
                    // becomes totalCount - 1 so that No or Back wraps to the first remote. The
                    // dialog text and slide-up are applied here and again after the branch.
                    if (currentPosition == totalCount) {
                        busy = true;
                        dialogText.setText(powerText.getText().toString() + " is working for your " + getIntent().getStringExtra("type") + " ?");
                        dialogLayout.startAnimation(slideUpAnimation);
                        if (getIntent().hasExtra("data")) {
                            loadFromAssets(getIntent().getStringExtra("remote"), currentPosition - 1, currentPosition - 1);
                        } else {
                            loadFromFolder(getIntent().getStringExtra("remote"), currentPosition - 1, currentPosition - 1);
                        }
                        currentIndex = currentPosition - 1;
                        try {
                            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                // AC entries hold a "Power Off" code. It is sent as raw pulses
                                // when the entry has a "raw" key and as frequency-first hex
                                // otherwise. Other types use "power", sent as an integer code when
                                // the entry declares a protocol "type".
                                if (currentCommand.has("raw")) {
                                    sendRawPulses(currentCommand.getString("Power Off"));
                                } else {
                                    sendHexCode(currentCommand.getString("Power Off"));
                                }
                            } else if (currentCommand.has("type")) {
                                sendIndexedCode(currentCommand.getInt("power"));
                            } else {
                                sendHexCode(currentCommand.getString("power"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Example: at position 3 this loads entry 2, sends its code, sets
                        // currentIndex to 2 and moves currentPosition to 4.
                        if (getIntent().hasExtra("data")) {
                            loadFromAssets(getIntent().getStringExtra("remote"), currentPosition - 1, currentPosition - 1);
                        } else {
                            loadFromFolder(getIntent().getStringExtra("remote"), currentPosition - 1, currentPosition - 1);
                        }
                        currentIndex = currentPosition - 1;
                        try {
                            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                if (currentCommand.has("raw")) {
                                    sendRawPulses(currentCommand.getString("Power Off"));
                                } else {
                                    sendHexCode(currentCommand.getString("Power Off"));
                                }
                            } else if (currentCommand.has("type")) {
                                sendIndexedCode(currentCommand.getInt("power"));
                            } else {
                                sendHexCode(currentCommand.getString("power"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Advanced only after sending, so No or Back show the next remote, while
                        // Yes sets the position back to currentIndex + 1.
                        currentPosition++;
                    }
                    // Shared ending for both branches: lock input and ask whether the remote just
                    // sent worked.
                    busy = true;
                    dialogText.setText(powerText.getText().toString() + " is working for your " + getIntent().getStringExtra("type") + " ?");
                    dialogLayout.startAnimation(slideUpAnimation);
                    return true;
                }
            });
            // Disables the right arrow when the list has one remote or none, since the start
            // position is then already the last.
            if (currentPosition == totalCount || totalCount == 0) {
                rightArrow.setClickable(false);
                rightArrow.setAlpha(0.5f);
            } else {
                rightArrow.setClickable(true);
                rightArrow.setAlpha(1.0f);
            }
            // Each recognised device type starts the pairing screen with the tested index and the
            // brand, folder and type extras. The display name is remote_name plus a suffix, such
            // as " Set-Top-Box" for STB. "data" is forwarded as "fromassets" only when this screen
            // was opened with it, so the pairing screen reads from the same source. Type matching
            // ignores case.
            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent;
                    if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                        intent = new Intent(NewRemoteMatchActivity.this, Remote_PairingActivity.class);
                        intent.putExtra("index", currentIndex);
                        intent.putExtra("remote", getIntent().getStringExtra("remote"));
                        intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                        intent.putExtra("folder", getIntent().getStringExtra("folder"));
                        intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " AC");
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        if (getIntent().hasExtra("data")) {
                            intent.putExtra("data", "fromassets");
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("AV Receiver")) {
                        intent = new Intent(NewRemoteMatchActivity.this, Remote_PairingActivity.class);
                        intent.putExtra("index", currentIndex);
                        intent.putExtra("remote", getIntent().getStringExtra("remote"));
                        intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                        intent.putExtra("folder", getIntent().getStringExtra("folder"));
                        intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " AV Receiver");
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        if (getIntent().hasExtra("data")) {
                            intent.putExtra("data", "fromassets");
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Camera")) {
                        intent = new Intent(NewRemoteMatchActivity.this, Remote_PairingActivity.class);
                        intent.putExtra("index", currentIndex);
                        intent.putExtra("remote", getIntent().getStringExtra("remote"));
                        intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                        intent.putExtra("folder", getIntent().getStringExtra("folder"));
                        intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Camera");
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        if (getIntent().hasExtra("data")) {
                            intent.putExtra("data", "fromassets");
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("DVD")) {
                        intent = new Intent(NewRemoteMatchActivity.this, Remote_PairingActivity.class);
                        intent.putExtra("index", currentIndex);
                        intent.putExtra("remote", getIntent().getStringExtra("remote"));
                        intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                        intent.putExtra("folder", getIntent().getStringExtra("folder"));
                        intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " DVD");
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        if (getIntent().hasExtra("data")) {
                            intent.putExtra("data", "fromassets");
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("STB")) {
                        intent = new Intent(NewRemoteMatchActivity.this, Remote_PairingActivity.class);
                        intent.putExtra("index", currentIndex);
                        intent.putExtra("remote", getIntent().getStringExtra("remote"));
                        intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                        intent.putExtra("folder", getIntent().getStringExtra("folder"));
                        intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Set-Top-Box");
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        if (getIntent().hasExtra("data")) {
                            intent.putExtra("data", "fromassets");
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Projector")) {
                        intent = new Intent(NewRemoteMatchActivity.this, Remote_PairingActivity.class);
                        intent.putExtra("index", currentIndex);
                        intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Projector");
                        intent.putExtra("remote", getIntent().getStringExtra("remote"));
                        intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        intent.putExtra("folder", getIntent().getStringExtra("folder"));
                        if (getIntent().hasExtra("data")) {
                            intent.putExtra("data", "fromassets");
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("TV")) {
                        intent = new Intent(NewRemoteMatchActivity.this, Remote_PairingActivity.class);
                        intent.putExtra("index", currentIndex);
                        intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " TV");
                        intent.putExtra("remote", getIntent().getStringExtra("remote"));
                        intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        intent.putExtra("folder", getIntent().getStringExtra("folder"));
                        if (getIntent().hasExtra("data")) {
                            intent.putExtra("data", "fromassets");
                        }
                    } else {
                        // An unrecognised type returns here, leaving the dialog open and busy
                        // still set.
                        return;
                    }
                    startActivity(intent);
                    // The interstitial is requested only after the pairing screen has been
                    // started.
                    showInterstitial();
                    dialogLayout.startAnimation(slideDownAnimation);
                    busy = false;
                    // Moves the position back to the confirmed remote, undoing the advance made by
                    // the test press; the labels are not refreshed here.
                    currentPosition = currentIndex + 1;
                }
            });
            // Mirrors Back while the dialog is open. It relabels with the already-advanced
            // position, closes the dialog and, after the last remote, wraps to position 1 with a
            // toast.
            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String totalText;
                    if (totalCount > 9) {
                        totalText = String.valueOf(totalCount);
                    } else {
                        totalText = "0" + totalCount;
                    }
                    if (currentPosition > 9) {
                        powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentPosition);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentPosition + "/" + totalText + ")");
                    } else {
                        powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentPosition);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentPosition + "/" + totalText + ")");
                    }
                    dialogLayout.startAnimation(slideDownAnimation);
                    busy = false;
                    if (currentIndex == totalCount - 1) {
                        Toast.makeText(NewRemoteMatchActivity.this, "Set device proper to sensor", Toast.LENGTH_SHORT).show();
                        currentPosition = 1;
                        String restartTotalText;
                        if (totalCount > 9) {
                            restartTotalText = String.valueOf(totalCount);
                        } else {
                            restartTotalText = "0" + totalCount;
                        }
                        if (currentPosition > 9) {
                            powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentPosition);
                            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentPosition + "/" + restartTotalText + ")");
                            return;
                        }
                        powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentPosition);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentPosition + "/" + restartTotalText + ")");
                    }
                }
            });
            // Steps back one remote when idle, stopping at 1. The relabel triggers the
            // TextWatcher, which updates both arrows.
            leftArrow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String totalText;
                    if (!busy && currentPosition != 1) {
                        currentPosition--;
                        if (totalCount > 9) {
                            totalText = String.valueOf(totalCount);
                        } else {
                            totalText = "0" + totalCount;
                        }
                        if (currentPosition > 9) {
                            powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentPosition);
                            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentPosition + "/" + totalText + ")");
                            return;
                        }
                        powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentPosition);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentPosition + "/" + totalText + ")");
                    }
                }
            });
            // Set after setOnClickListener, because registering a click listener makes a view
            // clickable again; the start position is 1, so this arrow begins disabled.
            leftArrow.setClickable(false);
            leftArrow.setAlpha(0.5f);
            // Steps forward one remote when idle, never past totalCount. As with the left arrow,
            // the label change updates the arrow states.
            rightArrow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String totalText;
                    if (!busy && currentPosition < totalCount) {
                        currentPosition++;
                        if (totalCount > 9) {
                            totalText = String.valueOf(totalCount);
                        } else {
                            totalText = "0" + totalCount;
                        }
                        if (currentPosition > 9) {
                            powerText.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentPosition);
                            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentPosition + "/" + totalText + ")");
                            return;
                        }
                        powerText.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentPosition);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentPosition + "/" + totalText + ")");
                    }
                }
            });
            // Enable or disable the arrows whenever the shown position changes
            testButton.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                // Runs whenever testButton's text is set. The left arrow is dimmed to half alpha
                // at position 1 and the right arrow at totalCount.
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (currentPosition == 1) {
                        leftArrow.setClickable(false);
                        leftArrow.setAlpha(0.5f);
                    } else {
                        leftArrow.setClickable(true);
                        leftArrow.setAlpha(1.0f);
                    }
                    if (currentPosition == totalCount) {
                        rightArrow.setClickable(false);
                        rightArrow.setAlpha(0.5f);
                        return;
                    }
                    rightArrow.setClickable(true);
                    rightArrow.setAlpha(1.0f);
                }
            });
            return;
        }
        // Reached only when RemoteUtils.isBlocked() returned true.
        RemoteUtils.handleFailure(this);
    }

    /**
     * The null checks cover the cases where onCreate returned early, before the ad view or the IR
     * manager existed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (irManager != null) {
            irManager.release();
        }
    }

    /**
     * The Up button goes through onBackPressed, so it closes an open dialog instead of leaving the
     * screen.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Only defers to the superclass; the IR manager is resumed in onResume, but nothing is paused
     * here.
     */
    public void onPause() {
        super.onPause();
    }

    /**
     * This applies to downloaded remotes only. Both the unzipped remote and ac.zip must still
     * exist on every resume; otherwise handleFailure runs, once for each missing file.
     */
    public void onResume() {
        super.onResume();
        // irManager is null when onCreate stopped at the storage or block check.
        if (irManager != null) {
            irManager.resume();
        }
        if (!getIntent().hasExtra("data")) {
            // The remote value is appended directly after the folder value; no separator is added
            // between them.
            File unzipRemote = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/Unzip/" + getIntent().getStringExtra("folder") + getIntent().getStringExtra("remote"));
            File acZip = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/ac.zip");
            if (!unzipRemote.exists()) {
                RemoteUtils.handleFailure(this);
            }
            if (!acZip.exists()) {
                RemoteUtils.handleFailure(this);
            }
        }
    }

    /**
     * Adds nothing beyond the superclass lifecycle step.
     */
    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

}
