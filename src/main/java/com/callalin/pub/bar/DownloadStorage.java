/*
 * Manages the DownloadManager path's files. Patch files live under nxpatcher_download in external
 * storage, or in the internal files dir when there is none. The session state and the file list
 * are Java-serialized beside them. NXPatcher saves the file list before starting the service.
 * finishDownloads reads that list back and moves completed files to the target root.
 * clearTemporaryData drops both records but leaves the patch files in place.
 */
package com.callalin.pub.bar;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Files of NXPatcherDownloader: DownloadManager writes each patch file into the app's external
 * files ("nxpatcher_download"); the session's state and file list are kept beside them, and
 * finished files are moved to the config's file root at the end.
 */
class DownloadStorage {
    private static final String STATE_FILE = "download_state.ser";
    private static final String FILES_FILE = "download_files.ser";

    /**
     * getExternalFilesDir returns null when external storage is unavailable, so the internal files
     * dir is used instead. The choice is made again on every call.
     */
    private static File root(Context context) {
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "nxpatcher_download");
    }

    static File getFile(Context context, String relativePath) {
        return new File(ExceptionUtils.joinPath(root(context).getAbsolutePath(), relativePath));
    }

    /** Makes the file's directories and removes an earlier copy, which DownloadManager won't overwrite. */
    static void prepareFile(Context context, String relativePath) {
        File file = getFile(context, relativePath);
        // The parent is never null because the joined path always has the root as an ancestor.
        file.getParentFile().mkdirs();
        file.delete();
    }

    /**
     * With verify, size and MD5 must match, and a null MD5 means size only. Without it, any
     * existing regular file passes, even a partial one.
     */
    static boolean checkFile(Context context, NXPatcher.PatchFile file, boolean verify) {
        File f = getFile(context, file.getPath());
        return verify ? ExceptionUtils.matches(f, file.getSize(), file.getMd5()) : f.isFile();
    }

    /**
     * Failures are only logged, so the caller never learns that a save did not happen.
     */
    private static void write(Context context, String name, Object value) {
        File file = new File(root(context), name);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            DownloadLog.error("Can't save " + name + ": " + e);
        }
    }

    /**
     * A missing file, a read error or an unknown class all give null, which callers take as no
     * saved session.
     */
    private static Object read(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(root(context), name)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    static void saveDownloadState(Context context, NXPatcherDownloader.DownloadState state) {
        write(context, STATE_FILE, state);
    }

    static NXPatcherDownloader.DownloadState loadDownloadState(Context context) {
        return (NXPatcherDownloader.DownloadState) read(context, STATE_FILE);
    }

    static void saveDownloadFiles(Context context, List<NXPatcher.PatchFile> files) {
        // Copied into an ArrayList so the stored object is always a serializable list, whatever
        // List type the caller passed.
        write(context, FILES_FILE, new java.util.ArrayList<>(files));
    }

    @SuppressWarnings("unchecked")
    static List<NXPatcher.PatchFile> loadDownloadFiles(Context context) {
        // The cast is unchecked. A file written by saveDownloadFiles holds an ArrayList of
        // PatchFile.
        return (List<NXPatcher.PatchFile>) read(context, FILES_FILE);
    }

    /** Moves every completed file to the config's file root. */
    static void finishDownloads(Context context) {
        List<NXPatcher.PatchFile> files = loadDownloadFiles(context);
        if (files == null) {
            return;
        }
        File target = ExceptionUtils.targetRoot(context);
        for (NXPatcher.PatchFile file : files) {
            File source = getFile(context, file.getPath());
            // Files not marked completed, or already moved away, are skipped, so a second call
            // moves nothing.
            if (!file.isCompleted() || !source.isFile()) {
                continue;
            }
            File dest = new File(ExceptionUtils.joinPath(target.getAbsolutePath(), file.getPath()));
            dest.getParentFile().mkdirs();
            // renameTo fails across filesystems, such as external storage to an internal file
            // root, so the fallback copies in 16 KB chunks and then deletes the source.
            if (!source.renameTo(dest)) {
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[16 * 1024];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    DownloadLog.error("Can't move " + source + ": " + e);
                    // On a copy error the source is kept and the loop goes on to the next file.
                    continue;
                }
                source.delete();
            }
        }
    }

    /**
     * Removes only the two session records; downloaded patch files stay where they are.
     */
    static void clearTemporaryData(Context context) {
        new File(root(context), STATE_FILE).delete();
        new File(root(context), FILES_FILE).delete();
    }
}
