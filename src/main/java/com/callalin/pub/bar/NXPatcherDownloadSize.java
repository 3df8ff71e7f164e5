/*
 * Carries one snapshot of a download's progress in bytes and files. The package-private
 * constructor sets it once and the getters read it, and nothing checks that the downloaded counts
 * stay within the totals.
 */
package com.callalin.pub.bar;

/** Bytes and files of a download: how many in all and how many are already there. */
public class NXPatcherDownloadSize {
    private final long totalByte;
    private final long downloadedByte;
    private final int totalFileCount;
    private final int downloadedFileCount;

    /**
     * Only code in this package can build one, so callers outside it only ever receive finished
     * values.
     */
    NXPatcherDownloadSize(long totalByte, long downloadedByte, int totalFileCount, int downloadedFileCount) {
        this.totalByte = totalByte;
        this.downloadedByte = downloadedByte;
        this.totalFileCount = totalFileCount;
        this.downloadedFileCount = downloadedFileCount;
    }

    public long getTotalByte() {
        return totalByte;
    }

    public long getDownloadedByte() {
        return downloadedByte;
    }

    public int getTotalFileCount() {
        return totalFileCount;
    }

    public int getDownloadedFileCount() {
        return downloadedFileCount;
    }
}
