/*
 * Static entry point for push handling: it picks a versioned factory and logs app launches that
 * came from pushes. Each public call first makes sure initialize has run, then builds a new
 * factory from the configured version and hands the work to that factory's setting, service or
 * menu object. initialize registers, once per process, an activity-start callback that passes the
 * launcher activity's intent to onNewIntent. onNewIntent logs launches from patcher local pushes,
 * notifications and deep links, then gives any click bundle to the service. The shared static
 * state is the application context, the initialized flag, the callback and the last push key.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.v1.NXPPushFactoryV1;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPush {
    public static final int VERSION1 = 1;
    public static final int VERSION2 = 2;

    /**
     * Set by initialize and never reset; the entry points check it so they can initialize lazily
     * with the context they were given.
     */
    private static boolean isInitialized = false;
    /**
     * Application context stored by initialize; onNewIntent reads it for the notification service
     * and the push service, so initialize must have run before then.
     */
    private static Context context;

    /**
     * Kept so that initialize registers the callback only once, however often it is called.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallback;

    private static final String UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity";
    private static final String NXPATCHER_PUSH_KEY = "nxpatcher_local_push_click_event_extra";
    /**
     * Last key passed to registerPush; setPolicy forwards it, so it is null if registerPush has
     * not run in this process.
     */
    private static String pushKey;

    private NXPPush() {}

    /**
     * Chooses the factory from the configured push version; any value other than 2, such as 0 or
     * 3, falls back to the version 1 factory. A new factory is built on each call.
     */
    private static NXPPushFactory createPushFactory() {
        NXPPushFactory factory = null;

        int version = getPushServiceVersion();

        switch (version) {
            case VERSION1:
                factory = new NXPPushFactoryV1();
                break;
            case VERSION2:
                factory = new NXPPushFactoryV2();
                break;
            default:
                factory = new NXPPushFactoryV1();
        }

        return factory;
    }

    /**
     * Reads the policy through the setting object of the current version's factory, and the
     * outcome goes to listener.
     */
    public static void getPolicy(Context context, NPListener listener) {
        if(!isInitialized) {
            initialize(context);
        }

        NXPPushFactory factory = createPushFactory();
        NXPPushSetting setting = factory.createSetting();
        setting.getPolicy(context, listener);
    }

    public static int getPushServiceVersion() {
        return NXPApplicationConfigManager.getInstance().getPushVersion();
    }

    /**
     * Stores the application context rather than the context passed in, so an Activity given by
     * showPushSettingDialog is not kept in the field. Each call overwrites the context and sets
     * the flag; only the callback registration is guarded.
     */
    public static void initialize(@NonNull Context context) {
        NXPPush.context = context.getApplicationContext();

        if (lifecycleCallback == null) {
            lifecycleCallback = new NXPActivityLifecycleCallbackAdapter() {
                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.d("onActivityStarted activity:" + activity);

                    // Only the launcher activity or the Unreal GameActivity have their intent
                    // processed; any other activity that starts returns early and leaves its
                    // intent untouched.
                    String launcherActivityName = NXActivityUtil.getLuancherActivityName(activity);
                    String activityName = activity.getClass().getName();

                    boolean isLauncherActivity = activityName.equals(launcherActivityName);
                    boolean isUnrealLaucherActivity = activityName.equals(UNREAL_MAIN_ACTIVITY_CLASS_NAME);

                    if (!isLauncherActivity && !isUnrealLaucherActivity) {
                        ToyLog.d("activity Name:" + activityName + "  launcherActivityName:" + launcherActivityName);
                        return;
                    }

                    // The activity's own Intent object is passed on, so extras that onNewIntent
                    // removes stay removed on later starts of this activity.
                    Intent intent = activity.getIntent();
                    onNewIntent(intent);
                }
            };

            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback);
        }

        isInitialized = true;
    }

    public static boolean isIsInitialized() {
        return isInitialized;
    }

    /**
     * Handles launch sources in a fixed order: the patcher local push extra, the notification
     * message, the deep-link data, then the click-event bundle. The first two extras are removed
     * after they are logged, so a repeat call with the same intent does not log them again.
     */
    public static void onNewIntent(Intent intent) {
        ToyLog.d("NXPPush.onNewIntent");
        if (intent == null) {
            ToyLog.d("intent extra is null");
            return;
        }

        if (intent.hasExtra(NXPATCHER_PUSH_KEY)) {
            final Bundle extra = intent.getBundleExtra(NXPATCHER_PUSH_KEY);
            sendAppLaunchByNxpatcherPushLog(extra);
            intent.removeExtra(NXPATCHER_PUSH_KEY);
        }

        // 푸시로 앱을 실행하는 경우 푸시 데이타 셋을 로깅 처리 한다.
        if(intent.hasExtra("NOTIFICATION_MESSAGE")) {
            try {
                // Unparcelling can throw BadParcelableException; it is caught and logged, and the
                // extra is still removed below.
                NXPNotificationMessage notificationMsg = intent.getParcelableExtra("NOTIFICATION_MESSAGE");
                sendAppLaunchByPushLog(notificationMsg);

            } catch (BadParcelableException ex) {
                ToyLog.e("Catch BadParcelableException. message is : " + ex.getMessage());
            }

            intent.removeExtra("NOTIFICATION_MESSAGE");
        }

        if (intent.getData() != null) {
            sendAppLaunchByDeepLinkLog(intent.getData());
        }

        // The bundle is read before the extra is replaced with an empty Bundle, so this call sees
        // the data and any later call with this intent takes the skip branch.
        Bundle bundle = intent.getBundleExtra("toy_push_click_event_extra");
        // 푸시 클릭 이벤트를 수신(onStart) 받게 되면 전달 받은 intent의 extra에서 정보를 모두 삭제한다.
        intent.putExtra("toy_push_click_event_extra", new Bundle());
        ToyLog.d("intent extra :" + bundle + " , Context:" + context);
        if (bundle != null && !bundle.isEmpty()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NPFcmUtil fcmUtil = new NPFcmUtil();
            // Asks NPFcmUtil to count valid notifications for id 1, and cancels notification id 1
            // only when that count is 0.
            int notificationCount = fcmUtil.getValidNotificationCount(context, notificationManager, 1);

            if (notificationCount == 0) {
                // NXToy Notification 삭제.
                notificationManager.cancel(1);
            }

            // The click bundle goes to the current version's service together with the application
            // context, not the activity.
            NXPPushFactory factory = createPushFactory();
            NXPPushService service = factory.createService();

            ToyLog.d("push click event handled");
            service.handlePushClickEvent(context, bundle);

        } else {
            ToyLog.d("skipped the onActivityStarted event.");
        }
    }

    /**
     * After lazy initialization, hands a received push message to the service of the configured
     * version.
     */
    public static void onPushReceive(Context context, NXPNotificationMessage message) {
        if(!isInitialized) {
            initialize(context);
        }

        NXPPushFactory factory = createPushFactory();
        NXPPushService service = factory.createService();
        service.handlePushReceiveEvent(context, message);
    }

    public static void registerPush(Context context, String pushKey) {
        if(!isInitialized) {
            initialize(context);
        }

        // Stored before the service call so that setPolicy can reuse the key later.
        NXPPush.pushKey = pushKey;

        NXPPushFactory factory = createPushFactory();
        NXPPushService service = factory.createService();
        service.registerPush(context, pushKey);
    }

    /**
     * Logs a deep-link launch as TOY_PushLog with the full URI. getQueryParameter throws
     * UnsupportedOperationException for a non-hierarchical URI such as an opaque mailto URI; this
     * is caught, and the log is still sent without the push fields. For a query that holds
     * pushId=42, the code adds pushid 42, pushsourcetype toy and localpushflag 0.
     */
    private static void sendAppLaunchByDeepLinkLog(Uri uri) {
        if(uri == null) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("pushlogtype", "2");
        param.put("ostype", "1");
        param.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
        param.put("url", uri.toString());

        // pushId 값이 있다면 로그 찍게 한다.
        try {
            String pushId = uri.getQueryParameter("pushId");
            if (NXStringUtil.isNotEmpty(pushId)) {
                param.put("pushid", pushId);
                param.put("pushsourcetype", "toy");
                param.put("localpushflag", "0");
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        NXLog.getInstance().sendNXLog("TOY_PushLog", NXJsonUtil.toJsonString(param));
    }

    /**
     * Copies every entry of the patcher bundle first and then sets the fixed keys, so a bundle
     * entry named pushlogtype or localpushflag is overwritten by the fixed value. It is called
     * only when the intent has the patcher extra.
     */
    private static void sendAppLaunchByNxpatcherPushLog(Bundle extra) {
        Map<String, Object> param = new HashMap<>();

        for (String key : extra.keySet()) {
            param.put(key, extra.get(key));
        }

        param.put("pushlogtype", "2");
        param.put("ostype", "1");
        param.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
        param.put("localpushflag", "1");

        NXLog.getInstance().sendNXLog("TOY_PushLog", NXJsonUtil.toJsonString(param));
    }

    /**
     * Builds the TOY_PushLog entry from a notification message and adds each text field only when
     * it is non-empty, so missing fields are left out of the JSON rather than sent as empty
     * strings.
     */
    private static void sendAppLaunchByPushLog(NXPNotificationMessage notificationMessage) {
        if(notificationMessage == null) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("pushlogtype", "2");
        param.put("ostype", "1");
        param.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());

        if (NXStringUtil.isNotEmpty(notificationMessage.pushId)) {
            param.put("pushid", notificationMessage.pushId);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.metaString)) {
            param.put("meta", notificationMessage.metaString);
        }

        // 서버로 부터 받은 푸시만 contenttype 을 넣는다.
        if (!notificationMessage.isLocalPush) {
            // Only server pushes get contenttype, the style type number as a string; this reads
            // styleInfo.styleType, so a server message needs both of them set.
            param.put("contenttype", Integer.toString(notificationMessage.styleInfo.styleType.getType()));
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.body)) {
            param.put("body", notificationMessage.body);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.subject)) {
            param.put("subject", notificationMessage.subject);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.bigContentText)) {
            param.put("bigcontenttext", notificationMessage.bigContentText);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.bigContentTitle)) {
            param.put("bigcontenttitle", notificationMessage.bigContentTitle);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.url)) {
            param.put("contenturl", notificationMessage.url);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.sound)) {
            param.put("push_sound", notificationMessage.sound);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.iconUrl)) {
            param.put("iconurl", notificationMessage.iconUrl);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.console)) {
            param.put("console", notificationMessage.console);
        }

        if (notificationMessage.bigPictureImageInfo != null) {
            if (NXStringUtil.isNotEmpty(notificationMessage.bigPictureImageInfo.imgUrl)) {
                param.put("thumbnail", notificationMessage.bigPictureImageInfo.imgUrl);
            }
        }

        // abGroup is added only when it is decimal, and it is sent as a number, so "3" becomes 3.
        if (NXStringUtil.isDecimal(notificationMessage.abGroup)) {
            param.put("abgroup", Integer.parseInt(notificationMessage.abGroup));
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.pushSourceType)) {
            param.put("pushsourcetype", notificationMessage.pushSourceType);
        }

        // This key is always present: "1" for a local push and "0" for a server push.
        param.put("localpushflag", notificationMessage.isLocalPush ? "1" : "0");

        NXLog.getInstance().sendNXLog("TOY_PushLog", NXJsonUtil.toJsonString(param));
    }

    /**
     * Passes the key stored by registerPush, along with the policies, to the setting object of the
     * current version.
     */
    public static void setPolicy(Context context, NXPPushPolicies policies, NPListener listener) {
        if(!isInitialized) {
            initialize(context);
        }

        NXPPushFactory factory = createPushFactory();
        NXPPushSetting setting = factory.createSetting();
        setting.setPolicy(context, policies, pushKey, listener);
    }

    /**
     * Initializes with the activity if needed; the menu and the setting object come from the same
     * factory, so both match the configured version.
     */
    public static void showPushSettingDialog(@NonNull Activity activity, NXPPushMenuOption menuOption, NPListener listener) {
        if(!isInitialized) {
            initialize(activity);
        }

        NXPPushFactory factory = createPushFactory();
        NXPPushSetting setting = factory.createSetting();
        NXPPushMenu menu = factory.createMenu();
        menu.showMenu(activity, setting, menuOption, listener);
    }
}
