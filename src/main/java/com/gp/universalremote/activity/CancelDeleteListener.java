/*
 * Handles the No button of the delete confirmation by closing the dialog, so the list and the
 * files stay unchanged.
 */
package com.gp.universalremote.activity;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

	final ItemLongClickListener listener;

	CancelDeleteListener(final ItemLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
