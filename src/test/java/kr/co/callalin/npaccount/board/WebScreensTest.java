/*
 * Opens the SDK's web screens from a HostGameActivity against a local SdkServerStub whose URL
 * comes from the application config, and checks the URL loaded, the close or result callbacks, and
 * that the screen is gone afterwards. Dialogs are fragments looked up by tag, so shownDialog idles
 * the main looper first, and each close or callback posted to the looper needs another idle before
 * it can be asserted.
 */
package kr.co.callalin.npaccount.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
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

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.jnisupport.NXPWebJNISupport;
import kr.co.callalin.npaccount.web.NXPWeb;
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

/**
 * Web pages of the SDK opened from NPAccount as a game opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private SdkServerStub server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The stub is started and set as the config before the activity is built, so every request
        // made while showing a screen goes to the stub.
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

    /**
     * The WebView is the first child of the dialog's webViewContainer.
     */
    private static WebView webView(Dialog dialog) {
        return (WebView) ((FrameLayout) dialog.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void noticeOpensOnTheNoticePageAndItsCloseIsReportedOnce() {
        List<NXToyCloseResult> closes = new ArrayList<>();
        NPAccount.getInstance(activity).showNotice(activity, closes::add);

        NPWebDialogBase dialog = shownDialog(NXPWebDialog.TAG);
        assertEquals(server.url() + "/notice", shadowOf(webView(dialog.getDialog())).getLastLoadedUrl());

        // Closing through the button and then through closeWeb must still report exactly one
        // close.
        dialog.getDialog().findViewById(R.id.btnClose).performClick();
        NPAccount.getInstance(activity).closeWeb();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, closes.size());
        assertEquals(0, closes.get(0).errorCode);
        assertEquals(NXToyRequestTag.ShowNotice.getValue(), closes.get(0).requestTag);
        assertNull(activity.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG));
    }

    @Test
    public void theCustomWebAnswersEachCallOnceAGoBackToo() {
        List<Integer> tags = new ArrayList<>();
        NPAccount account = NPAccount.getInstance(activity);
        // All three calls are made before the looper is idled; each must answer once, in the order
        // of the calls.
        account.showCustomWeb(activity, new Rect(0, 0, 0, 0), result -> tags.add(result.requestTag));
        NXPCustomWebViewManager.getInstance().goBack(result -> tags.add(result.requestTag));
        account.closeCustomWeb(result -> tags.add(result.requestTag));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(NXToyRequestTag.ShowCustomWeb.getValue(), NXToyRequestTag.GoCustomWebUrl.getValue(),
                NXToyRequestTag.CloseCustomWeb.getValue()), tags);
        assertFalse(NXPCustomWebViewManager.getInstance().isShowing());
    }

    @Test
    public void engineWebViewShowsLoadsAndCloses() {
        List<NXToyCloseResult> closes = new ArrayList<>();
        // The tag in the JSON comes back as the close result's screenName.
        NXPWeb web = NXPWebJNISupport.create("{\"tag\":\"shop\"}");
        NXPWebJNISupport.setCloseListener(web, closes::add);
        NXPWebJNISupport.showWithUrl(web, activity, server.url() + "/event");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
        // The fragment's root view holds an NXPWebView as its first child, which in turn holds the
        // WebView.
        WebView webView = (WebView) ((NXPWebView) ((ViewGroup) fragment.getView()).getChildAt(0)).getChildAt(0);
        assertEquals(server.url() + "/event", shadowOf(webView).getLastLoadedUrl());

        NXPWebJNISupport.loadUrl(web, server.url() + "/event/2");
        // Asserted without idling the looper, so loadUrl loads the page before it returns.
        assertEquals(server.url() + "/event/2", shadowOf(webView).getLastLoadedUrl());

        NXPWebJNISupport.close(web);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
        assertEquals("shop", closes.get(0).screenName);
        assertEquals(NXToyRequestTag.InAppWebView.getValue(), closes.get(0).requestTag);
    }

    @Test
    public void aPagesSchemeGoesToItsListenerInsteadOfLoading() {
        List<String> actions = new ArrayList<>();
        List<NXToyCloseResult> closes = new ArrayList<>();
        NXPWebInfo webInfo = new NXPWebInfo(server.url() + "/join");
        // The action closes the web itself, so a matching scheme both reaches the listener and
        // ends the screen.
        webInfo.addSchemeAction("nxp://webviewclose", (scheme, value) -> {
            actions.add(value);
            NXBoardManager.getInstance(activity).closeWeb();
        });
        NPAccount.getInstance(activity).showWeb(activity, webInfo, closes::add);

        WebView webView = webView(shownDialog(NXPWebDialog.TAG).getDialog());
        // An ordinary page URL returns false and loads in the WebView, while the registered scheme
        // returns true and is not loaded; the part after "?" is passed to the action as its value.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "/join/step2"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "nxp://webviewclose?email=6a6f"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("email=6a6f"), actions);
        assertEquals(1, closes.size());
        // The close made from the scheme action is reported once, with the CloseWeb tag.
        assertEquals(NXToyRequestTag.CloseWeb.getValue(), closes.get(0).requestTag);
    }
}
