/*
 * What PatchDownloadManager passes up: a running byte count for the current run, and a per-file
 * finished, error or paused report, where paused carries the byte offset reached.
 */
package com.callalin.pub.bar;

/** What PatchDownloadManager reports to the download service (NXPatcherDownloadService.Downloader). */
interface DownloadTaskListener {
    void onDownloadProgress(long downloadedBytes); // bytes downloaded in this run so far
    void onDownloadFinished(String path);
    void onDownloadError(String path, int code, String msg);
    void onDownloadPaused(String path, long current);
}
