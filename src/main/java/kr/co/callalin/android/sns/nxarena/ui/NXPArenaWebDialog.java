/*
 * Opens an Arena page full-screen by serializing an NXPWebInfo for the URL into the "web_info"
 * argument as JSON, together with the theme.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;

/**
 * A page of the Arena account (its terms, policy or help) over the Arena sign-in screens.
 */
public class NXPArenaWebDialog extends NPWebDialogFullScreen {

    public static NXPArenaWebDialog newInstance(Activity activity, String url) {
        // The full-screen flag is set before serializing, since only the JSON string goes into the
        // arguments.
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);

        NXPArenaWebDialog dialog = new NXPArenaWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public String getDialogName() {
        // Same request tag as the NXCom web dialog; only the dialog name tells the two apart.
        return "arena";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }
}
