/*
 * Shows a full-screen community dialog with three tabs (home, board, profile), building each tab's
 * content only when it is first needed and loading board and profile pages from the community
 * server in web views. newInstance packs the arguments and onCreate unpacks them. createView then
 * inflates a portrait or landscape container whose adapter is this dialog, and getContentView
 * creates tab views and caches them in contentViews so they survive orientation rebuilds. Banners,
 * threads, initial arguments and web scheme callbacks all navigate through linkHandler, which
 * builds URLs with getUrl. Maintenance info replaces the tabs with a maintenance view. Image
 * uploads run in a background task whose server response is handed back to the page through
 * JavaScript.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.jsinterface.NXPToyGalleryJsInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityContentView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityHomeView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityLinkHandler;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityTabItem;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityWebView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPTabBar;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

/**
 * community dialog.
 * 커뮤니티 화면의 진입점
 */
public class NXPCommunityDialog extends NPDialogBase
		implements NXPCommunityView.NXPCommunityViewAdapter, NXPCommunityBannerListener, NXPCommunityThreadListener {


	/**
	 * Page paths are appended directly to the community server URL. Each ends in '?' so getUrl can
	 * add serviceID as the first query parameter without a separator. They are also the switch
	 * keys in getUrl, so a new path needs its own case there to get page-specific parameters.
	 */
	private static final String PATH_BOARD_LIST = "/sdk/board_list?";
	private static final String PATH_BOARD_MAIN = "/sdk/board_main?";
	private static final String PATH_BOARD_WRITE = "/sdk/board_write?";
	private static final String PATH_BOARD_VIEW = "/sdk/board_view?";
	private static final String PATH_UNKNOWN = "/sdk/fail?";
	private static final String PATH_PROFILE = "/sdk/profile?";


	/**
	 * Scheme prefixes registered on every request in setCommunitySchemeActions. The link and tabs
	 * prefix lengths are also used to check that a callback URL carries something after the
	 * prefix.
	 */
	private static final String COMMUNITY_SCHEME_LINK = "toy://community/link?url=";
	private static final String COMMUNITY_SCHEME_TABS = "toy://community/tabs/";
	private static final String COMMUNITY_SCHEME_MAINTENANCE = "toy://community/maintenance";

	/**
	 * 화면 이름
	 */
	public static final String SCREEN_NAME = "community";

	/**
	 * threadId key
	 */
	private static final String KEY_THREAD_ID = "threadId";
	/**
	 * boardId key
	 */
	private static final String KEY_BOARD_ID = "boardId";

	/**
	 * Bundle keys that carry the community info and maintenance data from newInstance to onCreate.
	 */
	private static final String KEY_COMMUNITY_INFO = "communityInfo";
	private static final String KEY_MAINTENANCE_INFO = "maintenanceInfo";

	/** 이미지 업로드 최대 크기 */
	private static final long MAX_PROFILE_IMAGE_SIZE = 1024 * 1024;
	/** 파일 업로드 최대 크기(10MB) */
	private static final long MAX_UPLOAD_FILE_SIZE = 10 * 1024 * 1024;

	public static final String TAG = NXPCommunityDialog.class.getSimpleName();

	/**
	 * Deserialized in onCreate from the JSON string stored in the arguments. It stays null if that
	 * string was missing or parsing failed. It is passed unchanged to the home view and to every
	 * community web view.
	 */
	private NXToyGetCommunityResult communityInfo;

	/**
	 * When non-null the maintenance view is shown, and createView and onCreateView stop before
	 * setting up tabs or deep links. The maintenance scheme callback can also set it later while
	 * the dialog is open.
	 */
	private HashMap<String, String> maintenanceInfo;

	/**
	 * Cache of tab content views keyed by tab; only getContentView adds to it. It is not cleared
	 * in this class, so after createView rebuilds the container on rotation, the same view
	 * instances are reattached and web view history is kept.
	 */
	private Map<NXPCommunityTab, View> contentViews = new EnumMap<>(NXPCommunityTab.class);
	/**
	 * Orientation the current container was inflated for. It stays UNDEFINED until the first
	 * createView and is compared in onConfigurationChanged so that other configuration changes do
	 * not rebuild the view.
	 */
	private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;

	private NXPCommunityView communityView;
	/**
	 * Tracks whether the keyboard is treated as open, so checkKeyboardLayout resizes only on
	 * open/close transitions rather than on every global layout pass.
	 */
	private boolean isKeyboardShowing;
	/**
	 * Decor view of the dialog window, saved in onCreateDialog and used for the keyboard
	 * measurements.
	 */
	private View decorView;

	private NPCloseListener closeListener;
	private NPBannerClickListener bannerClickListener;
	/**
	 * This links commands of web to linkHandler to proceed the developer's purpose.
	 */
	private final NXPCommunityLinkHandler linkHandler = new NXPCommunityLinkHandler() {
		// indexOf returns -1 for an unknown tab, in which case the selection is left unchanged.
		public void changeTab(NXPCommunityTab tab) {
			int index = NXPCommunityTab.indexOf(tab);
			if(index < 0) return;
			communityView.setSelectedTabIndex(index);
		}

		// Loads the board list for the given board id into the board tab's web view and selects
		// that tab. The board web view must already be cached in contentViews, so nothing happens
		// until getContentView has created it. A null id shows the fail page instead.
		public void showBoard(String boardId) {
			NXPCommunityTab tab = NXPCommunityTab.BOARD;
			int index = NXPCommunityTab.indexOf(tab);
			if(index < 0) return;

			View view = contentViews.get(tab);
			if(!(view instanceof NXPWebView)) return;

			if(NXStringUtil.isNull(boardId)) {
				showFailPage();
			} else {
				((NXPWebView)view).load(getCommunityUrlRequest(PATH_BOARD_LIST, boardId, false));
				communityView.setSelectedTabIndex(index);
			}
		}

		// Loads the generic failure page, for which getUrl adds a lang parameter, and switches to
		// the board tab.
		public void showFailPage() {
			NXPCommunityTab tab = NXPCommunityTab.BOARD;
			int index = NXPCommunityTab.indexOf(tab);
			if(index < 0) return;

			View view = contentViews.get(tab);
			if(!(view instanceof NXPWebView)) return;

			((NXPWebView)view).load(getCommunityUrlRequest(PATH_UNKNOWN, null, false));
			communityView.setSelectedTabIndex(index);
		}

		// The search word is URL-encoded before it goes into the query, e.g. "a b" becomes "a+b".
		// It is passed with isSearch true so getUrl writes it as &search= rather than &board=.
		// Empty words and encoding failures both fall back to the fail page.
		public void showSearch(String searchWord) {
			NXPCommunityTab tab = NXPCommunityTab.BOARD;
			int index = NXPCommunityTab.indexOf(tab);
			if(index < 0) return;

			View view = contentViews.get(tab);
			if(!(view instanceof NXPWebView)) return;

			if(NXStringUtil.isNullOrEmpty(searchWord)) {
				showFailPage();
			} else {
				String encodedString = null;
				try {
					encodedString = URLEncoder.encode(searchWord, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(NXStringUtil.isNull(encodedString)) {
					showFailPage();
				} else {
					((NXPWebView)view).load(getCommunityUrlRequest(PATH_BOARD_LIST, encodedString, true));
					communityView.setSelectedTabIndex(index);
				}
			}
		}

		// The thread id travels as a string. getUrl parses it and leaves out the thread parameter
		// unless it is a positive number, so a non-numeric id still loads the view page, just
		// without a thread.
		public void showThread(String threadId) {
			NXPCommunityTab tab = NXPCommunityTab.BOARD;
			int index = NXPCommunityTab.indexOf(tab);
			if(index < 0) return;

			View view = contentViews.get(tab);
			if(!(view instanceof NXPWebView)) return;

			if(NXStringUtil.isNull(threadId)) {
				showFailPage();
			} else {
				((NXPWebView)view).load(getCommunityUrlRequest(PATH_BOARD_VIEW, threadId, false));
				communityView.setSelectedTabIndex(index);
			}
		}

		// Works like showThread but loads the write page. getUrl again parses the board id and
		// adds it only when it is positive.
		public void showWrite(String boardId) {
			NXPCommunityTab tab = NXPCommunityTab.BOARD;
			int index = NXPCommunityTab.indexOf(tab);
			if(index < 0) return;

			View view = contentViews.get(tab);
			if(!(view instanceof NXPWebView)) return;

			if(NXStringUtil.isNull(boardId)) {
				showFailPage();
			} else {
				((NXPWebView)view).load(getCommunityUrlRequest(PATH_BOARD_WRITE, boardId, false));
				communityView.setSelectedTabIndex(index);
			}
		}

		/**
		 * 외부 브라우저를 통해 웹 페이지를 오픈한다.
		 * @param uri 웹 페이지의 Uri.
		 */
		public void openBrowser(Uri uri) {
			// A failure to start the view activity, such as no app handling the URI, is logged
			// rather than thrown to the caller.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Every external view intent in this class uses these same SINGLE_TOP and
				// CLEAR_TOP flags.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (Exception e) {
				ToyLog.d("Exception occurred while openBrowser :" + e.toString());
				e.printStackTrace();
			}
		}


	};

	/**
	 * The factory method to get instance of this class.
	 *
	 * @param communityInfo        The community info.
	 * @param metaData             The meta data.
	 * @param maintenanceInfo      The maintenance status info.
	 * @return NXPCommunityDialog instance.
	 */
	public static NXPCommunityDialog newInstance(NXToyGetCommunityResult communityInfo,
												  Map metaData,
												  @Nullable HashMap<String, String> maintenanceInfo) {
		// All state goes into the arguments Bundle so the dialog can be recreated from it.
		// communityInfo travels as JSON, and at most one of threadId or boardId is stored, with
		// the thread taking priority.
		NXPCommunityDialog dialog = new NXPCommunityDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", R.style.ToyCommunityDialogTheme);

		// If serialization fails, a null string is stored and onCreate leaves communityInfo null.
		String communityInfoString = null;
		try {
			communityInfoString = NXJsonUtil.toJsonString(communityInfo);
		} catch (Exception e) {
			ToyLog.d("Exception while toJsonString(communityInfo) : " + e.getMessage());
			e.printStackTrace();
		}

		bundle.putString(KEY_COMMUNITY_INFO, communityInfoString);

		if (metaData != null) {
			try {
				if (metaData.containsKey(KEY_THREAD_ID)) {
					// Metadata values may be of any type because they are converted with
					// String.valueOf before parsing, so "123" and a Long 123 both work. A
					// non-numeric value throws NumberFormatException, and then no id is stored.
					bundle.putLong(KEY_THREAD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_THREAD_ID))));
				} else if (metaData.containsKey(KEY_BOARD_ID)) {
					bundle.putLong(KEY_BOARD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_BOARD_ID))));
				}
			} catch (NumberFormatException e) {
				ToyLog.d("NumberFormatException during to parseLong the metaData.");
			}
		}

		// May be null; getSerializable then returns null and the normal tabbed view is used.
		bundle.putSerializable(KEY_MAINTENANCE_INFO, maintenanceInfo);

		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			String communityInfoString = arguments.getString(KEY_COMMUNITY_INFO);
			if (NXStringUtil.isNotNull(communityInfoString)) {
				try {
					// A parse failure is logged and leaves communityInfo null.
					communityInfo = NXJsonUtil.fromObject(communityInfoString, NXToyGetCommunityResult.class);
				}catch (Exception e){
					ToyLog.d("Exception while fromObject(communityInfoString) : " + e.getMessage());
					e.printStackTrace();
				}
			}

			// Unchecked cast; newInstance stores this value as a HashMap or null.
			maintenanceInfo = (HashMap<String, String>) arguments.getSerializable(KEY_MAINTENANCE_INFO);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The base class may return no dialog or no window; in both cases the keyboard and system
		// UI hooks are simply not installed.
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog == null) return dialog;

		final Window window = dialog.getWindow();
		if (window == null) return dialog;

		// The window starts as not focusable. showImmersive clears this flag only after it has set
		// the immersive system UI flags, so those two steps always run in that order.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		final View decorView = window.getDecorView();
		// Every layout pass re-checks whether the soft keyboard now covers part of the window.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				checkKeyboardLayout();
			}
		});

		// When the fullscreen bit is cleared, meaning the system bars came back, they are hidden
		// again. While the bit is still set nothing is done.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
					return;
				hideSystemUi();
			}
		});
		this.decorView = decorView;
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// In maintenance mode the deep link from the metadata is ignored.
		if (view == null || maintenanceInfo != null) return view;

		Bundle arguments = getArguments();
		if (arguments == null) return view;

		// Missing keys read as 0. Only a positive id triggers navigation, with the thread winning
		// over the board as in newInstance. linkHandler acts only if the board web view is already
		// cached.
		long threadId = arguments.getLong(KEY_THREAD_ID, 0);
		long boardId = arguments.getLong(KEY_BOARD_ID, 0);

		if (threadId > 0) {
			linkHandler.showThread(String.valueOf(threadId));
		} else if (boardId > 0) {
			linkHandler.showBoard(String.valueOf(boardId));
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the system bars again each time the dialog resumes.
		hideSystemUi();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Reports a successful close to the listener exactly once. The listener is cleared
		// afterwards so a repeated dismiss does not report again.
		if (closeListener != null) {
			NXToyCloseResult closeResult = new NXToyCloseResult();
			closeResult.errorCode = NXToyErrorCode.SUCCESS.getCode();
			closeResult.screenName = SCREEN_NAME;
			closeResult.requestTag = NXToyRequestTag.ShowCommunity.getValue();
			this.closeListener.onClose(closeResult);
			closeListener = null;
		}
	}

	/**
	 * Checks for concealing the keyboard of browser to show keyboard correctly.
	 */
	private void checkKeyboardLayout() {
		// No decor view is saved until onCreateDialog has run.
		if (decorView == null) return;

		Rect decorViewRect = new Rect();
		decorView.getWindowVisibleDisplayFrame(decorViewRect);

		// heightDiff is how much of the decor view lies below the visible frame. For example, with
		// a decor bottom of 2000, a visible bottom of 1200 and a 130 px navigation bar, 800 > 130
		// marks the keyboard as open, and the current web view is shrunk to end at 1200. A
		// difference no larger than the navigation bar counts as closed.
		int heightDiff = decorView.getBottom() - decorViewRect.bottom;
		int navigationBarHeight = getNavigationBarHeight();
		if (!isKeyboardShowing && heightDiff > navigationBarHeight) {
			resizeWebView(decorViewRect.bottom);
			isKeyboardShowing = true;
		} else if (isKeyboardShowing && heightDiff <= navigationBarHeight) {
			resizeWebView(0);
			isKeyboardShowing = false;
		}
	}

	/**
	 * Returns null while the activity is not running; getContentView then caches nothing and tries
	 * again on the next request.
	 */
	private View createCommunityWebView(NXPCommunityTab tab) {
		if (isNotRunningActivity()) return null;

		// The board tab allows 10 MB uploads and starts at the board main page; the profile tab
		// allows 1 MB and starts at the profile page.
		long maxFileSize = NXPCommunityTab.BOARD == tab ? MAX_UPLOAD_FILE_SIZE : MAX_PROFILE_IMAGE_SIZE;

		String path = NXPCommunityTab.BOARD == tab ? PATH_BOARD_MAIN : PATH_PROFILE;

		final Activity activity = getActivity();

		final NXPCommunityWebView communityWebView = new NXPCommunityWebView(activity, communityInfo, linkHandler);
		communityWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Only below API level 21 a gallery JavaScript interface is added. Its result uri is
		// passed to the upload with this tab's size limit and web view.
		if (Build.VERSION.SDK_INT < 21) {
			NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

			String permissionTitle = localeManager.getString(R.string.npres_community_runtime_permission_title);

			communityWebView.addJavascriptInterface(new NXPToyGalleryJsInterface(activity, permissionTitle, new NXPToyGalleryJsInterface.NXPToyGalleryJsListener() {
				@Override
				public void onResult(String uri, String base64) {
					executeUploadFileTask(uri, maxFileSize, communityWebView);
				}
			}));
		}

		// The tab's first page starts loading as soon as the view is created, before it is
		// attached.
		communityWebView.load(getCommunityUrlRequest(path, null, false));
		return communityWebView;
	}

	/**
	 * Forwards a META banner's value to the host's listener and closes the dialog, even when no
	 * listener is set.
	 */
	private void dispatchMetaResult(String linkValue) {
		if (bannerClickListener != null) {
			bannerClickListener.onClickBanner(linkValue);
		}
		dismiss();
	}

	/**
	 * Resolves the picked uri to a file, stops on a missing file or one over the size limit, and
	 * otherwise starts the background upload. Every failure before the upload returns silently,
	 * except the size check, which shows an alert.
	 */
	private void executeUploadFileTask(String imageUri, long maxFileSize, final NXPCommunityWebView communityWebView) {
		if(isNotRunningActivity()) return;

		if(NXStringUtil.isNull(imageUri)) return;

		final Activity activity = getActivity();

		File file = null;

		try {
			file = NXFileUtil.uriToFile(activity, Uri.parse(imageUri));
		} catch (Exception e) {
			ToyLog.d("failed uriToFile("+imageUri+") : " + e.getMessage());
			e.printStackTrace();
		}

		if(file == null) return;

		if(!(file.exists())) return;

		if(file.length() > maxFileSize) {
			// Integer division gives the limit in whole megabytes: 10485760 bytes gives 10, and
			// 1048576 gives 1.
			long maxFileSizeMb = maxFileSize/1024L/1024L;
			NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

			String message = String.format(localeManager.getString(R.string.npres_community_image_size_limit_message), maxFileSizeMb);
			new NXPAlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(localeManager.getString(R.string.confirm), null)
					.create()
					.show();
			return;
		}

		UploadFileTask uploadFileTask = new UploadFileTask(activity, file, new UploadFileTaskListener() {
			@Override
			public void processResult(String returnedImage) {
				// The server's response body, or an empty string when the upload returned nothing,
				// is passed to the page's imgInputData function.
				String script = "javascript:imgInputData('"+(returnedImage == null ? "" : returnedImage)+"');";
				communityWebView.evaluateJavascript(script);
			}
		});

		// The result comes back through onPostExecute on the main thread, which is where
		// evaluateJavascript is called.
		uploadFileTask.execute();
	}

	/**
	 * The home view gets this dialog as its banner and thread listener, so its clicks come back to
	 * onClickBanner and onClickThread.
	 */
	private View createHomeView() {
		NXPCommunityHomeView homeView = (NXPCommunityHomeView) View.inflate(applicationContext,
				R.layout.nxp_community_home_view, null);

		homeView.setCommunityInfo(communityInfo);
		homeView.setBannerListener(this);
		homeView.setThreadListener(this);
		return homeView;
	}



	@Override
	public void onClickBanner(NXToyCommunityBanner banner) {
		// Unknown link types, for which valueOrNullOf returns null, are ignored. Web links open in
		// an external app, threads and boards go to the board tab, and META values go to the host
		// before the dialog closes.
		if(banner == null) return;

		NXToyCommunityBanner.NXToyCommunityBannerLinkType linkType
				= NXToyCommunityBanner.NXToyCommunityBannerLinkType.valueOrNullOf(banner.linkType);
		if(linkType == null) return;

		switch (linkType) {
			case WEB_LINK:
				showWebLink(banner.linkValue);
				break;
			case THREAD:
				linkHandler.showThread(banner.linkValue);
				break;
			case BOARD:
				linkHandler.showBoard(banner.linkValue);
				break;
			case META:
				dispatchMetaResult(banner.linkValue);
				break;
		}
	}

	@Override
	public void onClickThread(NXToyCommunityThread thread) {
		// The numeric thread id is turned into a string here, and getUrl parses it back.
		if(thread == null) return;

		linkHandler.showThread(String.valueOf(thread.threadId));
	}

	private void showWebLink(String url) {
		// Opens the URL in an external app with the same flags as openBrowser; failures are logged
		// only.
		if(NXStringUtil.isNull(url)) return;

		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (Exception e) {
			ToyLog.d("Exception while showWebLink :" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int newOrientation = getResources().getConfiguration().orientation;

		if(this.screenOrientation != newOrientation) {
			this.screenOrientation = newOrientation;
			Dialog dialog = getDialog();
			if(dialog != null) dialog.setContentView(createView());
		}
	}

	@Override
	public View createView() {
		// The first call records the current orientation so later configuration changes can be
		// compared against it.
		if(screenOrientation == Configuration.ORIENTATION_UNDEFINED)
			screenOrientation = getResources().getConfiguration().orientation;

		// The order matters. The home view is paused, then the old container's selected index is
		// saved and its adapter and content views are detached before the new container is
		// inflated. Without that, the cached views could not be added to the new container.
		pauseHomeView();

		int selectedTabIndex = -1;
		if(communityView != null) {
			selectedTabIndex = communityView.getSelectedTabIndex();
			communityView.setAdapter(null);
			communityView.removeAllContentViews();
		}

		NXPCommunityView communityView;
		if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			communityView = (NXPCommunityView) View.inflate(applicationContext,
					R.layout.nxp_community_land_view, null);
		} else {
			communityView = (NXPCommunityView) View.inflate(applicationContext,
					R.layout.nxp_community_view, null);
		}

		communityView.setMaintenanceView(maintenanceInfo);

		this.communityView = communityView;

		communityView.setOnClickCloseListener(new NXPCommunityView.OnClickCloseListener() {
			@Override
			public void onClickClose() {
				dismiss();
			}
		});

		// In maintenance mode only the close button is wired; no adapter or tabs are set.
		if (maintenanceInfo != null) return communityView;

		// -1, when there was no previous container, and 0 both select the first tab.
		if(selectedTabIndex <= 0) selectedTabIndex = 0;

		communityView.setAdapter(this);
		communityView.setSelectedTabIndex(selectedTabIndex);
		communityView.setOnTabSelectedListener(new NXPTabBar.OnTabSelectedListener() {

			@Override
			public void onTabSelected(NXPTabBar.Tab tab, int position, boolean byUser) {
				// Only a user tap on the profile tab reloads the profile page, so it always shows
				// fresh data. Selections made in code, such as those from linkHandler, do not
				// trigger a reload.
				if (!byUser)
					return;

				NXPCommunityTab communityTab = NXPCommunityTab.valueOf(position);
				if (communityTab != NXPCommunityTab.PROFILE) {
					return;
				}

				View contentView = contentViews.get(communityTab);
				if (contentView instanceof NXPWebView) {
					((NXPWebView) contentView).load(getCommunityUrlRequest(PATH_PROFILE, null, false));
				}
			}

			@Override
			public void onTabUnselected(NXPTabBar.Tab tab, int position, boolean byUser) {

			}
			@Override
			public void onTabReselected(NXPTabBar.Tab tab, int position, boolean byUser) {

			}
		});

		// Resumes the home view that was paused at the start, now that it belongs to the new
		// container.
		resumeHomeView();

		return communityView;
	}

	@Override
	@Nullable
	public View getContentView(int index) {
		// Returns null for an index outside the tab range.
		final NXPCommunityTab tab = NXPCommunityTab.valueOf(index);

		if(tab == null) return null;

		int status = 0;

		View view = contentViews.get(tab);

		// status 1 marks a view created in this call, and only such views are put into the cache.
		// A null result from creation is not cached, so it is retried later.
		if(view == null) {
			status = 1;
			switch (tab) {
				case HOME:
					view = createHomeView();
					break;
				case BOARD:
				case PROFILE:
					view = createCommunityWebView(tab);
					break;
			}
		}

		if(view != null) {
			// The orientation is pushed on every request, including to cached views reused after a
			// rotation.
			if(view instanceof NXPCommunityContentView) {
				((NXPCommunityContentView) view).setScreenOrientation(screenOrientation);
			}
			if(status == 1) {
				contentViews.put(tab, view);
			}
		}

		return view;
	}

	@Override
	public int getTabCount() {
		return NXPCommunityTab.size();
	}

	@Override
	public View getTabView(int index) {
		final NXPCommunityTab tab = NXPCommunityTab.valueOf(index);

		if(tab == null) return null;

		NXPCommunityTabItem tabItem = (NXPCommunityTabItem) View.inflate(applicationContext,
				R.layout.nxp_community_tab_item, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if(isLandscape()) {
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.community_tab_size);
		} else {
			layoutParams.width = 0;
			layoutParams.weight = 1.0f;
		}

		tabItem.setLayoutParams(layoutParams);

		switch (tab) {
			case HOME:
				tabItem.setIconResource(R.drawable.btn_community_home_selector);
				break;
			case BOARD:
				tabItem.setIconResource(R.drawable.btn_community_board_selector);
				break;
			case PROFILE:
				tabItem.setIconResource(R.drawable.btn_community_profile_selector);
				break;
		}
		return tabItem;
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the current tab's web history. The default back handling runs
		// only when there is no history or the tab is not a web view; a null tab finds no view.
		NXPCommunityTab tab = getCurrentTab();
		View view = contentViews.get(tab);
		if(view instanceof NXPWebView && ((NXPWebView)view).canGoBack()) {
			((NXPWebView)view).goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void pauseHomeView() {
		// The home view is paused while the container is rebuilt; this does nothing if the home
		// tab has not been created yet.
		View homeView = contentViews.get(NXPCommunityTab.HOME);
		if(homeView instanceof NXPCommunityHomeView) {
			((NXPCommunityHomeView)homeView).pause();
		}
	}

	private void resumeHomeView() {
		// Resumes the home view after a rebuild; this does nothing if the home tab has not been
		// created yet.
		View homeView = contentViews.get(NXPCommunityTab.HOME);
		if(homeView instanceof NXPCommunityHomeView) {
			((NXPCommunityHomeView)homeView).resume();
		}
	}

	private String getCommunityUrl() {
		// Base URL of the community server from the application config. Page URLs, tab-scheme
		// paths and the upload URL are all built on it.
		return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community);
	}

	/**
	 * get communityURl
	 *
	 * @param pageType the page type
	 * @return url
	 */
	private String getUrl(String pageType, String typeValue, boolean isSearch) {

		// Builds base + path + shared query, then adds one page-specific parameter. For example,
		// PATH_BOARD_VIEW with "42" gives
		// "board_view?serviceID=…&npsn=…&token=…&type=sdk&country=…&clientID=…&isGuest=…&thread=42".
		// When not logged in, npsn and token are sent empty and isGuest is true. A guest login
		// sends npsn and token but still has isGuest true.
		NXToySession session = NXToySessionManager.getInstance().getSession();

		final long npsn = session.getNpsn();
		final String nptoken = session.getNptoken();
		final NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(
				NXToySessionManager.getInstance().getSession().getType());
		final boolean isGuest = loginType == NXToyLoginType.LoginTypeNotLogined
				|| loginType == NXToyLoginType.LoginTypeGuest;

		StringBuilder stringBuilder = new StringBuilder(getCommunityUrl() + pageType);

		// servicdID
		stringBuilder.append("serviceID=");
		stringBuilder.append(NXPApplicationConfigManager.getInstance().getServiceId());

		// npsn
		stringBuilder.append("&npsn=");
		if (loginType != NXToyLoginType.LoginTypeNotLogined) {
			stringBuilder.append(npsn);
		}

		// token
		stringBuilder.append("&token=");
		if (loginType != NXToyLoginType.LoginTypeNotLogined) {
			stringBuilder.append(nptoken);
		}

		// type
		stringBuilder.append("&type=sdk");

		//country
		stringBuilder.append("&country=");
		stringBuilder.append(NXToyLocaleManager.getInstance(applicationContext).getCountry().getCountryCode());

		//clientID
		stringBuilder.append("&clientID=");
		stringBuilder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());

		//isGuest
		stringBuilder.append("&isGuest=");
		stringBuilder.append(isGuest ? "true" : "false");

		long secondValue;

		// A switch on a String compares with equals, so a page type matches its case only when it
		// is one of the path constants.
		switch (pageType) {
			case PATH_BOARD_VIEW:
				secondValue = parseLong(typeValue);
				if(secondValue > 0) {
					stringBuilder.append("&thread=");
					stringBuilder.append(secondValue);
				}
				break;
			case PATH_BOARD_WRITE:
				secondValue = parseLong(typeValue);
				if(secondValue > 0) {
					stringBuilder.append("&board=");
					stringBuilder.append(secondValue);
				}
				break;
			case PATH_BOARD_LIST:
				// A board list with no value returns only the shared parameters, which loads the
				// unfiltered list.
				if (NXStringUtil.isNull(typeValue)) {
					return stringBuilder.toString();
				}
				if(isSearch) {
					stringBuilder.append("&search=");
				} else {
					stringBuilder.append("&board=");
				}
				// typeValue is appended unchanged. showSearch encodes search words before passing
				// them, and board ids are digits.
				stringBuilder.append(typeValue);
				break;
			case PATH_UNKNOWN:
				// Only the language part of the locale code is sent; for example, "en_US" gives
				// "en". A code without '_' is sent whole.
				final String[] locale = NXToyLocaleManager.getInstance().getLocale().getLocaleCode().split("_");
				stringBuilder.append("&lang=");
				stringBuilder.append(locale[0]);
				break;
		}

		return stringBuilder.toString();
	}

	private long parseLong(String strNumber) {
		// Returns 0 for null or unparsable input. getUrl treats 0 as "absent" because it only uses
		// values above 0.
		if(NXStringUtil.isNull(strNumber)) return 0;
		long value = 0;
		try {
			value = Long.parseLong(strNumber);
		} catch (NumberFormatException e) {

		}
		return value;
	}

	private int getNavigationBarHeight() {
		Resources resources = getResources();
		// Looks up the platform's navigation_bar_height dimension by name. If it is not found the
		// method returns 0, and then any positive heightDiff counts as the keyboard being shown.
		int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}

		return 0;
	}

	private void resizeWebView(int height) {
		// height is the bottom of the visible frame. Zero or less restores every cached web view
		// to fill its parent, because the keyboard may have closed after a tab switch.
		if (height <= 0) {
			for (View view : contentViews.values()) {
				if (!(view instanceof NXPWebView)) continue;

				view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			return;
		}

		NXPCommunityTab currentTab = getCurrentTab();
		View contentView = contentViews.get(currentTab);
		if (!(contentView instanceof NXPWebView)) return;

		int[] location = new int[2];
		contentView.getLocationInWindow(location);

		// Sets the height so the current web view ends at the visible bottom. For example, a web
		// view top at 200 in window coordinates and a visible bottom of 1200 give 1000 px.
		int webViewHeight = height - location[1];

		contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight));
	}

	private NXPCommunityTab getCurrentTab() {
		// Returns null while there is no container, or when the selected index is out of range.
		if (communityView == null) return null;

		return NXPCommunityTab.valueOf(communityView.getSelectedTabIndex());
	}

	private void setCommunitySchemeActions(@NonNull NXPWebURLRequest request) {
		// Each request built here gets the same three handlers, so a page loaded in any tab can
		// open external links, switch tabs or enter maintenance mode.
		request.setSchemeAction(COMMUNITY_SCHEME_LINK, new NXPWebSchemeActionListener() {
			@Override
			public void actionPerformed(String scheme, String url) {
				NXPCommunityDialog.this.processLinkScheme(url);
			}
		});
		request.setSchemeAction(COMMUNITY_SCHEME_TABS, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String url) {
				NXPCommunityDialog.this.processTabScheme(url);
            }
        });
		request.setSchemeAction(COMMUNITY_SCHEME_MAINTENANCE, new NXPWebSchemeActionListener() {
			@Override
			public void actionPerformed(String scheme, String url) {
				// All three values are decoded before any is put in the map. If parsing or
				// decoding fails, the map stays empty, and it is still passed on and switches the
				// dialog to the maintenance view.
				HashMap<String, String> data = new HashMap<>();
				String startDate = "";
				String endDate = "";
				String content = "";

				try {
					final Uri uri = Uri.parse(url);
					startDate = URLDecoder.decode(uri.getQueryParameter("startDate"), "UTF-8");
					endDate = URLDecoder.decode(uri.getQueryParameter("endDate"), "UTF-8");
					content = URLDecoder.decode(uri.getQueryParameter("content"), "UTF-8");

					data.put("startDate", startDate);
					data.put("endDate", endDate);
					data.put("content", content);

				} catch (Exception e) {
					e.printStackTrace();
				}

				processMaintenanceScheme(data);
			}
		});
	}

	private void processLinkScheme(String url) {
		// The remainder after the prefix is taken as the encoded target and decoded, so "a%2Fb"
		// becomes "a/b", which is then opened in an external app. The length check ensures the
		// remainder is not empty.
		if(isNotRunningActivity()) return;

		if(NXStringUtil.isNull(url)) return;

		int COMMUNITY_SCHEME_LINK_LEN = COMMUNITY_SCHEME_LINK.length();

		if(url.length() <= COMMUNITY_SCHEME_LINK_LEN) return;

		String encodedUrl = url.substring(COMMUNITY_SCHEME_LINK_LEN);

		String originUrl = null;
		try {
			originUrl = URLDecoder.decode(encodedUrl, "UTF-8");
		} catch (Exception e) {
			ToyLog.d("failed url decoding("+encodedUrl+") : " + e.getMessage());
			e.printStackTrace();
		}

		if(NXStringUtil.isNull(originUrl)) return;

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
		} catch (Exception e) {
			ToyLog.d("failed to open in external browser:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void processMaintenanceScheme(HashMap<String, String> data) {
		// Switches the live container to the maintenance view. The data is also kept in the field
		// so that a rebuild on rotation stays in maintenance mode.
		if (isNotRunningActivity()) return;
		if (communityView == null) return;

		maintenanceInfo = data;
		communityView.setMaintenanceView(maintenanceInfo);
	}

	private void processTabScheme(String url) {
		// The tab name is the path after "tabs/", upper-cased to match the enum names; for
		// example, path "/tabs/board" gives "BOARD" and index 1. The tab is selected even when no
		// url parameter follows.
		if(isNotRunningActivity()) return;
		if(communityView == null) return;

		if(NXStringUtil.isNull(url)) return;

		int COMMUNITY_SCHEME_TABS_LEN = COMMUNITY_SCHEME_TABS.length();

		if(url.length() <= COMMUNITY_SCHEME_TABS_LEN) return;

		Uri uriUrl = Uri.parse(url);

		String path = uriUrl.getPath();
		if(path == null) return;

		int startIndex = path.indexOf("tabs/");
		if(startIndex < 0) return;

		// Skips past the five characters of "tabs/".
		startIndex += 5;

		String strIndex = path.substring(startIndex).toUpperCase();

		int index = NXPCommunityTab.indexOf(strIndex);
		if(index < 0) return;

		NXPCommunityTab tab = NXPCommunityTab.valueOf(index);

		if(tab == null) return;

		communityView.setSelectedTabIndex(index);

		View view = contentViews.get(tab);
		if(!(view instanceof NXPWebView)) return;

		// If the tab's web view is cached and a url parameter is present, its decoded value is
		// loaded as a path under /sdk/ on the community server.
		String encodedPath = uriUrl.getQueryParameter("url");

		if(encodedPath == null) return;

		String decodedPath = null;

		try {
			decodedPath = URLDecoder.decode(encodedPath, "UTF-8");
		} catch (Exception e) {
			ToyLog.d("failed url decoding("+encodedPath+") : " + e.getMessage());
			e.printStackTrace();
		}

		if(NXStringUtil.isNotNull(decodedPath)) {
			((NXPWebView) view).load(getCommunityUrlRequest(decodedPath));
		}
	}

	/**
	 * Every page load goes through this method or its overload so that the scheme handlers are
	 * always attached to the request.
	 */
	private NXPWebURLRequest getCommunityUrlRequest(String pageType, String typeValue, boolean isSearch) {
		String url = getUrl(pageType, typeValue, isSearch);

		NXPWebURLRequest webURLRequest = new NXPWebURLRequest(url);

		setCommunitySchemeActions(webURLRequest);

		return webURLRequest;
	}

	@NonNull
	private NXPWebURLRequest getCommunityUrlRequest(@NonNull String url) {
		// Only the first leading slash is dropped, so "/board_main?x=1" and "board_main?x=1" both
		// become base + "/sdk/board_main?x=1".
		if(url.startsWith("/")) {
			url = url.replaceFirst("/", "");
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getCommunityUrl());
		stringBuilder.append("/sdk/");
		stringBuilder.append(url);

		NXPWebURLRequest webURLRequest = new NXPWebURLRequest(stringBuilder.toString());
		setCommunitySchemeActions(webURLRequest);

		return webURLRequest;
	}


	/**
	 * Sets sticky immersive mode with hidden navigation and status bars. It is skipped below
	 * KitKat, the API level that added the sticky immersive flag. It runs on resume and whenever
	 * the bars reappear.
	 */
	private void hideSystemUi() {
		Dialog dialog = getDialog();
		if (dialog == null) return;

		Window window = dialog.getWindow();
		if (window == null) return;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	private void showImmersive(FragmentManager fragmentManager) {
		// Running the pending transactions first makes the show take effect now, so getDialog can
		// return the dialog right after show.
		fragmentManager.executePendingTransactions();

		Dialog dialog = getDialog();
		if (dialog == null) return;

		Window window = dialog.getWindow();
		if (window == null) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		// Clears the not-focusable flag set in onCreateDialog, which runs even below KitKat.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Both show overloads apply the immersive setup right after the base show.
		super.show(manager, tag);
		showImmersive(manager);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		final int show = super.show(transaction, tag);
		showImmersive(getFragmentManager());
		return show;
	}

	/**
	 * The close listener receives a single success result on dismiss and is then dropped.
	 */
	public void setCloseListener(NPCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Receives the link value of META banners, just before the dialog closes.
	 */
	public void setBannerClickListener(NPBannerClickListener bannerClickListener) {
		this.bannerClickListener = bannerClickListener;
	}

	/**
	 * Receives the raw response body, or null on failure, on the main thread.
	 */
	private interface UploadFileTaskListener {
		void processResult(String result);
	}

	/**
	 * As a static nested class it holds no implicit reference to the dialog, and it keeps the
	 * context only weakly; the listener it is given still refers to the target web view.
	 */
	private static class UploadFileTask extends AsyncTask<Void, Void, String> {

		private WeakReference<Context> weakContext;
		private File file;
		private UploadFileTaskListener listener;

		UploadFileTask(@NonNull Context context, @NonNull File file, UploadFileTaskListener listener) {
			this.weakContext = new WeakReference<>(context);
			this.file = file;
			this.listener = listener;
		}

		private String getFileUploadURL() {
			// Returns null if the context has been collected, and uploadFile then returns null
			// without connecting. The query repeats getUrl's identity parameters but without
			// clientID and isGuest.
			Context context = weakContext.get();
			if(context == null) return null;

			NXToySession session = NXToySessionManager.getInstance().getSession();
			NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType());

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community));
			stringBuilder.append("/api/v1/community/upload?") ;

			// servicdID
			stringBuilder.append("serviceID=");
			stringBuilder.append(NXPApplicationConfigManager.getInstance().getServiceId());

			// npsn
			stringBuilder.append("&npsn=");
			if (loginType != NXToyLoginType.LoginTypeNotLogined) {
				stringBuilder.append(session.getNpsn());
			}

			// token
			stringBuilder.append("&token=");
			if (loginType != NXToyLoginType.LoginTypeNotLogined) {
				stringBuilder.append(session.getNptoken());
			}

			// type
			stringBuilder.append("&type=sdk");

			//country
			stringBuilder.append("&country=");
			stringBuilder.append(NXToyLocaleManager.getInstance(context.getApplicationContext()).getCountry().getCountryCode());

			return stringBuilder.toString();
		}

		private String streamToString(@NonNull InputStream is) {
			// Lines are joined without separators, so the line breaks of a multi-line body are
			// lost. If reading fails partway, whatever was read so far is returned.
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = null;

			try {
				reader = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (Exception e) {
				ToyLog.d("Exception while converting input stream to string : " + e.getMessage());
				e.printStackTrace();
			} finally {
				if(reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return sb.toString();
		}

		/**
		 * Sends a single multipart/form-data part named "file" and returns the response body only
		 * on HTTP 200. Any other status or any exception gives null.
		 */
		private String uploadFile(File file) {
			String result = null;
			URL url = null;
			try {
				String urlString = getFileUploadURL();
				if(NXStringUtil.isNull(urlString)) return result;
				url = new URL(urlString);
			} catch (Exception e) {
				ToyLog.d("file upload url exception : " + e.getMessage());
				e.printStackTrace(); }

			if (url == null) return null;

			HttpURLConnection connection = null;
			DataOutputStream outputStream = null;
			InputStream inputStream;
			FileInputStream fileInputStream = null;

			int bytesRead;
			byte[] buffer;
			// The file is streamed in chunks of up to 65535 bytes rather than read into memory at
			// once.
			int maxBufferSize = 65535;

			final String lineEnd = "\r\n";
			final String twoHyphens = "--";
			final String boundary = "*******boundary*******";
			try {
				// The connection is wrapped by Firebase Performance Monitoring before it is
				// configured.
				connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				connection.setRequestProperty("Accept", "application/json");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				// The file name is URL-encoded before it goes into the Content-Disposition header.
				final String encodedFileName = URLEncoder.encode(file.getName(), "UTF-8");

				outputStream = new DataOutputStream(connection.getOutputStream());
				outputStream.writeBytes(twoHyphens + boundary);
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + encodedFileName + "\"");
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()));
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes("Content-Transfer-Encoding: binary");
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(lineEnd);
				outputStream.flush();

				buffer = new byte[maxBufferSize];
				fileInputStream = new FileInputStream(file);

				while ((bytesRead = fileInputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}

				// Ends the part with CRLF, then the boundary with two hyphens before and after it,
				// which closes the multipart body.
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens);
				outputStream.writeBytes(lineEnd);
				outputStream.flush();
				// Reading the response code completes the request; the upload may block here until
				// the server answers.
				int responseCode = connection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					inputStream = connection.getInputStream();
					result = streamToString(inputStream);
				}
			} catch (Exception e) {
				ToyLog.d("Exception while uploading file : " + e.getMessage());
				e.printStackTrace();
			} finally {
				// The connection and both streams are released whether the upload succeeded or
				// not.
				if (connection != null) {
					connection.disconnect();
				}

				if(outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if(fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread, so the network and file I/O never block the UI.
			return uploadFile(file);
		}

		@Override
		protected void onPostExecute(String s) {
			// Runs on the main thread, so the listener may call into the web view directly.
			if(listener != null) {
				listener.processResult(s);
			}
		}
	}

	/**
	 * Declaration order defines the tab indexes: HOME 0, BOARD 1, PROFILE 2. Reordering the
	 * constants changes tab positions and which view the adapter creates for each index.
	 */
	public enum NXPCommunityTab {
		HOME, BOARD, PROFILE;

		@Nullable
		static NXPCommunityTab valueOf(int index) {
			NXPCommunityTab[] tabs = values();
			// An out-of-range index gives null instead of throwing the
			// ArrayIndexOutOfBoundsException that values()[index] would.
			return index >= 0 && index < tabs.length ? tabs[index] : null;
		}

		static int indexOf(@NonNull NXPCommunityTab searchTab) {
			NXPCommunityTab[] tabs = values();

			for (int idx = 0; idx < tabs.length; ++idx) {
				// For the declared constants this gives the same result as ordinal(); a tab that
				// is not found gives -1.
				if (tabs[idx] == searchTab) return idx;
			}

			return -1;
		}

		static int indexOf(String pathName) {
			if (NXStringUtil.isNull(pathName)) return -1;

			NXPCommunityTab[] tabs = values();

			for (int idx = 0; idx < tabs.length; ++idx) {
				// The match against constant names is exact and case-sensitive, which is why
				// processTabScheme upper-cases the path first.
				if(pathName.equals(tabs[idx].name())) return idx;
			}

			return -1;
		}

		static int size() {
			return values().length;
		}
	}
}
