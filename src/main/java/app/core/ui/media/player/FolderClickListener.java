/*
 * Click listener for one folder row: a tap starts VideoListActivity from the adapter's context and
 * puts the folder's bucket id in the "Bucket" extra.
 */
package app.core.ui.media.player;

import android.content.Intent;
import android.view.View;

import com.gp.universalremote.smirror.player.VideoListActivity;
import com.gp.universalremote.smirror.player.VideosFolderActivity;

/**
 * Opens the videos of the tapped folder.
 */
public class FolderClickListener implements View.OnClickListener {

    private final VideosFolderActivity.FolderAdapter adapter;
    private final FolderItem folder;

    public FolderClickListener(VideosFolderActivity.FolderAdapter adapter, FolderItem folder) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        // The FolderItem is fixed when the listener is built, so a row bound to a different folder
        // needs a new listener.
        adapter.context.startActivity(new Intent(adapter.context, VideoListActivity.class).putExtra("Bucket", folder.bucketId));
    }
}
