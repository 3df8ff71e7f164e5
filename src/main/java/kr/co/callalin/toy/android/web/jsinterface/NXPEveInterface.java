/*
 * Bridges JavaScript in the WebView of an NXPEveDialog to native billing, locale, session and
 * device data, and to the dialog's link handling and dismissal. Each bridge method gets a
 * JavaScript callback name from the page and collects its data, either directly or through an
 * asynchronous NXPBilling listener. It serializes that data to JSON and sends it back by having
 * the dialog evaluate a "javascript:callback('...')" string. The product id list from
 * billingRequestProducts is kept in a field and reused by billingRestore. billingPayment falls
 * back to billingRestore when a purchase is reported as not yet consumed.
 */
package kr.co.callalin.toy.android.web.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.billing.NXPBilling;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NXPEveInterface implements NXPWebJavascriptInterface {
    /**
     * Name returned by getName, under which the page reaches these bridge methods.
     */
    private final String EVE_NAME = "toyEveJS";
    private final String EVE_COUNTRY = "country";
    private final String EVE_LOCALE = "locale";
    private final String EVE_TIME_ZONE = "timeZone";
    private final String EVE_NPSN = "npsn";
    private final String EVE_NPTOKEN = "np_token";
    private final String EVE_UUID = "uuid";
    private final String EVE_SERVICE_ID = "serviceID";
    private final String EVE_NXLOG_SERVICE_ID = "nxlogServiceID";
    private final String EVE_OS = "os";
    private final String EVE_APP_ID = "appID";
    private final String EVE_MODEL = "model";
    private final String EVE_MCC = "mcc";
    private final String EVE_MNC = "mnc";
    private final String EVE_ADID = "adid";
    private final String EVE_OPTIONAL = "optional";
    /**
     * openLink sends these codes back as {"errorCode":n} for a link JSON that fails to parse, an
     * unhandled link type, or an empty URL or URL scheme.
     */
    private final int EVE_CODE_LINK_PARSE_FAILED = 953001;
    private final int EVE_CODE_INVALID_LINK = 953002;
    private final int EVE_CODE_EMPTY_LINK_INFO_URL = 953003;

    private final NXPEveDialog currentDialog;
    private final NXPEveInfo nxpEveInfo;
    private final NXToyLocaleManager localeManager;
    /**
     * Set only by billingRequestProducts and passed unchanged to restoreInSerialTask, so it stays
     * null until the page has requested products at least once.
     */
    private List<String> eveProductsId;

    public NXPEveInterface(NXPEveDialog dialog, NXPEveInfo eveInfo) {
        currentDialog = dialog;
        nxpEveInfo = eveInfo;
        // The dialog must already have an Activity, because its application context is read here
        // once and the locale manager is reused by every call.
        localeManager = NXToyLocaleManager.getInstance(currentDialog.getActivity().getApplicationContext());
    }

    @NonNull
    @Override
    public String getName() {
        return EVE_NAME;
    }

    /**
     * Builds a "javascript:" URL that calls the given function with the result string.
     */
    private String makeJavaScript(String func, String resultString) {
        // The result goes inside single quotes, so the page's function receives a string to parse.
        // For example, func "cb" with result {"a":1} gives javascript:cb('{"a":1}');
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(func).append("('");
        sb.append(resultString).append("');");

        return sb.toString();
    }

    /**
     * Doubles every backslash so the JSON still parses after the JavaScript string literal
     * consumes one level. For example, JSON text "a\"b" becomes "a\\"b", which the literal turns
     * back into "a\"b". No other character is changed.
     */
    private String replaceEscapeCharacter(String resultString) {
        String result = resultString.replace("\\", "\\\\");

        return result;
    }

    @JavascriptInterface
    public void billingPayment(String productID, String callbackID) {
        ToyLog.d("[Eve] billingPayment");

        // Kept in final locals so the same meta and payload objects reach billingRestore if the
        // not-consumed fallback runs.
        final JSONObject meta = nxpEveInfo.getBillingMeta();
        final JSONObject servicePayload = nxpEveInfo.getBillingServicePayload();

        NXPPaymentInfo paymentInfo = new NXPPaymentInfo(productID)
                .setMeta(meta)
                .setServicePayload(servicePayload)
                .setCharacterId(nxpEveInfo.getCharacterID());

        NXPBilling.getInstance().paymentInSerialTask(currentDialog.getActivity(), paymentInfo, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                int errorCode = nxToyResult.errorCode;

                // For a not-consumed item, the page never gets the payment result; the same
                // callback later gets the restore result instead.
                if(errorCode == NXToyErrorCode.BILLING_ITEM_NOT_VENDOR_CONSUMED_ERR.getCode()) {
                    billingRestore(meta, servicePayload, callbackID);

                    return;
                }

                // Every other payment outcome, success or error, is serialized whole and sent to
                // the page's callback.
                String resultString = NXJsonUtil.toJsonString(nxToyResult);
                String javaScript = makeJavaScript(callbackID, replaceEscapeCharacter(resultString));
                currentDialog.evaluateJavascript(javaScript);
            }
        });
    }

    @JavascriptInterface
    public void billingRequestProducts(String[] productsId, final String callbackID) {
        ToyLog.d("[Eve] billingRequestProducts");
        // Arrays.asList throws on a null array. Otherwise it gives a fixed-size list backed by the
        // page's array, which is kept for later restores.
        eveProductsId = Arrays.asList(productsId);

        NXPBilling.getInstance().requestProductsInSerialTask(currentDialog.getActivity().getApplicationContext(), eveProductsId, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                if(currentDialog == null) {
                    ToyLog.d("eveDialog is null.");

                    return;
                }

                String resultString = NXJsonUtil.toJsonString(nxToyResult);
                String javaScript = makeJavaScript(callbackID, replaceEscapeCharacter(resultString));
                currentDialog.evaluateJavascript(javaScript);
            }
        });
    }

    /**
     * 미소비 빌링 아이템 복구
     */
    public void billingRestore(JSONObject meta, JSONObject servicePayload, final String callBackID) {
        // Not annotated as a JavaScript interface, so the page cannot call it. Within this class
        // it runs only from billingPayment's not-consumed branch, with that payment's meta and
        // payload.
        ToyLog.d("[Eve] billingRestore");

        NXPRestoreInfo restoreInfo = new NXPRestoreInfo().setMeta(meta).setServicePayload(servicePayload).setCharacterId(nxpEveInfo.getCharacterID());

        NXPBilling.getInstance().restoreInSerialTask(currentDialog.getActivity(), restoreInfo, true, eveProductsId, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                String resultString = NXJsonUtil.toJsonString(nxToyResult);
                String javaScript = makeJavaScript(callBackID, NXJsonUtil.toJsonString(replaceEscapeCharacter(resultString)));

                currentDialog.evaluateJavascript(javaScript);
            }
        });
    }

    @JavascriptInterface
    public void callback(String errorCodeString, String errorMessage) {
        ToyLog.d("[Eve] callback : " + errorCodeString + ", " + errorMessage);

        // Integer.parseInt throws NumberFormatException on a null or non-numeric code string, and
        // nothing here catches it.
        int errorCode = Integer.parseInt(errorCodeString);

        // A message from the page is shown as is. An empty one is replaced by the network message,
        // or by the request-failed message when the code is EVE_INVALID_PLACEMENT_ID.
        if(NXStringUtil.isNullOrEmpty(errorMessage)) {
            errorMessage = localeManager.getString(R.string.npres_check_network);
            if(errorCode == NXToyErrorCode.EVE_INVALID_PLACEMENT_ID.getCode())
                errorMessage = localeManager.getString(R.string.npres_request_failed);
        }

        NXPEveResult eveResult = new NXPEveResult(errorCode, errorMessage);
        currentDialog.showAlertDialog(null, eveResult, true);
    }

    @JavascriptInterface
    public void dismissWebView(String callbackID) {
        ToyLog.d("[Eve] dismissWebView");

        // Records a success result with empty strings and link type NONE before dismissing, so
        // closing from the page is reported as success.
        currentDialog.makeResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
        currentDialog.dismiss();
    }

    @JavascriptInterface
    public void getCountry(final String callbackID) {
        ToyLog.d("[Eve] getCountry");

        // Replies with a one-key object, for example {"country":"KR"}.
        String country = localeManager.getCountry().getCountryCode();

        Map<String, String> countryMap = new HashMap<>();
        countryMap.put(EVE_COUNTRY, country);

        String javaScript = makeJavaScript(callbackID, NXJsonUtil.toJsonString(countryMap));
        currentDialog.evaluateJavascript(javaScript);
    }

    @JavascriptInterface
    public void getDisplayCutout(String callbackID) {
        ToyLog.d("[Eve] getDisplayCutout");

        String displayCutoutJsonString = NXJsonUtil.toJsonString(currentDialog.getDisplayCutOut());
        String javascript = makeJavaScript(callbackID, displayCutoutJsonString);
        currentDialog.evaluateJavascript(javascript);
    }

    @JavascriptInterface
    public void getLocale(String callbackID) {
        ToyLog.d("[Eve] getLocale");

        // Converts the locale code to hyphen form, for example "ko_KR" becomes "ko-KR". The local
        // variable holds the locale even though it is named country.
        String country = localeManager.getLocale().getLocaleCode().replace("_", "-");

        Map<String, String> localeCodeMap = new HashMap<>();
        localeCodeMap.put(EVE_LOCALE, country);

        String javaScript = makeJavaScript(callbackID, NXJsonUtil.toJsonString(localeCodeMap));
        currentDialog.evaluateJavascript(javaScript);
    }

    @JavascriptInterface
    public void getUserInfo(String callbackID) {
        ToyLog.d("[Eve] getUserInfo");

        JSONObject optionalMeta = nxpEveInfo.getOptionalInfo();
        String timezoneOffsetString = NXDateUtil.getCurrentTimeZoneOffset();

        NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
        String serviceId = configManager.getServiceId();
        String analyticsServiceID = configManager.getAnalyticsServiceID();

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // Session npsn is turned into text, and "0" is treated below as no signed-in user.
        String npsn = String.valueOf(sessionManager.getSession().getNpsn());
        String nptoken = sessionManager.getSession().getNptoken();

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        String uuid = commonPreferenceController.getUUID2();
        String os = commonPreferenceController.getOs();
        String appId = commonPreferenceController.getAppId();
        String deviceModel = commonPreferenceController.getDeviceModel();
        String mnc = commonPreferenceController.getMNC();
        String mcc = commonPreferenceController.getMCC();
        String adid = commonPreferenceController.getAdvertisingId();

        Map<String, String> envMap = new HashMap<>();
        envMap.put(EVE_SERVICE_ID, serviceId);
        envMap.put(EVE_UUID, uuid);
        envMap.put(EVE_APP_ID, appId);
        envMap.put(EVE_TIME_ZONE, timezoneOffsetString);
        envMap.put(EVE_OS, os);
        envMap.put(EVE_MODEL, deviceModel);
        envMap.put(EVE_MCC, mcc);
        envMap.put(EVE_MNC, mnc);

        // The analytics id and the advertising id are added only when non-empty, so the page must
        // accept objects without these keys.
        if(NXStringUtil.isNotEmpty(analyticsServiceID))
            envMap.put(EVE_NXLOG_SERVICE_ID, analyticsServiceID);

        if(NXStringUtil.isNotEmpty(adid)) {
            envMap.put(EVE_ADID, adid);
        }

        // npsn and np_token are added together or not at all. For example, npsn "0" with a null
        // token omits both, while npsn "0" with a token that passes isNotNull includes both.
        if(!npsn.equals("0") || NXStringUtil.isNotNull(nptoken)) {
            envMap.put(EVE_NPSN, npsn);
            envMap.put(EVE_NPTOKEN, nptoken);
        }

        if(optionalMeta != null) {
            // The optional info is stored as a string value, so in the reply it is a quoted JSON
            // string that the page must parse again, not a nested object.
            String optionalMetaString = optionalMeta.toString();
            envMap.put(EVE_OPTIONAL, optionalMetaString);
        }

        // Escaping matters most here, because the embedded optional string brings its own
        // backslashes into the JSON.
        String javaScript = makeJavaScript(callbackID, replaceEscapeCharacter(NXJsonUtil.toJsonString(envMap)));
        currentDialog.evaluateJavascript(javaScript);
    }

    @JavascriptInterface
    public void openLink(String linkJsonString, String callbackID) {
        ToyLog.d("[Eve] openLink : " + linkJsonString);

        NXPEveLinkInfo eveLinkInfo = null;

        try {
            // Any failure inside the try, including toString on a null parse result, is reported
            // to the page as EVE_CODE_LINK_PARSE_FAILED.
            eveLinkInfo = NXJsonUtil.fromObject(linkJsonString, NXPEveLinkInfo.class);
            ToyLog.d("[Eve] eveBannerLink : " + eveLinkInfo.toString());
        } catch (Exception e) {
            ToyLog.d("Failed to parse eveLinkJsonString. Exception : " + e.toString());
            e.printStackTrace();

            String json = String.format("{\"errorCode\":%d}", EVE_CODE_LINK_PARSE_FAILED);
            String javaScript = makeJavaScript(callbackID, replaceEscapeCharacter(json));
            currentDialog.evaluateJavascript(javaScript);
            return;
        }

        // valueOf needs linkType to exactly match an enum constant name; anything else throws
        // outside the try and is not reported to the callback.
        NXPEveLinkInfo.NXPEveLinkType linkType = NXPEveLinkInfo.NXPEveLinkType.valueOf(eveLinkInfo.linkType);

        // These types go straight to the dialog with no URL check on this side.
        switch (linkType) {
            case META:
            case META_PURCHASED:
            case FORUM:
            case COMMUNITY:
            case URL_BROWSER:
                currentDialog.openLink(linkType, eveLinkInfo);
                break;
            case URL_SCHEME:
            case URL_WEBVIEW:
            case URL_SCHEME_PURCHASED:
                // URL_SCHEME and URL_SCHEME_PURCHASED are checked through urlScheme, and
                // URL_WEBVIEW through url. For example, a URL_WEBVIEW link with an empty url is
                // rejected even if urlScheme is set.
                String urlOrUrlScheme = eveLinkInfo.urlScheme;

                boolean isURLWebview = linkType.equals(NXPEveLinkInfo.NXPEveLinkType.URL_WEBVIEW);

                if(isURLWebview)
                    urlOrUrlScheme = eveLinkInfo.url;

                // Empty target: the page gets EVE_CODE_EMPTY_LINK_INFO_URL and the dialog is not
                // asked to open anything.
                if(NXStringUtil.isNullOrEmpty(urlOrUrlScheme)) {
                    String json = String.format("{\"errorCode\":%d}", EVE_CODE_EMPTY_LINK_INFO_URL);
                    String javaScript = makeJavaScript(callbackID, replaceEscapeCharacter(json));
                    currentDialog.evaluateJavascript(javaScript);
                }else{
                    currentDialog.openLink(linkType, eveLinkInfo);
                }
                break;
            default:
                // Types not listed above, such as NONE, are answered with EVE_CODE_INVALID_LINK.
                String json = String.format("{\"errorCode\":%d}", EVE_CODE_INVALID_LINK);
                String javaScript = makeJavaScript(callbackID, replaceEscapeCharacter(json));
                currentDialog.evaluateJavascript(javaScript);
                break;
        }
    }
}
