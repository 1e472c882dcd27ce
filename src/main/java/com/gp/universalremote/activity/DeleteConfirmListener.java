/*
 * Handles the Yes button of the delete confirmation. It removes the long-pressed entry from the
 * adapter's list and deletes the matching file in Favourites. It then shows or hides the layouts
 * for an empty or non-empty list and tells the RecyclerView which row left.
 */
package com.gp.universalremote.activity;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final ItemLongClickListener listener;

	DeleteConfirmListener(final ItemLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The adapter was built on the activity's own remotes list, so this removal updates both.
		listener.adapter.remotes.remove(listener.position);

		ContextWrapper contextWrapper = new ContextWrapper(listener.adapter.context.getApplicationContext());
		String filesPath = contextWrapper.getFilesDir().getAbsolutePath();
		// The folder path is the same one loadRemotes reads; the two must agree or the file is not
		// found.
		File favouritesDir = new File(filesPath + "/Favourites/");
		if (!favouritesDir.exists()) favouritesDir.mkdir();
		File files[] = favouritesDir.listFiles();

		for (int i  = 0; i < files.length; i++) {

			// Deletes every file whose name equals the entry's stored file name, ignoring case.
			if (files[i].getName().equalsIgnoreCase(listener.remote.file)) files[i].delete();

		}


		// The adapter's context is the SavedRemotesActivity that built it, which makes these casts
		// hold.
		if (listener.adapter.remotes.size() !=0) {
		((SavedRemotesActivity) listener.adapter.context).yesRemoteLayout.setVisibility(View.VISIBLE);
		((SavedRemotesActivity) listener.adapter.context).noRemoteLayout.setVisibility(View.GONE);		
		} else {
		((SavedRemotesActivity) listener.adapter.context).yesRemoteLayout.setVisibility(View.GONE);
		((SavedRemotesActivity) listener.adapter.context).noRemoteLayout.setVisibility(View.VISIBLE);	
		}

		listener.adapter.notifyItemRemoved(listener.position);
		// Rows after the removed one shift up, so rebinding them gives their listeners new
		// positions. Deleting row 0 of three leaves size 2 and rebinds rows 0 and 1.
		listener.adapter.notifyItemRangeChanged(listener.position,listener.adapter.remotes.size());
	}

}
