/*
 * Callbacks from a single-file download: progress for each written chunk, and an ending of
 * completed, failed, or retry with the bytes already saved.
 */
package com.callalin.pub.bar;

/**
 * What a DownloadTask reports about its one file. PatchDownloadManager collects these for the
 * download service.
 */
interface DownloadListener {
    void onProgress(long bytes); // bytes of the chunk just written
    void onDownloadCompleted(String filePath);
    void onDownloadFailed(String filePath, int errorCode, String message);
    void onDownloadRetry(String filePath, long downloadedBytes); // stopped early; can go on from downloadedBytes
}
