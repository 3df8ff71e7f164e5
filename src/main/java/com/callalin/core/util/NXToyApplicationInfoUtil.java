/*
 * Reads configuration from the app's own manifest meta-data, fetching ApplicationInfo with
 * GET_META_DATA again on every call. Several IDs come from one dot-separated service key: part 0
 * is the service ID, part 1 the client ID, part 2 the game ID, and part 3 the analytics ID. Most
 * accessors fall back to an empty string, false, 0 or 1 when a key is absent. A missing package or
 * a malformed service key raises IllegalArgumentException.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

public class NXToyApplicationInfoUtil {

    /**
     * Positions in the dot-split service key. getValueOfServiceKeyAtIndex requires at least three
     * parts.
     */
    public static final int INDEX_OF_SERVICE_ID = 0;
    public static final int INDEX_OF_CLIENT_ID = 1;
    public static final int INDEX_OF_GAME_ID = 2;
    private static final String TOY_SERVICE_KEY = "com.callalin.platform.ServiceKey";

    public static String getAnalyticsRegionHost(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // getString without a default returns null when the key is absent, and isNull then turns
        // that into a null result.
        String analyticsRegionHost = applicationInfo.metaData.getString("com.callalin.platform.AnalyticsRegionHost");
        if (NXStringUtil.isNull(analyticsRegionHost)) {
            ToyLog.d("Analytics region host not included");
            return null;
        }

        return analyticsRegionHost;
    }

    /**
     * The analytics ID is the fourth dot-separated part, so it only exists in keys with at least
     * four parts.
     */
    private static final int INDEX_OF_ANALYTICS_SERVICE_ID = 3;

    /**
     * AnalyticsId 데이터 추출
     */
    public static String getAnalyticsServiceID(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // String.valueOf turns an absent key into the literal "null", which separates "not
        // declared" from "declared but empty". A numeric value becomes its decimal text.
        String value = String.valueOf(applicationInfo.metaData.get("com.callalin.platform.AnalyticsServiceID"));
        if ("null".equals(value)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is not included in AndroidManifest.xml");
            return "";
        } else if (NXStringUtil.isNull(value)){
            String serviceKey = getServiceKey(context);
            if (NXStringUtil.isNull(serviceKey)) {
                ToyLog.d("ServiceKey not included");
                return "";
            } else {
                String[] split = serviceKey.split("\\.");
                if (split.length < 4) {
                    ToyLog.d("AnalyticsID not included in ServiceKey.");
                    return "";
                } else {
                    value = split[INDEX_OF_ANALYTICS_SERVICE_ID];
                    if (NXStringUtil.isNull(value)) {
                        ToyLog.d("AnalyticsID not included in ServiceKey.");
                        return "";
                    } else if (!NXStringUtil.isDecimal(value)) {
                        ToyLog.d("AnalyticsID is not numeric");
                        return "";
                    }
                }
            }
        }

        // A final guard so callers get either a non-empty ID or an empty string, never null.
        if (NXStringUtil.isNull(value)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is empty.");
            return "";
        }
        return value;
    }

    private static ApplicationInfo getApplicationInfo(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            // Any lookup failure is rethrown unchecked, with the original exception text in the
            // message.
            throw new IllegalArgumentException("Package not found. exception : " + e.toString());
        }
    }

    public static String getClientID(Context context) {
        String result;

        String clientIDInServiceKey = getServiceKey(context);
        if (NXStringUtil.isNull(clientIDInServiceKey)) {
            ToyLog.d("ClientID of ServiceKey not included");
            result = "";
        } else {
            // A non-empty but malformed key throws from getValueOfServiceKeyAtIndex instead of
            // returning an empty string.
            result = getValueOfServiceKeyAtIndex(clientIDInServiceKey, INDEX_OF_CLIENT_ID);
        }

        return result;
    }

    public static String getGameID(Context context) {
        String result;

        String serviceKey = getServiceKey(context);
        if (NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("GameID of ServiceKey not included");
            result = "";
        } else {
            result = getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_GAME_ID);
        }

        return result;
    }

    public static String getGoogleGameAppId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String googleGameAppId = applicationInfo.metaData.getString("com.google.android.gms.games.APP_ID", "");
        return googleGameAppId;
    }

    /**
     * Google OAuth에서 사용할 server client Id를 반환한다.
     */
    public static String getGoogleWebClientId(Context context) {
        String clientID = getApplicationInfo(context).metaData.getString("com.google.oauth.server_web_client_id", "");
        return clientID;
    }

    public static boolean isFirebaseEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // A missing key or a non-boolean value reads as false.
        boolean enableFirebase = applicationInfo.metaData.getBoolean("enableFirebase", false);
        return enableFirebase;
    }

    @Deprecated
    public static boolean isCrashlyticsEnabled(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        boolean enableFirebaseCrashlytics = applicationInfo.metaData.getBoolean("enableFirebaseCrashlytics", false);
        // Logs only the enabled case. The flag is returned either way.
        if (enableFirebaseCrashlytics) {
            ToyLog.i("enableFirebaseCrashlytics : true");
        }

        return enableFirebaseCrashlytics;
    }

    public static String getServiceID(Context context) {
        String serviceID;
        String serviceKey = getServiceKey(context);
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String NPAServiceID = applicationInfo.metaData.getString("NPAServiceID");

        // The service key takes priority, and NPAServiceID is read only when the key is empty.
        // Throws only when both are missing.
        if (NXStringUtil.isNull(serviceKey) && NXStringUtil.isNull(NPAServiceID)) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' or 'NPAServiceID' meta-data in AndroidManifest.xml. com.callalin.platform.ServiceKey format ex) 2003.NDg1MaY5dDUz.toy , NPAServiceID format ex) NPA_1003");
        } else if (NXStringUtil.isNull(serviceKey)) {
            // The prefix is stripped, so "NPA_1003" becomes "1003".
            serviceID = NPAServiceID.replace("NPA_", "");
        } else {
            serviceID = getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_SERVICE_ID);
        }

        return serviceID;
    }

    public static String getServiceKey(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // The empty-string default means callers see "" rather than null when the key is absent.
        String serviceKey = applicationInfo.metaData.getString(TOY_SERVICE_KEY, "");
        return serviceKey;
    }

    public static String getValueOfServiceKeyAtIndex(String serviceKey, int index) {
        // split drops trailing empty strings, so "2003.abc." yields two parts and fails the length
        // check below.
        String values[] = serviceKey.split("\\.");
        if (values.length < 3) {
            throw new IllegalArgumentException("Check the '" + TOY_SERVICE_KEY + "' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }
        // For "2003.NDg1MaY5dDUz.toy", index 0 gives "2003". An empty middle part, as in
        // "2003..toy", throws just below.
        String value = values[index];
        if (NXStringUtil.isNull(value)) {
            throw new IllegalArgumentException("Check the '" + TOY_SERVICE_KEY + "' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }
        return value;
    }

    // Google SDK
    public static String getGoogleClientId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String clientID = applicationInfo.metaData.getString("GOOGLE_OAUTH_CLIENT_ID", "");
        return clientID;
    }

    public static String getGoogleServerClientSecret(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String secret = applicationInfo.metaData.getString("GOOGLE_OAUTH_CLIENT_SECRET", "");

        return secret;
    }

    public static String getGoogleRedirectUrl(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String redirectUrl = applicationInfo.metaData.getString("GOOGLE_OAUTH_REDIRECT_URL", "");

        return redirectUrl;
    }

    @NonNull
    public static String getAmazonGameId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String gameId = applicationInfo.metaData.getString("AmazonGameId", "");

        return gameId;
    }

    @NonNull
    public static String getAmazonClientId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String clientId = applicationInfo.metaData.getString("AmazonClientId", "");

        return clientId;
    }

    @NonNull
    public static String getAmazonApiKey(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String amazonAPIKey = applicationInfo.metaData.getString("AmazonAPIKey", "");

        return amazonAPIKey;
    }

    public static int getPushVersion(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // The value is read untyped because a manifest number may arrive as a String or as a
        // Number.
        Object versionValue = applicationInfo.metaData.get("com.callalin.platform.push.version");
        int version;
        if (versionValue instanceof String) {
            try {
                // A string value must parse as a decimal int, so "2" gives 2 and "v2" throws
                // IllegalArgumentException.
                version = Integer.valueOf((String)versionValue);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Check the 'com.callalin.platform.push.version' meta-data in AndroidManifest.xml. Value must be Number format. ex) 1 or 2");
            }
        } else if (versionValue instanceof Number){
             Number versionNumber = (Number)versionValue;
             // A non-integer Number is truncated, so 2.7 gives 2.
             version = versionNumber.intValue();
        } else {
            // An absent value or any other type defaults to version 1.
            version = 1;
        }

        return version;
    }

    public static boolean getNexonSessionConnect(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        boolean isEnable = applicationInfo.metaData.getBoolean("NexonSessionConnect" , false);

        return isEnable;
    }

    public static boolean isChangeUserDataAlertSkip(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        boolean isChangeUserDataAlertSkip = applicationInfo.metaData.getBoolean("changeUserDataAlertSkip" , false);

        return  isChangeUserDataAlertSkip;
    }

    public static boolean isDisplayLoginHistoryButtonOnRight(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        boolean isLoginHistoryButtonRight = applicationInfo.metaData.getBoolean("DisplayLoginHistoryButtonOnRight", false);

        return isLoginHistoryButtonRight;
    }
    /**
     * Guest 계정에 이미 생성한 게임 계정이 존재할 때 팝업 메세지를 보여주는 기능 활성화
     */
    public static boolean useGuestLoginAlert(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        boolean useGuestLoginAlert = applicationInfo.metaData.getBoolean("NPAccountGuestLoginAlert", false);

        return useGuestLoginAlert;
    }
    /**
     * sns 계정 연결시 게스트 계정으로 로그인하여 sns 계정 연결 기능 활성화
     */
    public static boolean canSnsConnectWithGuest(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String snsConnectWithGuest = applicationInfo.metaData.getString("snsConnectWithGuest", "");

        // Only the exact string "enable" returns true. Any other text, different case, or a
        // missing key gives false.
        return "enable".equals(snsConnectWithGuest);
    }

    @NonNull
    public static String getStoreType(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String storeType = applicationInfo.metaData.getString("com.callalin.platform.store.type", "");
        return storeType;
    }

    public static int getNotificationIconResource(Context context) {
        // Returns 0 when no icon resource is configured.
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.icon", 0);
    }

    public static int getNotificationColor(Context context) {
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.color", 0);
    }

    public static String getNotificationGroupSummary(Context context) {
        return getApplicationInfo(context).metaData.getString("com.callalin.nxgcmnoti.summary", "");
    }

    public static boolean isEnableLogoutPopup(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("EnableLogoutPopup", false);
    }

    @NonNull
    public static String getLineLoginChannelId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String channelID = applicationInfo.metaData.getString("LINE_LOGIN_CHANNEL_ID", "");
        return channelID;
    }

}
