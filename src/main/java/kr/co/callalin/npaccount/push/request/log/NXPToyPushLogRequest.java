/*
 * Builds one analytics log request for push events and sends it as a JSON POST. Each constructor
 * first calls createBodyArguments, which sets the method, URL and header on the request and hands
 * back an empty map. It then fills that map from either a notification message or an npsn. Finally
 * setRemainedArguments adds the shared fields, serializes the map and attaches it as the body.
 * createBodyArguments must run first, because every later step writes into the map it returns.
 */
package kr.co.callalin.npaccount.push.request.log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPToyPushLogRequest extends NXToyRequest {
    private static final String KEY_POST_NXLOG_REQUEST_API_SCHEME = "https";
    private static final String KEY_POST_NXLOG_REQUEST_API_URL_FORMAT = "%s://%s/%s";
    private static final String KEY_POST_NXLOG_REQUEST_END_POINT = "client.all";

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    private static final String KEY_NXLOG_PUSH_LOG_TYPE = "type";

    private static final String KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog";
    private static final String KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate";
    private static final String KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid";
    private static final String KEY_NXLOG_PUSH_LOG_MID = "mid";
    private static final String KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname";

    private static final String KEY_NXLOG_PUSH_LOG_NPSN = "npsn";

    /**
     * Configures the request itself as a side effect and returns a fresh, empty map that the
     * constructor passes on to the fill methods.
     */
    private HashMap<String, Object> createBodyArguments() {
        super.setMethod(NXToyRequestMethod.POST);

        // Joins scheme, configured region host and endpoint with slashes, so the endpoint sits
        // directly under the host root and no other path is involved.
        String hostString = String.format(KEY_POST_NXLOG_REQUEST_API_URL_FORMAT,
                KEY_POST_NXLOG_REQUEST_API_SCHEME,
                getRegionHostString(),
                KEY_POST_NXLOG_REQUEST_END_POINT
        );
        super.setHttpURLWithoutPath(hostString);

        // set request message header
        Map<String, String> msgHeader = new ArrayMap<>();
        msgHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(msgHeader);

        // The returned map is mutable and owned by this request; nothing else holds a reference to
        // it.
        return new HashMap<String, Object>();
    }

    private String getAnalyticsServiceIDString() {
        return NXPApplicationConfigManager.getInstance().getAnalyticsServiceID();
    }

    private String getRegionHostString() {
        return NXPApplicationConfigManager.getInstance().getAnalyticsRegionHost();
    }

    /**
     * Used when a notification message is available, so the identifiers come from the message
     * rather than from local preferences.
     */
    public NXPToyPushLogRequest( @NonNull Map<String, Object> baseArguments, NXPNotificationMessage message) {
        HashMap<String, Object> bodyArguments = createBodyArguments();
        putArgumentsByMessage(bodyArguments, message);
        setRemainedArguments(baseArguments, bodyArguments);
    }

    /**
     * A null message adds nothing here, and the log then carries only the fields from
     * setRemainedArguments. Each of mid, npsn and countryname is written only when the message
     * value is non-empty.
     */
    private void putArgumentsByMessage( @NonNull Map<String, Object> bodyArguments, NXPNotificationMessage message) {

        if(message == null) {
            return;
        }
        if(NXStringUtil.isNotEmpty(message.udid)) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_MID,message.udid);
        }
        if(NXStringUtil.isNotEmpty(message.npsn)) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_NPSN, message.npsn);
        }
        if(NXStringUtil.isNotEmpty(message.countryCode)) {
            // countryCode is parsed as a decimal number, so a non-numeric value makes parseInt
            // throw NumberFormatException out of the constructor. The number is mapped through
            // NXLocale to the country's code string.
            int code = Integer.parseInt(message.countryCode);
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXLocale.getCountryFromCodeNumber(code).getCountryCode());
        }
    }

    /**
     * Used when only an npsn is known; device id and country come from local state.
     */
    public NXPToyPushLogRequest( @NonNull Map<String, Object> baseArguments, long npsn) {
        HashMap<String, Object> bodyArguments = createBodyArguments();
        putArgumentsByNPSN(bodyArguments, npsn);
        setRemainedArguments(baseArguments, bodyArguments);
    }

    private void putArgumentsByNPSN( @NonNull Map<String, Object> bodyArguments, long npsn) {
        // A zero or negative npsn is left out. A positive one is stored as a string, for example
        // 12345 becomes "12345", matching the string npsn used by the message path.
        if(npsn > 0) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_NPSN, String.valueOf(npsn));
        }

        // Unlike the message path, mid is always written here, taken from the stored UUID2.
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_MID, NXToyCommonPreferenceController.getInstance().getUUID2());

        // NXToyLocaleManager 초기화 전 일때
        if(NXToyLocaleManager.getInstance() != null) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXToyLocaleManager.getInstance().getCountry().getCountryCode());
        } else {
            // Falls back to the device's default locale country when the locale manager is
            // unavailable.
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode());
        }


    }

    /**
     * Adds the fields common to both constructors, then turns the whole map into the request body
     * and sets the result type.
     */
    private void setRemainedArguments( @NonNull Map<String, Object> baseArguments, @NonNull Map<String, Object> bodyArguments)  {

        // The service id is written only when the configuration returns a non-empty value.
        if(NXStringUtil.isNotEmpty(getAnalyticsServiceIDString())) {
            bodyArguments.put(KEY_NXLOG_PUSH_LOG_SERVICE_ID, getAnalyticsServiceIDString());
        }

        // The pattern ends in a literal 'Z' and the hour shift passed is zero.
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_CREATE_DATE
                ,NXDateUtil.changeHour(null,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" ,0));


        // "TOY_PushLog" is both the value of "type" and the key holding the caller's map. The
        // caller's arguments therefore nest as one object and cannot overwrite the top-level
        // fields.
        bodyArguments.put(KEY_NXLOG_PUSH_LOG_TYPE, KEY_NXLOG_TOY_PUSH_LOG_TYPE);
        bodyArguments.put(KEY_NXLOG_TOY_PUSH_LOG_TYPE,baseArguments);


        String jsonString = NXJsonUtil.toJsonString(bodyArguments);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] bodyBytes = jsonString.getBytes();
        super.setMessageBody(bodyBytes);

        super.setResultClass(NXToyResult.class);
    }
}
