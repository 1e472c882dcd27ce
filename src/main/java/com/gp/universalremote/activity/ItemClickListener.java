/*
 * Forwards a tap on a saved-remote row to the adapter's clickListener, with the row position
 * captured when the row was bound.
 */
package com.gp.universalremote.activity;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

	final SavedRemotesActivity.RemotesAdapter adapter;
	final int position;

	ItemClickListener(final SavedRemotesActivity.RemotesAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		adapter.clickListener.onRemoteClick(position);

	}

}
