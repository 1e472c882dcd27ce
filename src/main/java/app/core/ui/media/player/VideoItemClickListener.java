/*
 * Click listener for one video row: a tap opens MainPlayerActivity with the adapter's full video
 * list and the row's current position, so the player can start at that video.
 */
package app.core.ui.media.player;

import android.content.Intent;
import android.view.View;

import com.gp.universalremote.smirror.player.MainPlayerActivity;
import com.gp.universalremote.smirror.player.VideoListActivity;

import java.util.ArrayList;

/**
 * Plays the tapped video, with the whole list as the playlist.
 */
public class VideoItemClickListener implements View.OnClickListener {

    private final VideoListActivity.VideoAdapter adapter;
    private final VideoListActivity.VideoAdapter.VideoViewHolder holder;

    public VideoItemClickListener(VideoListActivity.VideoAdapter adapter, VideoListActivity.VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, MainPlayerActivity.class);
        // The list is copied into a new ArrayList of Serializable VideoItems, which travels as a
        // Serializable extra. Adding to or removing from adapter.videos afterwards does not change
        // the list that was handed over.
        intent.putExtra("list", new ArrayList<VideoItem>(adapter.videos));
        // getAdapterPosition is read at tap time, so the index is still right after items above
        // the row have moved.
        intent.putExtra("position", holder.getAdapterPosition());
        adapter.context.startActivity(intent);
    }
}
