/*
 * Bridges the patcher library's asynchronous callbacks to native code. Public methods pass
 * requests to NXPatcher's static API along with one of the handler objects held in fields. Each
 * handler flattens the library's result objects (download sizes, status codes, errors, maps) into
 * primitives, arrays and strings for a static native method, using error code 0 and a null message
 * for success. The static flag useNewMethod is written by whichever check callback ran last, and
 * it decides which of two download handlers startDownload, resumeDownload and stopDownload pass,
 * so a check call is expected before downloading.
 */
package com.callalin.patcher;

import android.content.Context;

import com.callalin.pub.bar.NXPatcher;
import com.callalin.pub.bar.NXPatcher.BuildStatus;
import com.callalin.pub.bar.NXPatcher.Config;
import com.callalin.pub.bar.NXPatcher.DownloadInformation;
import com.callalin.pub.bar.NXPatcher.Error;
import com.callalin.pub.bar.NXPatcher.FilesInfo;
import com.callalin.pub.bar.NXPatcher.ICheckBuildHandler;
import com.callalin.pub.bar.NXPatcher.ICheckPatchVersionHandler;
import com.callalin.pub.bar.NXPatcher.ICheckResourceHandler;
import com.callalin.pub.bar.NXPatcher.ICheckVersionResultHandler;
import com.callalin.pub.bar.NXPatcher.IDownloadHandler;
import com.callalin.pub.bar.NXPatcher.IDownloadResultHandler;
import com.callalin.pub.bar.NXPatcher.IPatcherInitHandler;
import com.callalin.pub.bar.NXPatcher.IValidateResourceHandler;
import com.callalin.pub.bar.NXPatcher.PatchInformation;
import com.callalin.pub.bar.NXPatcher.PatchStatus;
import com.callalin.pub.bar.NXPatcherDownloadSize;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaNXPatcher {
	// Set by checkResource (new API) or checkVersion (legacy API); selects the download handler.
	private static boolean useNewMethod = true;

	/**
	 * Time in milliseconds of the last download progress event forwarded to native code.
	 * startDownload resets it, so an event arriving 50 ms after start is dropped, and one at 101
	 * ms is forwarded and becomes the new reference point.
	 */
	private static long lastProgressTime = 0;

	/**
	 * Unboxes the collection in its iteration order, and an empty collection gives an empty array.
	 * A null element would throw NullPointerException during unboxing. Its output is paired by
	 * index with the keySet array of the same map, so that pairing depends on the map's keySet and
	 * values iterating in matching order.
	 */
	private int[] toIntArray(Collection<Integer> collection) {
		int result[] = new int[collection.size()];
		Integer list[] = collection.toArray(new Integer[0]);

		for (int i = 0; i < list.length; i++) {
			result[i] = list[i];
		}

		return result;
	}

	/**
	 * Forwards the init result, sending code 0 and a null message when the library reports no
	 * error.
	 */
	private IPatcherInitHandler patcherInitHandler = new IPatcherInitHandler() {
		@Override
		public void onInitResult(boolean status, Error error) {
			if (error != null) {
				nativePatcherInitResult(status, error.getCode(), error.getMessage());
			} else {
				nativePatcherInitResult(status, 0, null);
			}
		}
	};

	/**
	 * Reads the status code from buildStatus in both branches, so buildStatus is expected to be
	 * non-null even when an error is reported.
	 */
	private ICheckBuildHandler checkBuildHandler = new ICheckBuildHandler() {
		@Override
		public void onCheckBuildResult(BuildStatus buildStatus, Error error) {
			if (error != null) {
				nativeCheckBuildResult(buildStatus.getStatus().getCode(), error.getCode(), error.getMessage());
			} else {
				nativeCheckBuildResult(buildStatus.getStatus().getCode(), 0, null);
			}
		}
	};

	/**
	 * Result handler for checkResource, the newer flow whose downloads are reported through
	 * downloadHandler.
	 */
	private ICheckResourceHandler checkResourceHandler = new ICheckResourceHandler() {
		@Override
		public void onCheckResourceResult(PatchStatus patchStatus, DownloadInformation downloadInformation,
				Error error) {
			// Sets the flag first, so that any later startDownload, resumeDownload or stopDownload
			// passes downloadHandler rather than downloadResultHandler.
			useNewMethod = true;

			// Both arrays stay null when there is no download information or the group map is null
			// or empty, and native code then receives nulls. For a map holding a->3 and b->5, they
			// come out as index-matched pairs such as [a, b] and [3, 5].
			String names[] = null;
			int values[] = null;

			if (downloadInformation != null && downloadInformation.getDownloadGroup() != null
					&& downloadInformation.getDownloadGroup().size() > 0) {
				names = downloadInformation.getDownloadGroup().keySet()
						.toArray(new String[downloadInformation.getDownloadGroup().keySet().size()]);
				values = toIntArray(downloadInformation.getDownloadGroup().values());
			}

			// On error, every size and count is sent as 0, and patch status and target version are
			// sent as -1. Any group names and values already gathered are still passed along.
			if (error != null) {
				nativeCheckResourceResult(0, 0, 0, 0, 0, 0, 0, 0, -1, names, values, -1, error.getCode(),
						error.getMessage());
			} else {
				// The success path dereferences downloadInformation and patchStatus directly, so
				// the library is expected to supply both whenever error is null.
				NXPatcherDownloadSize currentDownloadSize = downloadInformation.getCurrentDownloadSize();
				NXPatcherDownloadSize totalDownloadSize = downloadInformation.getTotalDownloadSize();

				// Argument order is total-download figures first, then the current-group figures,
				// then status, the group arrays and the target version, matching
				// nativeCheckResourceResult's parameter list.
				nativeCheckResourceResult(totalDownloadSize.getTotalByte(), totalDownloadSize.getDownloadedByte(),
						totalDownloadSize.getTotalFileCount(), totalDownloadSize.getDownloadedFileCount(),
						currentDownloadSize.getTotalByte(), currentDownloadSize.getDownloadedByte(),
						currentDownloadSize.getTotalFileCount(), currentDownloadSize.getDownloadedFileCount(),
						patchStatus.getStatus().getCode(), names, values,
						downloadInformation.getTargetPatchVersion(), 0, null);
			}
		}

		@Override
		public void onCheckResourceProgress(int progress, int total) {
			nativeCheckResourceProgress(progress, total);
		}
	};

	/**
	 * Reads patchStatus in both branches, so it is expected to be present even when an error is
	 * reported.
	 */
	private ICheckPatchVersionHandler checkPatchVersionHandler = new ICheckPatchVersionHandler() {
		@Override
		public void onCheckPatchVersionResult(PatchStatus patchStatus, Error error) {
			if (error != null) {
				nativeCheckPatchVersionResult(patchStatus.getStatus().getCode(), error.getCode(), error.getMessage());
			} else {
				nativeCheckPatchVersionResult(patchStatus.getStatus().getCode(), 0, null);
			}
		}
	};

	/**
	 * Validation reports no result data beyond the error, so success is sent as code 0 with a null
	 * message.
	 */
	private IValidateResourceHandler validateResourceHandler = new IValidateResourceHandler() {
		@Override
		public void onValidateResourceResult(Error error) {
			if (error != null) {
				nativeValidateResourceResult(error.getCode(), error.getMessage());
			} else {
				nativeValidateResourceResult(0, null);
			}
		}
		
		@Override
		public void onValidateResourceProgress(int progress, int total) {
			nativeValidateResourceProgress(progress, total);
		}
	};
	
	/**
	 * Download callbacks for the newer flow, passed by the download methods while useNewMethod is
	 * true.
	 */
	private IDownloadHandler downloadHandler = new IDownloadHandler() {
		@Override
		public void onComplete(Map<String, String> resultMap, int groupId, Error error) {
			if (error != null) {
				// On error, no key or value arrays are sent, but groupId is still passed so native
				// code can tell which group failed.
				nativeNewOnComplete(null, null, groupId, error.getCode(), error.getMessage());
			} else {
				// Keys and values are copied into two separate arrays from the same map, and index
				// i pairs a file key with its value.
				nativeNewOnComplete(resultMap.keySet().toArray(new String[resultMap.size()]),
						resultMap.values().toArray(new String[resultMap.size()]), groupId, 0, null);
			}
		}

		@Override
		public void onDownloadProgress(DownloadInformation downloadInformation) {
			long now = System.currentTimeMillis();

			// Forward progress to native code at most once every 100 ms
			if (now - lastProgressTime > 100) {
				// Updated only when an event is forwarded, so the interval is measured from the
				// last event native code actually received.
				lastProgressTime = now;

				NXPatcherDownloadSize currentDownloadSize = downloadInformation.getCurrentDownloadSize();
				NXPatcherDownloadSize totalDownloadSize = downloadInformation.getTotalDownloadSize();

				nativeNewOnDownloadProgress(totalDownloadSize.getTotalByte(), totalDownloadSize.getDownloadedByte(),
						totalDownloadSize.getTotalFileCount(), totalDownloadSize.getDownloadedFileCount(),
						currentDownloadSize.getTotalByte(), currentDownloadSize.getDownloadedByte(),
						currentDownloadSize.getTotalFileCount(), currentDownloadSize.getDownloadedFileCount());
			}
		}

		@Override
		public void onFileDownloaded(String fileName, String path) {
			nativeNewOnFileDownloaded(fileName, path);
		}
	};

	/**
	 * Legacy result handler shared by all checkVersion overloads and both verifyResource
	 * overloads.
	 */
	private ICheckVersionResultHandler checkVersionResultHandler = new ICheckVersionResultHandler() {
		@Override
		public void onError(Error error) {
			// Dereferences error without a check, so the library is expected to call this only
			// with a non-null error.
			nativeCheckVersionOnError(error.getCode(), error.getMessage());
		}

		@Override
		public void onProgress(int progress, int total) {
			nativeCheckVersionOnProgress(progress, total);
		}

		@Override
		public void onResult(PatchInformation patchInformation) {
			// Switches later download calls to downloadResultHandler. verifyResource also reports
			// here, so its result switches the download path as well.
			useNewMethod = false;

			NXPatcherDownloadSize currentDownloadSize = patchInformation.getCurrentDownloadSize();
			NXPatcherDownloadSize totalDownloadSize = patchInformation.getTotalDownloadSize();

			nativeCheckVersionOnResult(totalDownloadSize.getTotalByte(), totalDownloadSize.getDownloadedByte(),
					totalDownloadSize.getTotalFileCount(), totalDownloadSize.getDownloadedFileCount(),
					currentDownloadSize.getTotalByte(), currentDownloadSize.getDownloadedByte(),
					currentDownloadSize.getTotalFileCount(), currentDownloadSize.getDownloadedFileCount(),
					patchInformation.getBuildStatus().getCode(), patchInformation.getPatchStatus().getCode());
		}

	};

	/**
	 * Download callbacks for the legacy flow, passed by the download methods once a checkVersion
	 * or verifyResource result has cleared useNewMethod.
	 */
	private IDownloadResultHandler downloadResultHandler = new IDownloadResultHandler() {

		@Override
		public void onStop() {
			nativeDownloadOnStop();
		}

		@Override
		public void onError(Error error, FilesInfo filesInfo) {
			// Count and size fall back to 0 when the library supplies no file information with the
			// error.
			int count = 0;
			long size = 0;

			if (filesInfo != null) {
				count = filesInfo.getCount();
				size = filesInfo.getSize();
			}

			nativeDownloadOnError(error.getCode(), error.getMessage(), count, size);
		}

		@Override
		public void onComplete(Map<String, String> resultMap) {
			// Builds the same index-paired key and value arrays as the newer handler's onComplete,
			// but without a group id or error fields.
			nativeDownloadOnComplete(resultMap.keySet().toArray(new String[resultMap.size()]),
					resultMap.values().toArray(new String[resultMap.size()]));
		}

		@Override
		public void onDownloaded(String fileName, String path) {
			nativeDownloadOnDownloaded(fileName, path);
		}

		@Override
		public void onProgress(PatchInformation patchInformation) {
			// Unlike the newer handler's progress callback, this one is not throttled, so every
			// event reaches native code.
			NXPatcherDownloadSize currentDownloadSize = patchInformation.getCurrentDownloadSize();
			NXPatcherDownloadSize totalDownloadSize = patchInformation.getTotalDownloadSize();

			nativeDownloadOnProgress(totalDownloadSize.getTotalByte(), totalDownloadSize.getDownloadedByte(),
					totalDownloadSize.getTotalFileCount(), totalDownloadSize.getDownloadedFileCount(),
					currentDownloadSize.getTotalByte(), currentDownloadSize.getDownloadedByte(),
					currentDownloadSize.getTotalFileCount(), currentDownloadSize.getDownloadedFileCount(),
					patchInformation.getBuildStatus().getCode(), patchInformation.getPatchStatus().getCode());
		}
	};

	/**
	 * Each native method below needs a native implementation bound to this class before its
	 * callback fires, otherwise the call throws UnsatisfiedLinkError.
	 */
	private native static void nativePatcherInitResult(boolean status, int code, String message);

	private native static void nativeCheckBuildResult(int result, int code, String errorMsg);

	private native static void nativeValidateResourceResult(int code, String errorMsg);
	
	private native static void nativeValidateResourceProgress(int progress, int total);

	private native static void nativeCheckPatchVersionResult(int status, int code, String errorMsg);

	private native static void nativeCheckResourceProgress(int progress, int total);

	// resumeDownload, startDownload, stopDownload Callback function
	private native static void nativeNewOnComplete(String keys[], String names[], int groupId, int errorCode,
			String errorMsg);

	private native static void nativeNewOnFileDownloaded(String name, String path);

	private native static void nativeNewOnDownloadProgress(long totalSize, long downloadedSize, int totalCount,
			int downloadedCount, long totalCurrentGroupSize, long downloadedCurrentGroupSize, int totalCurrentGroupCount,
			int downloadedCurrentGroupCount);

	/**
	 * Error-path calls pass 0 for the sizes and -1 for patchStatus and targetPatchVersion, so
	 * native code can tell failure apart from success by errorCode.
	 */
	private native static void nativeCheckResourceResult(long totalSize, long downloadedSize, int totalCount,
			int downloadedCount, long totalCurrentGroupSize, long downloadedCurrentGroupSize, int totalCurrentGroupCount,
			int downloadedCurrentGroupCount, int patchStatus, String names[], int values[], int targetPatchVersion,
			int errorCode, String errorMsg);

	private native static void nativeCheckVersionOnError(int errorCode, String errorMsg);

	private native static void nativeCheckVersionOnProgress(int progress, int total);

	private native static void nativeCheckVersionOnResult(long totalSize, long downloadedSize, int totalCount,
			int downloadedCount, long totalCurrentGroupSize, long downloadedCurrentGroupSize, int totalCurrentGroupCount,
			int downloadedCurrentGroupCount, int buildStatus, int patchStatus);

	private native static void nativeDownloadOnError(int code, String message, int totalCount, long totalSize);

	private native static void nativeDownloadOnComplete(String keys[], String names[]);

	private native static void nativeDownloadOnDownloaded(String name, String path);

	private native static void nativeDownloadOnProgress(long totalSize, long downloadedSize, int totalCount,
			int downloadedCount, long totalCurrentGroupSize, long downloadedCurrentGroupSize, int totalCurrentGroupCount,
			int downloadedCurrentGroupCount, int buildStatus, int patchStatus);

	private native static void nativeDownloadOnStop();

	/**
	 * The outcome arrives asynchronously through patcherInitHandler and nativePatcherInitResult.
	 */
	public void init(Context applicationContext) {
		NXPatcher.init(applicationContext, patcherInitHandler);
	}

	public void checkBuild(Context context) {
		NXPatcher.checkBuild(context, checkBuildHandler);
	}

	/**
	 * Its result sets useNewMethod to true, which routes later download calls to downloadHandler.
	 */
	public void checkResource(Context context, String[] groups, boolean forced) {
		NXPatcher.checkResource(context, groups, forced, checkResourceHandler);
	}

	/**
	 * A null patchIds selects the library overload that takes no id list.
	 */
	public void checkPatchVersion(Context context, String[] patchIds) {
		if (patchIds != null) {
			NXPatcher.checkPatchVersion(context, patchIds, checkPatchVersionHandler);
		} else {
			NXPatcher.checkPatchVersion(context, checkPatchVersionHandler);
		}
	}

	/**
	 * Builds a Config the same way setConfig does, but hands it only to this validation call and
	 * never installs it with NXPatcher.setConfig.
	 */
	public void validateResource(Context context, boolean isTestMode, String appId, boolean allowCellular,
			String downloadCompletedMessage, String downloadProgressMessage, String downloadFailedMessage,
			String fileRoot, boolean debugMode, String language, String textureFormat, int qualityLevel,
			float storageRate, boolean useNewApi, String marketUrl) {
		NXPatcher.Config config = NXPatcher.Config.make(isTestMode);
		// Only the server URL is carried over from the current global config. Every other field
		// comes from the parameters or from whatever Config.make sets.
		config.setServerUrl(NXPatcher.getConfig().getServerUrl());

		// An empty string means "keep the default". A null string would throw NullPointerException
		// on equals, so callers pass empty strings instead of nulls.
		if (!appId.equals("")) {
			config.setAppId(appId);
		}

		config.setAllowCellular(allowCellular);

		if (!downloadCompletedMessage.equals("")) {
			config.setDownloadCompletedMessage(downloadCompletedMessage);
		}
		if (!downloadProgressMessage.equals("")) {
			config.setDownloadProgressMessage(downloadProgressMessage);
		}
		if (!downloadFailedMessage.equals("")) {
			config.setDownloadFailedMessage(downloadFailedMessage);
		}
		if (!fileRoot.equals("")) {
			config.setFileRoot(new File(fileRoot));
		}

		config.setDebugMode(debugMode);

		if (!language.equals("")) {
			config.setLanguage(language);
		}
		if (!textureFormat.equals("")) {
			config.setTextureFormat(textureFormat);
		}
		// Zero means "keep the default quality level". allowCellular, debugMode, storageRate and
		// useNewApi have no such sentinel value and are always written.
		if (qualityLevel != 0) {
			config.setQualityLevel(qualityLevel);
		}

		config.setStorageRate(storageRate);
		config.setUseNewApi(useNewApi);

		if (!marketUrl.equals("")) {
			config.setMarketUrl(marketUrl);
		}

		NXPatcher.validateResource(context, config, validateResourceHandler);
	}

	/**
	 * Resets the throttle clock, so progress events in the first 100 ms of a new download are not
	 * forwarded.
	 */
	public void startDownload(Context context) {
		lastProgressTime = System.currentTimeMillis();

		// Before any check callback has run, the flag's initial value true selects the newer
		// handler.
		if (useNewMethod) {
			NXPatcher.startDownload(context, this.downloadHandler);
		} else {
			NXPatcher.startDownload(context, downloadResultHandler);
		}
	}

	public void resumeDownload(Context context) {
		if (useNewMethod) {
			NXPatcher.resumeDownload(context, this.downloadHandler);
		} else {
			NXPatcher.resumeDownload(context, downloadResultHandler);
		}
	}

	/**
	 * Passes the same handler that the current flow used to start, so the stop callbacks reach the
	 * matching native methods.
	 */
	public void stopDownload(Context context) {
		if (useNewMethod) {
			NXPatcher.stopDownload(context, this.downloadHandler);

		} else {
			NXPatcher.stopDownload(context, downloadResultHandler);
		}
	}

	/**
	 * All four overloads report through checkVersionResultHandler, whose result switches downloads
	 * to the legacy handler.
	 */
	public void checkVersion(Context context) {
		NXPatcher.checkVersion(context, checkVersionResultHandler);
	}

	public void checkVersion(Context context, String groupId) {
		NXPatcher.checkVersion(context, groupId, checkVersionResultHandler);
	}

	public void checkVersion(Context context, boolean skipDownloadLandingPage) {
		NXPatcher.checkVersion(context, skipDownloadLandingPage, checkVersionResultHandler);
	}

	public void checkVersion(Context context, String groupId, boolean skipDownloadLandingPage) {
		NXPatcher.checkVersion(context, groupId, skipDownloadLandingPage, checkVersionResultHandler);
	}

	/**
	 * Verification reports through the same legacy handler as checkVersion, including its effect
	 * on useNewMethod.
	 */
	public void verifyResource(Context context) {
		NXPatcher.verifyResource(context, checkVersionResultHandler);
	}

	public void verifyResource(Context context, String groupId) {
		NXPatcher.verifyResource(context, groupId, checkVersionResultHandler);
	}

	/**
	 * Takes the same parameters as validateResource and uses the same empty-string and zero rules,
	 * but installs the result as the library's global config.
	 */
	public void setConfig(boolean isTestMode, String appId, boolean allowCellular, String downloadCompletedMessage,
			String downloadProgressMessage, String downloadFailedMessage, String fileRoot, boolean debugMode,
			String language, String textureFormat, int qualityLevel, float storageRate, boolean useNewApi,
			String marketUrl) {
		NXPatcher.Config config = null;

		config = NXPatcher.Config.make(isTestMode);
		config.setServerUrl(NXPatcher.getConfig().getServerUrl());

		if (!appId.equals("")) {
			config.setAppId(appId);
		}

		config.setAllowCellular(allowCellular);

		if (!downloadCompletedMessage.equals("")) {
			config.setDownloadCompletedMessage(downloadCompletedMessage);
		}
		if (!downloadProgressMessage.equals("")) {
			config.setDownloadProgressMessage(downloadProgressMessage);
		}
		if (!downloadFailedMessage.equals("")) {
			config.setDownloadFailedMessage(downloadFailedMessage);
		}
		if (!fileRoot.equals("")) {
			config.setFileRoot(new File(fileRoot));
		}

		config.setDebugMode(debugMode);

		if (!language.equals("")) {
			config.setLanguage(language);
		}
		if (!textureFormat.equals("")) {
			config.setTextureFormat(textureFormat);
		}
		if (qualityLevel != 0) {
			config.setQualityLevel(qualityLevel);
		}

		config.setStorageRate(storageRate);
		config.setUseNewApi(useNewApi);

		if (!marketUrl.equals("")) {
			config.setMarketUrl(marketUrl);
		}

		// Replaces the global config, including the server URL copied above, so later calls such
		// as getConfig see these values.
		NXPatcher.setConfig(config);

	}

	/**
	 * Serializes the current global config to a JSON string. String and file fields that are null
	 * are left out, while booleans and numbers are always written.
	 */
	public String getConfig() {
		Config config = NXPatcher.getConfig();
		JSONObject configJson = new JSONObject();
		try {
			configJson.put("debugMode", config.isDebugMode());
			configJson.put("autoMoveToMarket", config.getAutoMoveToMarket());
			if (config.getAppId() != null) {
				configJson.put("appId", config.getAppId());
			}
			configJson.put("allowCellular", config.getAllowCellular());
			if (config.getDownloadCompletedMessage() != null) {
				configJson.put("downloadCompletedMessage", config.getDownloadCompletedMessage());
			}
			if (config.getDownloadProgressMessage() != null) {
				configJson.put("downloadProgressMessage", config.getDownloadProgressMessage());
			}
			if (config.getFileRoot() != null) {
				configJson.put("fileRoot", config.getFileRoot());
			}
			if (config.getDownloadFailedMessage() != null) {
				configJson.put("downloadFailedMessage", config.getDownloadFailedMessage());
			}
			if (config.getLanguage() != null) {
				configJson.put("language", config.getLanguage());
			}
			if (config.getTextureFormat() != null) {
				configJson.put("textureFormat", config.getTextureFormat());
			}
			configJson.put("qualityLevel", config.getQualityLevel());
			configJson.put("storageRate", config.getStorageRate());
			configJson.put("useNewApi", config.getUseNewApi());
			if (config.getMarketUrl() != null) {
				configJson.put("marketUrl", config.getMarketUrl());
			}
		} catch (JSONException e) {
			// Any JSONException, for example one raised by a non-finite number value, makes the
			// method return null instead of partial JSON.
			e.printStackTrace();
			return null;
		}
		return configJson.toString();
	}

}
