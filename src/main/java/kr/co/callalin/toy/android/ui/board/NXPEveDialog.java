/*
 * Shows an event page in a full-screen, transparent WebView dialog and reports what the user did
 * to an NXPEveListener. The page talks to native code through a JavaScript bridge named "Eve",
 * built from the NXPEveInfo held when initWebView runs. Link taps go through openLink, which
 * always dismisses the dialog first and then branches on the link type. Every outcome (load error,
 * back key, link, community callbacks) ends in makeResult or a direct onResult call on the
 * listener. createView must run before the other methods because it captures mainActivity, which
 * they use for dialogs, intents and window insets.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface;
import kr.co.callalin.toy.listener.NPListener;

public class NXPEveDialog extends NPWebDialogBase {

    public static final String TAG = "NXPEveDialog";

    /**
     * Passed to the JavaScript bridge when initWebView runs, so setEveInfo must be called before
     * that; setting it later does not reach the bridge already created.
     */
    private NXPEveInfo eveInfo;
    private boolean webViewErrorFlag;
    /**
     * Receives every result; while null, results are dropped. The community banner listener clears
     * it after its one delivery.
     */
    private NXPEveListener eveListener;
    /**
     * Captured in createView because the WebView is built on the application context; alerts,
     * intents and inset queries need the activity instead.
     */
    private Activity mainActivity;

    /**
     * Also the log tag in evaluateJavascript; onDestroy removes the bridge under the same name.
     */
    private final String EVE_INTERFACE_NAME = "Eve";
    private final String DISPLAY_CUT_OUT_TOP = "top";
    private final String DISPLAY_CUT_OUT_BOTTOM = "bottom";
    private final String DISPLAY_CUT_OUT_RIGHT = "right";
    private final String DISPLAY_CUT_OUT_LEFT = "left";

    /**
     * Values are in dp as computed by getDisplayCutOut; the four keys are always present.
     */
    private HashMap<String, Integer> makeDisplayCutOutMap(int top, int bottom, int right, int left) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put(DISPLAY_CUT_OUT_TOP, top);
        map.put(DISPLAY_CUT_OUT_BOTTOM, bottom);
        map.put(DISPLAY_CUT_OUT_RIGHT, right);
        map.put(DISPLAY_CUT_OUT_LEFT, left);

        return map;
    }

    /**
     * The web info travels as JSON under "web_info" so it survives fragment recreation;
     * initContent parses it back. Eve info and the listener are not in the bundle and must be set
     * through the setters.
     */
    public static NXPEveDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPEveDialog nxpEveDialog = new NXPEveDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));

        String jsonInfo = NXJsonUtil.toJsonString(webInfo);
        bundle.putString("web_info", jsonInfo);

        nxpEveDialog.setArguments(bundle);

        return nxpEveDialog;
    }

    @Override
    public View createView() {
        // A background color of 0 makes the WebView fully transparent, so the page draws over
        // whatever lies behind the dialog.
        currentWebView = new WebView(getActivity().getApplicationContext());

        currentWebView.setBackgroundColor(0);
        currentWebView.setSystemUiVisibility(getEveSystemVisibility());
        currentWebView.setVerticalScrollBarEnabled(false);
        currentWebView.setHorizontalScrollBarEnabled(false);

        // Taken before super.createView so later callbacks can reach the host activity.
        mainActivity = getActivity();

        return super.createView();
    }

    @Override
    public String getDialogName() {
        return "eve";
    }

    @Override
    public void evaluateJavascript(@NonNull final String script) {
        ToyLog.d(EVE_INTERFACE_NAME, "evaluateJavascript", script);

        // Posting puts the call on the WebView's UI thread, so callers on other threads, such as
        // JavaScript bridge callbacks, can use this method.
        currentWebView.post(new Runnable() {
            @Override
            public void run() {
                NXPEveDialog.super.evaluateJavascript(script);
            }
        });
    }

    /**
     * Returns zeros below API 28, when there is no cutout, or when the window is not in
     * short-edges cutout mode. Otherwise each cutout inset in pixels is divided by the density and
     * truncated, e.g. a top inset of 96 px at density 3.0 gives 32.
     */
    public HashMap<String, Integer> getDisplayCutOut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return makeDisplayCutOutMap(0, 0, 0, 0);
        } else {
            DisplayCutout displayCutout = mainActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

            if (displayCutout == null || mainActivity.getWindow().getAttributes().layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                return makeDisplayCutOutMap(0, 0, 0, 0);
            } else {
                float density = mainActivity.getWindow().getDecorView().getResources().getDisplayMetrics().density;

                return makeDisplayCutOutMap(
                        (int) (displayCutout.getSafeInsetTop() / density),
                        (int) (displayCutout.getSafeInsetBottom() / density),
                        (int) (displayCutout.getSafeInsetRight() / density),
                        (int) (displayCutout.getSafeInsetLeft() / density));
            }
        }
    }

    @Override
    protected NPWebViewClient getWebViewClient() {
        // A load error sets the flag, dismisses the dialog, reports EVE_PAGE_FAILED with the
        // localized network message as text, the WebView description as detail and link type NONE,
        // then shows the same message as a toast.
        return new NPWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToyLog.e("onReceivedError", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

                webViewErrorFlag = true;

                dismiss();

                String message = localeManager.getString(R.string.npres_check_network);
                makeResult(NXToyErrorCode.EVE_PAGE_FAILED.getCode(), message, description, NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());

                NXToastUtil.show(applicationContext, message, Toast.LENGTH_SHORT);
            }
        };
    }

    @Override
    public void initContent(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_eve);

        // If the argument is missing, "{}" is parsed, which yields an NXPWebInfo with default
        // fields.
        this.webInfo = NXJsonUtil.fromObject(this.getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);

        // The bridge keeps the eveInfo value current at this moment.
        currentWebView.addJavascriptInterface(new NXPEveInterface(this, this.eveInfo), EVE_INTERFACE_NAME);
        // JavaScript alerts are shown as NXPAlertDialog; both the confirm button and cancel call
        // result.confirm, so the page's alert() call always returns. Returning true tells the
        // WebView the alert was handled.
        webView.setWebChromeClient(new NXWebChromeClient(mainActivity, this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                NXPAlertDialog dialog = new NXPAlertDialog.Builder(mainActivity)
                        .setMessage(message)
                        .hideSoftNavigation()
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View v) {
                                result.confirm();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.confirm();
                            }
                        })
                        .create();
                dialog.show();

                return true;
            }
        });
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowEve;
    }

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                R.id.webViewContainer
        );
    }

    public void setEveInfo(NXPEveInfo eveInfo) {
        this.eveInfo = eveInfo;
    }

    public void setEveListener(NXPEveListener eveListener) {
        this.eveListener = eveListener;
    }

    /**
     * Does nothing without a listener. Each call delivers a new result, so one session can produce
     * several results if several paths fire.
     */
    public void makeResult(int errorCode, String errorText, String errorDetail, int linkType) {
        if (this.eveListener == null) {
            return;
        }

        NXPEveResult eveResult = new NXPEveResult(errorCode, errorText, errorDetail);
        eveResult.result.linkType = linkType;
        this.eveListener.onResult(eveResult);
    }

    /**
     * An empty or null message falls back to the result's errorText. The result is delivered only
     * when the confirm button is tapped, with an empty error detail.
     */
    public void showAlertDialog(@Nullable String message, final NXPEveResult nxpEveResult, boolean needDialogDismiss) {
        if (NXStringUtil.isNullOrEmpty(message)) {
            message = nxpEveResult.errorText;
        }

        if (needDialogDismiss) {
            dismiss();
        }

        NXPAlertDialog dialog = new NXPAlertDialog.Builder(mainActivity)
                .setMessage(message)
                .hideSoftNavigation()
                .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        makeResult(nxpEveResult.errorCode, nxpEveResult.errorText, "", nxpEveResult.result.linkType);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * URL_BROWSER, URL_SCHEME and META report before leaving. URL_WEBVIEW, FORUM and COMMUNITY
     * report when the opened screen closes or fails. Link types not listed here, such as NONE,
     * only dismiss.
     */
    public void openLink(final NXPEveLinkInfo.NXPEveLinkType eveLinkType, NXPEveLinkInfo linkInfo) {
        dismiss();

        switch (eveLinkType) {
            case URL_WEBVIEW:
                // Opened full screen and marked as event web; on close the listener gets a default
                // result carrying only the link type.
                NXPWebInfo nxpWebInfo = new NXPWebInfo(linkInfo.url);
                nxpWebInfo.setFullScreen(true);
                nxpWebInfo.setEventWeb(true);

                NXBoardManager.getInstance(mainActivity.getApplicationContext()).showWeb(mainActivity, nxpWebInfo, new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult result) {
                        if (eveListener == null) {
                            return;
                        }

                        NXPEveResult nxpEveResult = new NXPEveResult();
                        nxpEveResult.result.linkType = eveLinkType.getValue();
                        eveListener.onResult(nxpEveResult);
                    }
                });
                break;
            case URL_BROWSER:
                // Success is reported before the browser is launched, so a launch failure is only
                // logged and the caller still sees success.
                makeResult(NXToyErrorCode.SUCCESS.getCode(), "", "", eveLinkType.getValue());

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("exception :" + e);
                }

                break;

            case URL_SCHEME:
            case URL_SCHEME_PURCHASED:
                makeResult(NXToyErrorCode.SUCCESS.getCode(), "", "", eveLinkType.getValue());

                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.urlScheme));
                    // Only ActivityNotFoundException is caught here, unlike the browser case,
                    // which catches any exception.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mainActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToyLog.d(e.getMessage());
                }
                break;

            case META:
            case META_PURCHASED:
                // Unlike the other branches, this one hands the link data straight to the listener
                // rather than going through makeResult.
                if (eveListener == null) {
                    return;
                }

                NXPEveResult nxpEveResult = new NXPEveResult();
                nxpEveResult.result.linkType = eveLinkType.getValue();
                nxpEveResult.result.meta = linkInfo.meta;

                // The product id is attached only for META_PURCHASED; plain META carries meta
                // alone.
                if (eveLinkType.equals(NXPEveLinkInfo.NXPEveLinkType.META_PURCHASED)) {
                    nxpEveResult.result.pid = linkInfo.pid;
                }

                eveListener.onResult(nxpEveResult);
                break;

            case FORUM:
                NPCloseListener forumCloseListener = new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult result) {
                        makeResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.FORUM.getValue());
                    }
                };

                // A threadID of 0 means no thread, so the forum is opened by forumID with -1 for
                // the thread; otherwise the thread is opened and -1 is passed for the forum.
                if (linkInfo.threadID == 0) {
                    NXBoardManager.getInstance(mainActivity.getApplicationContext()).showForum(mainActivity, linkInfo.forumID, -1, forumCloseListener);
                } else {
                    NXBoardManager.getInstance(mainActivity.getApplicationContext()).showForum(mainActivity, -1, linkInfo.threadID, forumCloseListener);
                }

                break;
            case COMMUNITY:
                // A threadID of 0 opens the community with default parameters; otherwise the
                // thread id is passed as the "threadId" parameter.
                if (linkInfo.threadID == 0) {
                    NXPCommunityManager.getInstance().showCommunity(
                            mainActivity,
                            communityBannerClickListener,
                            communityCloseListener,
                            communityFailedListener);
                } else {
                    Map<String, String> communityParams = new HashMap<String, String>();
                    communityParams.put("threadId", String.valueOf(linkInfo.threadID));

                    NXPCommunityManager.getInstance().showCommunity(
                            mainActivity,
                            communityParams,
                            communityBannerClickListener,
                            communityCloseListener,
                            communityFailedListener);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A result is reported only when the WebView has no page to go back to.
        if (!currentWebView.canGoBack()) {
            this.makeResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                    NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The bridge is removed before destroy so the page can no longer reach it; the null check
        // covers a dialog whose view was never created.
        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(EVE_INTERFACE_NAME);
            currentWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The immersive flags are reapplied on every resume to both the dialog's root view and the
        // activity's decor view.
        currentWebView.getRootView().setSystemUiVisibility(getEveSystemVisibility());
        mainActivity.getWindow().getDecorView().setSystemUiVisibility(getEveSystemVisibility());
        super.onResume();
    }

    /**
     * Lays content out behind the status and navigation bars and hides both; sticky immersive mode
     * lets a swipe show the bars briefly without clearing these flags.
     */
    private int getEveSystemVisibility() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Delivers the banner's meta with type COMMUNITY, then clears eveListener, so the later
     * community close callback reports nothing.
     */
    private final NPBannerClickListener communityBannerClickListener = new NPBannerClickListener() {
        @Override
        public void onClickBanner(String meta) {
            if (eveListener == null) {
                return;
            }

            NXPEveResult result = new NXPEveResult();
            result.result.meta = meta;
            result.result.linkType = NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue();
            eveListener.onResult(result);
            eveListener = null;
        }
    };

    private final NPCloseListener communityCloseListener = new NPCloseListener() {
        @Override
        public void onClose(NXToyCloseResult result) {
            makeResult(NXToyErrorCode.SUCCESS.getCode(), "", "",
                    NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
        }
    };

    /**
     * A restricted-country error is reported at once. Other errors first show a popup (coming soon
     * for an invalid parameter, unavailable otherwise), and the error is reported only when the
     * popup's button is clicked.
     */
    private final NPListener communityFailedListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                makeResult(result.errorCode, result.errorText, result.errorDetail,
                        NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
            } else {
                View.OnClickListener retryListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        makeResult(result.errorCode, result.errorText, result.errorDetail,
                                NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
                    }
                };

                if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                    NXPCommunityManager.showComingSoonPopup(mainActivity, retryListener);
                } else {
                    NXPCommunityManager.showUnavailablePopup(mainActivity, retryListener);
                }
            }
        }
    };
}
