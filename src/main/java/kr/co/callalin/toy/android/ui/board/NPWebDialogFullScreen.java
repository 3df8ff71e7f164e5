/*
 * Gives web dialogs a full-screen layout with back and close buttons above the page. initContent
 * reads webInfo from the "web_info" argument, sets the common web layout, finds the header and
 * progress views and puts the web view into its container. Subclasses still supply the dialog name
 * and request tag.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

/**
 * A web dialog over the whole screen, with only back and close buttons above the page.
 */
public abstract class NPWebDialogFullScreen extends NPWebDialogBase {

    @Override
    void initContent(Dialog dialog) {
        // A missing argument falls back to "{}", which gives an empty webInfo.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_common_web);
        backButton = dialog.findViewById(R.id.btnBack);
        closeButton = dialog.findViewById(R.id.btnClose);
        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        // Fills the container. The web view must have no parent at this point;
        // onConfigurationChanged removes it from the old container first.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    List<Integer> getManagedViewIdList() {
        // The views whose visibility onConfigurationChanged carries over to the rebuilt layout.
        return Arrays.asList(R.id.btnBack, R.id.btnClose, R.id.npcommon_progress_bar, R.id.webViewContainer);
    }
}
