/*
 * Click listener for a row's details button: a tap shows an AlertDialog with the video's name,
 * path, size, duration, resolution and date.
 */
package app.core.ui.media.player;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gp.universalremote.smirror.player.VideoListActivity;

/**
 * Shows the details of one video; the duration as its row shows it.
 */
public class VideoMoreClickListener implements View.OnClickListener {

    private final VideoListActivity.VideoAdapter adapter;
    private final VideoItem video;
    private final VideoListActivity.VideoAdapter.VideoViewHolder holder;

    public VideoMoreClickListener(VideoListActivity.VideoAdapter adapter, VideoItem video, VideoListActivity.VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Size and date appear exactly as the strings stored in the VideoItem. The OK button has a
        // null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(adapter.context).setTitle("Details")
                .setMessage("Name: " + video.displayName + "\nPath: " + video.path + "\nSize: " + video.size
                        + "\nDuration: " + holder.durationView.getText() + "\nResolution: " + video.resolution
                        + "\nDate: " + video.date)
                .setPositiveButton("OK", null).show();
    }
}
