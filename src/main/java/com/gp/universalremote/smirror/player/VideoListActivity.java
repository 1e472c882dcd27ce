/*
 * Shows the videos of one media-store bucket, whose id arrives as the "Bucket" string extra, as a
 * vertical list. onCreate wires the views and starts a LoadVideosTask, and every swipe-to-refresh
 * starts another. The task queries the external video table for that bucket, newest first, on a
 * background thread and turns each row into a VideoItem. On the main thread it either installs a
 * new VideoAdapter or shows the no-data text, then stops the refresh spinner. The adapter binds a
 * Glide thumbnail, title, formatted duration, date and size, and hands row and menu taps to the
 * listener classes.
 */
package com.gp.universalremote.smirror.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gp.universalremote.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gp.universalremote.SpacingItemDecoration;

import app.core.ui.media.player.MediaHelper;
import app.core.ui.media.player.VideoItem;
import app.core.ui.media.player.VideoItemClickListener;
import app.core.ui.media.player.VideoMoreClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoListActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public MediaHelper mediaHelper;
    public List<VideoItem> videos;
    /**
     * Replaced by a new adapter on every non-empty load rather than updated in place; an empty
     * load leaves whatever adapter was attached before.
     */
    public VideoAdapter videoAdapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView noDataView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_video_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Videos");
        }
        recyclerView = (RecyclerView) findViewById(R.id.rvFolderList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refershLayout);
        noDataView = (TextView) findViewById(R.id.txtNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Converts 8 dp to pixels, with 160 dpi as the baseline density: at 480 dpi this gives 8 *
        // 3 = 24 px, and the cast truncates any fraction.
        int spacingInPixels = (int) (8f * (((float) getResources().getDisplayMetrics().densityDpi) / 160f));
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        // Must exist before the task starts, because doInBackground reads its context and calls
        // its formatSize.
        mediaHelper = new MediaHelper(this);
        new LoadVideosTask().execute();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new, independent task; the spinner it shows is cleared in
                // that task's onPostExecute.
                new LoadVideosTask().execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like the back key, and the call still falls through to super,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs the bucket query off the main thread and builds the rows on it. doInBackground assigns
     * the activity's videos field before returning, and onPostExecute shows the list that its own
     * load returned.
     */
    public class LoadVideosTask extends AsyncTask<String, Void, List<VideoItem>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clears the empty-state text at the start of every load, so text left by an earlier
            // empty result does not stay visible while reloading.
            noDataView.setVisibility(View.GONE);
        }

        @Override
        public List<VideoItem> doInBackground(final String... params) {
            videos = new ArrayList<VideoItem>();

            MediaHelper helper = mediaHelper;
            // Bound as the single argument of the "bucket_id =?" selection below, so only videos
            // in that bucket are returned.
            String bucketId = getIntent().getStringExtra("Bucket");
            // The order of this projection fixes the column indices 0 to 7 read in the loop below.
            String[] projection = {"_id", "title", "_display_name", "_data", "date_modified", "duration",
                    "resolution", "_size"};
            Cursor cursor = helper.context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id =?",
                            new String[]{bucketId}, "date_modified DESC");
            ArrayList<VideoItem> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                VideoItem video = new VideoItem();
                video.id = cursor.getString(0);
                video.title = cursor.getString(1);
                video.displayName = cursor.getString(2);
                video.path = cursor.getString(3);
                // Read as text and parsed to a long, then formatted as "dd MMM" (day and short
                // month name in the default locale); a non-numeric value would throw from
                // parseLong.
                String modified = cursor.getString(4);
                // date_modified is in seconds
                video.date = new SimpleDateFormat("dd MMM").format(new Date(Long.parseLong(modified) * 1000L));
                video.duration = cursor.getString(5);
                video.resolution = cursor.getString(6);
                // The raw byte count from column 7 goes through helper.formatSize, and its output
                // is shown as is.
                video.size = helper.formatSize(cursor.getString(7));
                Log.e("folder_path", "path: " + cursor.getString(3));
                result.add(video);
            }
            // Released once all rows are read and before the list is published.
            cursor.close();
            videos = result;
            return videos;
        }

        @Override
        public void onPostExecute(final List<VideoItem> videos) {
            super.onPostExecute(videos);
            // A non-empty result gets a new adapter; an empty one only reveals the no-data text.
            if (videos.size() != 0) {
                videoAdapter = new VideoAdapter(VideoListActivity.this, videos);
                recyclerView.setAdapter(videoAdapter);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // Runs on both branches, so the spinner stops whether or not any rows came back.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Binds VideoItem rows to the recycleritem_video_list layout; the list it receives is the one
     * the load task returned.
     */
    public class VideoAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<VideoItem> videos;
        public TextView headerView;
        public LinearLayout infoContainer;
        public LinearLayout thumbnailContainer;

        public VideoAdapter(Context context, List<VideoItem> videos) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycleritem_video_list, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            VideoItem video = videos.get(position);
            // Glide loads the thumbnail from the local file path and shows the otherclrlight color
            // until the image is decoded, cropped to fill the view.
            File file = new File(video.path);

            ImageView imageView = holder.thumbnailView;
            Glide.with(context).load(file).apply(RequestOptions.centerCropTransform().placeholder(R.color.otherclrlight)).into(imageView);
            holder.nameView.setText(video.title);
            String durationText;
            try {
                // Duration is milliseconds: 3725000 gives hours 1, minutes 62 - 60 = 2 and seconds
                // 3725 - 3720 = 5, so "01:02:05"; 125000 has no full hour and gives "02:05".
                long millis = Integer.parseInt(video.getDuration());
                long hours = TimeUnit.MILLISECONDS.toHours(millis);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
                durationText = hours >= 1L
                        ? String.format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds))
                        : String.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
            } catch (Exception e) {
                e.printStackTrace();
                // A null or non-numeric duration, or one too large for an int, lands here, and the
                // row shows an empty duration.
                durationText = "";
            }
            holder.durationView.setText(durationText);
            holder.dateView.setText(video.date);
            holder.sizeView.setText(video.size);
            // New listeners are set on every bind, so a recycled row always acts on the item now
            // bound to it.
            holder.itemView.setOnClickListener(new VideoItemClickListener(this, holder));
            holder.moreButton.setOnClickListener(new VideoMoreClickListener(this, video, holder));
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        /**
         * Looks up each child view once per inflated row, so binding only sets values.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailView;
            public ImageView moreButton;
            public TextView nameView;
            public TextView durationView;
            public TextView dateView;
            public TextView sizeView;

            public VideoViewHolder(View itemView) {
                super(itemView);

                thumbnailView = (ImageView) itemView.findViewById(R.id.ivThumbnail);
                moreButton = (ImageView) itemView.findViewById(R.id.ivMore);
                nameView = (TextView) itemView.findViewById(R.id.tvName);
                durationView = (TextView) itemView.findViewById(R.id.tvDuration);
                dateView = (TextView) itemView.findViewById(R.id.tvDate);
                sizeView = (TextView) itemView.findViewById(R.id.tvSize);
            }

        }
    }
}
