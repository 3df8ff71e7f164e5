/*
 * Shows a web page in a dialog that uses one of two layouts, chosen by the fullScreen flag of the
 * web info. createView creates the WebView before handing off to the parent, because initContent
 * adds currentWebView to a container and needs it to exist. initContent parses the web info from
 * the arguments and binds the chosen layout's container, back and close buttons and progress bar
 * into inherited fields. getManagedViewIdList reads the same flag, so it always lists the ids of
 * the layout that was actually inflated.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPWebDialog extends NPWebDialogBase {

    public static final String TAG = "NXPWebDialog";

    /**
     * Same argument keys as the survey dialog: a theme id and the web info serialized as JSON
     * under "web_info".
     */
    public static NXPWebDialog newInstance(Activity activity, NXPWebInfo info) {
        final NXPWebDialog dialog = new NXPWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(info));

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The default layout has a title bar filled from webInfo and a WebView that fills
     * webViewContainer. The back button is made INVISIBLE rather than GONE, so it still holds its
     * place in the title bar.
     */
    private void initDefaultView(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_web);
        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(webInfo.getTitle());

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
    }

    /**
     * The full-screen layout has no title view, and its back and close buttons use different ids
     * (btnBack, btnClose) from the default layout.
     */
    private void initFullScreenView(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web);

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backButton = dialog.findViewById(R.id.btnBack);
        closeButton = dialog.findViewById(R.id.btnClose);
        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @Override
    public String getDialogName() {
        return "webview";
    }

    @Override
    public View createView() {
        // The WebView is created from the host Activity and given the common background before the
        // parent builds its view.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        return super.createView();
    }

    @Override
    protected List<Integer> getManagedViewIdList() {
        // webInfo must already be parsed here. Both branches must match the layout that
        // initContent inflated for the same flag.
        if (webInfo.isFullScreen()) {
            return Arrays.asList(R.id.btnClose, R.id.btnBack, R.id.npcommon_progress_bar, R.id.webViewContainer);
        } else {
            return Arrays.asList(R.id.backBtn, R.id.title, R.id.webViewContainer, R.id.closeBtn, R.id.npcommon_progress_bar);
        }
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    void initContent(Dialog dialog) {
        // When the argument is missing, an empty JSON object is parsed instead. The result is kept
        // in webInfo, which getManagedViewIdList reads later.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        if (webInfo.isFullScreen()) {
            initFullScreenView(dialog);
        } else {
            initDefaultView(dialog);
        }
    }
}
