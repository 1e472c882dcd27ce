/*
 * On a long press on a row, asks whether to delete it. Yes goes to DeleteConfirmListener and No to
 * CancelDeleteListener, and both read this listener's adapter, position and remote.
 */
package com.gp.universalremote.activity;

import android.app.AlertDialog;
import android.view.View;

import com.gp.universalremote.RemoteEntry;

final class ItemLongClickListener implements View.OnLongClickListener {

	final SavedRemotesActivity.RemotesAdapter adapter;
	final int position;
	final RemoteEntry remote;

	ItemLongClickListener(final SavedRemotesActivity.RemotesAdapter adapter, final int position, final RemoteEntry remote) {
		this.adapter = adapter;
		this.position = position;
		this.remote = remote;
	}

	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setMessage("Do you want to delete?");
		builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
		builder.setNegativeButton("No", new CancelDeleteListener( this));
		builder.show();

		// Returning true marks the long press as consumed, so the row's tap handler does not also
		// run.
		return true;
	}

}
