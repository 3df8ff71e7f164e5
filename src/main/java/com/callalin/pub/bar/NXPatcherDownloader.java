/*
 * Runs patch file downloads as an Android service on top of the system DownloadManager, reports
 * progress to a bound listener, and shows a progress notification while the app is in the
 * background. A start intent creates a DownloadState. startDownloadSession then loads the file
 * list and enqueues files up to the configured concurrency. Each completion is verified against
 * the filesystem, frees a slot and refills it, and once no download is active the session reports
 * success or the failed files. Session work is posted to one HandlerThread so it runs in order,
 * while a static downloading flag is read by the polling DownloadMonitor threads. DownloadState is
 * saved on every change, so a sticky restart with a null intent can resume from storage.
 */
package com.callalin.pub.bar;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NXPatcherDownloader extends Service {
    /**
     * Callbacks for a bound client: onVisibilityChanged(true) fires when an app activity pauses
     * and false when one resumes, and onError receives the files that could not be enqueued.
     */
    interface DownloadListener {
        void onFinished();
        void onProgress(long downloadedSize, int downloadedFileCount);
        void onError(NXPatcher.Error error, List<NXPatcher.PatchFile> queuedDownloadFiles);
        void onVisibilityChanged(boolean inBackground);
        void onStopped();
    }

    /**
     * Adds Java serialization to LongSparseArray so the id-to-index map can be persisted as part
     * of DownloadState.
     */
    static class SerializableLongSparseArray<E> extends LongSparseArray<E> implements Serializable {
        // LongSparseArray itself is not Serializable, so its entries are written here.
        private void writeObject(ObjectOutputStream out) throws IOException {
            // The size goes first so readObject knows how many key/value pairs follow; pairs are
            // written in keyAt order, which is ascending by key.
            out.writeInt(size());
            for (int i = 0; i < size(); i++) {
                out.writeLong(keyAt(i));
                out.writeObject(valueAt(i));
            }
        }

        @SuppressWarnings("unchecked")
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            // Because LongSparseArray is not Serializable, its no-argument constructor runs during
            // deserialization and leaves an empty array, which these puts refill with exactly the
            // count written.
            for (int count = in.readInt(); count > 0; count--) {
                put(in.readLong(), (E) in.readObject());
            }
        }
    }

    /**
     * Session bookkeeping that is saved through DownloadStorage after every mutation: the expected
     * total, counters carried over from earlier sessions, files that failed to enqueue, the next
     * position in the download list, and a map from DownloadManager ids to list positions.
     */
    static class DownloadState implements Serializable {
        /**
         * Stays -1 unless create sets it; updateProgress uses it as the denominator for both the
         * bar and the percentage.
         */
        private long totalSize = -1;
        /**
         * Bytes and files finished before this session; updateProgress starts its sums from these
         * values rather than from zero.
         */
        private long previousSize = 0;
        private int previousCount = 0;

        /**
         * Created lazily on the first failure, so null means no file has failed; the list is
         * handed to onError at the end.
         */
        private List<NXPatcher.PatchFile> queuedFiles = null;
        /**
         * Position in downloadFiles of the next file to consider; it only grows, and
         * startQueuedDownloads also increments this field directly when it skips a file.
         */
        private int nextIndex = 0;

        /**
         * Keys are DownloadManager ids and values are indexes into downloadFiles; the map's size
         * is the number of active downloads.
         */
        private SerializableLongSparseArray<Integer> idToIndex = null;

        /**
         * In the code shown, idToIndex is only allocated here, so a usable DownloadState comes
         * from this factory or from deserializing one that was built by it.
         */
        static DownloadState create(long totalSize, long previousSize, int previousCount) {
            DownloadState downloadState = new DownloadState();
            downloadState.totalSize = totalSize;
            downloadState.previousSize = previousSize;
            downloadState.previousCount = previousCount;
            downloadState.idToIndex = new SerializableLongSparseArray<Integer>();

            return downloadState;
        }

        int getPreviousCount() {
            return previousCount;
        }

        /**
         * Gives -1 for any id not in the map, such as a completion broadcast for a download this
         * session never enqueued or one already removed.
         */
        int getIndexById(long downloadId) {
            Integer index = idToIndex.get(downloadId);

            return index != null ? index : -1;
        }

        /**
         * The index is a position within the sparse array, which is ordered by id, not an index
         * into downloadFiles.
         */
        long getIdAt(int index) {
            return idToIndex.keyAt(index);
        }

        /**
         * Maps the id to the current nextIndex and then advances it, so the caller must be
         * enqueuing downloadFiles.get(nextIndex); for example, with nextIndex 3 and id 57 the
         * result is {57→3} and nextIndex 4.
         */
        void addDownloadId(Context context, long downloadId) {
            idToIndex.put(downloadId, nextIndex++);

            DownloadStorage.saveDownloadState(context, this);
        }

        /**
         * Used by retries: the new id points at the file's existing index and nextIndex is left
         * unchanged.
         */
        void putDownloadId(Context context, long downloadId, int index) {
            idToIndex.put(downloadId, index);

            DownloadStorage.saveDownloadState(context, this);
        }

        void addFile(Context context, NXPatcher.PatchFile file) {
            if (queuedFiles == null) {
                queuedFiles = new ArrayList<>();
            }

            queuedFiles.add(file);

            DownloadStorage.saveDownloadState(context, this);
        }

        long getPreviousSize() {
            return previousSize;
        }

        /**
         * Removing the entry frees one concurrency slot, since getActiveCount is the map size.
         */
        void removeDownloadId(Context context, long downloadId) {
            idToIndex.remove(downloadId);

            DownloadStorage.saveDownloadState(context, this);
        }

        long getTotalSize() {
            return totalSize;
        }

        int getActiveCount() {
            return idToIndex.size();
        }

        int getNextIndex() {
            return nextIndex;
        }

        int getQueuedFileCount() {
            return queuedFiles != null ? queuedFiles.size() : 0;
        }

        /**
         * Returns null when nothing failed; onAllDownloadsFinished calls it only after
         * getQueuedFileCount reports a positive count.
         */
        List<NXPatcher.PatchFile> getQueuedFiles() {
            return queuedFiles;
        }
    }

    /**
     * Polls DownloadManager every 500 ms for a single download and copies the bytes received so
     * far into its PatchFile, which is where updateProgress reads them. Each instance runs on the
     * executor pool.
     */
    private class DownloadMonitor implements Runnable {

        long downloadId;
        DownloadManager downloadManager;
        DownloadManager.Query query;
        NXPatcher.PatchFile patchFile;

        DownloadMonitor(Context context, long downloadId, NXPatcher.PatchFile file) {
            this.downloadId = downloadId;
            patchFile = file;
            downloadManager = (DownloadManager)context.getSystemService(DOWNLOAD_SERVICE);
            query = new DownloadManager.Query().setFilterById(downloadId);
        }

        @Override
        public void run() {
            Cursor cursor = null;

            try {
                do {
                    // Polling ends as soon as the service-wide flag drops, which requestStop and
                    // onAllDownloadsFinished both do.
                    if (!isDownloading()) {
                        break;
                    }

                    cursor = downloadManager.query(query);
                    // An empty cursor means the id is no longer known to DownloadManager, for
                    // example after stopDownloadService removed it.
                    if (cursor.getCount() == 0) {
                        break;
                    }

                    // The query filters by one id, so there is at most one row.
                    cursor.moveToNext();

                    patchFile.setDownloadedSize(cursor.getInt(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Pending, running and paused states keep the loop going; the cursor is closed
                    // before sleeping because the next pass replaces it with a new query result.
                    if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                        cursor.close();
                        Thread.sleep(500);
                    } else {
                        break;
                    }

                } while(true);

            } catch (Exception e) {
                // Any exception, including an interrupt during the sleep, ends polling for this
                // download only; completion is still handled through onDownloadComplete.
                DownloadLog.warn(Log.getStackTraceString(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Same-process binder returned by onBind, through which a client attaches or detaches the
     * listener and asks for the session to stop.
     */
    class DownloaderBinder extends Binder {
        void setListener(DownloadListener listener) {
            NXPatcherDownloader.this.listener = listener;
        }

        void clearListener() {
            NXPatcherDownloader.this.listener = null;
        }

        void requestStop() {
            NXPatcherDownloader.this.requestStop(getApplicationContext());
        }
    }

    /**
     * Static so DownloadMonitor threads and isDownloading callers see the session flag without an
     * instance; it is set in startDownloadSession and cleared on the handler thread.
     */
    private static boolean downloading = false;
    /**
     * Time of the last notification refresh; updateProgress refreshes only when more than 1200 ms
     * have passed.
     */
    private static long lastUpdateTime;
    private static DownloadCompleteReceiver completeReceiver = null;

    /**
     * Runs one DownloadMonitor per enqueued download, with up to 20 running at once.
     */
    private ExecutorService executor;
    private String channelId = "patch_notification_channel";
    /**
     * Created lazily by getHandler on its own HandlerThread; session changes are posted here so
     * they run one at a time, in order.
     */
    private Handler handler = null;
    /**
     * Self-rescheduling progress poller; while it is non-null, scheduleProgressUpdates will not
     * post a second one.
     */
    private Runnable progressRunnable = null;

    private Notification.Builder notificationBuilder = null;
    Bitmap largeIcon = null;
    private PendingIntent contentIntent = null;

    private DownloadListener listener = null;
    /**
     * File list loaded from DownloadStorage; every index held in DownloadState refers into this
     * list.
     */
    private List<NXPatcher.PatchFile> downloadFiles = null;
    private DownloadState downloadState = null;
    /**
     * Set once the last active download finishes; it stops updateProgress and switches the
     * notification to its finished form.
     */
    private boolean completed = false;

    private String handlerClassName = null;

    private NotificationManager notificationManager;

    /**
     * Starts as true, so no progress notification appears until an app activity pauses.
     */
    private boolean inForeground = true;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private final IBinder binder = new DownloaderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stays registered for the service's lifetime and is unregistered in stopDownloadService
        // or onAllDownloadsFinished.
        completeReceiver = new DownloadCompleteReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETED");
        intentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        registerReceiver(completeReceiver, intentFilter);

        //Create channel if it doesn't exist yet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps frequent progress updates from making sound, and the channel is
            // named with the notification title from preferences.
            NotificationChannel notificationChannel = getNotificationManager(getApplicationContext()).getNotificationChannel(channelId);
            if (notificationChannel == null) {
                final String channelName = PatcherPreferences.getNotificationTitle(getApplicationContext());
                notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                getNotificationManager(getApplicationContext()).createNotificationChannel(notificationChannel);
            }
        }

        executor = Executors.newFixedThreadPool(20);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestStop does nothing unless a handler exists and a session is running.
        requestStop(getApplicationContext());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Dispatch runs on the handler thread, so starting, stopping and completion handling never
        // overlap with each other or with progress updates.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null intent is the START_STICKY restart, so state is reloaded from storage
                // instead of being built from extras.
                if (intent == null) {
                    //Service is restarted
                    downloadState = DownloadStorage.loadDownloadState(getApplicationContext());

                    startDownloadSession(getApplicationContext());
                } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    onDownloadComplete(getApplicationContext(), intent);
                } else if ("com.callalin.pub.bar.action.DOWNLOAD_START".equals(intent.getAction())) {
                    long patchTotalSize = intent.getLongExtra("com.callalin.pub.bar.patch.size_total", 0L);
                    // A zero total is only logged and the session still starts.
                    if (patchTotalSize == 0) {
                        DownloadLog.error("Patch total size can't be 0 !!!");
                    }

                    long prevPatchTotalSize = intent.getLongExtra("com.callalin.pub.bar.patch.size.prev", 0);
                    int prevPatchTotalCount = intent.getIntExtra("com.callalin.pub.bar.patch.count.prev", 0);

                    // Replaces any earlier state object, along with its id map and failed-file
                    // list.
                    downloadState = DownloadState.create(patchTotalSize, prevPatchTotalSize, prevPatchTotalCount);

                    startDownloadSession(getApplicationContext());
                } else if ("com.callalin.pub.bar.action.DOWNLOAD_STOP".equals(intent.getAction())) {
                    requestStop(getApplicationContext());
                }
            }
        });

        // Read on the calling thread rather than the handler, so it is set before the posted work
        // runs.
        if(intent != null && intent.getStringExtra("com.callalin.pub.bar.patch.handler.class.name") != null) {
            handlerClassName = intent.getStringExtra("com.callalin.pub.bar.patch.handler.class.name");
            DownloadLog.debug("Handler class name setting succeeded. - " + handlerClassName);
        }

        // Registration is skipped when callbacks already exist, so repeated start commands add
        // only one set.
        registerLifecycleCallbacks();

        // The system may recreate the service after killing it and deliver a null intent, which is
        // handled above.
        return START_STICKY; //Re-start this service if it is killed.
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app task tears down the session and cancels every active DownloadManager
        // download.
        stopDownloadService(getApplicationContext());
    }

    /**
     * Returns the DownloadManager id, or -1 when the file or its path is null or no
     * DownloadManager is available. Spaces in the URL are percent-encoded, and the destination
     * file is prepared first.
     */
    private long startDownload(Context context, NXPatcher.PatchFile patchFile) {
        if (patchFile == null || patchFile.getPath() == null) {
            return -1;
        }

        DownloadManager downloadManager = (DownloadManager)context.getSystemService(DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            final DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(patchFile.getUrl().replace(" ", "%20")));

            final String relativeFilePath = patchFile.getPath();
            DownloadStorage.prepareFile(context, relativeFilePath);
            request.setDestinationUri(Uri.fromFile(DownloadStorage.getFile(context, relativeFilePath)));
            // The system's own download notification is hidden because this service shows its own.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            // Wi-Fi is always allowed, and mobile data is added only when the config allows
            // cellular, giving NETWORK_WIFI | NETWORK_MOBILE.
            int type = DownloadManager.Request.NETWORK_WIFI;
            if (NXPatcher.getConfig().getAllowCellular()) {
                type |= DownloadManager.Request.NETWORK_MOBILE;
            }

            request.setAllowedNetworkTypes(type);

            return downloadManager.enqueue(request);
        }

        return -1;
    }

    /**
     * Cached after the first lookup.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * Forgets the id both in DownloadState and in the id list kept in preferences, which
     * stopDownloadService falls back to.
     */
    private void removeDownloadId(Context context, long downloadId) {
        if (downloadState != null) {
            downloadState.removeDownloadId(context, downloadId);
        }

        PatcherPreferences.removeDownloadId(context, downloadId);
    }

    /**
     * A missing id extra reads as 0; an id not found in the map is ignored.
     */
    private void onDownloadComplete(final Context context, Intent intent) {
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        int indexFound = downloadState == null ? -1 : downloadState.getIndexById(downloadId);

        if (indexFound >= 0) {
            final NXPatcher.PatchFile file = downloadFiles.get(indexFound);
            if (file == null) {
                DownloadLog.error("Can't find " + downloadId + " file in NXPatch download files");
            } else {
                final int fileIndex = indexFound;
                (new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The filesystem check runs on a separate thread, and its result is
                        // applied back on the handler thread so session state is only touched
                        // there.
                        final boolean fileFound = DownloadStorage.checkFile(context, file, true);

                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                file.setCompleted(fileFound);

                                // If the session stopped during the check, only the file's
                                // completed flag is updated.
                                if (isDownloading()) {
                                    DownloadStorage.saveDownloadFiles(context, downloadFiles);

                                    // The id is removed before refilling so its slot is free; a
                                    // retry puts its new id at the same index, so the active count
                                    // returns to what it was.
                                    removeDownloadId(context, downloadId);

                                    if (fileFound) {
                                        startQueuedDownloads(context);
                                    } else {
                                        //Downloaded file is not found from file system. Try again.
                                        DownloadLog.error(file.getPath() + " file is completed. But could not find it");
                                        retryDownload(context, file, fileIndex);
                                    }

                                    // The session ends only when nothing is active after the
                                    // refill, which happens once nextIndex has reached the end of
                                    // the list and every started download has finished.
                                    if (downloadState.getActiveCount() == 0) {
                                        completed = true;
                                        onAllDownloadsFinished(context);
                                    }
                                }
                            }
                        });
                    }
                })).start();
            }
        }
    }

    /**
     * Re-enqueues the file at its existing index; if enqueueing fails, the file joins the failed
     * list and the slot stays free.
     */
    private void retryDownload(Context context, NXPatcher.PatchFile patchFile, int indexFound) {
        if (context != null && downloadState != null) {
            long downloadId = startDownload(context, patchFile);
            if (downloadId > 0) {
                DownloadLog.debug("retryDownload : " + patchFile.getPath() + "[" + downloadId + "]");

                downloadState.putDownloadId(context, downloadId, indexFound);
                PatcherPreferences.addDownloadId(context, downloadId);
            } else {
                downloadState.addFile(context, patchFile);
                DownloadLog.error("Can't start download file : " + patchFile.getPath());
            }
        }
    }

    /**
     * Shows a notification only while the app is in the background; in the foreground it removes
     * the foreground notification instead. The builder is created once, so the title and content
     * intent come from the first call.
     */
    private void showProgressNotification(Context context, String title, String text, int progress, int max) {
        if (inForeground) {
            stopForegroundNotification(context);
            return;
        }

        if (notificationBuilder == null) {
            notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setContentTitle(title);

            PendingIntent intent = getContentIntent(context);
            if (intent != null) {
                notificationBuilder.setContentIntent(intent);
            }
        }

        notificationBuilder.setContentText(text);
        notificationBuilder.setProgress(max, progress, false);

        if(largeIcon == null) {
            // The app icon is decoded once and reused.
            largeIcon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        }

        notificationBuilder.setLargeIcon(largeIcon);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           notificationBuilder.setChannelId(channelId);
        }

        // The finished notification is posted with notify under a different id from the foreground
        // one and is auto-cancelled, so stopForeground(true) does not remove it; while
        // downloading, startForeground keeps the service in the foreground with the progress
        // notification.
        if (completed) {
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // build() requires Jelly Bean or later; older platforms use getNotification.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification notification = notificationBuilder.build();
                getNotificationManager(context).notify(18321, notification);
            }
            else {
                Notification notification = notificationBuilder.getNotification();
                getNotificationManager(context).notify(18321, notification);
            }
        } else {
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification notification = notificationBuilder.build();
                startForeground(18322, notification);
            }
            else {
                Notification notification = notificationBuilder.getNotification();
                startForeground(18322, notification);
            }
        }
    }

    static boolean isDownloading() {
        return downloading;
    }

    /**
     * Clears the id list left by earlier runs, loads the file list and fills the download slots.
     * If nothing could start, because every file was complete or none could be enqueued, the
     * session finishes at once. downloadState must be set before this is called.
     */
    private void startDownloadSession(Context context) {
        resetProgressState();

        PatcherPreferences.clearDownloadIds(context);

        downloading = true;
        downloadFiles = DownloadStorage.loadDownloadFiles(context.getApplicationContext());
        if (downloadFiles == null) {
            DownloadLog.error("Can't start download, Download files can't load");
        } else {
            DownloadLog.info(
                    "Download Files Loaded (" + downloadFiles.size() + ")");

            startQueuedDownloads(context);

            if (downloadState.getActiveCount() == 0) {
                onAllDownloadsFinished(context);
            } else {
                scheduleProgressUpdates(context);
            }
        }
    }

    private void resetProgressState() {
        completed = false;
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Walks downloadFiles from nextIndex until the active count reaches the configured
     * concurrency. For example, with a limit of 3, one active download and files 4 to 9 where file
     * 5 is complete: file 4 is enqueued (2 active), 5 is skipped, 6 is enqueued (3 active), and
     * the loop stops with nextIndex 7.
     */
    private void startQueuedDownloads(Context context) {
        if (context == null || downloadFiles == null) {
            return;
        }

        int concurrentNumber = NXPatcher.getConfig().getConcurrentNumber();
        int fileCount = downloadFiles.size();

        while (downloadState.getActiveCount() < concurrentNumber && downloadState.getNextIndex() < fileCount) {
            final int nextIndex = downloadState.nextIndex;
            final NXPatcher.PatchFile patchFile = downloadFiles.get(nextIndex);
            if (patchFile.isCompleted()) {
                //Already downloaded file. Increase start index and skip.
                downloadState.nextIndex++;

                continue;
            }

            try {
                long downloadId = startDownload(context, patchFile);

                DownloadLog.debug("[" + downloadId + "] " + patchFile.getPath());

                // A non-positive id means no DownloadManager was available or the file had no
                // path; like a file that can't be enqueued, it is skipped and reported through
                // onError when all downloads finish.
                if (downloadId > 0) {
                    downloadState.addDownloadId(context, downloadId);

                    PatcherPreferences.addDownloadId(context, downloadId);

                    // downloadFiles.get(nextIndex) is the same object as patchFile here.
                    executor.submit(new DownloadMonitor(context, downloadId, downloadFiles.get(nextIndex)));
                } else {
                    downloadState.nextIndex++;
                    downloadState.addFile(context, patchFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloadState.nextIndex++;
                downloadState.addFile(context, patchFile);
                break;
            }
        }

    }

    private void unregisterLifecycleCallbacks() {
        Application application = getApplication();
        if(lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    /**
     * The stop is posted so it runs after handler work already queued; it does nothing when no
     * session is running or the handler is gone.
     */
    private void requestStop(final Context context) {
        if(handler != null && downloading) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    stopDownloadService(context);
                }
            });
        }
    }

    /**
     * Tracks pause and resume across every activity in the application and tells the listener
     * whenever the app moves between background and foreground.
     */
    private void registerLifecycleCallbacks() {
        if(lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {}
                @Override
                public void onActivityStarted(Activity activity) {}
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                @Override
                public void onActivityResumed(Activity activity) {
                    if (!inForeground) {
                        inForeground = true;

                        if (listener != null) {
                            listener.onVisibilityChanged(false);
                        }
                    }
                }
                @Override
                public void onActivityPaused(Activity activity) {
                    if (inForeground) {
                        inForeground = false;

                        if (listener != null) {
                            listener.onVisibilityChanged(true);
                        }
                    }
                }
                @Override
                public void onActivityDestroyed(Activity activity) {}
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            };
            getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Cancels every active DownloadManager download, using the ids in preferences when no
     * DownloadState exists. It then ends the handler thread, removes the notification, clears
     * temporary data, tells the listener and stops the service.
     */
    private void stopDownloadService(Context context) {
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(DOWNLOAD_SERVICE);
        try {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            if (downloadState != null) {
                // The map is not modified during this loop, so getIdAt walks every active id
                // exactly once.
                for (int i = 0; i < downloadState.getActiveCount(); i++) {
                    final long id = downloadState.getIdAt(i);
                    downloadManager.remove(id);
                    DownloadLog.debug(id + " is removed from queue");
                }
            } else {
                final Long[] tmpDownloadIds = PatcherPreferences.getDownloadIds(context);
                if (tmpDownloadIds != null) {
                    for (long id : tmpDownloadIds) {
                        downloadManager.remove(id);
                        DownloadLog.debug(id + " is removed from queue.");
                    }
                }
            }

        } catch (Exception e) {
            DownloadLog.error(Log.getStackTraceString(e));
        }
        stopHandlerThread();
        stopForegroundNotification(context);

        downloadState = null;
        handler = null;
        progressRunnable = null;

        DownloadStorage.clearTemporaryData(context);
        PatcherPreferences.clearDownloadIds(context);

        if (listener != null) {
            listener.onStopped();
            listener = null;
        }

        unregisterLifecycleCallbacks();

        stopSelf();
    }

    /**
     * Quitting the looper ends the HandlerThread, and progressRunnable is also removed from its
     * queue.
     */
    private void stopHandlerThread() {
        if (handler != null) {
            handler.getLooper().quit();
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Reports onError with the failed files if any file could not be enqueued, and onFinished
     * otherwise. Stored download data is cleared only when a listener is attached. The service
     * then stops itself.
     */
    private void onAllDownloadsFinished(Context context) {
        if (listener != null) {
            if (downloadState != null && downloadState.getQueuedFileCount() > 0) {
                NXPatcher.Error error = NXPatcher.Error.build(context, NXPatcher.Error.DOWNLOAD_FAIL, "Downloads File");
                listener.onError(error, downloadState.getQueuedFiles());
            } else {
                listener.onFinished();
            }

            downloadState = null;

            DownloadStorage.finishDownloads(context);
            DownloadStorage.clearTemporaryData(context);
            PatcherPreferences.clearDownloadIds(context);
        }

        downloading = false;

        stopHandlerThread();

        // With no completion message configured the notification is simply removed; otherwise the
        // message is shown with progress 0 of 0.
        String message = NXPatcher.getConfig().getDownloadCompletedMessage();
        if (message == null) {
            stopForegroundNotification(context);
        } else {
            showProgressNotification(context, PatcherPreferences.getNotificationTitle(context), message, 0, 0);
        }

        // Nulling the handler means a later getHandler call starts a fresh HandlerThread, since
        // the old looper has quit.
        handler = null;
        progressRunnable = null;

        unregisterReceiver(completeReceiver);
        unregisterLifecycleCallbacks();
        stopSelf();
    }

    /**
     * Creates the HandlerThread on first use; every posted session step goes through this handler.
     */
    private Handler getHandler() {
        if(handler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.downloader");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Sums the previous-session totals with the bytes of every file below nextIndex and counts the
     * completed ones among them.
     */
    private void updateProgress(Context context) {
        if (completed || listener == null || downloadState == null) {
            return;
        }

        int downloadedCount = downloadState.getPreviousCount();
        long downloadedSize = downloadState.getPreviousSize();

        final int endIndex = downloadState.getNextIndex();
        for (int i = 0; i < endIndex; i++) {
            final NXPatcher.PatchFile downloadFile = downloadFiles.get(i);
            downloadedSize += downloadFile.getDownloadedSize();
            if (downloadFile.isCompleted()) {
                ++downloadedCount;
            }
        }

        long totalSize = downloadState.getTotalSize();

        // Scale sizes down when the total doesn't fit into an int progress value
        int nowProgress = totalSize > Integer.MAX_VALUE ? (int)(downloadedSize / 10000.0) : (int)downloadedSize;
        int totalProgress = totalSize > Integer.MAX_VALUE ? (int)(totalSize / 10000.0) : (int)totalSize;

        String message = NXPatcher.getConfig().getDownloadProgressMessage();
        if (message == null) {
            stopForegroundNotification(context);
        } else {
            // {p} is replaced with the percentage to at most two decimals; for example, 1,500 of
            // 6,000 bytes becomes "25%".
            if (message.contains("{p}")) {
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(2);
                message = message.replace("{p}",
                        numberFormat.format((downloadedSize / (double)totalSize) * 100) + "%");
            }

            Long currentTimeMillis = System.currentTimeMillis();
            // Only the notification is throttled to more than 1200 ms between refreshes; the
            // listener still gets every 250 ms tick.
            if (currentTimeMillis - lastUpdateTime > 1200L) {
                showProgressNotification(context, PatcherPreferences.getNotificationTitle(context), message, nowProgress, totalProgress);
                lastUpdateTime = currentTimeMillis;
            }
        }
        if (listener != null) {
            listener.onProgress(downloadedSize, downloadedCount);
        }
    }

    /**
     * The runnable reposts itself before updating, so it runs every 250 ms on the handler thread
     * until stopHandlerThread removes it and quits the looper.
     */
    private void scheduleProgressUpdates(final Context context) {
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    getHandler().postDelayed(this, 250L);
                    updateProgress(context);
                }
            };

            getHandler().post(progressRunnable);
        }
    }

    /**
     * The context is not used; the foreground notification is removed.
     */
    private void stopForegroundNotification(Context context) {
        stopForeground(true);
    }

    /**
     * Builds the intent once and caches it. The target activity class name comes from preferences;
     * if that class cannot be loaded, this returns null and the builder has no content intent.
     */
    private PendingIntent getContentIntent(Context context) {
        if(contentIntent != null) return contentIntent;

        try {
            contentIntent = PendingIntent.getActivity(
                    context,
                    18322,
                    new Intent(
                            context,
                            Class.forName(PatcherPreferences.getLaunchActivityClassName(context))),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return contentIntent;
    }

}
