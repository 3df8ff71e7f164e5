/*
 * The public entry point of the patcher. init fetches the server's patch info and stores its
 * localized strings, and must succeed before anything else. The check calls each refetch that info
 * and compare, and the file checks leave their result in lastCheck. startDownload and
 * resumeDownload turn lastCheck's pending files into a saved list, then start and bind
 * NXPatcherDownloadService or NXPatcherDownloader. The bound service's reports go through a
 * listener to a Reporter that wraps the caller's handler. All state is static and shared, and the
 * running download's fields are changed under the class lock.
 */
package com.callalin.pub.bar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patcher: checks the app's build and its resources against the patch server
 * (config's server URL + "/sdk/patch.nx") and downloads the files that are missing or changed.
 * Every call answers through its handler. Downloads run in NXPatcherDownloadService (the
 * config's new API) or in NXPatcherDownloader (DownloadManager).
 *
 * The server's result: {"build": {"latest", "minimum"}, "patch_version", "sdk_config",
 * "groups": {name: id}, "files": [{"path", "size", "md5", "url", "group",
 * "diff": {"url", "size", "md5", "base_md5"}}]}.
 */
public class NXPatcher {
    /**
     * Extra holding the caller's handler class name, put on the intent that starts the download
     * service.
     */
    private static final String HANDLER_EXTRA = "com.callalin.pub.bar.patch.handler.class.name";
    private static final String PREFS = "com.callalin.pub.bar.patcher";
    /**
     * Key of the version of the last whole-patch download in shared preferences. It reads 0 until
     * such a download completes.
     */
    private static final String KEY_PATCH_VERSION = "patch_version";

    /**
     * Live line by default until setConfig replaces it.
     */
    private static Config config = Config.make(false);
    private static Context appContext;
    /**
     * Set only by a successful init. Until then, every check and download fails with
     * SDK_INIT_FIRST.
     */
    private static boolean initialized;
    /**
     * Result of the latest successful file check. Downloads always work from whatever this holds.
     */
    private static Check lastCheck;
    /**
     * downloading, connection, binder and reporter together describe the one running download.
     * download and onServiceConnected set them, and finish clears them all.
     */
    private static boolean downloading;
    private static ServiceConnection connection;
    private static IBinder binder;
    private static Reporter reporter;

    // ---------------------------------------------------------------- handlers

    public interface IPatcherInitHandler {
        void onInitResult(boolean status, Error error);
    }

    public interface ICheckBuildHandler {
        void onCheckBuildResult(BuildStatus buildStatus, Error error);
    }

    public interface ICheckPatchVersionHandler {
        void onCheckPatchVersionResult(PatchStatus patchStatus, Error error);
    }

    public interface ICheckResourceHandler {
        void onCheckResourceResult(PatchStatus patchStatus, DownloadInformation downloadInformation, Error error);

        void onCheckResourceProgress(int progress, int total);
    }

    public interface IValidateResourceHandler {
        void onValidateResourceResult(Error error);

        void onValidateResourceProgress(int progress, int total);
    }

    public interface ICheckVersionResultHandler {
        void onResult(PatchInformation patchInformation);

        void onProgress(int progress, int total);

        void onError(Error error);
    }

    public interface IDownloadHandler {
        void onComplete(Map<String, String> resultMap, int groupId, Error error);

        void onDownloadProgress(DownloadInformation downloadInformation);

        void onFileDownloaded(String fileName, String path);
    }

    public interface IDownloadResultHandler {
        void onStop();

        void onError(Error error, FilesInfo filesInfo);

        void onComplete(Map<String, String> resultMap);

        void onDownloaded(String fileName, String path);

        void onProgress(PatchInformation patchInformation);
    }

    // ---------------------------------------------------------------- values

    public static class Error {
        // code 80100 + index; the message is the localized text of the key (SdkConfig)
        private static final String[] KEYS = { "error_connection", "error_server_failed",
                "error_http_url_connection_error", "error_user_cancelled", "error_not_enough_space",
                "error_unregistered_patch_version", "error_already_updated", "error_no_such_file_or_directory",
                "error_download_fail", "error_downloader_busy", "error_wrong_group_name", "error_wrong_config_setting",
                "error_inappropriate_build_status", "error_background_update_disabled",
                "error_insufficient_system_resources", "error_usable_space_zero", "error_large_to_download",
                "error_sdk_init_first", "error_inappropriate_sdk_init", "error_inappropriate_patch_status",
                "error_need_patch_recovery" };
        /**
         * Each code is 80100 plus the index of its key in KEYS. For example, DOWNLOAD_FAIL 80108
         * maps to KEYS[8], "error_download_fail".
         */
        static final int CONNECTION = 80100, SERVER_FAILED = 80101, HTTP_URL_CONNECTION = 80102,
                USER_CANCELLED = 80103, NOT_ENOUGH_SPACE = 80104, DOWNLOAD_FAIL = 80108, DOWNLOADER_BUSY = 80109,
                WRONG_GROUP_NAME = 80110, WRONG_CONFIG_SETTING = 80111, INAPPROPRIATE_BUILD_STATUS = 80112,
                USABLE_SPACE_ZERO = 80115, LARGE_TO_DOWNLOAD = 80116, SDK_INIT_FIRST = 80117,
                INAPPROPRIATE_PATCH_STATUS = 80119, NEED_PATCH_RECOVERY = 80120;

        private final int code;
        private final String message;

        private Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Codes in the KEYS range get their message from SdkConfig.getLocalizedString, with the
         * given message, or else the key, passed as the fallback. Codes outside the range keep the
         * given message unchanged.
         */
        static Error build(Context context, int code, String message) {
            int index = code - 80100;
            if (index >= 0 && index < KEYS.length) {
                message = SdkConfig.getLocalizedString(context, KEYS[index], message != null ? message : KEYS[index]);
            }
            return new Error(code, message);
        }

        static Error connectionError() {
            return build(appContext, CONNECTION, null);
        }

        static Error timedOut() {
            return build(appContext, CONNECTION, null);
        }

        /**
         * The server's status is appended after the localized text, as in "text (no result)".
         */
        static Error serverFailed(String status) {
            Error error = build(appContext, SERVER_FAILED, null);
            return new Error(error.code, error.message + " (" + status + ")");
        }

        static Error httpUrlConnectionError() {
            return build(appContext, HTTP_URL_CONNECTION, null);
        }

        static Error largeToDownload() {
            return build(appContext, LARGE_TO_DOWNLOAD, null);
        }
    }

    public static class BuildStatus {
        public enum Status {
            /**
             * getCode gives these numbers. checkBuild reports Unknown when the request itself
             * failed.
             */
            Unknown(-1), Latest(0), UpdateAvailable(1), UpdateRequired(2);

            private final int code;

            Status(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        private final Status status;

        BuildStatus(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class PatchStatus {
        public enum Status {
            /**
             * From the file checks, NeedPatch means at least one listed file is missing or
             * differs. From checkPatchVersion, it means the stored version is behind the server's.
             */
            Unknown(-1), Latest(0), NeedPatch(1);

            private final int code;

            Status(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        private final Status status;

        PatchStatus(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class PatchInformation {
        private final BuildStatus.Status buildStatus;
        private final PatchStatus.Status patchStatus;
        private final NXPatcherDownloadSize currentDownloadSize;
        private final NXPatcherDownloadSize totalDownloadSize;

        PatchInformation(BuildStatus.Status buildStatus, PatchStatus.Status patchStatus, NXPatcherDownloadSize current,
                NXPatcherDownloadSize total) {
            this.buildStatus = buildStatus;
            this.patchStatus = patchStatus;
            this.currentDownloadSize = current;
            this.totalDownloadSize = total;
        }

        public BuildStatus.Status getBuildStatus() {
            return buildStatus;
        }

        public PatchStatus.Status getPatchStatus() {
            return patchStatus;
        }

        public NXPatcherDownloadSize getCurrentDownloadSize() {
            return currentDownloadSize;
        }

        public NXPatcherDownloadSize getTotalDownloadSize() {
            return totalDownloadSize;
        }
    }

    public static class DownloadInformation {
        private final Map<String, Integer> downloadGroup;
        /**
         * current covers only the first group that still has pending files; total covers all
         * pending files.
         */
        private final NXPatcherDownloadSize currentDownloadSize;
        private final NXPatcherDownloadSize totalDownloadSize;
        private final int targetPatchVersion;

        DownloadInformation(Map<String, Integer> downloadGroup, NXPatcherDownloadSize current, NXPatcherDownloadSize total,
                int targetPatchVersion) {
            this.downloadGroup = downloadGroup;
            this.currentDownloadSize = current;
            this.totalDownloadSize = total;
            this.targetPatchVersion = targetPatchVersion;
        }

        /** The groups asked for: name to id. */
        public Map<String, Integer> getDownloadGroup() {
            return downloadGroup;
        }

        public NXPatcherDownloadSize getCurrentDownloadSize() {
            return currentDownloadSize;
        }

        public NXPatcherDownloadSize getTotalDownloadSize() {
            return totalDownloadSize;
        }

        public int getTargetPatchVersion() {
            return targetPatchVersion;
        }
    }

    /** The files that a failed download leaves undone. */
    public static class FilesInfo {
        private final int count;
        private final long size;

        FilesInfo(int count, long size) {
            this.count = count;
            this.size = size;
        }

        public int getCount() {
            return count;
        }

        public long getSize() {
            return size;
        }
    }

    /** A file to download with NXPatcherDownloadService. */
    static class PatchEntry extends NXPatcherFile {
        private final String url;
        private final String group;
        /**
         * Not final: download sets it to the bytes already in the temp file before the service
         * starts.
         */
        private long prevSize;

        PatchEntry(String dir, String fileName, long size, String md5, String url, String group) {
            super(dir, fileName, size, md5);
            this.url = url;
            this.group = group;
        }

        /**
         * getBaseDir and getRelativePath just return the dir and the file name.
         */
        String getBaseDir() {
            return getDir();
        }

        String getRelativePath() {
            return getFileName();
        }

        String getUrl() {
            return url;
        }

        String getGroup() {
            return group;
        }

        /**
         * Narrows the return type. Every diff set in this class, by compare and fromJson, is a
         * PatchEntry, so the cast holds for those.
         */
        @Override
        PatchEntry getDiffFile() {
            return (PatchEntry) super.getDiffFile();
        }

        PatchEntry getBinaryDiff() {
            return getDiffFile();
        }

        /** Bytes of it downloaded before this run. */
        long getPrevSize() {
            return prevSize;
        }

        void setPrevSize(long prevSize) {
            this.prevSize = prevSize;
        }

        /**
         * Writes everything fromJson reads back: the state as its enum name, the prev size, and
         * the diff nested in the same form.
         */
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("dir", getDir());
            json.put("name", getFileName());
            json.put("size", getSize());
            json.put("md5", getMd5());
            json.put("url", url);
            json.put("group", group);
            json.put("state", getState().name());
            json.put("prev", prevSize);
            if (getDiffFile() != null) {
                json.put("diff", getDiffFile().toJson());
            }
            return json;
        }

        /**
         * A missing state falls back to NeedResourceDownload, while an unknown state name makes
         * valueOf throw IllegalArgumentException. A missing md5 stays null, so matches then checks
         * size only.
         */
        static PatchEntry fromJson(JSONObject json) {
            PatchEntry entry = new PatchEntry(json.optString("dir"), json.optString("name"), json.optLong("size"),
                    json.optString("md5", null), json.optString("url"), json.optString("group"));
            entry.setState(FileState.valueOf(json.optString("state", FileState.NeedResourceDownload.name())));
            entry.prevSize = json.optLong("prev");
            JSONObject diff = json.optJSONObject("diff");
            if (diff != null) {
                entry.setDiffFile(fromJson(diff));
            }
            return entry;
        }

        /** A file of the server's list ("path" is its place under the file root). */
        static PatchEntry fromServer(JSONObject json) {
            String path = json.optString("path");
            int slash = path.lastIndexOf('/');
            String dir = slash < 0 ? "" : path.substring(0, slash);
            String name = path.substring(slash + 1);
            return new PatchEntry(dir, name, json.optLong("size"), json.optString("md5", null), json.optString("url"),
                    json.optString("group"));
        }
    }

    /** A file to download with NXPatcherDownloader; path is its place under the file root. */
    static class PatchFile implements Serializable {
        /**
         * Serializable so DownloadStorage can write a list of these with ObjectOutputStream. Every
         * field is saved with it.
         */
        private final String path;
        private final String url;
        private final long size;
        private final String md5;
        private boolean completed;
        private int downloadedSize;

        PatchFile(String path, String url, long size, String md5) {
            this.path = path;
            this.url = url;
            this.size = size;
            this.md5 = md5;
        }

        String getPath() {
            return path;
        }

        String getUrl() {
            return url;
        }

        long getSize() {
            return size;
        }

        String getMd5() {
            return md5;
        }

        boolean isCompleted() {
            return completed;
        }

        void setCompleted(boolean completed) {
            this.completed = completed;
        }

        int getDownloadedSize() {
            return downloadedSize;
        }

        void setDownloadedSize(int downloadedSize) {
            this.downloadedSize = downloadedSize;
        }
    }

    public static class Config {
        private boolean testMode;
        /**
         * Requests go to this value plus "/sdk/patch.nx".
         */
        private String serverUrl = "https://api.sample.example";
        private String appId;
        private boolean allowCellular;
        private String downloadCompletedMessage = "Download completed.";
        private String downloadProgressMessage = "Downloading... {p}";
        private String downloadFailedMessage = "Download failed.";
        private String downloadPausedMessage = "Download paused. Waiting for the network.";
        private File fileRoot;
        private boolean debugMode;
        private String language;
        private String textureFormat;
        private int qualityLevel;
        /**
         * download compares the bytes still needed with the usable space times this rate. The
         * default of 1.0 allows all of the usable space.
         */
        private float storageRate = 1.0f;
        /**
         * true picks NXPatcherDownloadService; false picks the DownloadManager-based
         * NXPatcherDownloader.
         */
        private boolean useNewApi = true;
        private String marketUrl;
        private boolean autoMoveToMarket;
        private int concurrentNumber = 4;

        /** A config of the live (false) or test (true) patch line. */
        public static Config make(boolean isTestMode) {
            Config config = new Config();
            config.testMode = isTestMode;
            return config;
        }

        public boolean isTestMode() {
            return testMode;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        /** Where the patch server is, e.g. "http://127.0.0.1:8080". */
        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public boolean getAllowCellular() {
            return allowCellular;
        }

        public void setAllowCellular(boolean allowCellular) {
            this.allowCellular = allowCellular;
        }

        public String getDownloadCompletedMessage() {
            return downloadCompletedMessage;
        }

        public void setDownloadCompletedMessage(String downloadCompletedMessage) {
            this.downloadCompletedMessage = downloadCompletedMessage;
        }

        public String getDownloadProgressMessage() {
            return downloadProgressMessage;
        }

        public void setDownloadProgressMessage(String downloadProgressMessage) {
            this.downloadProgressMessage = downloadProgressMessage;
        }

        public String getDownloadFailedMessage() {
            return downloadFailedMessage;
        }

        public void setDownloadFailedMessage(String downloadFailedMessage) {
            this.downloadFailedMessage = downloadFailedMessage;
        }

        public String getDownloadPausedMessage() {
            return downloadPausedMessage;
        }

        public File getFileRoot() {
            return fileRoot;
        }

        public void setFileRoot(File fileRoot) {
            this.fileRoot = fileRoot;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getTextureFormat() {
            return textureFormat;
        }

        public void setTextureFormat(String textureFormat) {
            this.textureFormat = textureFormat;
        }

        public int getQualityLevel() {
            return qualityLevel;
        }

        public void setQualityLevel(int qualityLevel) {
            this.qualityLevel = qualityLevel;
        }

        public float getStorageRate() {
            return storageRate;
        }

        /** The share of the free storage that a download may take. */
        public void setStorageRate(float storageRate) {
            this.storageRate = storageRate;
        }

        public boolean getUseNewApi() {
            return useNewApi;
        }

        public void setUseNewApi(boolean useNewApi) {
            this.useNewApi = useNewApi;
        }

        public String getMarketUrl() {
            return marketUrl;
        }

        public void setMarketUrl(String marketUrl) {
            this.marketUrl = marketUrl;
        }

        public boolean getAutoMoveToMarket() {
            return autoMoveToMarket;
        }

        public int getConcurrentNumber() {
            return concurrentNumber;
        }
    }

    // ---------------------------------------------------------------- config

    public static Config getConfig() {
        return config;
    }

    /**
     * Null is ignored and the current config kept. The config is read at each call, so a change
     * applies from the next request on.
     */
    public static void setConfig(Config newConfig) {
        if (newConfig != null) {
            config = newConfig;
        }
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    // ---------------------------------------------------------------- server

    private interface ServerCallback {
        void onResult(JSONObject result, Error error);
    }

    /**
     * Null becomes empty. The exception cannot occur, since every Java platform must support
     * UTF-8.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static void requestPatchInfo(Context context, Config config, final ServerCallback callback) {
        // The query carries the app id, this build's version code, the test flag, texture, quality
        // and language. String values are URL-encoded, while numbers and the flag go as they are.
        String url = config.getServerUrl() + "/sdk/patch.nx?app_id=" + encode(config.getAppId())
                + "&build=" + AppInfo.getVersionCode(context) + "&test=" + config.isTestMode()
                + "&texture=" + encode(config.getTextureFormat()) + "&quality=" + config.getQualityLevel()
                + "&language=" + encode(config.getLanguage());
        RequestHelper.requestAsync(context, RequestHelper.HttpMethod.GET, url, null, new RequestHelper.ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // The payload sits under "result" in the response body.
                JSONObject result = response.getBody() == null ? null : response.getBody().optJSONObject("result");
                Error error = response.getError();
                // A response with neither an error nor a result still fails, so the callback
                // always gets exactly one of result or error.
                if (error == null && result == null) {
                    error = Error.serverFailed("no result");
                }
                callback.onResult(error == null ? result : null, error);
            }
        });
    }

    /**
     * For example, build 5 with minimum 6 gives UpdateRequired, and with minimum 4 and latest 7 it
     * gives UpdateAvailable. Latest 5 or lower gives Latest. A missing build block, or a missing
     * key read as 0, counts as Latest.
     */
    private static BuildStatus.Status buildStatusOf(Context context, JSONObject result) {
        JSONObject build = result.optJSONObject("build");
        long versionCode = AppInfo.getVersionCode(context);
        if (build == null) {
            return BuildStatus.Status.Latest;
        }
        if (versionCode < build.optLong("minimum", 0)) {
            return BuildStatus.Status.UpdateRequired;
        }
        return versionCode < build.optLong("latest", 0) ? BuildStatus.Status.UpdateAvailable : BuildStatus.Status.Latest;
    }

    private static int localPatchVersion(Context context) {
        return AppInfo.getSharedPreferences(context, PREFS).getInt(KEY_PATCH_VERSION, 0);
    }

    /**
     * Null means the caller may proceed.
     */
    private static Error notInitialized(Context context) {
        return initialized ? null : Error.build(context, Error.SDK_INIT_FIRST, null);
    }

    // ---------------------------------------------------------------- checks

    /** What a check found: the listed files of the groups asked for, and those to download. */
    private static class Check {
        BuildStatus.Status buildStatus;
        int patchVersion;
        /**
         * True when every server group was asked for. Only then does a completed download store
         * patchVersion as the local version.
         */
        boolean wholePatch;
        /**
         * Insertion-ordered, so currentGroup follows the requested order, or the server's when no
         * groups were asked for.
         */
        Map<String, Integer> groups = new LinkedHashMap<>();
        /**
         * entries lists every file of the asked groups. pending is the subset that is missing or
         * differs.
         */
        List<PatchEntry> entries = new ArrayList<>();
        List<PatchEntry> pending = new ArrayList<>();

        PatchStatus.Status patchStatus() {
            return pending.isEmpty() ? PatchStatus.Status.Latest : PatchStatus.Status.NeedPatch;
        }

        /** Bytes and files to download, of one group (or all for null). */
        NXPatcherDownloadSize size(Context context, String group) {
            long total = 0, present = 0;
            int count = 0;
            for (PatchEntry entry : pending) {
                if (group == null || group.equals(entry.getGroup())) {
                    // A file with a matching old copy counts the diff's size, not the full file's.
                    PatchEntry download = entry.getState() == NXPatcherFile.FileState.NeedBDiffDownload ? entry.getDiffFile() : entry;
                    total += download.getSize();
                    // Bytes already in the temp file. For example, 3 MB present of a 10 MB file
                    // adds 10 MB to total and 3 MB to present.
                    present += ExceptionUtils.getFileSize(context, entry.getDir(), download.getFileName());
                    count++;
                }
            }
            return new NXPatcherDownloadSize(total, present, count, 0);
        }

        /** The first group that still has files to download. */
        String currentGroup() {
            // Walks the groups in map order and returns the first one with any pending file. It
            // returns null once nothing is pending.
            for (String group : groups.keySet()) {
                for (PatchEntry entry : pending) {
                    if (group.equals(entry.getGroup())) {
                        return group;
                    }
                }
            }
            return null;
        }
    }

    private interface Progress {
        void onProgress(int progress, int total);
    }

    /**
     * Compares the listed files of the groups (all for null) with the files under root: by size,
     * and by MD5 too when verify is set. A changed file whose old copy the server has a diff for
     * gets the diff to download. Returns null for a group the server doesn't know.
     */
    private static Check compare(Context context, JSONObject result, String[] groups, boolean verify, File root,
            Progress progress) {
        Check check = new Check();
        check.buildStatus = buildStatusOf(context, result);
        check.patchVersion = result.optInt("patch_version");
        JSONObject serverGroups = result.optJSONObject("groups");
        if (serverGroups == null) {
            serverGroups = new JSONObject();
        }
        // With no groups asked, every server group name is used. names() is null for an empty
        // object, which leaves an empty array.
        if (groups == null) {
            groups = new String[serverGroups.length()];
            JSONArray names = serverGroups.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                groups[i] = names.optString(i);
            }
        }
        for (String group : groups) {
            // One unknown name makes the whole check null, even if the other names are valid.
            if (!serverGroups.has(group)) {
                return null;
            }
            check.groups.put(group, serverGroups.optInt(group));
        }
        // For example, asking for 2 of 3 server groups makes this false, so the stored patch
        // version is not advanced.
        check.wholePatch = check.groups.size() == serverGroups.length();
        JSONArray files = result.optJSONArray("files");
        int total = files == null ? 0 : files.length();
        for (int i = 0; i < total; i++) {
            JSONObject json = files.optJSONObject(i);
            PatchEntry entry = PatchEntry.fromServer(json);
            // Files of groups that were not asked for are skipped and left out of entries.
            if (check.groups.containsKey(entry.getGroup())) {
                check.entries.add(entry);
                File target = ExceptionUtils.getTargetFile(root, entry.getDir(), entry.getFileName());
                // Without verify, size alone decides, so a changed file of the same size passes.
                // With verify, the MD5 must match too.
                boolean ready = verify ? ExceptionUtils.matches(target, entry.getSize(), entry.getMd5())
                        : target.isFile() && target.length() == entry.getSize();
                if (!ready) {
                    JSONObject diff = json.optJSONObject("diff");
                    // A diff is used only when the present file's MD5 equals the diff's base_md5;
                    // otherwise the full file is fetched. The diff gets the file's name plus
                    // ".xd3" in the same dir.
                    if (diff != null && target.isFile() && diff.optString("base_md5").equalsIgnoreCase(ExceptionUtils.md5(target))) {
                        entry.setDiffFile(new PatchEntry(entry.getDir(), entry.getFileName() + ".xd3", diff.optLong("size"),
                                diff.optString("md5", null), diff.optString("url"), entry.getGroup()));
                        entry.setState(NXPatcherFile.FileState.NeedBDiffDownload);
                    }
                    check.pending.add(entry);
                }
            }
            // Progress counts every listed file, including files of groups that were not asked
            // for.
            progress.onProgress(i + 1, total);
        }
        return check;
    }

    public static void init(final Context context, final IPatcherInitHandler handler) {
        // Kept for later Error.build calls that have no context of their own.
        appContext = context.getApplicationContext();
        AppInfo.load(appContext);
        NXReport.getInstance().init(appContext);
        // A missing app id fails at once, without a request.
        if (isNullOrEmpty(config.getAppId())) {
            handler.onInitResult(false, Error.build(context, Error.WRONG_CONFIG_SETTING, null));
            return;
        }
        requestPatchInfo(appContext, config, new ServerCallback() {
            @Override
            public void onResult(JSONObject result, Error error) {
                if (error != null) {
                    handler.onInitResult(false, error);
                    return;
                }
                // Strings are stored for the config's language, or for the device default when
                // none is set.
                String language = isNullOrEmpty(config.getLanguage()) ? AppInfo.getDefaultLanguage() : config.getLanguage();
                SdkConfig.saveConfigStrings(appContext, result.optJSONObject("sdk_config"), language);
                // Only a successful init sets this; a failed init leaves it as it was.
                initialized = true;
                handler.onInitResult(true, null);
            }
        });
    }

    public static void checkBuild(final Context context, final ICheckBuildHandler handler) {
        Error error = notInitialized(context);
        if (error != null) {
            handler.onCheckBuildResult(new BuildStatus(BuildStatus.Status.Unknown), error);
            return;
        }
        requestPatchInfo(context, config, new ServerCallback() {
            @Override
            public void onResult(JSONObject result, Error error) {
                if (error != null) {
                    handler.onCheckBuildResult(new BuildStatus(BuildStatus.Status.Unknown), error);
                } else {
                    // Uses only the server's build block and leaves lastCheck untouched.
                    handler.onCheckBuildResult(new BuildStatus(buildStatusOf(context, result)), null);
                }
            }
        });
    }

    public static void checkPatchVersion(Context context, ICheckPatchVersionHandler handler) {
        checkPatchVersion(context, null, handler);
    }

    /** Compares the patch version last downloaded in full with the server's; ids are group names. */
    public static void checkPatchVersion(final Context context, final String[] patchIds, final ICheckPatchVersionHandler handler) {
        Error error = notInitialized(context);
        if (error != null) {
            handler.onCheckPatchVersionResult(new PatchStatus(PatchStatus.Status.Unknown), error);
            return;
        }
        requestPatchInfo(context, config, new ServerCallback() {
            @Override
            public void onResult(JSONObject result, Error error) {
                if (error != null) {
                    handler.onCheckPatchVersionResult(new PatchStatus(PatchStatus.Status.Unknown), error);
                    return;
                }
                JSONObject groups = result.optJSONObject("groups");
                // The names are only validated. The answer depends on the whole patch's version,
                // not on those groups.
                for (int i = 0; patchIds != null && i < patchIds.length; i++) {
                    if (groups == null || !groups.has(patchIds[i])) {
                        handler.onCheckPatchVersionResult(new PatchStatus(PatchStatus.Status.Unknown),
                                Error.build(context, Error.WRONG_GROUP_NAME, null));
                        return;
                    }
                }
                // For example, stored 3 against server 4 gives NeedPatch, while stored 4 or higher
                // gives Latest.
                boolean latest = localPatchVersion(context) >= result.optInt("patch_version");
                handler.onCheckPatchVersionResult(new PatchStatus(latest ? PatchStatus.Status.Latest : PatchStatus.Status.NeedPatch), null);
            }
        });
    }

    /** The new API's check: the groups' files (by MD5 when forced), for IDownloadHandler downloads. */
    public static void checkResource(final Context context, final String[] groups, final boolean forced,
            final ICheckResourceHandler handler) {
        Error error = notInitialized(context);
        if (error != null) {
            handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Unknown), null, error);
            return;
        }
        requestPatchInfo(context, config, new ServerCallback() {
            @Override
            public void onResult(JSONObject result, Error error) {
                if (error != null) {
                    handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Unknown), null, error);
                    return;
                }
                // forced makes compare check MD5 as well as size.
                Check check = compare(context, result, groups, forced, ExceptionUtils.targetRoot(context), new Progress() {
                    @Override
                    public void onProgress(int progress, int total) {
                        handler.onCheckResourceProgress(progress, total);
                    }
                });
                if (check == null) {
                    handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Unknown), null,
                            Error.build(context, Error.WRONG_GROUP_NAME, null));
                    return;
                }
                // Replaced only on success, so a failed check leaves the earlier lastCheck for
                // downloads.
                lastCheck = check;
                // The current size covers the first pending group; the total covers all groups
                // asked for.
                handler.onCheckResourceResult(new PatchStatus(check.patchStatus()), new DownloadInformation(check.groups,
                        check.size(context, check.currentGroup()), check.size(context, null), check.patchVersion), null);
            }
        });
    }

    public static void checkVersion(Context context, ICheckVersionResultHandler handler) {
        checkVersion(context, null, false, handler);
    }

    public static void checkVersion(Context context, String groupId, ICheckVersionResultHandler handler) {
        checkVersion(context, groupId, false, handler);
    }

    public static void checkVersion(Context context, boolean skipDownloadLandingPage, ICheckVersionResultHandler handler) {
        checkVersion(context, null, skipDownloadLandingPage, handler);
    }

    /** Checks the build and the files of one group (all for null) by their sizes. */
    public static void checkVersion(Context context, String groupId, boolean skipDownloadLandingPage,
            ICheckVersionResultHandler handler) {
        check(context, groupId, false, handler);
    }

    public static void verifyResource(Context context, ICheckVersionResultHandler handler) {
        check(context, null, true, handler);
    }

    /** As checkVersion, but every file is also compared by its MD5. */
    public static void verifyResource(Context context, String groupId, ICheckVersionResultHandler handler) {
        check(context, groupId, true, handler);
    }

    /**
     * Shared by checkVersion and verifyResource; verify switches compare to MD5 checking.
     */
    private static void check(final Context context, final String groupId, final boolean verify,
            final ICheckVersionResultHandler handler) {
        Error error = notInitialized(context);
        if (error != null) {
            handler.onError(error);
            return;
        }
        requestPatchInfo(context, config, new ServerCallback() {
            @Override
            public void onResult(JSONObject result, Error error) {
                if (error != null) {
                    handler.onError(error);
                    return;
                }
                Check check = compare(context, result, groupId == null ? null : new String[] { groupId }, verify,
                        ExceptionUtils.targetRoot(context), new Progress() {
                            @Override
                            public void onProgress(int progress, int total) {
                                handler.onProgress(progress, total);
                            }
                        });
                if (check == null) {
                    handler.onError(Error.build(context, Error.WRONG_GROUP_NAME, null));
                    return;
                }
                lastCheck = check;
                NXPatcherDownloadSize size = check.size(context, null);
                // The same size object is passed as both current and total, since this check has
                // no per-group split.
                handler.onResult(new PatchInformation(check.buildStatus, check.patchStatus(), size, size));
            }
        });
    }

    /** Compares every listed file under the given config's file root with the server's MD5. */
    public static void validateResource(final Context context, final Config validateConfig, final IValidateResourceHandler handler) {
        // Runs without the init check and against validateConfig's server, not the global config.
        requestPatchInfo(context, validateConfig, new ServerCallback() {
            @Override
            public void onResult(JSONObject result, Error error) {
                if (error != null) {
                    handler.onValidateResourceResult(error);
                    return;
                }
                // Falls back to the global target root when validateConfig has no file root of its
                // own.
                File root = validateConfig.getFileRoot() != null ? validateConfig.getFileRoot() : ExceptionUtils.targetRoot(context);
                // Unlike the other checks, this leaves lastCheck alone.
                Check check = compare(context, result, null, true, root, new Progress() {
                    @Override
                    public void onProgress(int progress, int total) {
                        handler.onValidateResourceProgress(progress, total);
                    }
                });
                // Any missing or differing file yields NEED_PATCH_RECOVERY, and the result carries
                // no file list.
                handler.onValidateResourceResult(check.pending.isEmpty() ? null : Error.build(context, Error.NEED_PATCH_RECOVERY, null));
            }
        });
    }

    // ---------------------------------------------------------------- downloads

    public static void startDownload(Context context, IDownloadHandler handler) {
        download(context, new GroupReporter(handler));
    }

    public static void startDownload(Context context, IDownloadResultHandler handler) {
        download(context, new ResultReporter(handler));
    }

    /** Goes on with the last check's download: finished files are kept, partial ones continued. */
    public static void resumeDownload(Context context, IDownloadHandler handler) {
        // Follows the same path as startDownload. Resuming comes from download counting the
        // finished and partial files it finds.
        download(context, new GroupReporter(handler));
    }

    public static void resumeDownload(Context context, IDownloadResultHandler handler) {
        download(context, new ResultReporter(handler));
    }

    public static void stopDownload(Context context, IDownloadHandler handler) {
        stop(context, new GroupReporter(handler));
    }

    public static void stopDownload(Context context, IDownloadResultHandler handler) {
        stop(context, new ResultReporter(handler));
    }

    /**
     * When idle, the given handler hears of the stop at once. When a service is bound, it is only
     * asked to stop, and the handler passed here is not used. Before the binder arrives, the run
     * is ended here and its own reporter is told.
     */
    private static synchronized void stop(Context context, Reporter idle) {
        if (!downloading) {
            idle.stopped();
        } else if (binder instanceof NXPatcherDownloadService.LocalBinder) {
            ((NXPatcherDownloadService.LocalBinder) binder).stopDownloads();
        } else if (binder instanceof NXPatcherDownloader.DownloaderBinder) {
            ((NXPatcherDownloader.DownloaderBinder) binder).requestStop();
        } else {
            // Taken before finish clears reporter.
            Reporter running = reporter;
            finish(context);
            running.stopped();
        }
    }

    /**
     * Unbinds and clears the run state so a new download may start. A second call finds connection
     * null and only clears the fields again.
     */
    private static synchronized void finish(Context context) {
        if (connection != null) {
            context.getApplicationContext().unbindService(connection);
        }
        connection = null;
        binder = null;
        reporter = null;
        downloading = false;
    }

    private static void download(final Context context, final Reporter newReporter) {
        Error error = notInitialized(context);
        // Checks run in this order: not initialized, no check yet, build update required, then a
        // download already running.
        if (error == null && lastCheck == null) {
            error = Error.build(context, Error.INAPPROPRIATE_PATCH_STATUS, null);
        } else if (error == null && lastCheck.buildStatus == BuildStatus.Status.UpdateRequired) {
            error = Error.build(context, Error.INAPPROPRIATE_BUILD_STATUS, null);
        } else if (error == null && downloading) {
            error = Error.build(context, Error.DOWNLOADER_BUSY, null);
        }
        if (error != null) {
            // failed is reached before start, so the reporter's context and check are still null.
            // GroupReporter allows for that with null checks.
            newReporter.failed(error, null);
            return;
        }
        final Context app = context.getApplicationContext();
        // A snapshot of lastCheck, so a new check during the run does not change this run's files.
        final Check check = lastCheck;
        List<PatchEntry> remaining = new ArrayList<>();
        // Covers all pending files, counting the diff in place of the full file where a diff
        // applies.
        long totalSize = check.size(app, null).getTotalByte();
        long previousSize = 0;
        for (PatchEntry entry : check.pending) {
            PatchEntry download = entry.getState() == NXPatcherFile.FileState.NeedBDiffDownload ? entry.getDiffFile() : entry;
            // A file already complete under the target root adds its full download size; otherwise
            // its partial temp bytes are added. For example, with 10 MB and 4 MB pending, the
            // first in place and 1 MB of the second present, previousSize is 11 MB and one entry
            // remains.
            if (ExceptionUtils.isResourceReady(app, entry, false)) {
                previousSize += download.getSize();
            } else {
                // prevSize goes on the diff entry when a diff is fetched, and on the full entry
                // otherwise.
                download.setPrevSize(ExceptionUtils.getFileSize(app, entry.getDir(), download.getFileName()));
                previousSize += download.getPrevSize();
                remaining.add(entry);
            }
        }
        // Files that were already in place before this run.
        int previousCount = check.pending.size() - remaining.size();
        // Called before any report, so the reporter has its context and check.
        newReporter.start(app, check);
        if (remaining.isEmpty()) {
            // With nothing left to fetch, completion is reported without starting a service.
            // finished's call to finish then only clears fields, since nothing is bound.
            newReporter.finished(Collections.<PatchEntry>emptyList());
            return;
        }
        File root = ExceptionUtils.getDownloadDir(app, null);
        // Space is measured on the internal download dir.
        if (root.getUsableSpace() == 0) {
            newReporter.failed(Error.build(app, Error.USABLE_SPACE_ZERO, null), null);
            return;
        }
        // Compares the bytes still needed with the share of usable space the config allows. For
        // example, 500 MB needed with 800 MB usable at rate 0.5 allows only 400 MB, so
        // NOT_ENOUGH_SPACE.
        if (totalSize - previousSize > root.getUsableSpace() * (double) config.getStorageRate()) {
            newReporter.failed(Error.build(app, Error.NOT_ENOUGH_SPACE, null), null);
            return;
        }
        // The run state is set under the class lock, the same lock stop and finish take.
        synchronized (NXPatcher.class) {
            downloading = true;
            reporter = newReporter;
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    synchronized (NXPatcher.class) {
                        // If the run ended or was replaced before the service connected, this late
                        // connection is ignored.
                        if (reporter != newReporter) {
                            return;
                        }
                        binder = service;
                    }
                    if (service instanceof NXPatcherDownloadService.LocalBinder) {
                        NXPatcherDownloadService.LocalBinder localBinder = (NXPatcherDownloadService.LocalBinder) service;
                        localBinder.setListener(new ServiceListener(app, newReporter));
                        // The listener is set before startDownloads. The DownloadManager service
                        // instead gets its start through the intent action.
                        localBinder.startDownloads();
                    } else if (service instanceof NXPatcherDownloader.DownloaderBinder) {
                        ((NXPatcherDownloader.DownloaderBinder) service).setListener(new DownloaderListener(app, newReporter));
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
        }
        Class<?> service = config.getUseNewApi() ? NXPatcherDownloadService.class : NXPatcherDownloader.class;
        // Only the handler's class name goes with the intent.
        Intent intent = new Intent(app, service).putExtra(HANDLER_EXTRA, newReporter.handlerClassName());
        if (config.getUseNewApi()) {
            // The new service's files and totals go through the saved JSON list. The
            // DownloadManager path gets a serialized PatchFile list with the totals as extras.
            ExceptionUtils.saveDownloadList(app, remaining, totalSize, previousSize, previousCount);
        } else {
            List<PatchFile> files = new ArrayList<>();
            for (PatchEntry entry : remaining) {
                // Each PatchFile takes the full file's path, url, size and MD5, so this path never
                // fetches a diff.
                files.add(new PatchFile(ExceptionUtils.joinPath(entry.getDir(), entry.getFileName()), entry.getUrl(),
                        entry.getSize(), entry.getMd5()));
            }
            DownloadStorage.saveDownloadFiles(app, files);
            intent.setAction("com.callalin.pub.bar.action.DOWNLOAD_START")
                    .putExtra("com.callalin.pub.bar.patch.size_total", totalSize)
                    .putExtra("com.callalin.pub.bar.patch.size.prev", previousSize)
                    .putExtra("com.callalin.pub.bar.patch.count.prev", previousCount);
        }
        // Started as well as bound, so the service keeps running after an unbind. The bind intent
        // carries no extras.
        app.startService(intent);
        app.bindService(new Intent(app, service), connection, Context.BIND_AUTO_CREATE);
    }

    /** Tells a handler how a download goes; the two handler kinds differ only here. */
    private abstract static class Reporter {
        /**
         * Set by start and null until then.
         */
        Context context;
        Check check;

        void start(Context context, Check check) {
            this.context = context;
            this.check = check;
        }

        abstract String handlerClassName();

        abstract void progress(long downloadedSize, int downloadedCount);

        abstract void downloaded(String fileName, String path);

        /** The run is over: of its entries, those in DownloadFail or NeedDecodingPatch failed. */
        void finished(Collection<PatchEntry> runEntries) {
            Set<String> failedNames = new HashSet<>();
            long failedSize = 0;
            for (PatchEntry entry : runEntries) {
                // Failure is judged by entry states. The failed size counts the full file even
                // when a diff was fetched.
                if (entry.getState() == NXPatcherFile.FileState.DownloadFail || entry.getState() == NXPatcherFile.FileState.NeedDecodingPatch) {
                    failedNames.add(entry.getFileName());
                    failedSize += entry.getSize();
                }
            }
            // The run state is cleared before the handler hears the outcome, so the handler can
            // start a new download right away.
            finish(context);
            if (!failedNames.isEmpty()) {
                failed(Error.build(context, Error.DOWNLOAD_FAIL, null), new FilesInfo(failedNames.size(), failedSize));
                return;
            }
            Map<String, String> result = new LinkedHashMap<>();
            // Maps every pending file of the check, not only this run's, to its target path. Keys
            // are bare file names, so equal names in different dirs fold into one.
            for (PatchEntry entry : check.pending) {
                result.put(entry.getFileName(), ExceptionUtils.getTargetFile(ExceptionUtils.targetRoot(context),
                        entry.getDir(), entry.getFileName()).getAbsolutePath());
            }
            // Only a download that covered every group advances the stored patch version.
            if (check.wholePatch) {
                AppInfo.getSharedPreferences(context, PREFS).edit().putInt(KEY_PATCH_VERSION, check.patchVersion).apply();
            }
            completed(result);
        }

        abstract void completed(Map<String, String> result);

        abstract void failed(Error error, FilesInfo filesInfo);

        abstract void stopped();
    }

    private static class ResultReporter extends Reporter {
        private final IDownloadResultHandler handler;

        ResultReporter(IDownloadResultHandler handler) {
            this.handler = handler;
        }

        @Override
        String handlerClassName() {
            return handler.getClass().getName();
        }

        @Override
        void progress(long downloadedSize, int downloadedCount) {
            // The total comes from check.size, and the downloaded size passed in stands in for its
            // present bytes.
            NXPatcherDownloadSize total = check.size(context, null);
            NXPatcherDownloadSize size = new NXPatcherDownloadSize(total.getTotalByte(), downloadedSize,
                    check.pending.size(), downloadedCount);
            handler.onProgress(new PatchInformation(check.buildStatus, PatchStatus.Status.NeedPatch, size, size));
        }

        @Override
        void downloaded(String fileName, String path) {
            handler.onDownloaded(fileName, path);
        }

        @Override
        void completed(Map<String, String> result) {
            handler.onComplete(result);
        }

        @Override
        void failed(Error error, FilesInfo filesInfo) {
            handler.onError(error, filesInfo);
        }

        @Override
        void stopped() {
            handler.onStop();
        }
    }

    /** Reports each group as complete once all its files are in. */
    private static class GroupReporter extends Reporter {
        private final IDownloadHandler handler;
        /**
         * Group name to the files reported for it so far, in arrival order.
         */
        private final Map<String, Map<String, String>> done = new LinkedHashMap<>();

        GroupReporter(IDownloadHandler handler) {
            this.handler = handler;
        }

        @Override
        String handlerClassName() {
            return handler.getClass().getName();
        }

        private int groupId(String group) {
            // A null or unknown group gives id 0.
            Integer id = check == null || group == null ? null : check.groups.get(group);
            return id == null ? 0 : id;
        }

        @Override
        void progress(long downloadedSize, int downloadedCount) {
            NXPatcherDownloadSize total = check.size(context, null);
            // pending is never changed after compare, so the current group stays the same during a
            // run.
            handler.onDownloadProgress(new DownloadInformation(check.groups, check.size(context, check.currentGroup()),
                    new NXPatcherDownloadSize(total.getTotalByte(), downloadedSize, check.pending.size(), downloadedCount),
                    check.patchVersion));
        }

        @Override
        synchronized void downloaded(String fileName, String path) {
            handler.onFileDownloaded(fileName, path);
            // Matching is by bare file name.
            for (PatchEntry entry : check.pending) {
                if (entry.getFileName().equals(fileName)) {
                    String group = entry.getGroup();
                    if (!done.containsKey(group)) {
                        done.put(group, new LinkedHashMap<String, String>());
                    }
                    done.get(group).put(fileName, path);
                    int count = 0;
                    for (PatchEntry other : check.pending) {
                        count += group.equals(other.getGroup()) ? 1 : 0;
                    }
                    // A group fires once its reported files reach its pending count. For example,
                    // the third of 3 pending files in a group triggers onComplete for that group.
                    if (done.get(group).size() == count) {
                        handler.onComplete(done.get(group), groupId(group), null);
                    }
                }
            }
        }

        @Override
        synchronized void completed(Map<String, String> result) {
            // groups whose files were all there already, or came in without a report
            for (String group : check.groups.keySet()) {
                Map<String, String> files = done.get(group);
                int count = 0;
                for (PatchEntry entry : check.pending) {
                    count += group.equals(entry.getGroup()) ? 1 : 0;
                }
                // Groups already reported in full are skipped. Any other group gets its pending
                // files from result, and a group with nothing pending gets an empty map.
                if (files == null || files.size() < count) {
                    Map<String, String> groupResult = new LinkedHashMap<>();
                    for (PatchEntry entry : check.entries) {
                        if (group.equals(entry.getGroup()) && result.containsKey(entry.getFileName())) {
                            groupResult.put(entry.getFileName(), result.get(entry.getFileName()));
                        }
                    }
                    handler.onComplete(groupResult, groupId(group), null);
                }
            }
        }

        @Override
        void failed(Error error, FilesInfo filesInfo) {
            // The error is attached to the first group still pending, or to id 0 when no check was
            // started.
            handler.onComplete(null, check == null ? 0 : groupId(check.currentGroup()), error);
        }

        @Override
        void stopped() {
            // A stop is reported as USER_CANCELLED through onComplete. appContext stands in when
            // the stop came before start.
            handler.onComplete(null, check == null ? 0 : groupId(check.currentGroup()),
                    Error.build(context != null ? context : appContext, Error.USER_CANCELLED, null));
        }
    }

    /** Hands NXPatcherDownloadService's reports to a reporter. */
    private static class ServiceListener implements NXPatcherDownloadService.DownloadListener {
        private final Context context;
        private final Reporter reporter;

        ServiceListener(Context context, Reporter reporter) {
            this.context = context;
            this.reporter = reporter;
        }

        @Override
        public void onProgress(long current, int count) {
            reporter.progress(current, count);
        }

        @Override
        public void onForegroundChanged(boolean inBackground) {
        }

        @Override
        public void onComplete(Map<String, PatchEntry> files) {
            // Only the entries the service hands back decide failure.
            reporter.finished(files.values());
        }

        @Override
        public void onError(Error error) {
            long size = 0;
            // FilesInfo counts every file in the saved list with its full size, not only the files
            // left undone.
            List<PatchEntry> entries = ExceptionUtils.loadDownloadList(context);
            int count = entries == null ? 0 : entries.size();
            for (int i = 0; i < count; i++) {
                size += entries.get(i).getSize();
            }
            // finish runs before failed, as in Reporter.finished.
            finish(context);
            reporter.failed(error, new FilesInfo(count, size));
        }

        @Override
        public void onDownloaded(String fileName, String filePath) {
            reporter.downloaded(fileName, filePath);
        }

        @Override
        public void onStop() {
            finish(context);
            reporter.stopped();
        }
    }

    /** Hands NXPatcherDownloader's reports to a reporter. */
    private static class DownloaderListener implements NXPatcherDownloader.DownloadListener {
        private final Context context;
        private final Reporter reporter;

        DownloaderListener(Context context, Reporter reporter) {
            this.context = context;
            this.reporter = reporter;
        }

        @Override
        public void onFinished() {
            // This path passes no entry states, so finished never finds a failure and always
            // reports completion.
            reporter.finished(Collections.<PatchEntry>emptyList());
        }

        @Override
        public void onProgress(long downloadedSize, int downloadedFileCount) {
            reporter.progress(downloadedSize, downloadedFileCount);
        }

        @Override
        public void onError(Error error, List<PatchFile> queuedDownloadFiles) {
            long size = 0;
            for (PatchFile file : queuedDownloadFiles) {
                size += file.getSize();
            }
            finish(context);
            reporter.failed(error, new FilesInfo(queuedDownloadFiles.size(), size));
        }

        @Override
        public void onVisibilityChanged(boolean inBackground) {
        }

        @Override
        public void onStopped() {
            // finish runs before the handler hears the stop, so a new download can start from the
            // callback.
            finish(context);
            reporter.stopped();
        }
    }
}
