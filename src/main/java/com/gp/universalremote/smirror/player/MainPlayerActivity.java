/*
 * Plays a list of videos, passed in the launching intent, in a full-screen player that starts at a
 * given index and moves to the next video on completion, going back to the first after the last.
 * Touches go through one gesture detector. Horizontal swipes seek in 700 ms steps with the music
 * stream muted, and vertical swipes on the left or right half of the screen set window brightness
 * or music volume. Taps toggle the control overlay, or the lock panel while locked, and delayed
 * Runnables hide these overlays again. A Runnable on a shared Handler updates the seek bar and
 * time labels every 100 ms, and a lock toggle flips controlsEnabled, which turns off gestures,
 * back navigation and visible system bars. The options menu offers audio-track selection and opens
 * wireless display settings; when a stored consent flag is set, interstitial ads are loaded with a
 * fallback unit, and one is shown on back before the activity finishes.
 */
package com.gp.universalremote.smirror.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.gp.universalremote.R;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import app.core.ui.media.player.MediaHelper;
import app.core.ui.media.player.VideoItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.gp.universalremote.ads.AdContentCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The anonymous listeners and Runnables below share the public fields. View fields stay null until
 * onCreate looks them up, so none of these callbacks may run before onCreate has finished wiring
 * the views.
 */
public class MainPlayerActivity extends AppCompatActivity {
    /**
     * Static, so it holds the action bar of the most recently created instance. onCreate assigns
     * it, and the static hideSystemUi and the instance showSystemUi both read it, checking for
     * null first.
     */
    public static ActionBar supportActionBar;
    public SeekBar videoSeekbar;
    public ImageView playBtn, forwardBtn, rewindBtn, pauseBtn;
    public VideoView videoView;
    /**
     * Last read playback position in milliseconds, stored as a double. progressUpdater formats it
     * into the two time labels, and the play, pause and rewind handlers also refresh it.
     */
    public double playbackPosition = 0;
    public Context context;
    public VideoItem currentVideo;
    public WifiManager wifiManager;
    public Activity hostActivity;
    public boolean controlsEnabled = true;
    public ImageView playButton;
    public ImageView switchToPortrait;
    public ImageView switchToLandscape;
    public boolean useLandscapeButton = true;
    public View musicControlsParent;
    public AudioManager audioManager;
    public SeekBar leftPress;
    public SeekBar rightPress;
    public boolean wasPlaying = false;
    public boolean initialized;
    public RelativeLayout lockPanel;
    public SeekBar volumeSeekbar;
    public SeekBar brightnessSeekbar;
    public LinearLayout volumeTextParent;
    public LinearLayout layLock;
    public TextView volumeText;
    public TextView brightnessText;
    public LinearLayout brightnessTextParent;
    public TextView screenSizesView;
    public TextView leftTimeView;
    public TextView currentTimeView;
    public ImageView lockedBtn;
    /**
     * onCreate replaces this with the list from the intent's "list" extra, so the empty initial
     * list is never indexed.
     */
    public ArrayList<VideoItem> playlist = new ArrayList<VideoItem>();
    public MenuItem audioTracksItem;
    public int maxVolume;
    public int position;
    /**
     * Boxed millisecond timestamps that onScroll compares against the current time and unboxes.
     * onCreate sets both before any touch can arrive, and each blocks the other gesture direction
     * for one second.
     */
    public Long lastVerticalScrollTime;
    public View musicControls;
    public int seekTarget;
    public MediaPlayer mediaPlayer;

    // Gestures
    public TextView scrollPositionView;
    public Long lastHorizontalScrollTime = null;

    /**
     * The lock button always flips isLocked and controlsEnabled together, so after any click
     * controlsEnabled equals !isLocked.
     */
    public boolean isLocked = false;
    /**
     * Stays -1 until the first onPause records a position. onResume only seeks and restarts when
     * this is greater than 0, so the first resume after creation does nothing.
     */
    public int savedPosition = -1;
    /**
     * Set to 1 whenever the controls are hidden. After an unlocked tap it is 0 if the window
     * carries FLAG_FULLSCREEN, otherwise 1.
     */
    public static int uiState;
    public static int lastAudioIndex;
    /**
     * Parallel lists built in onPrepared: entry k of each describes the same audio track. They are
     * null until the first prepare, which is why the menu handler checks for null before opening
     * the dialog.
     */
    public List<Integer> audioTrackIds;
    public List<String> audioTrackNames;
    /**
     * Stays 0 until a track is picked in the dialog, so at first no radio button starts checked;
     * afterwards it holds the picked track's 1-based id.
     */
    public int selectedAudioTrack;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     * progressUpdater is the only task posted through it.
     */
    public Handler handler = new Handler();

    /**
     * Posted with a 3000 ms delay after the controls are shown or toggled. Callers remove pending
     * copies before posting again, so the delay counts from the latest interaction.
     */
    public Runnable hideControlsTask = new Runnable() {
        public void run() {
            if (musicControls.getVisibility() == View.VISIBLE) {
                musicControls.setVisibility(View.GONE);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                switchToLandscape.setVisibility(View.GONE);
                switchToPortrait.setVisibility(View.GONE);
            }
            // Set even when the controls were already hidden, so a run always leaves uiState at 1.
            uiState = 1;
            // Drops any other pending copy of this task on musicControls, so one run ends the
            // whole hide cycle.
            musicControls.removeCallbacks(this);
        }
    };
    /**
     * Same pattern as hideControlsTask, but for the lock panel, which onSingleTapConfirmed
     * schedules 2000 ms after each tap while locked.
     */
    public Runnable hideLockTask = new Runnable() {
        public void run() {
            if (lockPanel.getVisibility() == View.VISIBLE) {
                lockPanel.setVisibility(View.GONE);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
            }
            lockPanel.removeCallbacks(this);
        }
    };

    /**
     * Polls once a second until one full second has passed since the last horizontal seek step.
     * Only then does it end the seek session: it unmutes and hides the position label.
     */
    public Runnable hideScrollPositionTask = new Runnable() {
        public void run() {
            // Example: last seek step at t = 5000 ms. A run at 5000 reposts itself, and the run at
            // 6000 finishes the session.
            if (System.currentTimeMillis() >= (lastHorizontalScrollTime + 1000)) {
                Log.e("Scroll", "Stopped");
                // Undoes the mute that onScroll applies when a seek session starts, so sound
                // returns one second after the finger stops seeking.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                scrollPositionView.setVisibility(View.GONE);
                // Controls are hidden only while the video is playing. After seeking a paused
                // video they stay up until hideControlsTask or a tap hides them.
                if (videoView.isPlaying()) {
                    musicControls.setVisibility(View.GONE);
                    MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                    switchToLandscape.setVisibility(View.GONE);
                    switchToPortrait.setVisibility(View.GONE);
                }
                videoView.removeCallbacks(this);
            } else {
                // Reposts itself on the video view rather than on handler, which is why onScroll
                // removes it from videoView before posting again.
                videoView.postDelayed(hideScrollPositionTask, 1000);
            }
        }
    };

    /**
     * -1 is the "no baseline" marker for brightness and volume gestures. adjustBrightnessOrVolume
     * captures a baseline on the first move, and onTouchEvent resets both to -1 on ACTION_UP, so
     * each new swipe starts from the current level.
     */
    public float savedBrightness = -1;
    public int savedVolume = -1;

    /**
     * amInterstitialAd is loaded first from a fixed unit id. consentInterstitialAd is loaded only
     * when that load fails. Both stay null when the stored consent flag is false, and
     * onBackPressed shows whichever is set.
     */
    public InterstitialAd consentInterstitialAd;
    public InterstitialAdLoadCallback consentAdCallback;
    public InterstitialAd amInterstitialAd;
    public InterstitialAdLoadCallback amAdCallback;


    /**
     * Started by playCurrentVideo, the play overlay button and the end of a seek-bar drag. It
     * reschedules itself every 100 ms until a drag starts or the activity is destroyed.
     */
    public Runnable progressUpdater = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {
            // Clearing pending copies first keeps a single update chain even when several places
            // post this Runnable. Without it each extra post would start its own 100 ms loop.
            handler.removeCallbacks(this);
            playbackPosition = videoView.getCurrentPosition();

            // Before playback has moved off zero, the bar keeps the max and progress that
            // playCurrentVideo set from the item's stored duration.
            if (videoView.getCurrentPosition() > 0) {
                videoSeekbar.setMax(videoView.getDuration());
                videoSeekbar.setProgress(videoView.getCurrentPosition());
            }

            double time = playbackPosition;
            // Splits the position into hours, minutes of the hour and seconds. Example: 3,725,000
            // ms gives 1, 2 and 5, shown as "01:02:05". Under an hour, only the last two fields
            // are shown.
            int minutes = (int) (time % DateUtils.HOUR_IN_MILLIS) / (int) DateUtils.MINUTE_IN_MILLIS;
            int seconds = (int) ((time % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
            int hours = (int) (time / DateUtils.HOUR_IN_MILLIS);

            // Both labels get the same text, so the swipe position label shows the current time
            // while seeking.
            String newTxt = "";
            if (hours > 0)
                newTxt = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            else
                newTxt = String.format("%02d:%02d", minutes, seconds);

            currentTimeView.setText(newTxt);
            scrollPositionView.setText(newTxt);
            // 100 ms gives ten label updates a second.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Receives every touch event through gestureDetector, which onTouchEvent feeds. Scrolls seek
     * or adjust levels, single taps toggle overlays, and double taps hide the controls.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Distances from the gesture's first down event to the current event, in raw screen
            // pixels. x is positive when the finger moved left, and y is positive when it moved
            // up.
            float xdifference = e1.getRawX() - e2.getRawX();
            float ydifference = e1.getRawY() - e2.getRawY();
            Long currentTime = System.currentTimeMillis();
            // Re-read on every scroll so that the volume mapping in adjustBrightnessOrVolume uses
            // the stream's current maximum.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The larger axis decides the gesture type. Horizontal needs more than 20 px and
            // vertical more than 60 px of travel, and each direction is refused for 1000 ms after
            // the other was last used, so one swipe does not both seek and change a level.
            if (Math.abs(xdifference) > Math.abs(ydifference)) {
                //Horizontal scrolling
                if (Math.abs(xdifference) > 20 && currentTime >= (lastVerticalScrollTime + 1000)) {
                    // This time also keeps hideScrollPositionTask waiting, so the seek session
                    // lasts until one second after the last step.
                    lastHorizontalScrollTime = currentTime;
                    // xdifference is negative when the finger moved right, and that counts as
                    // forward.
                    boolean forward = xdifference < 0;
                    if (((forward && videoView.canSeekForward()) || (!forward && videoView.canSeekBackward()))
                            && controlsEnabled) {
                        // Shows the controls at the start of a seek so that the seek bar and time
                        // labels are visible while seeking.
                        if (musicControls.getVisibility() == View.GONE) {
                            musicControls.setVisibility(View.VISIBLE);
                            showSystemUi();
                            (useLandscapeButton ? switchToLandscape : switchToPortrait).setVisibility(View.VISIBLE);
                        }
                        // muted while seeking, unmuted again by hideScrollPositionTask
                        if (scrollPositionView.getVisibility() == View.GONE) audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        // Removing before posting keeps one polling chain on videoView; the post
                        // runs almost at once, and because lastHorizontalScrollTime was just set,
                        // it reposts itself to wait.
                        videoView.removeCallbacks(hideScrollPositionTask);
                        if (scrollPositionView.getVisibility() == View.GONE) {
                            scrollPositionView.setVisibility(View.VISIBLE);
                        }
                        videoView.post(hideScrollPositionTask);
                        // Each scroll event seeks 700 ms from the current position, so a long
                        // swipe advances in many small steps. Example: at 10,000 ms a forward
                        // event seeks to 10,700 and a backward one to 9,300.
                        int target;
                        if (forward) {
                            Log.i("ViewGestureListener", "Forwarding");
                            seekTarget = videoView.getCurrentPosition();
                            target = videoView.getCurrentPosition() + 700;
                        } else {
                            Log.i("ViewGestureListener", "Rewinding");
                            seekTarget = videoView.getCurrentPosition();
                            target = videoView.getCurrentPosition() - 700;
                        }
                        seekTarget = target;
                        videoView.seekTo(target);
                    }
                }
            } else {
                //Vertical scrolling
                if (Math.abs(ydifference) > 60 && currentTime >= (lastHorizontalScrollTime + 1000)) {
                    // Measured on the first touch point: the left half of the screen controls
                    // brightness and the right half controls volume. A touch exactly at the
                    // midpoint matches neither branch.
                    if ((e1.getX() < (getScreenWidth(context) * 0.5))) {
                        lastVerticalScrollTime = currentTime;
                        // Total vertical travel as a fraction of screen height. Example: 480 px on
                        // a 1920 px screen gives 0.25, which adjustBrightnessOrVolume doubles to
                        // 0.5.
                        adjustBrightnessOrVolume(ydifference / getScreenHeight(context), 1);
                    } else if ((e1.getX() > (getScreenWidth(context) * 0.5))) {
                        lastVerticalScrollTime = currentTime;
                        adjustBrightnessOrVolume(ydifference / getScreenHeight(context), 2);
                    }
                }
            }
            return true;
        }

        // Called only once the detector has ruled out a double tap, so toggling the overlay here
        // does not clash with onDoubleTap.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Cancels pending hides so that the 3000 ms and 2000 ms timers posted below count from
            // this tap.
            musicControls.removeCallbacks(hideControlsTask);
            lockPanel.removeCallbacks(hideLockTask);

            // While unlocked, a tap toggles the controls and system bars; while locked, it toggles
            // only the lock panel, which holds the unlock button.
            if (!isLocked) {
                if (musicControls.getVisibility() == View.GONE) {
                    musicControls.setVisibility(View.VISIBLE);
                    showSystemUi();
                    (useLandscapeButton ? switchToLandscape : switchToPortrait).setVisibility(View.VISIBLE);
                } else {
                    musicControls.setVisibility(View.GONE);
                    MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                    switchToLandscape.setVisibility(View.GONE);
                    switchToPortrait.setVisibility(View.GONE);
                }
                musicControls.postDelayed(hideControlsTask, 3000);
                // Tests the window's FLAG_FULLSCREEN layout flag, which is separate from the
                // system UI visibility flags that hideSystemUi and showSystemUi set.
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    uiState = 0;
                else
                    uiState = 1;
            } else {
                if (lockPanel.getVisibility() == View.GONE) {
                    lockPanel.setVisibility(View.VISIBLE);
                } else {
                    lockPanel.setVisibility(View.GONE);
                }
                // Reposted on every locked tap, so the panel hides 2000 ms after the latest one.
                lockPanel.postDelayed(hideLockTask, 2000);
            }


            return super.onSingleTapConfirmed(e);
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Only hides, and only while playing; double taps on a paused video change nothing.
            if (videoView.isPlaying()) {
                musicControls.setVisibility(View.GONE);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                switchToLandscape.setVisibility(View.GONE);
                switchToPortrait.setVisibility(View.GONE);
                uiState = 1;
            }
            return true;
        }
    };

    public GestureDetector gestureDetector;


    {
        // Instance initializers run in textual order after the field initializers above them, so
        // gestureListener already exists when the detector is built.
        gestureDetector = new GestureDetector(gestureListener);
    }

    /**
     * Hides the action bar and puts the window in immersive full-screen mode. It is static and
     * takes the activity, so the anonymous Runnables and listeners call it with
     * MainPlayerActivity.this.
     */
    public static void hideSystemUi(MainPlayerActivity mainPlayerActivity) {
        ActionBar actionBar = supportActionBar;
        Window window = mainPlayerActivity.getWindow();
        if (actionBar != null)
            actionBar.hide();

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // The later call replaces this one, so the flags left in effect are the layout flags plus
        // fullscreen, immersive and hidden navigation.
        window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        mainPlayerActivity.getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    /**
     * Starts the playlist entry at position from the beginning. The completion listener calls this
     * after it advances position.
     */
    public void playCurrentVideo() {
        videoView.stopPlayback();
        currentVideo = playlist.get(position);
        // Disabled for the user only. Gestures still set their progress in code, and the volume
        // bar's listener still writes that progress to the stream.
        volumeSeekbar.setEnabled(false);
        brightnessSeekbar.setEnabled(false);

        videoView.stopPlayback();
        videoView.setVideoPath(currentVideo.path);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(currentVideo.title);
        // Starts slightly after 0 ms, before start() is called.
        videoView.seekTo(100);
        currentTimeView.setText("00:00");

        // The item's duration must be a decimal integer string in milliseconds, otherwise parseInt
        // throws and the video is not started.
        leftTimeView.setText(MediaHelper.formatDuration(Integer.parseInt(currentVideo.getDuration())));

        scrollPositionView.setText(MediaHelper.formatDuration(Integer.parseInt(currentVideo.getDuration())));

        videoSeekbar.setMax(Integer.parseInt(currentVideo.getDuration()));
        videoSeekbar.setMax(Integer.parseInt(currentVideo.getDuration()));
        playButton.setVisibility(View.GONE);
        playBtn.setVisibility(View.INVISIBLE);
        pauseBtn.setVisibility(View.VISIBLE);
        videoSeekbar.setVisibility(View.VISIBLE);
        videoView.setZOrderOnTop(false);
        // Position is read right after start, so the bar usually starts near zero until
        // progressUpdater takes over 100 ms later.
        videoView.start();
        playbackPosition = videoView.getCurrentPosition();
        videoSeekbar.setProgress((int) playbackPosition);
        handler.postDelayed(progressUpdater, 100);
        if (controlsEnabled) {
            musicControlsParent.setVisibility(View.VISIBLE);

            showSystemUi();
            (useLandscapeButton ? switchToLandscape : switchToPortrait).setVisibility(View.VISIBLE);
        }

        // Same 3000 ms auto-hide as for a tap, counted from the start of the new video.
        musicControls.postDelayed(hideControlsTask, 3000);

    }

    /**
     * Maps a vertical swipe to brightness (scrollNo 1) or music volume (any other value). amount is
     * the swipe's total travel as a fraction of screen height, positive when moving up. It is
     * doubled, so half a screen's swipe covers the full range. It is added to a baseline captured on
     * the gesture's first call, not to the current level, so each call sets an absolute level for
     * the whole gesture.
     */
    public void adjustBrightnessOrVolume(float amount, int scrollNo) {
        // Locked screens ignore brightness and volume swipes entirely.
        if (controlsEnabled) {
            amount = amount * 2;
            if (scrollNo == 1) {
                float increasedFloat;
                float maxFloat = 1;

                brightnessSeekbar.setVisibility(View.VISIBLE);
                brightnessTextParent.setVisibility(View.VISIBLE);

                if (savedBrightness == -1) {
                    // A window that never had a brightness override reports a negative value, so
                    // the first gesture on it starts from the 0.01 floor rather than the system
                    // level.
                    savedBrightness = (hostActivity.getWindow().getAttributes().screenBrightness);
                    if (savedBrightness <= 0.01f)
                        savedBrightness = 0.01f;
                }


                WindowManager.LayoutParams layout = hostActivity.getWindow().getAttributes();
                increasedFloat = savedBrightness + amount;


                layout.screenBrightness = increasedFloat;
                // Clamped into [0.01, 1], so the window is never set fully dark or back to a
                // negative value. Example: baseline 0.3 and a quarter-screen swipe up (amount 0.5
                // after doubling) give 0.8.
                if (layout.screenBrightness >= maxFloat) {
                    layout.screenBrightness = 1f;
                } else if (layout.screenBrightness <= 0.01f) {
                    layout.screenBrightness = 0.01f;
                }
                // Brightness is written to the window's attributes, so it lasts only while this
                // window is shown and the system setting is unchanged.
                hostActivity.getWindow().setAttributes(layout);
                //Current Brightness percentage
                float result = (layout.screenBrightness * 100);
                brightnessSeekbar.setProgress((int) result);
                brightnessText.setText(String.valueOf((int) result));
            }
            else {
                volumeSeekbar.setVisibility(View.VISIBLE);
                volumeTextParent.setVisibility(View.VISIBLE);

                // Captured once per gesture, then kept until onTouchEvent resets it to -1 on
                // ACTION_UP.
                if (savedVolume == -1) {
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (savedVolume < 0.01f)
                        savedVolume = 0;
                }
                // Example: maxVolume 15, baseline 5 and amount 0.4 after doubling give 5 + 6 = 11.
                // The result is clamped to [0, maxVolume]. Only the bar's progress is set here, and
                // the bar's change listener is what writes the stream volume.
                int result = savedVolume + (int) (maxVolume * amount);
                if (result > maxVolume)
                    result = maxVolume;
                if (result < 0.01f)
                    result = 0;
                volumeSeekbar.setProgress(result);
                // Integer percent of the maximum. Example: 11 of 15 gives 1100 / 15 = 73.
                volumeText.setText(String.valueOf(result > 0 ? result * 100 / maxVolume : result));
            }
        }
    }

    /**
     * Shows the action bar. Only layout flags are kept, so the status and navigation bars reappear
     * while content keeps its full-screen layout.
     */
    public final void showSystemUi() {
        ActionBar actionBar = supportActionBar;
        Window window = getWindow();
        if (actionBar != null)
            actionBar.show();

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flags);
        getWindow().getDecorView().setSystemUiVisibility(flags);

    }

    @SuppressLint({"NewApi", "RestrictedApi"})
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The order matters: the layout must be set before the action bar and views are read, and
        // the playlist must be read before currentVideo and the time labels are set.
        super.onCreate(savedInstanceState);
        currentVideo = new VideoItem();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Starts both gesture guards at creation time, so for the first second neither seeking nor
        // level swipes react.
        lastVerticalScrollTime = lastHorizontalScrollTime = System.currentTimeMillis();


        setContentView(R.layout.activity_main_player);
        // Stored in the static field used by hideSystemUi and showSystemUi. The activity's theme
        // must supply an action bar for the two calls that follow.
        supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        this.context = this;
        hostActivity = this;
        // The launching intent must carry a serializable ArrayList of VideoItem under "list" and a
        // valid index under "position", which defaults to 0.
        playlist = (ArrayList<VideoItem>) getIntent().getSerializableExtra("list");

        position = getIntent().getIntExtra("position", 0);

        currentVideo = playlist.get(position);

        // Gestures
        scrollPositionView = (TextView) findViewById(R.id.scroll_position);

        currentTimeView = (TextView) findViewById(R.id.current_position);
        leftTimeView = (TextView) findViewById(R.id.left_time);
        leftTimeView.setText(MediaHelper.formatDuration(Integer.parseInt(currentVideo.getDuration())));

        videoView = (VideoView) findViewById(R.id.videoView);
        playButton = (ImageView) findViewById(R.id.play_button);
        leftPress = (SeekBar) findViewById(R.id.left_press);
        rightPress = (SeekBar) findViewById(R.id.right_press);
        switchToPortrait = (ImageView) findViewById(R.id.switch_to_portrait);
        switchToLandscape = (ImageView) findViewById(R.id.switch_to_landscape);
        volumeText = (TextView) findViewById(R.id.textvolume);
        volumeTextParent = (LinearLayout) findViewById(R.id.textvolume_parent);
        brightnessText = (TextView) findViewById(R.id.textbrightness);
        brightnessTextParent = (LinearLayout) findViewById(R.id.textbrightness_parent);
        pauseBtn = (ImageView) findViewById(R.id.pause_btn);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        playBtn.setVisibility(View.INVISIBLE);
        pauseBtn.setVisibility(View.VISIBLE);
        musicControlsParent = findViewById(R.id.music_controls);
        musicControlsParent.setVisibility(View.GONE);
        forwardBtn = (ImageView) findViewById(R.id.forward_btn);
        rewindBtn = (ImageView) findViewById(R.id.rewind_btn);
        videoSeekbar = (SeekBar) findViewById(R.id.video_seekbar);
        lockPanel = (RelativeLayout) findViewById(R.id.lock);
        lockedBtn = (ImageView) findViewById(R.id.locked);
        layLock = (LinearLayout) findViewById(R.id.laylock);
        // Looked up by the same id as musicControlsParent, so both fields hold the same view.
        musicControls = findViewById(R.id.music_controls);
        videoView.setVideoPath(currentVideo.path);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(currentVideo.title);

        brightnessSeekbar = (SeekBar) findViewById(R.id.brightness_seekbar);
        volumeSeekbar = (SeekBar) findViewById(R.id.volume_seekbar);


        brightnessSeekbar.setVisibility(View.GONE);
        volumeSeekbar.setVisibility(View.GONE);
        volumeTextParent.setVisibility(View.GONE);
        brightnessTextParent.setVisibility(View.GONE);
        // set initial landscape icon
        switchToLandscape.setVisibility(View.VISIBLE);
        switchToPortrait.setVisibility(View.GONE);
        useLandscapeButton = true;

        lockPanel.setVisibility(View.GONE);
        videoSeekbar.setVisibility(View.GONE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        screenSizesView = (TextView) findViewById(R.id.screen_sizes);
        screenSizesView.setVisibility(View.GONE);

        // Hides the controls 3000 ms after creation unless a tap reschedules the hide.
        musicControls.postDelayed(hideControlsTask, 3000);

        //Player music controls Listeners
        lockedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the toast, locking turns off seeking, level swipes, back navigation and
                // visible system bars through controlsEnabled.
                isLocked = !isLocked;
                controlsEnabled = !isLocked;
                if (isLocked)
                    Toast.makeText(MainPlayerActivity.this, "Screen lock is ON", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MainPlayerActivity.this, "Screen lock is OFF", Toast.LENGTH_SHORT).show();
            }
        });

        // player lock panel onClick
        lockPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        pauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the position before pausing and shows both play buttons. progressUpdater
                // keeps running and keeps showing the paused position.
                if (videoView.isPlaying()) {
                    playbackPosition = videoView.getCurrentPosition();
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.INVISIBLE);

                }
            }
        });

        // player play button
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes without reposting progressUpdater, which relies on the update chain
                // still being alive from an earlier start.
                if (!videoView.isPlaying()) {
                    playbackPosition = videoView.getCurrentPosition();
                    videoView.start();
                    pauseBtn.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.GONE);
                }
            }
        });

        //Forward Button onClick
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Seeks ahead by 0.03 × 20000 = 600 ms, and only while playing.
                if (videoView.isPlaying()) {
                    if (videoView.canSeekForward()) {
                        seekTarget = videoView.getCurrentPosition();
                        videoView.seekTo(videoView.getCurrentPosition() + (int) ((0.03) * 20000));
                    }

                }
            }
        });

        //player Revind Button
        rewindBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Seeks back by the same 600 ms, again only while playing.
                if (videoView.isPlaying()) {
                    if (videoView.canSeekBackward()) {
                        playbackPosition = videoView.getCurrentPosition();
                        videoView.seekTo(videoView.getCurrentPosition() - (int) ((0.03) * 20000));
                    }

                }
            }
        });


        // Seekbar Change with User Interface Click.....
        videoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Below API 26 the video follows the thumb while the user drags; from API 26 it
                // seeks once, when the drag ends. Changes that progressUpdater makes in code have
                // fromUser false and never seek.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!fromUser) {
                        // We're not interested in programmatically generated changes to
                        // the progress bar's position.
                        return;
                    }
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater during a drag so that its setProgress calls do not move the
                // thumb under the user's finger.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    videoView.seekTo(seekBar.getProgress());
                }
                // Restarts the update chain that onStartTrackingTouch stopped.
                handler.postDelayed(progressUpdater, 100);
            }
        });

        //Player onCompletion listner Call next video
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Wraps to the first item after the last. Example: with 3 videos, index 2 goes to
                // 0.
                position += 1;
                if (position == playlist.size())
                    position = 0;
                playCurrentVideo();
            }
        });

        // Keeps the display on while the video view is shown, whether playing or paused.
        videoView.setKeepScreenOn(true);

        // Switch to landscape button on player
        switchToPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking switchToPortrait requests landscape orientation and sets immersive
                // sticky flags before hideSystemUi applies its own set.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                // savedInstanceState is captured from onCreate, so this only happens on a fresh
                // launch, not after recreation from saved state. It sets fitsSystemWindows on the
                // first child of the decor view's first child.
                if (savedInstanceState == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        ((ViewGroup) ((ViewGroup) getWindow().getDecorView().getRootView()).getChildAt(0)).getChildAt(0).setFitsSystemWindows(true);
                    }
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                if (videoView.isPlaying()) {
                    musicControls.setVisibility(View.GONE);
                    MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                    switchToLandscape.setVisibility(View.GONE);
                    switchToPortrait.setVisibility(View.GONE);
                    uiState = 1;

                    // With zero delay the task runs on the next pass of the view's queue and
                    // resets uiState.
                    musicControls.postDelayed(hideControlsTask, 0);
                }

                // In landscape the visible rotate icon is switchToLandscape, shown only if the
                // controls are visible.
                useLandscapeButton = true;
                switchToPortrait.setVisibility(View.GONE);
                switchToLandscape.setVisibility(musicControls.getVisibility());
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);


            }
        });
        // Switch to Portrait button on player View.
        switchToLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking switchToLandscape requests portrait orientation, mirroring the other
                // button.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                // In portrait the rotate icon is the one that asks for landscape.
                useLandscapeButton = false;
                switchToLandscape.setVisibility(View.GONE);
                switchToPortrait.setVisibility(musicControls.getVisibility());

            }
        });
        // Runs the portrait listener at startup, so the activity starts in portrait with
        // useLandscapeButton false, overriding the icon setup above.
        switchToLandscape.performClick();



        brightnessSeekbar.setMax(100);
        rightPress.setMax(100);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer percent. Example: volume 7 of 15 gives 700 / 15 = 46; volume 0 shows 0.
        String volumePercent = String.valueOf(currentVolume > 0 ? currentVolume * 100 / maxVolume : currentVolume);
        volumeText.setText(volumePercent);


        // Range is 0 to the stream maximum, so bar progress equals the stream volume index.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every change, from the user or from code, so adjustBrightnessOrVolume's
                // setProgress is what changes the volume. Flag 0 shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeSeekbar.setKeyProgressIncrement(1);

        brightnessSeekbar.setKeyProgressIncrement(1);

        videoView.requestFocus();
        // Toggles the controls and reschedules the 3000 ms hide, the same as an unlocked tap but
        // without the lock check.
        musicControls.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                musicControls.removeCallbacks(MainPlayerActivity.this.hideControlsTask);
                lockPanel.removeCallbacks(MainPlayerActivity.this.hideLockTask);
                if (MainPlayerActivity.this.musicControls.getVisibility() != View.VISIBLE) {
                    MainPlayerActivity.this.musicControls.setVisibility(View.VISIBLE);
                    showSystemUi();
                    MainPlayerActivity.this.switchToLandscape.setVisibility(View.VISIBLE);
                } else {
                    MainPlayerActivity.this.musicControls.setVisibility(View.GONE);
                    MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                    MainPlayerActivity.this.switchToLandscape.setVisibility(View.GONE);
                    MainPlayerActivity.this.switchToPortrait.setVisibility(View.GONE);
                }
                musicControls.postDelayed(MainPlayerActivity.this.hideControlsTask, 3000);
            }
        });

        // Toggles playback. The performClick at the end of onCreate takes the start branch to
        // begin the first video.
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.INVISIBLE);
                    musicControlsParent.setVisibility(View.GONE);
                    MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                } else {
                    videoView.start();
                    // Starting from here is what begins the progress update chain on launch.
                    handler.postDelayed(progressUpdater, 100);
                    videoSeekbar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    pauseBtn.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.INVISIBLE);
                    musicControlsParent.setVisibility(View.VISIBLE);
                    if (controlsEnabled) {
                        musicControlsParent.setVisibility(View.VISIBLE);
                        showSystemUi();
                        (useLandscapeButton ? switchToLandscape : switchToPortrait).setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs when each video is ready, so the labels switch from the item's stored duration
            // to the player's, and the track lists are rebuilt for the new file.
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                scrollPositionView.setText(MediaHelper.formatDuration(videoView.getDuration()));
                leftTimeView.setText(MediaHelper.formatDuration(videoView.getDuration()));
                // The audio tracks: their 1-based indexes in the player's track list
                audioTrackIds = new ArrayList<Integer>();
                audioTrackNames = new ArrayList<String>();
                // Track index i in this array is stored as i + 1. Example: video, audio, audio
                // gives ids 2 and 3, labeled "Track 1 (...)" and "Track 2 (...)".
                MediaPlayer.TrackInfo[] tracks = mp.getTrackInfo();
                for (int i = 0; i < tracks.length; i++) {
                    MediaPlayer.TrackInfo track = tracks[i];
                    if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        audioTrackIds.add(i + 1);
                        audioTrackNames.add("Track " + audioTrackIds.size() + " (" + track.getLanguage() + ")");
                    }
                }
            }
        });
        // Starts playback once all listeners are in place.
        playButton.performClick();
        ((RelativeLayout) findViewById(R.id.parentrel)).setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // While locked, any reappearance of the system bars is undone at once and again
                // one second later.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && !controlsEnabled) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainPlayerActivity.hideSystemUi(MainPlayerActivity.this);
                        }
                    }, 1000);
                }
            }
        });
        // Ads are only loaded when the stored "consent_status" preference is true; otherwise both
        // ad fields stay null and back just finishes.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean consentStatus = prefs.getBoolean("consent_status", false);

        if (consentStatus) {
            consentAdCallback = new InterstitialAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadError) {
                    consentInterstitialAd = null;
                }

                public void onAdLoaded(InterstitialAd ad) {
                    consentInterstitialAd = ad;
                    // Inside the anonymous class, this is the load callback, not the activity.
                    ad.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            amAdCallback= new InterstitialAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadError) {
                    amInterstitialAd = null;
                    SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    // The fallback unit id comes from the "am_int_id" preference, or from a string
                    // resource when that preference is absent.
                    String adUnitId = prefs.getString("am_int_id", getResources().getString(R.string.gintid));
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    InterstitialAd.load(MainPlayerActivity.this, adUnitId, requestBuilder.build(), consentAdCallback);
                }

                public void onAdLoaded(InterstitialAd ad) {
                    amInterstitialAd = ad;
                    ad.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // The first load goes to amAdCallback, whose failure path starts the fallback load.
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", requestBuilder.build(), amAdCallback);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.audio_tracks) {
            // Tracks only exist after onPrepared. With none, a toast is shown instead of the
            // dialog.
            if(audioTrackNames!=null&&audioTrackNames.size()>0) {
                final Dialog audioDialog = new Dialog(this);
                audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                audioDialog.setContentView(R.layout.selection_audio);
                // Pauses the video and records whether it was playing; the dismiss listener's
                // onResume call uses that to resume.
                onPause();
                RadioGroup radioGroup = (RadioGroup) audioDialog.findViewById(R.id.radio_group);
                for (int t = 0; t < audioTrackNames.size(); t++) {
                    RadioButton radioButton = new RadioButton(this);
                    int dps = 16;
                    final float scale = getResources().getDisplayMetrics().density;
                    // Converts 16 dp to pixels with rounding. Example: density 2.0 gives 32 px
                    // horizontal padding and 16 px vertical.
                    int pixels = (int) (dps * scale + 0.5f);
                    radioButton.setPadding(pixels, pixels / 2, pixels, pixels / 2);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            16);
                    radioButton.setText(audioTrackNames.get(t));
                    radioButton.setTextColor(getResources().getColor(R.color.white));
                    // When set from this dialog, selectedAudioTrack holds the track's 1-based id,
                    // and here it is compared against the ids list.
                    if (audioTrackIds.get(t)== selectedAudioTrack) {
                        radioButton.setChecked(true);
                        radioButton.setButtonDrawable(R.drawable.player_radio_check);
                    } else {
                        radioButton.setButtonDrawable(R.drawable.player_radio_notcheck);
                    }
                    radioGroup.addView(radioButton);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The checked button is found by view id, and its label then selects the
                        // track.
                        RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                        int trackIndex = 0, trackId = 0;
                        for (int k = 0; k < audioTrackIds.size(); k++) {
                            trackIndex = audioTrackIds.get(k);
                            // Tracks are matched by label, and with duplicate labels the first one
                            // wins. That track's player index goes to selectTrack. mediaPlayer is
                            // set only in onPrepared.
                            if (audioTrackNames.get(k)
                                    .equals(checkedButton.getText())) {
                                trackIndex = audioTrackIds.get(k) - 1;
                                trackId = audioTrackIds.get(k);
                                break;
                            }
                        }
                        // The stored 1-based id lets the next dialog check the matching button.
                        selectedAudioTrack = trackId;
                        audioDialog.dismiss();
                        // mediaPlayer is set in onPrepared, which also builds the track lists, so
                        // it exists whenever this dialog could open.
                        mediaPlayer.selectTrack(trackIndex);
                    }

                });
                audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Seeks back to the recorded position and restarts playback if it was
                        // playing before the dialog opened.
                        onResume();
                    }
                });
                audioDialog.show();
            }else {
                Toast.makeText(MainPlayerActivity.this, "No Audio track found", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.sm_connection) {
            // Turns Wi-Fi on, if needed, before the wireless display screen opens.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            openCastSettings();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Size of the default display in pixels, read fresh on each call; onScroll uses it for the
     * half-screen split and the swipe fraction.
     */
    public static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Tries three screens in turn: the wireless display settings action, then a launch intent for
     * a fixed package name, then the platform cast settings. A toast is shown only when all three
     * fail.
     */
    public void openCastSettings() {
        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            notFound.printStackTrace();
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
                // Any exception from this attempt moves on to the cast settings screen.
                startActivity(launchIntent);
            } catch (Exception launchFailed) {
                try {
                    Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
                    startActivity(intent);
                } catch (Exception castFailed) {
                    Toast.makeText(getApplicationContext(), "Device not supported", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back does nothing while the screen is locked.
        if(!controlsEnabled)
        {
            return;
        }

        if(videoView!=null&&videoView.isPlaying())
        {
            // Playback stops before any ad is shown.
            videoView.stopPlayback();
        }

        // amInterstitialAd takes precedence, and at most one of the two gets show() before finish.
        if (amInterstitialAd != null) {
            amInterstitialAd.show(MainPlayerActivity.this);
        } else if (consentInterstitialAd != null) {
            consentInterstitialAd.show(MainPlayerActivity.this);
        }

        // finish runs straight after show() returns, without waiting for the ad to close.
        finish();


    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.video_player_menu, menu);
		// Kept so the audio-track item can be reached after the menu is built.
		audioTracksItem = menu.findItem(R.id.audio_tracks);

		return true;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Ends the 100 ms update chain so that it stops touching this activity's views.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onPause() {


        Log.d("VideoView", "onPause called");
        super.onPause();

        // Records the position even when paused, so the next onResume seeks back to it.
        savedPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            wasPlaying = true;
        } else {
            wasPlaying = false;
        }
	}
    @Override
    public void onResume() {
        super.onResume();
        Log.d("VideoView", "onResume called");
        // Only seeks when a position greater than 0 was recorded, and restarts only if playback
        // was running at pause.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
            if (wasPlaying) {
                videoView.start();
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting the finger ends any brightness or volume gesture: the baselines are reset, and
		// the level overlays hide after 500 ms.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			savedVolume = -1;
			savedBrightness = -1;
			volumeSeekbar.postDelayed(new Runnable() {
				public void run() {
					volumeSeekbar.setVisibility(View.GONE);
				}
			}, 500);
			volumeTextParent.postDelayed(new Runnable() {
				public void run() {
					volumeTextParent.setVisibility(View.GONE);
				}
			}, 500);

			brightnessSeekbar.postDelayed(new Runnable() {
				public void run() {
					brightnessSeekbar.setVisibility(View.GONE);
				}
			}, 500);
			brightnessTextParent.postDelayed(new Runnable() {
				public void run() {
					brightnessTextParent.setVisibility(View.GONE);
				}
			}, 500);
		}
		// Every event, including the ACTION_UP handled above, goes to the gesture detector, and
		// returning true keeps the rest of the touch stream coming here.
		gestureDetector.onTouchEvent(event);
		return true;
	}


}
