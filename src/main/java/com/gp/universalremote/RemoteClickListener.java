/*
 * Callback for a tap on a remote, given the remote's list position.
 */
package com.gp.universalremote;

public interface RemoteClickListener {
    void onRemoteClick(int position);
}
