/*
 * Runs patch file downloads on a fixed-size thread pool, keeping one DownloadTask per bare file
 * name and relaying the tasks' progress, completion, failure and retry events, received as their
 * DownloadListener, to the Downloader callback. startDownload records, per "<name>.nx", a path
 * made from the entry's base dir and relative path; getDownloadedPath later joins it onto the
 * download directory to report finished or failed files. State is PROGRESS or CANCELED: cancelAll
 * switches to CANCELED, cancels active tasks and releases the callback, and from then on ending
 * tasks are removed until the map is empty, when it is dropped and the executor shut down.
 * Insertions into and removals from the task map happen under synchronized(this).
 */
package com.callalin.pub.bar;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatchDownloadManager implements DownloadListener {
    /**
     * Keys are file names without directory or ".nx"; the event handlers remove entries by
     * getFileName of the name they receive. Becomes null once a canceled manager has no tasks
     * left.
     */
    private Map<String, DownloadTask> tasks;
    private NXPatcherDownloadService.Downloader callback;
    /**
     * Running total over all tasks; after construction it is only ever added to, so it is not
     * reset between downloads.
     */
    private long downloadedBytes;
    private ExecutorService executor;
    private DownloadState state;
    private String downloadDir;
    /**
     * Maps "<name>.nx" to the base-dir-relative path recorded by startDownload.
     */
    private Map<String, String> filePaths;

    PatchDownloadManager(Context context, NXPatcherDownloadService.Downloader callback, int maxTasks) {
        // maxTasks caps how many downloads run at once; Executors rejects a value below 1 with
        // IllegalArgumentException.
        this.executor = Executors.newFixedThreadPool(maxTasks);
        this.tasks = new LinkedHashMap<>();
        this.callback = callback;
        this.downloadedBytes = 0;
        this.downloadDir = ExceptionUtils.getDownloadDir(context, null).getAbsolutePath();
        if (this.filePaths == null) {
            this.filePaths = new HashMap<>();
        }
        this.state = DownloadState.PROGRESS;
    }

    private String getDownloadedPath(String url) {
        String fileName = getFileName(url) + ".nx";
        String result = filePaths.get(fileName);
        if (result != null && !result.trim().isEmpty()) {
            return ExceptionUtils.joinPath(downloadDir, result);
        }
        return "";
    }

    private String getFileName(String url) {
        if (url == null) {
            return "";
        }

        String nameOfFile = url.replace(".nx", "");
        String[] names = nameOfFile.split("/");
        return names[names.length - 1];
    }

    /**
     * An inactive task still in the map counts as not downloading, so startDownload may replace
     * it.
     */
    private synchronized boolean isDownloading(String fileName) {
        if (tasks.containsKey(fileName)) {
            DownloadTask task = tasks.get(fileName);
            if (task != null) {
                return task.isActive();
            }
        }
        return false;
    }

    /**
     * Records the URL-to-path pair through ExceptionUtils only when a path is known; the empty
     * string is still returned.
     */
    private String saveAndGetPath(String url) {
        String result = getDownloadedPath(url);
        if (!result.isEmpty()) {
            ExceptionUtils.recordFilePath(url, result);
        }
        return result;
    }

    /**
     * The state check makes a second call a no-op, so release runs once per cancel. State flips
     * before tasks are canceled so the events they raise see CANCELED.
     */
    void cancelAll() {
        if (this.tasks != null && state != DownloadState.CANCELED) {
            state = DownloadState.CANCELED;
            synchronized(this) {
                Iterator i = this.tasks.values().iterator();
                while(i.hasNext()) {
                    DownloadTask task = (DownloadTask)i.next();
                    if (task != null && task.isActive()) {
                        task.cancel();
                    }
                }
            }
            callback.release();
        }
    }

    @Override
    public void onProgress(long bytes) {
        // Bytes still accumulate while canceled but are only reported in PROGRESS.
        this.downloadedBytes += bytes;
        if (state.equals(DownloadState.PROGRESS)) {
            this.callback.onDownloadProgress(this.downloadedBytes);
        }
    }

    void startDownload(Context context, NXPatcher.PatchEntry entry) {
        // Puts the manager back in PROGRESS and unpauses the callback before any check.
        this.state = DownloadState.PROGRESS;
        this.callback.setPaused(false);

        String path;
        String fileName;
        String binaryPath;
        String binaryName;

        // A binary-diff entry downloads the diff's URL and file name; any other state downloads
        // the entry's own file.
        if(entry.getState() == NXPatcherFile.FileState.NeedBDiffDownload) {
            binaryPath = entry.getBinaryDiff().getRelativePath();
            binaryName = entry.getBinaryDiff().getFileName() + ".nx";

            // fileName holds the URL given to DownloadTask; path holds the bare name used as the
            // task key.
            fileName = entry.getBinaryDiff().getUrl();
            path = entry.getBinaryDiff().getFileName();
        } else {
            binaryPath = entry.getRelativePath();
            binaryName = entry.getFileName() + ".nx";

            fileName = entry.getUrl();
            path = entry.getFileName();
        }

        // A second start for a name whose task is active is ignored.
        if (isDownloading(path)) {
            return; // downloading in progress
        }

        // record which root directory to use for finding the actual file path of this nx package
        filePaths.put(binaryName, ExceptionUtils.joinPath(entry.getBaseDir(), binaryPath));

        File downloadDir = ExceptionUtils.getDownloadDir(context, ExceptionUtils.joinPath(entry.getBaseDir(), binaryName));
        String targetPath = downloadDir.getAbsolutePath();

        String message = String.format("%s | %s will download by patcher.", binaryPath, targetPath);
        Logger.info(message);

        DownloadTask task = new DownloadTask(targetPath, fileName, this);

        synchronized(this) {
            tasks.put(path, task);
        }
        // The task is put in the map before it is submitted, so its events can find it.
        executor.submit(task);
    }

    @Override
    public void onDownloadCompleted(String fileName) {
        // On completion while canceled, the last finishing task drops the map and shuts the pool
        // down; otherwise the saved path, possibly "", goes to the callback.
        synchronized(this) {
            if(tasks != null) {
                tasks.remove(getFileName(fileName));
            }
        }

        if (state.equals(DownloadState.CANCELED)) {
            synchronized(this) {
                if (tasks != null && tasks.isEmpty()) {
                    tasks = null;
                    executor.shutdown();
                }
            }
        } else {
            callback.onDownloadFinished(saveAndGetPath(fileName));
        }
    }

    @Override
    public void onDownloadFailed(String fileName, int errorCode, String message) {
        // While canceled, only a task reporting isCanceled is removed; in PROGRESS the error is
        // reported and the task is left in the map.
        if (state.equals(DownloadState.CANCELED)) {
            DownloadTask task = tasks.get(getFileName(fileName));
            if (task.isCanceled()) {
                synchronized(this) {
                    tasks.remove(getFileName(fileName));
                    if (tasks != null && tasks.isEmpty()) {
                        tasks = null;
                        executor.shutdown();
                    }
                }
            }
        } else {
            callback.onDownloadError(getDownloadedPath(fileName), errorCode, message);
        }
    }

    @Override
    public void onDownloadRetry(String fileName, long downloadedBytes) {
        // Removing the task lets a later startDownload restart it; the callback always gets 0
        // paused bytes, not the reported count.
        synchronized(this) {
            if(tasks != null) {
                tasks.remove(getFileName(fileName));
            }
        }
        callback.onDownloadPaused(getDownloadedPath(fileName), 0L);
    }

    boolean isCanceled() {
        return state.equals(DownloadState.CANCELED);
    }

    boolean isInProgress() {
        return tasks != null && state.equals(DownloadState.PROGRESS);
    }

    /**
     * Returns -1 after a canceled manager has dropped its map, which sets it apart from zero
     * running tasks.
     */
    int getTaskCount() {
        return tasks != null ? tasks.size() : -1;
    }

    enum DownloadState {
        PROGRESS(200),
        CANCELED(201);

        /**
         * The int passed by each constant is accepted and discarded.
         */
        DownloadState(int i) {}
    }
}
