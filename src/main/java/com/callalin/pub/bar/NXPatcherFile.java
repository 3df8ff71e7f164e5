/*
 * Describes one file of a patch and tracks its download state, which starts at
 * NeedResourceDownload and changes only through setState. Each change is passed at once to the
 * single registered StateListener, so the owner of the files learns of progress without polling. A
 * file may point to a second NXPatcherFile for its diff, and that file keeps its own state.
 */
package com.callalin.pub.bar;

/**
 * A file as the patch server lists it: its directory and name under the file root, its size and
 * MD5, and where its download stands. A file that can be patched from the copy already on the
 * device also has a binary diff (the diff file, named like the file plus ".xd3").
 */
public class NXPatcherFile {
    public enum FileState {
        NeedResourceDownload, // the whole file must be downloaded
        NeedBDiffDownload,    // the diff must be downloaded and applied to the file on the device
        NeedDecodingPatch,    // the diff is there but applying it failed; it is tried again at the end
        Completed,
        DownloadFail,
    }

    interface StateListener {
        void onStateChanged(NXPatcherFile file, FileState state);
    }

    private final String dir;
    private final String fileName;
    private final long size;
    private final String md5;
    /**
     * Every new file is a full download until something sets another state.
     */
    private FileState state = FileState.NeedResourceDownload;
    private NXPatcherFile diffFile;
    private StateListener listener;

    NXPatcherFile(String dir, String fileName, long size, String md5) {
        // A null directory is stored as an empty string, so getDir never returns null.
        this.dir = dir == null ? "" : dir;
        this.fileName = fileName;
        this.size = size;
        this.md5 = md5;
    }

    String getDir() {
        return dir;
    }

    String getFileName() {
        return fileName;
    }

    long getSize() {
        return size;
    }

    String getMd5() {
        return md5;
    }

    FileState getState() {
        return state;
    }

    /**
     * The listener runs on the caller's thread on every call, even when the state does not change.
     */
    void setState(FileState state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }

    NXPatcherFile getDiffFile() {
        return diffFile;
    }

    void setDiffFile(NXPatcherFile diffFile) {
        this.diffFile = diffFile;
    }

    /**
     * Only one listener is kept: a second call replaces the first, and null stops the
     * notifications.
     */
    void setListener(StateListener listener) {
        this.listener = listener;
    }
}
