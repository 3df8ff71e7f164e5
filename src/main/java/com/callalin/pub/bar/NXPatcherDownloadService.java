/*
 * Downloads a list of patch files as a bound and started Android service, applies binary diffs,
 * and reports progress, completion and failure to a DownloadListener and through notifications. A
 * client binds through LocalBinder, sets a listener and calls startDownloads. That call loads the
 * patch info, indexes entries by absolute download path and hands them to PatchDownloadManager in
 * batches capped by the configured concurrency. The scheduler calls back into the inner
 * Downloader: diff decoding runs on a "binaryDiff" handler thread, and counting, completion and
 * retries are posted to the single "downloader" handler thread. Network broadcasts resume paused
 * files, and a one-minute timeout ends the run if no usable network returns; every end path
 * unregisters the receiver and lifecycle callbacks and calls stopSelf.
 */
package com.callalin.pub.bar;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.callalin.pub.bar.message.MessageCenter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXPatcherDownloadService extends Service {
    /**
     * Static, so a single receiver reference is kept across service instances; every teardown path
     * null-checks it, unregisters it and then nulls it, so a later path does not unregister it
     * again.
     */
    private static NetworkReceiver networkReceiver;

    /**
     * onCreate creates a low-importance channel with this id only on Android O and later, and only
     * when no channel with this id exists yet.
     */
    private String channelId = "patch_notification_channel"; //Notification Channel ID
    ConnectivityManager connectivityManager;

    private NetworkListener networkListener = null;

    /**
     * Periodic report task built in onCreate; each run reposts itself on the download handler, so
     * the loop continues until release, an error, completion or onDestroy removes it and sets this
     * field to null.
     */
    private Runnable reportRunnable = null;

    /**
     * Created lazily by getDownloadHandler; the Downloader posts progress and finish handling to
     * this handler's looper, so completedCount, pendingFiles and the end-of-run block are updated
     * from one thread.
     */
    private Handler downloadHandler = null; //다운로드 작업 스레드 핸들러
    /**
     * Built lazily in onDownloadPaused only when no usable network remains; resumeDownloads
     * removes it when the network comes back, and completion removes it as well.
     */
    private Runnable networkTimeoutRunnable = null;

    /**
     * Kept separate from the download handler so decoding a diff does not hold up progress and
     * finish callbacks queued on the download thread.
     */
    private Handler binaryDiffHandler = null;

    private DownloadListener listener = null;

    NotificationManager notificationManager; // 알림 관련 관리자
    private List<NXPatcher.PatchEntry> downloadFiles = null; // 다운로드 해야할 파일 관리 리스트
    private Map<String, NXPatcher.PatchEntry> filesByPath = null; // 경로 별 다운로드 파일 관리
    private String handlerClassName = null; // 인텐트로 전달받은 핸들러 클래스 명
    private boolean appInForeground = true; // 포그라운드, 백그라운드 상태
    /**
     * Static so isDownloading can read it without a service instance; set in startDownloads and
     * cleared by release, completion and the network timeout.
     */
    private static boolean downloading; //다운로드 상태 표시
    /**
     * Static throttle for onDownloadProgress, which posts at most one progress update per 100 ms.
     */
    private static long lastProgressTime; // 마지막 프로그레스 업데이트 시간
    /**
     * Index in downloadFiles of the next entry to hand out; only scheduleDownloads advances it,
     * while retries and paused restarts call the scheduler directly and leave it unchanged.
     */
    private int nextFileIndex; // 다음에 다운로드할 파일 인덱스
    /**
     * Counts files that reached Completed, DownloadFail or NeedDecodingPatch; the run is finalized
     * when it equals downloadFiles.size().
     */
    private int completedCount; // 다운로드 완료된 파일 개수
    /**
     * Entries whose tasks paused for lack of network; they are restarted and the list is cleared
     * when the network returns, on the next pause that finds a usable network, or after another
     * file finishes.
     */
    private List<NXPatcher.PatchEntry> pendingFiles; // 일시 정지된 다운로드 파일 대기열
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks; // 앱 라이프 사이클 콜백함수
    private final IBinder binder = new LocalBinder(); //local binder 객체 선언
    private long totalSize; //다운받는 파일들의 총 용량
    private PatchDownloadManager scheduler; //다운로드 관리 스케쥴러
    /**
     * Added into progressBytes and subtracted from both sides of the notification percentage, so
     * only this run's bytes move the progress bar.
     */
    private long previousSize; //이전에 받은 패치 용량
    /**
     * Added to the per-file count sent to onProgress and to totalCount.
     */
    private int previousCount; //이전에 받은 파일 갯수
    private int totalCount; //다운로드 받아야하는 총 갯수
    private Downloader downloader; //다운로드 콜백 처리 객체

    /**
     * 다운로드 실행 함수
     */
    private void startDownloads(Context context) {
        // 변수 초기화
        Map<String, Object> info = ExceptionUtils.loadPatchInfo(getApplicationContext()); // 패치 정보 로드
        // The cast requires the info map to hold a Long under this key; a zero total aborts before
        // any download state is set.
        totalSize = (long) info.get("com.callalin.pub.bar.patch.size_total"); // 전체 패치 사이즈
        if(totalSize == 0) { // 총 사이즈가 0이면 안됨
            Logger.error("Patch total size can't be 0 !!!");
            return;
        }
        // A -1 network value stops the start only when a listener is set; with no listener the
        // method carries on and the scheduler gets the files anyway.
        if(getAvailableNetwork() == -1 && listener != null) { // 다운로드 가능한 네트워크 상태인지 확인
            listener.onError(NXPatcher.Error.connectionError());
            return;
        }
        previousSize = (long) info.get("com.callalin.pub.bar.patch.size.prev");
        previousCount = (int) info.get("com.callalin.pub.bar.patch.count.prev");
        AppInfo.load(context);
        downloading = true; // 다운로드 시작

        // 다운로드 리스트 로드
        downloadFiles = ExceptionUtils.loadDownloadList(context.getApplicationContext());
        if(downloadFiles == null) {
            Logger.error("Can't start download, Download files can't load");
            return;
        }
        // Example: 10 entries to fetch now and previousCount 4 give totalCount 14, which is sent
        // through onProgress(totalSize, totalCount) when the run completes.
        totalCount = downloadFiles.size() + previousCount; //총 다운로드 파일수 = 이번에 다운로드 할 파일 + 이전 다운로드 했던 파일

        // 각 파일을 다운로드 경로 기준으로 인덱싱 하기
        filesByPath = new HashMap<>();
        // Keys are absolute paths of the download targets; findFile looks up callback paths
        // against these keys, so scheduler callbacks must report paths in the same form, and
        // entries resolving to the same path keep only the last one.
        for(NXPatcher.PatchEntry file : downloadFiles) {
            String filePath = file.getDir() + "/" + file.getFileName();
            filesByPath.put(ExceptionUtils.getDownloadFile(context, filePath).getAbsolutePath(), file);
        }
        // 인터넷 보고용 핸들러 실행 (5분)
        getDownloadHandler().postDelayed(reportRunnable, 30 * 10000);

        // 다운로드 시작
        Logger.info("Download Files Loaded (" + downloadFiles.size() + ")");
        // Fills the first batch up to the concurrency limit; later batches are started from
        // onDownloadFinished and resumeDownloads.
        scheduleDownloads(context);
    }

    /**
     * Maps the active network to -1 when not connected or connecting, 1 for Wi-Fi, 0 for mobile,
     * and 2 for any other connected type; getAvailableNetwork applies the cellular setting on top
     * of this.
     */
    private int getNetworkType() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            // 연결된 네트워크가 없는 경우.
            //You do not have a network connection
            return -1;
        }

        boolean isWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

        // 연결될 네트워크가 있는 경우 네트워크 종류(wifi or mobile)와 상태 확인하여 리턴함.
        if (isWifi) {
            // Wifi is connected.
            //You are connected to Wifi.
            return 1;
        }
        else if(isMobile) {
            // Mobile is connected.
            //You are connected to Mobile.
            return 0;
        }
        else {
            return 2;
        }
    }

    /**
     * Starts a new HandlerThread on first use; teardown sets this field to null, so a later call
     * starts another thread.
     */
    private Handler getBinaryDiffHandler() {
        if(binaryDiffHandler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.binaryDiff");
            handlerThread.start();

            binaryDiffHandler = new Handler(handlerThread.getLooper());
        }
        return binaryDiffHandler;
    }

    /**
     * Same lazy pattern as the diff handler; onDestroy sets this field to null, so the next call
     * builds a fresh thread.
     */
    private Handler getDownloadHandler() {
        if (downloadHandler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.downloader");
            handlerThread.start();
            downloadHandler = new Handler(handlerThread.getLooper());
        }
        return downloadHandler;
    }

    /**
     * Called from the network receiver; the work is posted to the download handler so it does not
     * interleave with paused and finished callbacks queued there.
     */
    private void resumeDownloads() {
        getDownloadHandler().post(new Runnable() {
            @Override
            public void run() {
                // With no usable network nothing is done and any pending timeout stays scheduled;
                // with a network the timeout is removed first so it cannot end the restarted run.
                if (getAvailableNetwork() != -1) {
                    getDownloadHandler().removeCallbacks(networkTimeoutRunnable);
                    // 일시 정지된 파일이 없으면 다음 파일들을 스케줄링
                    if(pendingFiles.isEmpty()) {
                        scheduleDownloads(getApplicationContext());
                    } else { // 일시 정지 상태된 다운로드 파일 리스트를 다시 다운로드 실행
                        for(NXPatcher.PatchEntry file : pendingFiles) {
                            scheduler.startDownload(getApplicationContext(), file);
                        }
                        pendingFiles.clear();
                    }
                }
            }
        });
    }

    static boolean isDownloading() {
        return downloading;
    }

    /**
     * Cancels every scheduler task unless the scheduler already reports itself canceled; the stop
     * action, binder stopDownloads, task removal and errors all use it.
     */
    private void stopIfIdle() {
        if(!scheduler.isCanceled()) {
            scheduler.cancelAll();
        }
    }

    /**
     * Tracks foreground state from resume and pause events of any activity; the early returns make
     * the listener hear only real changes, and the argument is inverted because the listener
     * parameter means "in background" (false on resume, true on pause).
     */
    private void registerLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (appInForeground) {
                        return;
                    }

                    appInForeground = true;
                    if (listener != null) {
                        listener.onForegroundChanged(false);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (!appInForeground) {
                        return;
                    }

                    appInForeground = false;
                    if (listener != null) {
                        listener.onForegroundChanged(true);
                    }
                }

                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            };

            getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * The null check and reset make repeated calls from several teardown paths harmless, and
     * registerLifecycleCallbacks can register again afterwards.
     */
    private void unregisterLifecycleCallbacks() {
        Application app = getApplication();
        if (lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    private NotificationManager getNotificationManager(Context context) {
        if(notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        }
        return notificationManager;
    }

    /**
     * With cellular allowed the raw type is returned; otherwise a mobile-only connection (0) is
     * reported as -1, so it pauses downloads like having no network, while 1, 2 and -1 pass
     * through.
     */
    int getAvailableNetwork() {
        if(NXPatcher.getConfig().getAllowCellular()) { // 모바일 네트워크 사용 허용의 경우 wifi, mobile 리턴. -1 일때는 다운로드 중지
            return getNetworkType();
        } else { // 모바일 네트워크 사용 허용 안하는 경우 wifi only
            if(getNetworkType() == 0) {
                return -1;
            } else { // 그 외에는 네트워크 상태 그대로 리턴
                return getNetworkType();
            }
        }
    }

    // 동시 다운로드 수 제한 안에서 다음 파일들의 다운로드를 시작
    public void scheduleDownloads(Context context) {
        // Returns when called before startDownloads has loaded the list, for example from a
        // network change that arrives first.
        if(context == null || downloadFiles == null) {
            return;
        }
        int max = NXPatcher.getConfig().getConcurrentNumber();
        int size = downloadFiles.size();
        int count = scheduler.getTaskCount();

        // count++ compares before incrementing; example: max 3, one running task, nextFileIndex 4
        // and 10 files start entries 4 and 5, then count 3 fails the test, and the loop also stops
        // once the scheduler is no longer in progress.
        while (count++ < max && nextFileIndex < size && scheduler.isInProgress()) {
            NXPatcher.PatchEntry file = downloadFiles.get(nextFileIndex++);
            scheduler.startDownload(context, file);
        }
    }

    /** 다운로드 관리 스케쥴러에서 실행되는 메소드들 */
    public class Downloader implements DownloadTaskListener {
        /**
         * The service's download handler; release, completion and the timeout set it to null, and
         * the finish and timeout paths check it before posting.
         */
        private Handler handler; //다운로드 작업을 수행할 스레드
        private boolean finished; // 다운로드 작업 완료 boolean
        private boolean paused; // 일시 정지 알림 표시 여부
        /**
         * Retry counts keyed by the callback path, which for diff files still ends with ".xd3";
         * created on the first increment.
         */
        private Map<String, Integer> retryCounts = null; // 다운로드 재시도 횟수 체크리스트
        /**
         * Grows on each retry so that bytes fetched again are not counted twice in progressBytes.
         */
        private long baseBytes; // 재시도로 다시 받는 용량 보정값
        /**
         * Holds previousSize plus the scheduler's downloaded total minus baseBytes, clamped at
         * zero; shown in the notification and sent to the listener.
         */
        private long progressBytes; // 다운로드된 용량
        private long lastNotifyTime; // 프로그레스바 마지막 업데이트 시간

        /** 생성자 */
        Downloader(Context context, Handler handler, NotificationManager notificationManager) {
            this.handler = handler; // 다운로드 핸들러
            finished = false;
            paused = false;
            // Starting at the current time means the first progress notification waits at least
            // 1.2 s.
            lastNotifyTime = System.currentTimeMillis();
            baseBytes = 0;
        }


        /** called by worker thread. */
        private void retryDownload(Context context, String path) {
            // Returns without retrying or counting when the context, the path index or the entry
            // is missing.
            if(context == null || filesByPath == null || findFile(path) == null) {
                return;
            }

            NXPatcher.PatchEntry targetFile = findFile(path);

            long fileSize, snapshotSize;
            // For a diff entry the on-disk size, recorded prior size and temp file all come from
            // the diff file; otherwise from the entry itself, and the temp file is deleted so the
            // restarted task begins empty.
            if(targetFile.getState() == NXPatcherFile.FileState.NeedBDiffDownload) { //bdiff인 경우
                fileSize = ExceptionUtils.getFileSize(context, targetFile.getDir(), targetFile.getDiffFile().getFileName());
                snapshotSize = targetFile.getDiffFile().getPrevSize();
                ExceptionUtils.deleteFile(context, ExceptionUtils.getTempPath(targetFile.getDir(), targetFile.getDiffFile().getFileName()));
            } else {
                fileSize = ExceptionUtils.getFileSize(context, targetFile.getDir(), targetFile.getFileName());
                snapshotSize = targetFile.getPrevSize();
                ExceptionUtils.deleteFile(context, ExceptionUtils.getTempPath(targetFile.getDir(), targetFile.getFileName()));
            }

            // Counts 0, 1 and 2 restart the file, so each path gets at most three retries; at 3
            // only an error is logged, and the count is incremented in both cases.
            int retryCount = getRetryCount(path);
            // 3번 재시도
            if(retryCount < 3) {
                // Example: size 800 from getFileSize and prior size 200 add 600 to baseBytes and
                // take 200 from previousSize, so progress for the same downloaded total drops by
                // 800 and the redone bytes are not counted again.
                baseBytes += (fileSize - snapshotSize);
                previousSize -= snapshotSize;

                // Clearing the recorded prior size means a later retry of this entry subtracts
                // nothing further from previousSize.
                if (targetFile.getState() == NXPatcherFile.FileState.NeedBDiffDownload) {
                    targetFile.getDiffFile().setPrevSize(0);
                } else {
                    targetFile.setPrevSize(0);
                }
                filesByPath.put(path, targetFile);

                scheduler.startDownload(getApplicationContext(), targetFile);
                Logger.log("retryDownload : " + targetFile.getFileName());
            } else {
                Logger.error("Can't start download file : " + path);
            }
            // 재시도 + 1
            increaseRetryCount(path, retryCount);
        }

        /**
         * 재시도 횟수를 1 증가시킨다.
         */
        private void increaseRetryCount(String path, int retryCounts) {
            if(this.retryCounts == null) {
                this.retryCounts = new HashMap<>(); // 재시도 횟수 리스트 초기화
            }
            // Pre-increment stores the old count plus one, e.g. 2 becomes 3, which ends the
            // retries for that path.
            this.retryCounts.put(path, ++retryCounts);
        }

        private NXPatcher.PatchEntry findFile(String path) {
            NXPatcher.PatchEntry file;
            // Diff callbacks report the ".xd3" file; cutting the suffix gives the target key, e.g.
            // ".../a.bin.xd3" becomes ".../a.bin". Unknown paths return null.
            if(path.endsWith(".xd3")) { //bdiff 확장자인 경우
                String filePath = path.substring(0, path.lastIndexOf(".xd3"));
                file = NXPatcherDownloadService.this.filesByPath.get(filePath);
            } else {
                file = NXPatcherDownloadService.this.filesByPath.get(path);
            }
            return file;
        }

        private void cancelProgressNotification() {
            // Uses the id shared by the foreground, progress and paused notifications, so all
            // three are removed.
            getNotificationManager(getApplicationContext()).cancel(18322);
        }

        /**
         * 재시도 횟수 조회하는 함수; 기록이 없으면 0
         */
        private int getRetryCount(String path) {
            // Treats a map not yet created and a path never retried alike as zero.
            return retryCounts == null || retryCounts.get(path) == null ? 0 : retryCounts.get(path);
        }

        private void showCompletedNotification() {
            // The message center is cleared before adding, so after completion it holds only the
            // completed message.
            MessageCenter.getInstance().clear();
            String message = NXPatcher.getConfig().getDownloadCompletedMessage();
            MessageCenter.getInstance().addMessage(AppInfo.getAppName(getApplicationContext()), message);

            Notification notification = new NotificationHelper(getApplicationContext()).buildCompletedNotification(getApplicationContext(), message);
            // Shares its id with the failed notification, so whichever is posted last replaces the
            // other; startForegroundNotification cancels this id at the next start.
            getNotificationManager(getApplicationContext()).notify(18321, notification);
        }

        private void showFailedNotification() {
            String message = NXPatcher.getConfig().getDownloadFailedMessage();
            MessageCenter.getInstance().addMessage(AppInfo.getAppName(getApplicationContext()), message);

            Notification notification = new NotificationHelper(getApplicationContext()).buildDoneNotification(getApplicationContext(), message);
            getNotificationManager(getApplicationContext()).notify(18321, notification);
        }

        /**
         * The paused flag, guarded by synchronized, lets the paused notification post only once
         * until setPaused(false) resets it; the network is checked again so a restored link posts
         * nothing.
         */
        private synchronized void showPausedNotification() {
            if (!paused && getAvailableNetwork() == -1) {
                paused = true;
                String message = NXPatcher.getConfig().getDownloadPausedMessage();
                MessageCenter.getInstance().addMessage(AppInfo.getAppName(getApplicationContext()), message);

                Notification notification = new NotificationHelper(getApplicationContext()).buildDoneNotification(getApplicationContext(), message);
                getNotificationManager(getApplicationContext()).notify(18322, notification);
            }
        }

        private void showProgressNotification() {
            // No notification is drawn after completion or when no listener is attached.
            if(finished || listener == null) {
                return;
            }

            // 이전에 받은 용량(previousSize)을 제외한 진행률을 계산. int 범위를 넘으면 10000 단위로 줄임
            int progress = (totalSize > Integer.MAX_VALUE) ? (int) ((progressBytes - previousSize) / 10000.0) : (int) (progressBytes - previousSize);
            int max = (totalSize > Integer.MAX_VALUE) ? (int) ((totalSize - previousSize) / 10000.0) : (int) (totalSize - previousSize);

            String progressMessage = NXPatcher.getConfig().getDownloadProgressMessage();
            String message = progressMessage;
            if (message.contains("{p}")) {
                // The percentage is capped at 100 and formatted in the default locale with at most
                // two fraction digits, e.g. progress 1 of max 3 shows 33.33%.
                double percentage = (double) (progress) / (double) (max) * 100;
                if (percentage > 100) {
                    percentage = 100;
                }
                NumberFormat percentFormat = NumberFormat.getNumberInstance();
                percentFormat.setMaximumFractionDigits(2);
                message = message.replace("{p}", percentFormat.format(percentage) + "%");
            }

            long current = System.currentTimeMillis();
            // lastNotifyTime moves only when a notification is posted, so skipped updates do not
            // push the next one further back.
            if (current - lastNotifyTime > 1200) { //프로그래스 노티피케이션은 1.2초에 한번씩 업데이트 한다.
                Notification notification = new NotificationHelper(getApplicationContext()).buildProgressNotification(getApplicationContext(),
                        message, progressMessage, progress, max);
                getNotificationManager(getApplicationContext()).notify(18322, notification);

                lastNotifyTime = current;
            }
        }

        private void startForegroundNotification() {
            // Runs on each start command: any completed or failed notification is cancelled, and
            // the service is promoted to foreground under the progress id so later progress
            // updates replace it.
            MessageCenter.getInstance().addMessage(AppInfo.getAppName(getApplicationContext()), NXPatcher.getConfig().getDownloadProgressMessage());

            getNotificationManager(getApplicationContext()).cancel(18321);

            Notification notification = new NotificationHelper(getApplicationContext()).buildDefaultNotification(getApplicationContext());
            startForeground(18322, notification);
        }

        /** called by worker thread. */
        void release() {
            // Tears down a run: clears the downloading flag, sends a final report, removes queued
            // runnables, cancels the progress notification, unregisters the receiver and lifecycle
            // callbacks, tells the listener onStop and stops the service; handler is set to null
            // only after its callbacks are removed.
            Logger.info("Downloader will destroy.");
            downloading = false;
            NXReport.getInstance().report(true);
            if (reportRunnable != null) {
                handler.removeCallbacks(reportRunnable);
            }
            reportRunnable = null;

            cancelProgressNotification(); //업데이트 완료 or 실패 or 취소되었을때 프로그래스 바 사라지도록 함.
            if (networkTimeoutRunnable != null) {
                handler.removeCallbacks(networkTimeoutRunnable);
            }
            networkTimeoutRunnable = null;

            binaryDiffHandler = null;
            handler = null;

            // 네크워크 리시버 해제
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            if (listener != null) {
                listener.onStop();
                listener = null;
            }

            unregisterLifecycleCallbacks();
            stopSelf(); //서비스 종료
        }

        /** 다운로드 진행 용량 갱신 후 100ms 간격으로 진행상황 전달 */
        @Override
        public void onDownloadProgress(long downloadedBytes) {
            // Example: previousSize 1,000, downloaded 500 and baseBytes 2,000 give -500, which
            // clamps to 0.
            progressBytes = previousSize + downloadedBytes - baseBytes > 0 ? previousSize + downloadedBytes - baseBytes : 0;
            long current = System.currentTimeMillis();
            NXReport.getInstance().reportProgress(downloadedBytes);
            // Every call is reported to NXReport, but listener and notification updates are posted
            // at most once per 100 ms and only while the scheduler is in progress.
            if (scheduler.isInProgress() && current - lastProgressTime > 100) {
                lastProgressTime = current;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The file count is earlier files plus files finished in this run, not
                            // the file now in progress.
                            listener.onProgress(progressBytes, previousCount + completedCount);
                        }
                        showProgressNotification();
                    }
                });
            }
        }

        /** called by worker thread. device file 생성 및 binary diff decode task 수행 후 file manager 상태 업데이트 */
        @Override
        public void onDownloadFinished(final String path) {
            final NXPatcherFile finishedFile = findFile(path);
            // After a cancel the finish callback is dropped, so no state changes and no further
            // files are scheduled.
            if (!scheduler.isInProgress()) {
                return;
            }
            // Decoding runs on the diff thread; the result is posted back to the download handler
            // so counting and the end-of-run block stay on one thread.
            getBinaryDiffHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (finishedFile.getState() == NXPatcherFile.FileState.NeedBDiffDownload) {
                        if (ExceptionUtils.isDiffReady(getApplicationContext(), finishedFile)) {
                            // diff 다운로드 받은 후 decoding 시도
                            if (!ExceptionUtils.decodeFile(getApplicationContext(), finishedFile)) {
                                finishedFile.setState(NXPatcherFile.FileState.NeedDecodingPatch);
                            } else {
                                finishedFile.setListener(null);
                                finishedFile.setState(NXPatcherFile.FileState.Completed);
                            }
                        } else {
                            // With retries left the state stays NeedBDiffDownload, which routes
                            // the post-back to retryDownload; once they run out, the temp diff and
                            // target file are removed and the file fails.
                            if(getRetryCount(path) < 3) { // 재시도 횟수가 남았으면 diff 다운로드 상태 유지
                                finishedFile.setState(NXPatcherFile.FileState.NeedBDiffDownload);
                            } else {
                                String tempPath = ExceptionUtils.getTempPath(finishedFile.getDir(), finishedFile.getDiffFile().getFileName());
                                ExceptionUtils.deleteFile(getApplicationContext(), tempPath);
                                ExceptionUtils.removeFile(getApplicationContext(), finishedFile.getFileName());
                                finishedFile.setState(NXPatcherFile.FileState.DownloadFail);
                            }
                        }
                    } else { // 정상적으로 다운로드 완료되었을 경우
                        if (ExceptionUtils.isResourceReady(getApplicationContext(), finishedFile, true)) {
                            finishedFile.setState(NXPatcherFile.FileState.Completed);
                        } else {
                            if(getRetryCount(path) < 3) {
                                finishedFile.setState(NXPatcherFile.FileState.NeedResourceDownload);
                            } else {
                                String tempPath = ExceptionUtils.getTempPath(finishedFile.getDir(), finishedFile.getFileName());
                                ExceptionUtils.deleteFile(getApplicationContext(), tempPath);
                                finishedFile.setState(NXPatcherFile.FileState.DownloadFail);
                            }
                        }
                    }

                    // If teardown has already set the handler to null, the decoded result is not
                    // counted or reported.
                    if(handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only these three states finish a file; any other state, such as
                                // NeedResourceDownload after a failed resource check, goes to
                                // retryDownload instead.
                                if(EnumSet.of(NXPatcherFile.FileState.Completed, NXPatcherFile.FileState.DownloadFail, NXPatcherFile.FileState.NeedDecodingPatch).contains(finishedFile.getState())) {
                                    completedCount++;

                                    if (finishedFile.getState() == NXPatcherFile.FileState.Completed) {
                                        ExceptionUtils.copyToTarget(getApplicationContext(), finishedFile.getDir(), finishedFile.getFileName());
                                        if (listener != null) {
                                            listener.onDownloaded(finishedFile.getFileName(), ExceptionUtils.getFilePath(getApplicationContext(), finishedFile.getFileName()));
                                        }
                                    }
                                    // The run ends only when every listed entry has reached a
                                    // finishing state.
                                    if(completedCount == downloadFiles.size()) { // 다운로드가 모두 끝나면 진행

                                        // 디코딩이 남은 파일을 다시 디코딩하고, 성공하면 복사 후 리스너 콜백해줌.
                                        for (NXPatcher.PatchEntry entry : filesByPath.values()) {
                                            if (entry.getState() == NXPatcherFile.FileState.NeedDecodingPatch) {
                                                long s = System.currentTimeMillis();
                                                Logger.log("Retry decoding " + ExceptionUtils.getFile(getApplicationContext(), entry.getFileName()).getAbsolutePath());

                                                boolean success = ExceptionUtils.decodeFile(getApplicationContext(), entry);
                                                ExceptionUtils.deleteFile(getApplicationContext(), ExceptionUtils.getTempPath(entry.getDir(), entry.getDiffFile().getFileName()));
                                                if (success) {
                                                    entry.setListener(null);
                                                    entry.setState(NXPatcherFile.FileState.Completed);
                                                    if (entry.getState() == NXPatcherFile.FileState.Completed) { // 완료된 상태면 복사시킴.
                                                        ExceptionUtils.copyToTarget(getApplicationContext(), entry.getDir(), entry.getFileName());
                                                        if (listener != null) {
                                                            listener.onDownloaded(entry.getFileName(), ExceptionUtils.getFilePath(getApplicationContext(), entry.getFileName()));
                                                        }
                                                    }
                                                } else {
                                                    entry.setState(NXPatcherFile.FileState.DownloadFail);
                                                    ExceptionUtils.removeFile(getApplicationContext(), entry.getFileName());
                                                }
                                            }
                                        }

                                        // The final onProgress with totalSize and totalCount comes
                                        // before onComplete; the final report and removal of the
                                        // report task happen here only when a listener is set.
                                        if (listener != null) {
                                            listener.onProgress(totalSize, totalCount);
                                            NXReport.getInstance().report(true);
                                            if (reportRunnable != null) {
                                                handler.removeCallbacks(reportRunnable);
                                                reportRunnable = null;
                                            }
                                            listener.onComplete(filesByPath);
                                        }

                                        // finished stops further progress notifications;
                                        // stopForeground(true) removes the foreground
                                        // notification, and the completed notice is shown only
                                        // when the app is in the background.
                                        finished = true;
                                        downloading = false; // 다운로드 완료로 변경
                                        stopForeground(true);
                                        // 백그라운드 상태에서는 업데이트 완료 노티 보여줌
                                        if (!appInForeground) {
                                            showCompletedNotification();
                                        }

                                        // 다운로드가 완료되면 timeout runnable 제거
                                        if (networkTimeoutRunnable != null) {
                                            handler.removeCallbacks(networkTimeoutRunnable);
                                            networkTimeoutRunnable = null;
                                        }

                                        binaryDiffHandler = null;
                                        handler = null;

                                        // 모든 처리가 됐으면 리시버, 콜백 해제 후 서비스 종료
                                        if (networkReceiver != null) {
                                            unregisterReceiver(networkReceiver);
                                            networkReceiver = null;
                                        }
                                        listener = null;
                                        unregisterLifecycleCallbacks();
                                        stopSelf();
                                    } else {
                                        // When files remain, free slots are filled again and
                                        // paused entries are restarted if a usable network is
                                        // present.
                                        if (scheduler.isInProgress()) {
                                            scheduleDownloads(getApplicationContext()); //모든 다운로드 처리가 끝나지 않았다면 나머지 다운로드 진행
                                        }
                                        if (!pendingFiles.isEmpty() && getAvailableNetwork() != -1) {
                                            for (NXPatcher.PatchEntry file : pendingFiles) {
                                                scheduler.startDownload(getApplicationContext(), file);
                                            }
                                            pendingFiles.clear(); // 일시 정지 대기열 비우기
                                        }
                                    }
                                } else { // 다운로드로 재시도의 경우
                                    // Entries not yet finished are restarted through the retry
                                    // path, which counts and limits the attempts.
                                    retryDownload(getApplicationContext(), path);
                                }
                            }
                        });
                    }
                }
            });
        }

        /** called by worker thread. */
        @Override
        public void onDownloadError(final String path, final int code, final String msg) {
            // The final report and the failed notification always happen; the error is given to
            // the listener, which is then cleared, and tasks are canceled only when a listener was
            // set.
            NXReport.getInstance().report(true);
            if (reportRunnable != null) {
                handler.removeCallbacks(reportRunnable);
            }
            reportRunnable = null;

            showFailedNotification();
            if (listener != null) {
                final NXPatcher.Error error = NXPatcher.Error.build(getApplicationContext(), code, msg);
                listener.onError(error);
                listener = null;
                stopIfIdle();
            }
        }

        /** called by worker thread. */
        @Override
        public void onDownloadPaused(String path, long current) {
            // Runs on the download handler: the paused entry joins the queue, and the whole queue
            // restarts at once if the network is usable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pendingFiles.add(findFile(path)); // 일시정지된 파일을 저장함
                    int networkValue = getAvailableNetwork(); // 다운로드 가능한 네트워크 상태 확인
                    Logger.info("Download Task Paused by network issue. Network State with Config = " + networkValue);

                    // 다운로드 가능한 네트워크 상태
                    if(networkValue != -1) {
                        for(NXPatcher.PatchEntry file : pendingFiles) {
                            scheduler.startDownload(getApplicationContext(), file);
                        }
                        // 일시 정지 대기열 비우기
                        pendingFiles.clear();
                    } else { // 다운로드 가능한 네트워크 상태가 아닌 경우 다운로드 스킵
                        Logger.info("Download Stopped due to network Issue. Plz check network connection.");
                        // Otherwise the paused notification is shown and a timeout is armed to end
                        // the run.
                        showPausedNotification();
                        // 네트워크가 돌아오지 않으면 다운로드를 종료할 timeout runnable 생성
                        if(networkTimeoutRunnable == null) {
                            // The timeout is built once and reused for later pauses;
                            // resumeDownloads and completion remove it.
                            networkTimeoutRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when it fires, so a network that came back in
                                    // the meantime leaves the run going.
                                    if(getAvailableNetwork() == -1) { // -1일 경우 다운로드 중지 및 페일 처리
                                        NXPatcherDownloadService.this.stopForeground(true);
                                        showFailedNotification();
                                        if (listener != null) {
                                            final NXPatcher.Error error = NXPatcher.Error.connectionError();
                                            listener.onError(error);
                                        }
                                        downloading = false;

                                        // timeout runnable 제거
                                        if (networkTimeoutRunnable != null) {
                                            handler.removeCallbacks(networkTimeoutRunnable);
                                            networkTimeoutRunnable = null;
                                        }

                                        binaryDiffHandler = null;
                                        handler = null;

                                        // 리시버, 콜백 해제 후 서비스 종료
                                        if (networkReceiver != null) {
                                            unregisterReceiver(networkReceiver);
                                            networkReceiver = null;
                                        }
                                        listener = null;
                                        unregisterLifecycleCallbacks();
                                        stopSelf();
                                    }
                                }
                            };
                        }
                        if(handler != null) {
                            // 1분 후에도 네트워크가 없으면 다운로드 종료
                            handler.postDelayed(networkTimeoutRunnable, 1 * 60000);
                        }
                    }
                }
            });
        }

        public void setPaused(boolean bool) {
            // Resetting to false lets showPausedNotification post again after the next loss of
            // network.
            paused = bool;
        }
    }

    /** 다운로드 컨트롤러 관련 interface **/
    interface DownloadListener { // 다운로드 콜백 리스너
        void onProgress(long current, int count); // 파일 다운로드 중 진행상황
        /**
         * true when the app moves to the background, false when it returns, as sent by the
         * lifecycle callbacks.
         */
        void onForegroundChanged(boolean inBackground); // 포그라운드 백그라운드 변화
        void onComplete(Map<String, NXPatcher.PatchEntry> files); // 파일 다운로드 완료 후
        void onError(NXPatcher.Error error); // 파일 다운로드 에러 시
        void onDownloaded(String fileName, String filePath); // 파일 다운로드 완료 및 복사 완료 시
        void onStop(); // 정지시
    }

    interface NetworkListener { // 네트워크 상태 리스너
        void onNetworkChanged();
    }

    /**  바인더 관련 **/
    class LocalBinder extends Binder {
        /**
         * Runs on the binder caller's thread, not on the download handler.
         */
        void startDownloads() {
            NXPatcherDownloadService.this.startDownloads(getApplicationContext());
        }

        /**
         * Set this before startDownloads, since a missing network at start is reported only to a
         * listener that is already set.
         */
        void setListener(DownloadListener l) {
            NXPatcherDownloadService.this.listener = l;
        }

        void stopDownloads() {
            NXPatcherDownloadService.this.stopIfIdle(); // 다운로드 중지
        }

        void clearListener() {
            NXPatcherDownloadService.this.listener = null;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() { // 서비스 클래스 객체 생성 시 실행되는 메소드
        super.onCreate();
        networkListener = new NetworkListener() { // 네트워크 상태 변화 리스너
            @Override
            public void onNetworkChanged() {
                resumeDownloads(); // 네트워크 상태 변화시 다운로드 재실행 메소드
            }
        };
        // Overwrites the static reference; the receiver calls resumeDownloads on each connectivity
        // broadcast.
        networkReceiver = new NetworkReceiver(networkListener); // 네트워크 상태 변화 리스너 콜백
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); // 네트워크 상태 변화
        registerReceiver(networkReceiver, filter); // 브로드캐스트 리시버로 모니터링

        // 기본 정보들 초기화
        nextFileIndex = 0;
        completedCount = 0;
        pendingFiles = new ArrayList<>();


        // 다운로드 콜백 처리 객체와 스케쥴러 생성
        downloader = new Downloader(getApplicationContext(), getDownloadHandler(), getNotificationManager(getApplicationContext()));
        scheduler = new PatchDownloadManager(getApplicationContext(), downloader, NXPatcher.getConfig().getConcurrentNumber());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getNotificationManager(getApplicationContext()).getNotificationChannel(channelId) == null) {
                CharSequence name = AppInfo.getAppName(getApplicationContext());

                // Low importance with lights off for the patch notifications.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                getNotificationManager(getApplicationContext()).createNotificationChannel(notificationChannel);
            }
        }
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // 인터넷 보고용 핸들러 콜백 (5분)
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                NXReport.getInstance().report(false);
                // Reposts itself every 30 * 10000 ms (five minutes) until it is removed.
                getDownloadHandler().postDelayed(this, 30 * 10000);
            }
        };
    }

    @Override
    public void onDestroy() { // 서비스 객체 소멸시 실행되는 메소드
        // The progress notification is cancelled only if the run did not finish; the completed
        // notice uses another id and stays.
        if (!downloader.finished) {
            downloader.cancelProgressNotification();
        }
        if (networkTimeoutRunnable != null) {
            downloadHandler.removeCallbacks(networkTimeoutRunnable);
        }
        if (reportRunnable != null) {
            downloadHandler.removeCallbacks(reportRunnable);
            reportRunnable = null;
        }
        // The next getDownloadHandler call would start a new handler thread.
        downloadHandler = null;

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        listener = null;
        unregisterLifecycleCallbacks();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) { //서비스가 Start될 때 실행되는 메소드
        super.onStartCommand(intent, flags, startId);
        // The stop action is handled on the download handler, after any work already queued there.
        getDownloadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null && action.equals("com.callalin.pub.bar.action.DOWNLOAD_STOP")) {
                        // 업데이트 취소하도록 action 받아서 처리
                        stopIfIdle();
                    }
                }
            }
        });
        // A later start without this extra keeps the earlier value.
        if(intent != null && intent.getStringExtra("com.callalin.pub.bar.patch.handler.class.name") != null) {
            handlerClassName = intent.getStringExtra("com.callalin.pub.bar.patch.handler.class.name");
            Logger.log("Handler class name setting succeeded. - " + handlerClassName);
        }


        // Each start command promotes the service to foreground and registers lifecycle callbacks;
        // both calls are safe to repeat.
        downloader.startForegroundNotification();
        registerLifecycleCallbacks();
        // START_NOT_STICKY: the system does not recreate the service after killing it, so an
        // interrupted run must be started again by the client.
        return START_NOT_STICKY;
    }

    // 앱 태스크가 제거되면 다운로드 중지
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task cancels all download tasks through stopIfIdle.
        stopIfIdle();
    }
}
