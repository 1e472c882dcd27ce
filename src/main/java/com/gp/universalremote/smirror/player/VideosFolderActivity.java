/*
 * Lists the folders (media-store buckets) that hold videos, each with its name, video count and
 * newest modification date. LoadFoldersTask first collects the distinct bucket ids from the
 * external video table. It then queries each bucket newest first and builds one FolderItem from
 * the top row plus the row count. onPostExecute shows a new FolderAdapter or the empty layout, and
 * swipe-to-refresh reruns the task. When the stored "consent_status" flag is true, onCreate also
 * requests an interstitial ad; if that request fails, a second request is made with a unit id from
 * preferences, and loaded ads are kept in fields.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gp.universalremote.R;


import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.gp.universalremote.SpacingItemDecoration;
import com.gp.universalremote.ads.AdContentCallback;
import app.core.ui.media.player.FolderClickListener;
import app.core.ui.media.player.FolderItem;
import app.core.ui.media.player.MediaHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

public class VideosFolderActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public MediaHelper mediaHelper;
    public ArrayList<FolderItem> folders;
    public FolderAdapter folderAdapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    /**
     * Each ad field stays null until its load succeeds and is set back to null when a load with
     * that callback fails.
     */
    public InterstitialAd firstInterstitialAd;
    public InterstitialAd secondInterstitialAd;
    public InterstitialAdLoadCallback firstAdLoadCallback;
    public InterstitialAdLoadCallback secondAdLoadCallback;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_video_folders);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Folders");
        }
        recyclerView = (RecyclerView) findViewById(R.id.rvFolderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 8 dp converted to pixels against the 160 dpi baseline, e.g. 8 * 2 = 16 px at 320 dpi.
        int spacingInPixels = (int) (8f * (((float) getResources().getDisplayMetrics().densityDpi) / 160f));
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refershLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.llImpty);
        mediaHelper = new MediaHelper(this);
        new LoadFoldersTask().execute();

        // Shows the spinner for the first load; onPostExecute runs on the main thread after
        // onCreate returns, so its setRefreshing(false) clears it afterwards.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadFoldersTask().execute();
            }
        });
        // Ad requests happen only when the consent flag was stored as true; a missing flag counts
        // as false, and then no ad is requested.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("consent_status", false)) {
            // Built before secondAdLoadCallback because that callback's failure handler passes
            // this one to the fallback load.
            firstAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    firstInterstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    firstInterstitialAd = interstitialAd;
                    // Inside the anonymous callback, "this" is the callback object, not the
                    // activity, so that is what AdContentCallback receives.
                    interstitialAd.setFullScreenContentCallback(new AdContentCallback(this));
                }

            };
            secondAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clearing the field first means a failed second load never leaves an older ad
                    // in place.
                    secondInterstitialAd = null;
                    // Fall back to the configured interstitial unit
                    String backupIntId = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                            .getString("am_int_id", getResources().getString(R.string.gintid));
                    AdRequest.Builder builder = new AdRequest.Builder();
                    // The fallback uses firstAdLoadCallback, whose failure handler only clears
                    // firstInterstitialAd, so at most one retry is made.
                    InterstitialAd.load(VideosFolderActivity.this, backupIntId, builder.build(), firstAdLoadCallback);
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    secondInterstitialAd = interstitialAd;
                    interstitialAd.setFullScreenContentCallback(new AdContentCallback(this));
                }
            };
            AdRequest.Builder builder = new AdRequest.Builder();
            // The first request always goes through secondAdLoadCallback; firstAdLoadCallback is
            // used only by the fallback.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", builder.build(), secondAdLoadCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class LoadFoldersTask extends AsyncTask<String, Void, List<FolderItem>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            emptyLayout.setVisibility(View.GONE);
        }

        @Override
        public List<FolderItem> doInBackground(final String... params) {
            // A fresh list, so the one the shown adapter holds is not emptied from this thread.
            folders = new ArrayList<FolderItem>();
            MediaHelper helper = mediaHelper;
            // Only bucket_id is read, with no selection or sort, so the set below keeps buckets in
            // the provider's row order.
            Cursor cursor = helper.context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_id"}, null, null, null);
            // Distinct bucket ids in query order
            LinkedHashSet<String> bucketSet = new LinkedHashSet<>();
            while (cursor.moveToNext()) {
                bucketSet.add(cursor.getString(0));
            }
            cursor.close();
            // Copied into a list for the indexed loop below.
            ArrayList<String> bucketIds = new ArrayList<>(bucketSet);
            // Column order here fixes the indices 0 to 4 used when reading each bucket's top row.
            String[] projection = {"bucket_display_name", "_data", "bucket_id", "date_modified", "_size"};
            ArrayList<FolderItem> result = new ArrayList<>();
            // One query per distinct bucket, so N buckets cost N + 1 queries in total.
            for (int i = 0; i < bucketIds.size(); i++) {
                Cursor bucketCursor = helper.context.getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id =?",
                                new String[]{bucketIds.get(i)}, "date_modified DESC");
                // Only the first, newest row is read: name, date and size come from that file,
                // while getCount gives the bucket's video count, e.g. 3 rows give "3".
                if (bucketCursor.moveToNext()) {
                    FolderItem folder = new FolderItem();
                    folder.name = bucketCursor.getString(0);
                    folder.bucketId = bucketCursor.getString(2);
                    folder.count = String.valueOf(bucketCursor.getCount());
                    String modified = bucketCursor.getString(3);
                    // date_modified is in seconds
                    folder.date = new SimpleDateFormat("yyyy-MMM-dd").format(new Date(Long.parseLong(modified) * 1000L));
                    folder.size = helper.formatSize(bucketCursor.getString(4));
                    Log.e("folder_path", "path: " + bucketCursor.getString(1));
                    result.add(folder);
                }
                // Each per-bucket cursor is closed inside the loop, so at most one is open at a
                // time.
                bucketCursor.close();
            }
            folders = result;
            return folders;
        }

        @Override
        public void onPostExecute(final List<FolderItem> folders) {
            super.onPostExecute(folders);
            // A non-empty result replaces the adapter; an empty one only reveals the empty layout.
            if (folders.size() != 0) {
                folderAdapter = new FolderAdapter(VideosFolderActivity.this, folders);
                recyclerView.setAdapter(folderAdapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // Runs on both branches, ending the spinner started in onCreate or by a pull.
            refreshLayout.setRefreshing(false);
        }
    }

    public class FolderAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<FolderItem> folders;

        public FolderAdapter(Context context, List<FolderItem> folders) {
            this.context = context;
            this.folders = folders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycleritem_folder_list, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FolderViewHolder holder = (FolderViewHolder) viewHolder;
            FolderItem folder = folders.get(position);
            holder.nameView.setText(folder.name);
            // Singular label only when the count text is exactly "1"; "3" shows "3 Videos", and
            // "0" cannot occur because a folder is built only from a bucket that returned a row.
            if (folder.count.equals("1")) {
                holder.countView.setText(folder.count + " Video");
            } else {
                holder.countView.setText(folder.count + " Videos");
            }
            holder.dateView.setText(folder.date);
            // FolderClickListener receives this adapter and the bound folder, and a new one is set
            // on each bind to match recycled rows.
            holder.itemView.setOnClickListener(new FolderClickListener(this, folder));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView, countView, dateView;

            public FolderViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.tvName);
                countView = (TextView) itemView.findViewById(R.id.tvCount);
                // The date text is shown in the view whose id is tvSize.
                dateView = (TextView) itemView.findViewById(R.id.tvSize);
            }
        }
    }
}
