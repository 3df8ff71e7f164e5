/*
 * Opens a group's base plate through NPAccount.showPlate against plates held by TermsServerStub,
 * and checks the items it draws and what clicking each one does. setUp starts an SdkServerStub
 * with the plate stub on it, points the config there and builds the activity. Tests wait for each
 * dialog by its tag with Await.dialog. A group with no plate is answered through the same listener
 * with an error, and no dialog is added.
 */
package kr.co.callalin.npaccount.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.TermsServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The base plate of a group opened from NPAccount as a game opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlateTest {
    private SdkServerStub server;
    private TermsServerStub plates;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        plates = new TermsServerStub(server);
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void plateShowsTheServersItemsAndNoticeOpensTheNoticePage() throws Exception {
        // Group 2 gets two items: notice opens the notice web page, and meta_js hands its meta
        // object back to the game's listener.
        plates.plate(2, "More").getJSONArray("items")
                .put(new JSONObject().put("title", "Notice").put("code", "notice"))
                .put(new JSONObject().put("title", "Game data").put("code", "meta_js").put("meta", new JSONObject().put("slot", "3")));
        List<NXToyResult> results = new ArrayList<>();
        NPAccount.getInstance(activity).showPlate(activity, 2, new HashMap<>(), results::add);

        // Items appear in the order the server lists them, so child 0 is Notice and child 1 is
        // Game data.
        ViewGroup items = Await.dialog(activity, NXPBasePlateDialog.TAG).findViewById(R.id.baseplate_container);
        assertEquals(2, items.getChildCount());
        assertEquals("Game data", ((TextView) items.getChildAt(1).findViewById(R.id.baseplate_item_title)).getText().toString());

        items.getChildAt(0).performClick();
        Dialog notice = Await.dialog(activity, NXPWebDialog.TAG);
        WebView webView = (WebView) ((FrameLayout) notice.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals(server.url() + "/notice", shadowOf(webView).getLastLoadedUrl());

        SystemClock.sleep(600);
        // The meta_js click reports PlateButtonClick with the item's meta serialized as
        // {"slot":"3"}; being at index 0 shows the earlier notice click added nothing to results.
        items.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NXToyRequestTag.PlateButtonClick.getValue(), results.get(0).requestTag);
        assertEquals("{\"slot\":\"3\"}", ((NXToyPlateActionPerformedResult) results.get(0)).result);
    }

    @Test
    public void aGroupWithoutAPlateAnswersAnError() throws Exception {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // No plate exists for group 99, so the listener gets INVALID_ARGS with the GetPlateInfo
        // tag and no plate dialog is added.
        NPAccount.getInstance(activity).showPlate(activity, 99, new HashMap<>(), answer::set);

        NXToyResult result = Await.until(answer::get);
        assertEquals(NXToyErrorCode.INVALID_ARGS.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.GetPlateInfo.getValue(), result.requestTag);
        assertNull(activity.getFragmentManager().findFragmentByTag(NXPBasePlateDialog.TAG));
    }
}
