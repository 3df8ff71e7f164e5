/*
 * Forwards DownloadManager's completion broadcast to NXPatcherDownloader as a started service. It
 * copies the action and all extras onto the service intent, including DownloadManager's download
 * id.
 */
package com.callalin.pub.bar;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands DownloadManager's ACTION_DOWNLOAD_COMPLETE on to NXPatcherDownloader. */
class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is dropped, so the service is started only for finished downloads.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            Intent service = new Intent(context, NXPatcherDownloader.class);
            service.setAction(intent.getAction());
            service.putExtras(intent);
            context.startService(service);
        }
    }
}
