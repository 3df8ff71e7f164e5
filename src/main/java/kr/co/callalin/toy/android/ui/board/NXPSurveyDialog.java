/*
 * Shows a survey page in a full-screen web dialog and lets that page ask the app for device and
 * session identifiers through a JavaScript bridge. newInstance puts the theme and the serialized
 * web info into the fragment arguments. createView pins the text zoom and initContent registers
 * the bridge, each after its parent step has run. initWebView clears every cookie before the page
 * is used. When the page calls getUniqueID, the bridge builds the values and posts a
 * setUniqueID(...) call back into the same WebView.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPSurveyDialog extends NPWebDialogFullScreen {

    private static final String SURVEY_INTERFACE_NAME = "NXLiveApp";

    public static final String TAG = "NXPSurveyNPDialog";

    /**
     * The web info travels as a JSON string under "web_info", next to the theme id, so the dialog
     * can be rebuilt from its arguments alone.
     */
    public static NXPSurveyDialog newInstance(Activity activity, NXPWebInfo info) {
        final NXPSurveyDialog dialog = new NXPSurveyDialog();
        Bundle args = new Bundle();

        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(info));

        dialog.setArguments(args);
        return dialog;
    }

    private class NXPSurveyBannerInterface {

        /**
         * The reference is weak so the bridge object the WebView holds does not keep that WebView
         * alive. Every use must allow for the reference having been cleared.
         */
        private WeakReference<WebView> currentWebView;

        public NXPSurveyBannerInterface(WebView webView) {
            currentWebView = new WeakReference<>(webView);
        }

        /**
         * Bridge methods run on a thread other than the view's, so the script is posted onto the
         * WebView. KitKat and newer use evaluateJavascript and ignore the result. Older versions
         * load the "javascript:" string as a URL.
         */
        private void injectScript(final String s) {
            if (currentWebView.get() == null) {
                return;
            }
            currentWebView.get().post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        currentWebView.get().evaluateJavascript(s, null);
                    } else {
                        currentWebView.get().loadUrl(s);
                    }
                }
            });
        }

        /**
         * The page calls this as NXLiveApp.getUniqueID(). It returns nothing and answers through
         * setUniqueID. A serial number of 0 becomes an empty string, so npsn 0 and a second serial
         * 12345 give setUniqueID('<adId>','','12345',{"os":"..."}). The JSONObject is concatenated
         * through its toString, so the fourth argument reaches the page as an object literal, not
         * a string.
         */
        @JavascriptInterface
        public void getUniqueID() {
            final String adId = NXToyCommonPreferenceController.getInstance()
                .getAdvertisingId();
            final NXToySession session = NXToySessionManager.getInstance()
                .getSession();
            final long npSn = session.getNpsn();
            final long nexonSN = session.getNexonSn();
            final String npSnStr = (npSn != 0L) ? String.valueOf(npSn) : "";
            final String nexonSnStr = (nexonSN != 0L) ? String.valueOf(nexonSN) : "";

            NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
            JSONObject json = new JSONObject();
            // If the put fails, the exception is only printed and the call still goes out with an
            // empty object.
            try {
                // OS 버전
                json.put("os", controller.getOs() + "(" + Build.VERSION.RELEASE + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            injectScript("javascript:setUniqueID('" + adId + "','" + npSnStr + "','" + nexonSnStr + "'," + json + ")");
        }
    }

    @Override
    public String getDialogName() {
        return "survey";
    }

    @Override
    public View createView() {
        View view = super.createView();

        // Text zoom is fixed at 100 percent, so the survey layout ignores the system font-size
        // setting.
        currentWebView.getSettings()
            .setTextZoom(100);

        return view;
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public void initContent(Dialog dialog) {
        super.initContent(dialog);
        // This runs after super.initContent. The page reaches the bridge as NXLiveApp.
        currentWebView.addJavascriptInterface(new NXPSurveyBannerInterface(currentWebView), SURVEY_INTERFACE_NAME);
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);

        // CookieManager is shared by all WebViews in the app, so this clears cookies for every web
        // view, not only the survey. removeAllCookies is the API 21 and later call;
        // removeAllCookie covers older versions.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
        } else {
            //noinspection deprecation
            cookieManager.removeAllCookie();
        }
    }
}
