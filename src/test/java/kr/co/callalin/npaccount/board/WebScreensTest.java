package kr.co.callalin.npaccount.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Web pages of the SDK opened from NPAccount as a game opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private SdkServerStub server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NPWebDialogBase shownDialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (NPWebDialogBase) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static WebView webView(Dialog dialog) {
        return (WebView) ((FrameLayout) dialog.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void noticeOpensOnTheNoticePageAndItsCloseIsReportedOnce() {
        List<NXToyCloseResult> closes = new ArrayList<>();
        NPAccount.getInstance(activity).showNotice(activity, closes::add);

        NPWebDialogBase dialog = shownDialog(NXPWebDialog.TAG);
        assertEquals(server.url() + "/notice", shadowOf(webView(dialog.getDialog())).getLastLoadedUrl());

        dialog.getDialog().findViewById(R.id.btnClose).performClick();
        NPAccount.getInstance(activity).closeWeb();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, closes.size());
        assertEquals(0, closes.get(0).errorCode);
        assertEquals(NXToyRequestTag.ShowNotice.getValue(), closes.get(0).requestTag);
        assertNull(activity.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG));
    }
}
