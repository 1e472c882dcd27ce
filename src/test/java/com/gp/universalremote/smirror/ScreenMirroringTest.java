/*
 * Covers the mirroring screen's buttons, the video folder and video list screens that read the
 * MediaStore, and the video player. A fake provider registered under the media authority holds the
 * rows that video() inserts, filters them by bucket and sorts them. AsyncTask work runs inline so
 * that loads finish inside the test. row() forces a layout so list items exist before their text
 * is read. playing() reaches the player the way a user does: by tapping a video in a list and
 * starting the intent that tap produced.
 */
package com.gp.universalremote.smirror;

import static com.gp.universalremote.TestSupport.app;
import static com.gp.universalremote.TestSupport.idle;
import static com.gp.universalremote.TestSupport.nextStarted;
import static com.gp.universalremote.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.ui.media.player.VideoItem;

import com.gp.universalremote.R;
import com.gp.universalremote.smirror.player.MainPlayerActivity;
import com.gp.universalremote.smirror.player.VideoListActivity;
import com.gp.universalremote.smirror.player.VideosFolderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Screen mirroring, the video folders and lists from the MediaStore, and the player. */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirroringTest {

    /** The MediaStore's video table: rows inserted through the ContentResolver, queried by bucket, sorted by a column DESC. */
    public static class Media extends ContentProvider {
        /**
         * Every cursor handed out, kept in a static list across provider instances so a test can
         * check afterwards that each one was closed; cleared in setUp.
         */
        static final List<Cursor> cursors = new ArrayList<>();
        /**
         * Rows belong to one provider instance, so the registration made anew in setUp starts
         * empty.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<ContentValues> found = new ArrayList<>();
            // Any non-null selection is treated as a bucket filter on args[0]; the selection text
            // is not parsed, and a query with no selection returns every row.
            for (ContentValues row : rows) if (selection == null || row.getAsString("bucket_id").equals(args[0])) found.add(row);
            // Only the first word of the sort clause names the column, and rows are always ordered
            // descending; for example "date_modified DESC" puts the largest date_modified first.
            if (sort != null) found.sort((a, b) -> b.getAsLong(sort.split(" ")[0]).compareTo(a.getAsLong(sort.split(" ")[0])));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : found) {
                Object[] values = new Object[projection.length];
                // Each requested column is copied from the row by name; a column the row lacks
                // comes out as null.
                for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            cursors.add(cursor);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Runs AsyncTask background work directly on the calling thread, so queries happen at
        // once, while results posted to the main looper still wait for idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers Media under the authority "media", which the MediaStore video URIs use, so
        // inserts and queries through the resolver reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // The static cursor list would otherwise still hold cursors from earlier tests.
        Media.cursors.clear();
    }

    static void video(String bucket, String folder, String title, long dateSeconds, long durationMs) {
        // dateSeconds is in seconds and durationMs in milliseconds; every row gets the same
        // resolution and a size of 1500000 bytes, and its title doubles as its _id.
        ContentValues v = new ContentValues();
        v.put("_id", title);
        v.put("title", title);
        v.put("_display_name", title + ".mp4");
        v.put("_data", "/sdcard/" + folder + "/" + title + ".mp4");
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", folder);
        v.put("date_modified", dateSeconds);
        v.put("duration", durationMs);
        v.put("resolution", "1280x720");
        v.put("_size", 1500000);
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    static View row(Activity activity, int position) {
        // The folder list and the video list both use the rvFolderList id, so this helper works on
        // either screen.
        RecyclerView rv = activity.findViewById(R.id.rvFolderList);
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at a fixed 1080×1920 before a holder is looked up; without this the lookup returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mirrorOpensDisplayThenCastSettingsOrSaysUnsupported() {
        ScreenMirroringActivity screen = start(ScreenMirroringActivity.class, new Intent());
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first, so the click can be seen switching it back on before it opens
        // the wifi-display settings.
        wifi.setWifiEnabled(false);
        screen.findViewById(R.id.mainscreenmir).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", nextStarted().getAction());

        // From here a start whose intent no activity resolves fails. Nothing registers the
        // wifi-display screen, so the click only shows the toast. Once a cast-settings activity is
        // registered, the same click opens that instead.
        shadowOf(app()).checkActivities(true);
        screen.findViewById(R.id.mainscreenmir).performClick();
        assertNull(nextStarted());
        assertEquals("Device not supported", ShadowToast.getTextOfLatestToast());
        ComponentName cast = new ComponentName("com.android.settings", "CastSettings");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cast);
        IntentFilter filter = new IntentFilter("android.settings.CAST_SETTINGS");
        // The default category is needed for the implicit start to resolve to the registered
        // activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cast, filter);
        screen.findViewById(R.id.mainscreenmir).performClick();
        assertEquals("android.settings.CAST_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void guideOpensAndPlayVideoAsksForStorageUntilGranted() {
        ScreenMirroringActivity screen = start(ScreenMirroringActivity.class, new Intent());
        screen.findViewById(R.id.smguide).performClick();
        Intent guide = nextStarted();
        assertEquals(ScreenMirroringGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("Screen Mirroring Guide", start(ScreenMirroringGuideActivity.class, guide).getSupportActionBar().getTitle());

        screen.findViewById(R.id.playvideonow).performClick();
        nextStarted(); // the system's permission screen, nothing else
        assertNull(nextStarted());
        // With the permission not granted, the play button asks for it with request code 11
        // instead of opening the folders.
        assertEquals(11, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // denied: a dialog leads to the app's settings
        screen.onRequestPermissionsResult(11, new String[] {Manifest.permission.READ_MEDIA_VIDEO}, new int[] {-1});
        // -1 is the denied result; button1 is the dialog's positive button, and idle() lets the
        // work posted by its click run before the next start is read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This app needs storage permission.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());

        // Once the permission is granted, the same button skips the request and opens the folder
        // list.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        screen.findViewById(R.id.playvideonow).performClick();
        assertEquals(VideosFolderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void foldersShowCountAndNewestDateAndOpenTheirVideos() {
        // Two Camera rows and one Movies row: the Camera row must count two videos and show the
        // newer Camera time, not the older one.
        video("b1", "Camera", "old", 1578657600L, 1000); // 2020-01-10 12:00 UTC
        video("b2", "Movies", "film", 1593000000L, 1000);
        video("b1", "Camera", "new", 1623758400L, 1000); // 2021-06-15 12:00 UTC
        VideosFolderActivity folders = start(VideosFolderActivity.class, new Intent());
        View camera = row(folders, 0);
        assertEquals("Camera", text(camera, R.id.tvName));
        assertEquals("2 Videos", text(camera, R.id.tvCount));
        // tvSize holds the folder's newest modified date on this screen rather than a size.
        assertEquals("2021-Jun-15", text(camera, R.id.tvSize));
        // A single video reads in the singular.
        assertEquals("1 Video", text(row(folders, 1), R.id.tvCount));
        assertEquals(View.GONE, folders.findViewById(R.id.llImpty).getVisibility());

        // Tapping a folder passes its bucket id, not its display name, to the video list.
        camera.performClick();
        Intent open = nextStarted();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("b1", open.getStringExtra("Bucket"));
    }

    @Test
    public void refreshKeepsTheShownFoldersUntilItsResultAndEveryCursorIsClosed() {
        video("b1", "Camera", "old", 1578657600L, 1000);
        video("b2", "Movies", "film", 1593000000L, 1000);
        VideosFolderActivity folders = start(VideosFolderActivity.class, new Intent());
        RecyclerView list = folders.findViewById(R.id.rvFolderList);
        // The refresh listener is read from the layout's private mListener field, so the test can
        // fire a pull without a touch gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(folders.refreshLayout, "mListener");
        pull.onRefresh(); // the query runs; its result reaches the main thread later
        // Right after the pull the two folders already shown remain, and their rows still bind.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Movies", text(row(folders, 1), R.id.tvName));
        // Once the posted result is delivered, the list still holds the same two folders.
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        start(VideoListActivity.class, new Intent().putExtra("Bucket", "b1"));
        // The first load, the refresh and the video list together made seven queries, and the
        // provider recorded each cursor; every one must have been closed by the code that read it.
        assertEquals(7, Media.cursors.size());
        for (Cursor cursor : Media.cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void noVideosShowsTheEmptyLayout() {
        VideosFolderActivity folders = start(VideosFolderActivity.class, new Intent());
        // With no rows in the provider the empty layout shows.
        assertEquals(View.VISIBLE, folders.findViewById(R.id.llImpty).getVisibility());
    }

    @Test
    public void videoListShowsNewestFirstAndOpensPlayerOrDetails() {
        // Only the two b1 rows may appear, newest first, so "long" leads and "short" is row 1.
        video("b1", "Camera", "short", 1578657600L, 125000);
        video("b2", "Movies", "film", 1593000000L, 1000);
        video("b1", "Camera", "long", 1623758400L, 3725000);
        VideoListActivity list = start(VideoListActivity.class, new Intent().putExtra("Bucket", "b1"));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvFolderList)).getAdapter().getItemCount());
        assertEquals("long", text(row(list, 0), R.id.tvName));
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, shown with an hours field; 125000 ms is 2
        // min 5 s and shows as minutes and seconds only.
        assertEquals("01:02:05", text(row(list, 0), R.id.tvDuration));
        assertEquals("02:05", text(row(list, 1), R.id.tvDuration));
        // 1500000 bytes reads as 1.5 MB, which fits steps of 1000; steps of 1024 would give about
        // 1.43.
        assertEquals("1.5 MB", text(row(list, 1), R.id.tvSize));

        row(list, 1).performClick();
        Intent play = nextStarted();
        assertEquals(MainPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the whole list plus the tapped index, so item 1 of the passed list is
        // the tapped video.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("short", ((ArrayList<VideoItem>) play.getSerializableExtra("list")).get(1).title);

        // The more icon opens a details dialog instead of the player; its message must carry the
        // file name, path, duration, resolution and size.
        row(list, 1).findViewById(R.id.ivMore).performClick();
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(details, details.contains("short.mp4") && details.contains("/sdcard/Camera/short.mp4")
                && details.contains("02:05") && details.contains("1280x720") && details.contains("1.5 MB"));
    }

    @Test
    public void playerPlaysPausesLocksListsAudioTracksAndLeaves() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (String name : new String[] {"a", "b"}) {
            VideoItem item = new VideoItem();
            item.title = name;
            item.path = "/sdcard/" + name + ".mp4";
            // The duration is a millisecond count stored as a string.
            item.duration = "125000";
            videos.add(item);
        }
        // Starting at position 1 makes the player load the second path.
        MainPlayerActivity player = start(MainPlayerActivity.class,
                new Intent().putExtra("list", videos).putExtra("position", 1));
        VideoView view = player.findViewById(R.id.videoView);
        assertEquals("/sdcard/b.mp4", shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        // left_time starts at the item's whole duration, 125000 ms shown as 02:05.
        assertEquals("02:05", ((TextView) player.findViewById(R.id.left_time)).getText().toString());

        player.findViewById(R.id.pause_btn).performClick();
        assertFalse(view.isPlaying());
        // Pausing swaps in the play button, and clicking that resumes playback.
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_btn).getVisibility());
        player.findViewById(R.id.play_btn).performClick();
        assertTrue(view.isPlaying());

        player.findViewById(R.id.locked).performClick();
        assertTrue(player.isLocked);
        assertEquals("Screen lock is ON", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.locked).performClick();
        assertFalse(player.isLocked);

        // A plain MediaPlayer reports no tracks here, so the audio-tracks menu only shows a toast.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(player).clickMenuItem(R.id.audio_tracks);
        assertEquals("No Audio track found", ShadowToast.getTextOfLatestToast());
        final int[] selected = {-1};
        // This prepared player reports one video track and two audio tracks, and records which
        // index gets selected.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                return new TrackInfo[] {track(TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und"),
                        track(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "eng"), track(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fra")};
            }

            @Override
            public void selectTrack(int index) {
                selected[0] = index;
            }
        });
        shadowOf(player).clickMenuItem(R.id.audio_tracks);
        RadioGroup tracks = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        // Only audio tracks get buttons; each label uses the track's index in getTrackInfo, so fra
        // at index 2 reads "Track 2".
        assertEquals(2, tracks.getChildCount());
        assertEquals("Track 2 (fra)", ((RadioButton) tracks.getChildAt(1)).getText().toString());
        // the first audio track is the player's track 1 (track 0 is the video)
        ((RadioButton) tracks.getChildAt(0)).setChecked(true);
        assertEquals(1, selected[0]);

        // Back stops playback and finishes the player.
        player.onBackPressed();
        assertFalse(view.isPlaying());
        assertTrue(player.isFinishing());
    }

    /** The player as VideoListActivity opens it for the tapped video. */
    static ActivityController<MainPlayerActivity> playing() {
        // "a" is older than "b", so the newest-first list puts "a" at row 1, and the tap opens the
        // player on "a".
        video("b1", "Camera", "a", 1578657600L, 125000);
        video("b1", "Camera", "b", 1623758400L, 3725000);
        row(start(VideoListActivity.class, new Intent().putExtra("Bucket", "b1")), 1).performClick();
        // The player is built from the exact intent the list started, so it gets the same extras a
        // real tap passes.
        ActivityController<MainPlayerActivity> player = Robolectric.buildActivity(MainPlayerActivity.class, nextStarted()).setup();
        idle();
        return player;
    }

    static MainPlayerActivity chosenVideo() {
        return playing().get();
    }

    @Test
    public void leavingThePlayerStopsItsProgressUpdates() {
        ActivityController<MainPlayerActivity> c = playing();
        MainPlayerActivity player = c.get();
        // While playing, progressUpdater is queued on the player's handler; after Back and the
        // full pause, stop and destroy sequence it must no longer be queued, so no update runs
        // after the screen is gone.
        assertTrue(player.handler.hasCallbacks(player.progressUpdater));
        player.onBackPressed();
        c.pause().stop().destroy();
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }

    /** The one rotate icon on screen. */
    static View rotateIcon(MainPlayerActivity player) {
        View landscape = player.findViewById(R.id.switch_to_landscape);
        View portrait = player.findViewById(R.id.switch_to_portrait);
        // Exactly one of the two icons may be visible, checked as an exclusive or of their
        // visibilities.
        assertTrue((landscape.getVisibility() == View.VISIBLE) != (portrait.getVisibility() == View.VISIBLE));
        return landscape.getVisibility() == View.VISIBLE ? landscape : portrait;
    }

    static MotionEvent at(float x, float y) {
        // A move event at (x, y) with both event times 0, which is all the gesture listener's
        // coordinate checks need.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    @Test
    public void rotateIconGivesLandscapeThenTheOtherIconPortrait() {
        MainPlayerActivity player = chosenVideo();
        // The first click asks for landscape.
        rotateIcon(player).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.gestureListener.onSingleTapConfirmed(at(10, 10)); // the controls come back
        rotateIcon(player).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // paused, the controls stay up and the icons change places at once
        player.findViewById(R.id.pause_btn).performClick();
        rotateIcon(player).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        rotateIcon(player).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void seekBarShowsOnTheChosenVideoAndSeeks() {
        MainPlayerActivity player = chosenVideo();
        SeekBar bar = player.findViewById(R.id.video_seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The progress value reaches the video unscaled: a progress of 40 seeks to position 40.
        assertEquals(40, ((VideoView) player.findViewById(R.id.videoView)).getCurrentPosition());
    }

    @Test
    public void lockStopsSwipesAndBackUntilUnlocked() throws InterruptedException {
        MainPlayerActivity player = chosenVideo();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 2, so any raise shows as a larger value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        Thread.sleep(1000); // swipes count from a second after the player opens (wall-clock time)
        View lock = player.findViewById(R.id.locked);
        lock.performClick();
        // a swipe up on the right half would raise the volume
        player.gestureListener.onScroll(at(300, 400), at(300, 100), 0, 300);
        // While locked, the swipe is ignored and the volume stays at 2.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.gestureListener.onSingleTapConfirmed(at(10, 10));
        // A tap while locked brings up the lock control, and Back does not leave the player.
        assertEquals(View.VISIBLE, player.findViewById(R.id.lock).getVisibility());
        player.onBackPressed();
        assertFalse(player.isFinishing());

        lock.performClick();
        // Once unlocked, the same upward 300-pixel swipe raises the volume, and Back finishes the
        // player.
        player.gestureListener.onScroll(at(300, 400), at(300, 100), 0, 300);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * The TrackInfo (int, MediaFormat) constructor is not public API, so reflection calls it with
     * a format that carries only the language.
     */
    static MediaPlayer.TrackInfo track(int type, String language) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }
}
