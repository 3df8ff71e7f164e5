/*
 * Forwards every broadcast it is registered for to the download service's NetworkListener.
 */
package com.callalin.pub.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the download service that the connectivity changed. */
class NetworkReceiver extends BroadcastReceiver {
    private final NXPatcherDownloadService.NetworkListener listener;

    NetworkReceiver(NXPatcherDownloadService.NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read, so any broadcast counts as a change. With a null listener
        // nothing happens.
        if (listener != null) {
            listener.onNetworkChanged();
        }
    }
}
