/*
 * Opens NPAccount's banner, "today" popup and promotion screens, all of which are found here as
 * the dialog fragment tagged NPFullBannerDialog. A TermsServerStub named banners seeds banners by
 * group id and promotions by placement, and it counts banner clicks. Image URLs point at the stub
 * server, and a test proves a banner is shown by checking that the HTML loaded into the dialog's
 * WebView contains its URL. Clicks go through click(), which spaces them out in time; listener
 * callbacks carry landing info, close results and display results back to the test. No user signs
 * in.
 */
package kr.co.callalin.npaccount.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.TermsServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;

/**
 * Banners and the "today" popup of a group, opened from NPAccount as a game opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
    private SdkServerStub server;
    /**
     * Seeds banners and promotions and counts banner clicks on the shared server.
     */
    private TermsServerStub banners;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        banners = new TermsServerStub(server);
        server.start();
        // Set before the activity is built, so the banner requests reach this server.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the dialog tagged NPFullBannerDialog is showing and returns it.
     */
    private Dialog shownBanner() throws InterruptedException {
        return Await.dialog(activity, "NPFullBannerDialog");
    }

    /**
     * The WebView has no id here and is read as the first child of its container.
     */
    private static WebView bannerWebView(Dialog dialog) {
        return (WebView) ((ViewGroup) dialog.findViewById(R.id.bannerWebviewContainer)).getChildAt(0);
    }

    /**
     * Under Robolectric, SystemClock.sleep moves the emulated clock forward by 600 ms, so
     * successive clicks look spaced apart to code that compares click times.
     */
    private static void click(Dialog dialog, int id) {
        SystemClock.sleep(600);
        dialog.findViewById(id).performClick();
    }

    @Test
    public void bannersOfTheGroupAreShownAndAClickIsCountedOnTheServer() throws Exception {
        // Seeds banner 11 in group 3 with a META land type and the landing info "item:11".
        banners.banner(3, 11, server.url() + "/img/11.png", NXToyBanner.NXToyBannerLandType.META.getValue(), "", "item:11");
        AtomicReference<String> clicked = new AtomicReference<>();
        NPAccount.getInstance(activity).showBanner(activity, 3, new NPBannerListener() {
            @Override
            public void onBannerClick(Activity bannerActivity, String landInfo) {
                clicked.set(landInfo);
            }

            @Override
            public void onDismissBanner() {
            }

            @Override
            public void onFailed(NXToyResult result) {
            }
        });

        WebView webView = bannerWebView(shownBanner());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(server.url() + "/img/11.png"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "npbanner://clickimg");
        // The landing info of the clicked banner reaches onBannerClick unchanged.
        assertEquals("item:11", Await.until(clicked::get));
        // Returns null until the server has counted one click for banner 11, because Await.until
        // waits for a non-null value.
        Await.until(() -> banners.bannerClicks(11) == 1 ? true : null);
    }

    @Test
    public void aRotationOnTheSecondBannerKeepsItsPlaceSoItsCloseEndsTheBanners() throws Exception {
        // Two banners in group 4 are shown one after another on the same dialog.
        banners.banner(4, 11, server.url() + "/img/11.png", NXToyBanner.NXToyBannerLandType.NONE.getValue(), "", "");
        banners.banner(4, 12, server.url() + "/img/12.png", NXToyBanner.NXToyBannerLandType.NONE.getValue(), "", "");
        // A null listener is accepted; the flow still shows and closes the banners.
        NPAccount.getInstance(activity).showBanner(activity, 4, null);
        Dialog dialog = shownBanner();
        // Closing the first banner loads the second, banner 12, into the same WebView, as the next
        // assertion shows.
        click(dialog, R.id.closeBtn);
        assertTrue(shadowOf(bannerWebView(dialog)).getLastLoadDataWithBaseURL().data.contains(server.url() + "/img/12.png"));

        // Simulates a rotation on the showing fragment; the second banner must stay current, or
        // the next close would not end the screen.
        activity.getFragmentManager().findFragmentByTag("NPFullBannerDialog").onConfigurationChanged(activity.getResources().getConfiguration());
        click(dialog, R.id.closeBtn);
        // Waits until the fragment is removed, which shows that the second close ended the
        // banners.
        Await.until(() -> activity.getFragmentManager().findFragmentByTag("NPFullBannerDialog") == null ? true : null);
    }

    @Test
    public void todayTickedDontShowTodayStaysHiddenThatDayAndShowsTheNext() throws Exception {
        banners.banner(5, 21, server.url() + "/img/21.png", NXToyBanner.NXToyBannerLandType.NONE.getValue(), "", "");
        List<NXToyCloseResult> closes = new ArrayList<>();
        NPTodayListener listener = new NPTodayListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                closes.add(result);
            }

            @Override
            public void onClick(String gotoUrl) {
            }
        };

        // The same listener is reused, so closes collects every onClose in order.
        NPAccount.getInstance(activity).showToday(activity, 5, true, listener);
        Dialog dialog = shownBanner();
        // Ticking "don't show today" before closing stores today's date against the banner and the
        // group.
        click(dialog, R.id.dontShowTodayLayout);
        click(dialog, R.id.closeBtn);
        // Delivers the posted onClose before its result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), closes.get(0).errorCode);

        // A second call on the same day closes at once with HAVENT_SHOW_BANNER and shows no
        // dialog.
        NPAccount.getInstance(activity).showToday(activity, 5, true, listener);
        Await.until(() -> closes.size() == 2 ? true : null);
        assertEquals(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), closes.get(1).errorCode);
        assertNull(activity.getFragmentManager().findFragmentByTag("NPFullBannerDialog"));

        // Formats yesterday as yyyyMMdd, computed as the current time minus 24 × 3600 × 1000 =
        // 86,400,000 ms.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Both the banner-level and the group-level dates are moved back, so neither one still
        // hides the popup.
        NXToyCommonPreferenceController.getInstance().setNotShowDateForBanner(21, yesterday);
        NXToyCommonPreferenceController.getInstance().setNotShowDateForShowToday(5, yesterday);
        NPAccount.getInstance(activity).showToday(activity, 5, true, listener);
        assertNotNull(shownBanner());
    }

    @Test
    public void promotionIsShownOnTheBannerScreenAndItsCloseReachesTheListener() throws Exception {
        // Seeds promotion banner 31 for the placement "lobby" with a META button type.
        banners.promotion("lobby", 31, server.url() + "/img/31.png", NXToyBannerPromotion.NXToyPromotionBannerButtonType.META.getValue(), "item:31");
        AtomicReference<NXPToyDisplayPromotionResult> displayed = new AtomicReference<>();
        AtomicReference<NXToyResult> closed = new AtomicReference<>();
        // The display callback and the close callback are separate listeners.
        NPAccount.getInstance(activity).showPromotion(activity, "lobby", true, displayed::set, closed::set);

        Dialog dialog = shownBanner();
        assertTrue(shadowOf(bannerWebView(dialog)).getLastLoadDataWithBaseURL().data.contains(server.url() + "/img/31.png"));
        // The display result carries the id of the shown promotion banner.
        assertEquals(31, Await.until(displayed::get).result.bannerData.bannerId);

        click(dialog, R.id.closeBtn);
        shadowOf(Looper.getMainLooper()).idle();
        // The close listener receives an NXToyCloseResult even though it is typed as NXToyResult.
        assertTrue(closed.get() instanceof NXToyCloseResult);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), closed.get().errorCode);
    }
}
