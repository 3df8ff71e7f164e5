/*
 * Shows an offerwall page in a WebView dialog with a title, a back/help button and a close button,
 * switching between the contents page from the web info and a help page at the server's Page URL
 * plus "/offerwall/help". printedPageInfo records which of the two is shown; onPageFinished sets
 * it by matching the help URL, and the back button, back key and configuration changes all branch
 * on it. The orientation the activity requested at creation is stored in the arguments and
 * restored on dismiss. A JavaScript bridge named "Offerwall" lets the page open another app or its
 * store listing.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPOfferwallDialog extends NPWebDialogBase {
    public static final String TAG = "NXPOfferwallDialog";

    private static final String KEY_OFFERWALL_TITLE = "offerwallTitle";
    private static final String KEY_SCREEN_ORIENTATION = "screenOrientation";

    /**
     * Values of printedPageInfo. The field starts at 0, so the contents page is assumed until a
     * page finishes loading.
     */
    private static final int KEY_OFFERWALL_CONTENTS_PAGE = 0;
    private static final int KEY_OFFERWALL_HELP_PAGE = 1;
    private String helpPageUrl;

    private TextView title;
    private String offerwallTitle;
    private int printedPageInfo;

    /**
     * Stores the title, theme, the activity's currently requested orientation and the web info as
     * JSON, so all of them survive recreation through the arguments.
     */
    public static NXPOfferwallDialog newInstance(Activity activity, NXPWebInfo webInfo, String offerwallTitle) {
        NXPOfferwallDialog nxpOfferwallDialog = new NXPOfferwallDialog();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_OFFERWALL_TITLE, offerwallTitle);
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putInt(KEY_SCREEN_ORIENTATION, activity.getRequestedOrientation());

        String jsonInfo = NXJsonUtil.toJsonString(webInfo);
        bundle.putString("web_info", jsonInfo);

        nxpOfferwallDialog.setArguments(bundle);

        return nxpOfferwallDialog;
    }

    @Override
    public String getDialogName() {
        return "offerwall";
    }

    /**
     * Does nothing before initContent has bound the title view.
     */
    private void setTitle(String titleMessageText) {
        if (title != null) {
            title.setText(titleMessageText);
        }
    }

    @Override
    public View createView() {
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        WebSettings webSettings = currentWebView.getSettings();
        // A fixed 100 percent text zoom keeps page text at its designed size whatever the system
        // font scale is.
        webSettings.setTextZoom(100);

        return super.createView();
    }

    @Override
    protected NPWebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Any URL that contains the help URL, including one with a query string, counts as
                // the help page.
                if (url.contains(helpPageUrl)) {
                    setTitle(NXToyLocaleManager.getInstance().getString(R.string.npres_offerwall_help_view_title));
                } else {
                    setTitle(offerwallTitle);
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                hideProgressbar();

                // URLs containing "redirect_uri" leave the button and printedPageInfo unchanged,
                // so the previous page state stays in effect.
                if (url.contains("redirect_uri")) {
                    return;
                }

                backButton.setVisibility(View.VISIBLE);

                // The same button shows a back icon on the help page and a question icon on the
                // contents page, matching what its click handler does.
                if (url.contains(helpPageUrl)) {
                    ((ImageButton) backButton).setImageResource(R.drawable.common_titlebar_back_btn_selector);
                    printedPageInfo = KEY_OFFERWALL_HELP_PAGE;
                } else {
                    ((ImageButton) backButton).setImageResource(R.drawable.common_webview_question_btn_selector);
                    printedPageInfo = KEY_OFFERWALL_CONTENTS_PAGE;
                }
            }
        };
    }

    @Override
    void initContent(Dialog dialog) {
        this.webInfo = NXJsonUtil.fromObject(this.getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        ToyLog.d("NXPOfferwallDialog initContent, Dialog dialog : " + dialog);
        dialog.setContentView(R.layout.nxp_offerwall_web);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        title = (TextView) dialog.findViewById(R.id.title);
        closeButton = dialog.findViewById(R.id.closeBtn);
        backButton = dialog.findViewById(R.id.backBtn);
        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);

        offerwallTitle = getArguments().getString(KEY_OFFERWALL_TITLE);
        ((ImageButton) backButton).setImageResource(R.drawable.common_webview_question_btn_selector);
        // Built from the configured Page server URL; onPageStarted and onPageFinished match loaded
        // URLs against it.
        helpPageUrl = NXPApplicationConfigManager.getInstance().getServerURL(
                NXPApplicationConfigInterface.ServerType.Page) + "/offerwall/help";

        currentWebView.addJavascriptInterface(new NXPOfferwallJavaScriptInterface(), "Offerwall");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the current logical page from its URL instead of keeping WebView history, e.g.
        // the help page reloads helpPageUrl.
        if (printedPageInfo == KEY_OFFERWALL_CONTENTS_PAGE) {
            loadURL(getURL());
        } else if (printedPageInfo == KEY_OFFERWALL_HELP_PAGE) {
            loadURL(helpPageUrl);
        }
    }

    @Override
    protected void setHeaderButtonClickListener() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the contents page the button opens help; on the help page it acts as the
                    // back key, which reloads the contents page.
                    if (printedPageInfo == KEY_OFFERWALL_CONTENTS_PAGE) {
                        loadURL(helpPageUrl);
                    } else if (printedPageInfo == KEY_OFFERWALL_HELP_PAGE) {
                        onBackPressed();
                    }
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ToyLog.d("NXPOfferwallDialog, onSaveInstanceState");

        // Copies the orientation from the arguments into the saved state under the same key.
        outState.putInt("screenOrientation", this.getArguments().getInt(KEY_SCREEN_ORIENTATION));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        hideProgressbar();

        // Back never uses WebView history: on the contents page it closes the dialog, and on the
        // help page it reloads the contents URL.
        if (printedPageInfo == KEY_OFFERWALL_CONTENTS_PAGE) {
            dismiss();
        } else if (printedPageInfo == KEY_OFFERWALL_HELP_PAGE) {
            loadURL(getURL());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores the orientation the activity had requested when the dialog was created.
        getActivity().setRequestedOrientation(this.getArguments().getInt(KEY_SCREEN_ORIENTATION));
        super.onDismiss(dialog);
    }

    private class NXPOfferwallJavaScriptInterface {

        @JavascriptInterface
        public void CallOnTargetGame(String gameName, String packageName) {
            PackageManager manager = getActivity().getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                getActivity().startActivity(marketIntent);
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowOfferwall;
    }

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                R.id.btnClose,
                R.id.btnBack,
                R.id.npcommon_progress_bar,
                R.id.webViewContainer,
                R.id.title
        );
    }

}
