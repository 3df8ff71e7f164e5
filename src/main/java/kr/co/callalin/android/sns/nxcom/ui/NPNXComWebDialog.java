/*
 * Abstract full-screen web dialog for the member pages. A subclass calls initSearchID or
 * initSearchPW to load a page with the session taken from the arguments. A page that navigates to
 * the close scheme dismisses the dialog. onDismiss then reports to the listener once, with the
 * same result however the dialog closed.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import java.util.Collections;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;

/**
 * Full-screen web dialog of the NXCom member pages (finding the ID or the password) for the login
 * sign session given under "session"; the page closes it with nxp://webviewclose, and the result
 * listener hears of the close.
 */
public abstract class NPNXComWebDialog extends NPWebDialogFullScreen {

    /**
     * Base for the member pages; the page path and the query are appended in loadMemberPage.
     */
    private static final String MEMBER_URL = "https://member.vendor.example/mobile/";
    private static final String CLOSE_SCHEME = "nxp://webviewclose";

    /**
     * Cleared in onDismiss so that only one result is reported.
     */
    private NPAuthListener resultListener;

    /**
     * What the page says while it loads, read out for the progress indicator.
     */
    public abstract String loadingMessage();

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        // The scheme's value is ignored; reaching the close scheme only dismisses, and the report
        // comes from onDismiss.
        setSchemeActions(Collections.singletonList(new NXPSchemeAction(CLOSE_SCHEME, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String value) {
                dismiss();
            }
        })));

        View view = super.createView();
        // The loading message becomes the progress bar's content description, which accessibility
        // services read aloud.
        progressBar.setContentDescription(loadingMessage());
        return view;
    }

    protected void initSearchID() {
        loadMemberPage("find/findid.aspx");
    }

    protected void initSearchPW() {
        loadMemberPage("find/findpwd.aspx");
    }

    private void loadMemberPage(String page) {
        // Uri.encode escapes the session so it cannot break the query: "a b&c" goes in as
        // "a%20b%26c".
        String session = getArguments().getString("session");
        // The webInfo field is replaced so that it describes the page now loaded.
        webInfo = new NXPWebInfo(MEMBER_URL + page + "?pagetype=2&session=" + Uri.encode(session));
        loadURL(webInfo.getUrl());
    }

    @Override
    public String getDialogName() {
        return "nxcom";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        NPAuthListener listener = resultListener;
        resultListener = null;
        // Always reports code 0, an empty message and an empty Bundle; whether the page closed
        // itself or the user dismissed it makes no difference.
        if (listener != null) {
            listener.onResult(0, "", new Bundle());
        }
    }
}
