package com.gp.universalremote.smirror.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gp.universalremote.R;

import e.b.k.n;
import e.x.u;

import f.b.a.i_2;
import f.b.a.j;
import f.b.a.n.w.c.l;
import f.b.a.n.w.c.q;
import app.core.ui.SpacingItemDecoration;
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

/**
 * Lists the videos of one MediaStore bucket, whose id comes from the "Bucket" intent extra. A
 * swipe refresh reruns the same load.
 */
public class VideoListActivity extends n {

    public RecyclerView recyclerView;
    public MediaHelper mediaHelper;
    public List<VideoItem> videos;
    public VideoAdapter videoAdapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView noDataView;

    @Override
    public void onBackPressed() {
        k_2.b();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_video_list);
        if (H() != null) {
            H().i(true);
            H().h(true);
            H().k("Videos");
        }
        recyclerView = (RecyclerView) findViewById(R.id.rvFolderList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refershLayout);
        noDataView = (TextView) findViewById(R.id.txtNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(1, false));
        // Converts 8dp to pixels using densityDpi over the 160 dpi baseline. For example, 480 dpi
        // gives 8 * 480 / 160 = 24 px between items.
        int spacingInPixels = (int) (8f * (((float) getResources().getDisplayMetrics().densityDpi) / 160f));
        recyclerView.i(new SpacingItemDecoration(spacingInPixels));
        mediaHelper = new MediaHelper(this);
        // Each completed load builds a new adapter, so a refresh replaces the rows rather than
        // appending to them.
        new LoadVideosTask().execute();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.h_2() {
            @Override
            public void a() {
                new LoadVideosTask().execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes through onBackPressed so it leaves the screen the same way the
            // back key does.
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
     * the activity's videos field before returning, so onPostExecute reads the same list through
     * the field.
     */
    public class LoadVideosTask extends AsyncTask<String, Void, List<VideoItem>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            noDataView.setVisibility(View.GONE);
        }

        @Override
        public List<VideoItem> doInBackground(final String... arg0) {
            videos = new ArrayList<VideoItem>();
            List<VideoItem> list = videos;
            if (list != null) {
                list.clear();
            }

            MediaHelper helper = mediaHelper;
            String bucketId = getIntent().getStringExtra("Bucket");
            // The column order fixes the cursor indices read below: 0 id, 1 title, 2 display name,
            // 3 path, 4 date_modified, 5 duration, 6 resolution, 7 size.
            String[] projection = {"_id", "title", "_display_name", "_data", "date_modified", "duration",
                    "resolution", "_size"};
            // Sorting by date_modified DESC puts the newest videos first.
            Cursor cursor = helper.context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id =?",
                            new String[]{bucketId}, "date_modified DESC");
            ArrayList<VideoItem> result = new ArrayList<>();
            result.clear();
            while (cursor.moveToNext()) {
                VideoItem video = new VideoItem();
                video.id = cursor.getString(0);
                video.title = cursor.getString(1);
                video.displayName = cursor.getString(2);
                video.path = cursor.getString(3);
                cursor.getString(4);
                String modified = cursor.getString(4);
                // date_modified is in seconds
                video.date = new SimpleDateFormat("dd MMM").format(new Date(Long.parseLong(modified) * 1000L));
                video.duration = cursor.getString(5);
                video.resolution = cursor.getString(6);
                video.size = helper.formatSize(cursor.getString(7));
                Log.e("folder_path", "path: " + cursor.getString(3));
                result.add(video);
            }
            videos = result;
            return videos;
        }

        @Override
        public void onPostExecute(final List<VideoItem> videos) {
            super.onPostExecute(videos);
            // With no results the previous adapter, if any, stays attached and the empty text is
            // shown over it.
            if (VideoListActivity.this.videos.size() != 0) {
                videoAdapter = new VideoAdapter(VideoListActivity.this, VideoListActivity.this.videos);
                recyclerView.setAdapter(videoAdapter);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // Stops the refresh spinner whether or not any videos were found.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adapter that binds one VideoItem per row and uses the video file's path as the thumbnail
     * source.
     */
    public class VideoAdapter extends RecyclerView.d_2 {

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
        public RecyclerView.a0 d(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycleritem_video_list, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void c(RecyclerView.a0 viewHolder, int position) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            VideoItem video = videos.get(position);
            j requestManager = f.b.a.b.d(context);
            File file = new File(video.path);

            f.b.a.r.a loadRequest = new i_2(requestManager.e_4, requestManager, Drawable.class,
                    requestManager.f_4).x(file);
            i_2 request = (i_2) ((i_2) loadRequest.o(l.c, new f.b.a.n.w.c.i_2())).h(R.color.otherclrlight);
            ImageView imageView = holder.thumbnailView;
            f.b.a.t.j.a();
            u.d(imageView, "Argument must not be null");
            // Transformation follows the image view's scale type unless one is already set
            f.b.a.r.a options = request;
            if (!f.b.a.r.a.e(request.e_4, 2048) && request.r && imageView.getScaleType() != null) {
                switch (imageView.getScaleType()) {
                    case CENTER_CROP:
                        options = request.clone().f(l.c, new f.b.a.n.w.c.i_2());
                        break;
                    case CENTER_INSIDE:
                        options = request.clone().f(l.b, new f.b.a.n.w.c.j());
                        options.C = true;
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        options = request.clone().f(l.a, new q());
                        options.C = true;
                        break;
                    case FIT_XY:
                        options = request.clone().f(l.b, new f.b.a.n.w.c.j());
                        options.C = true;
                        break;
                    default:
                        break;
                }
            }
            // A Bitmap transcode class gets one target type and any Drawable subtype gets the
            // other. Any other class throws IllegalArgumentException.
            Class transcodeClass = request.G;
            f.b.a.r.j.e_2 target;
            if (Bitmap.class.equals(transcodeClass)) {
                target = new f.b.a.r.j.b(imageView);
            } else {
                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                            + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                target = new f.b.a.r.j.d_2(imageView);
            }
            request.w(target, null, options, f.b.a.t.e_2.a);
            holder.nameView.setText(video.title);
            String durationText;
            try {
                // The duration is treated as milliseconds and parsed as an int. A null,
                // non-numeric or over-int value lands in the catch below and shows empty text.
                long millis = Integer.parseInt(video.getDuration());
                long hours = TimeUnit.MILLISECONDS.toHours(millis);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
                // Hours appear only from one hour up. For example, 3725000 ms gives 1 h, 62 - 60 =
                // 2 min and 3725 - 3720 = 5 s, shown as "01:02:05". 125000 ms shows as "02:05".
                durationText = hours >= 1L
                        ? String.format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds))
                        : String.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
            } catch (Exception e) {
                e.printStackTrace();
                durationText = "";
            }
            holder.durationView.setText(durationText);
            holder.dateView.setText(video.date);
            holder.sizeView.setText(video.size);
            // Listeners are created on every bind, so each one captures the holder and video of
            // its current position.
            holder.a_3.setOnClickListener(new VideoItemClickListener(this, holder));
            holder.moreButton.setOnClickListener(new VideoMoreClickListener(this, video, holder));
        }

        @Override
        public int a() {
            return videos.size();
        }

        /**
         * Caches the row's child views once, so binding does not repeat findViewById.
         */
        public class VideoViewHolder extends RecyclerView.a0 {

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
