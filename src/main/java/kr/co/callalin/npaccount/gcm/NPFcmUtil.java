/*
 * Keeps the Firebase registration token in private shared preferences, together with the app
 * version code it was stored under. A token saved under another version counts as absent.
 * initializeFCM first checks Google Play services. It then returns early with code 0 when a valid
 * token is stored; otherwise it asks Firebase for the instance ID asynchronously, and the success
 * callback saves the token through storeRegistrationToken. getValidNotificationCount is separate:
 * it counts active status bar notifications, leaving out one given ID and the banner group.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.npaccount.listener.NPGCMListener;

public class NPFcmUtil {

    /**
     * storeRegistrationToken writes both keys and getRegistrationToken reads both, so renaming
     * either one makes tokens that are already saved unreadable.
     */
    private final String PROPERTY_REG_TOKEN = "registration_id";
    private final String PROPERTY_APP_VERSION = "appVersion";

    public NPFcmUtil() {
    }

    /**
     * FCM Token 저장용 SharedPreferences를 얻는다.
     */
    private SharedPreferences getFcmPreferences(Context context) {
        // The token read and the token store both go through this one file name, so changing it
        // orphans stored tokens.
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE);
    }

    /**
     * Registration FCM Token 얻기
     */
    public String getRegistrationToken(Context context) {
        SharedPreferences prefs = getFcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_TOKEN, "");

        // 기기에 저장된 토큰이 없으면 신규 토큰 발급
        if (NXStringUtil.isNull(registrationId)) {
            ToyLog.d("Registration Token is empty.");
            return "";
        }

        // 앱 버전이 달라졌으면 신규 토큰 발급
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // With the Integer.MIN_VALUE default, a missing version entry does not match a real
        // version code, so it is treated as a version change. For example, stored version 5 and
        // current version 6 returns "", which makes initializeFCM request a new token.
        int currentVersion = NXPackageUtil.getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            ToyLog.d("App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * 알림센터에 보이는 알림의 수를 얻는다.(Android N 미만일 경우는 -1이 리턴된다.)
     */
    public int getValidNotificationCount(Context appContext, NotificationManager notificationManager, int excludeNotificationId) {
        // Requires a release after M (N and later); on M and below the method returns -1 without
        // reading notifications.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
            if (statusBarNotifications != null) {
                // Starts from the total and subtracts matches. For example, 4 active
                // notifications, one with the excluded ID and one in the banner group, give 2. A
                // notification matching both conditions is subtracted twice.
                int length = statusBarNotifications.length;
                // Matches the ".Banner" group that NXPBaseFcmMessagingService.notifyNotification
                // sets for Banner-style messages. contains is used rather than equals because
                // getGroupKey returns a system-built key around the group name.
                String bannerGroupKey = appContext.getPackageName() + ".Banner";
                for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                    //제외할 Notification
                    if (statusBarNotification.getId() == excludeNotificationId)
                        length--;
                    if (statusBarNotification.getGroupKey() != null && statusBarNotification.getGroupKey().contains(bannerGroupKey)) {
                        length--;
                    }
                }

                return length;
            }
        }
        return -1;
    }

    /**
     * FCM를 초기화 한다.
     */
    public boolean initializeFCM(final Activity activity, final NPGCMListener listener, boolean needUpdate, String googlePushSenderId
    ) {

        int available = NPGoogleSignIn.isAvailable(activity, false);

        // 사용자 단말에 google play services가 없는 경우에는 사용할수 없다.
        if (available == ConnectionResult.SERVICE_MISSING) {
            try {
                // 안드로이드 마켓 설치 여부 확인
                activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                ToyLog.d("Google init fail, Android market is not installed.");
                if (listener != null)
                    listener.onResult(ConnectionResult.SERVICE_MISSING);
                return false;
            }
        }
        if (available != ConnectionResult.SUCCESS) {
            ToyLog.d("Google sign-in not available.");
            NPGoogleSignIn.isAvailable(activity, !needUpdate);
            if (listener != null) listener.onResult(available);
            return false;
        }

        final Context context = activity.getApplicationContext();
        // A stored token that is valid for this app version short-circuits the request: the
        // listener gets 0 and Firebase is not called.
        if (NXStringUtil.isNotNull(getRegistrationToken(context))) {
            if (listener != null) listener.onResult(0);
            return true;
        }

        ToyLog.d("Try to make registration Token");
        // The request is asynchronous, so the true returned below only means it was started. The
        // outcome reaches the listener through exactly one of the three callbacks.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(@NonNull InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        // The token is saved before the listener is notified, so a
                        // getRegistrationToken call made from the listener already sees it.
                        storeRegistrationToken(context, token);
                        ToyLog.d("Success to make registration token", "RegistrationToken", token);
                        if (listener != null) listener.onResult(NXToyErrorCode.SUCCESS.getCode());

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                ToyLog.d("Fail to make registration Token, Error :" + e.getMessage());

                if (listener != null)
                    listener.onResult(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode());

            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                ToyLog.d("canceled to make registration Token");
                if (listener != null)
                    listener.onResult(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.getCode());

            }
        });

        return true;
    }

    /**
     * 앱 버전과 RegistrationId를 preference에 저장한다.
     * 앱 버전을 같이 저장해두는 이유가
     * 앱 업그레이드 이후에 무조건 registration Token을 생성하도록 하기 위함.
     */
    public void storeRegistrationToken(Context context, String token) {
        // Stores the current version code with the token so that a later upgrade invalidates it in
        // getRegistrationToken. The messaging service's onNewToken also saves tokens through this
        // method.
        final int appVersion = NXPackageUtil.getAppVersionCode(context);
        ToyLog.d("Store registrationToken, app version " + appVersion);
        SharedPreferences prefs = getFcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_TOKEN, token);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes to disk synchronously on the calling thread, here the Firebase success
        // callback or the service's onNewToken.
        editor.commit();
    }

}
