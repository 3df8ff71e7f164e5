/*
 * Firebase messaging service that turns incoming data messages into system notifications or engine
 * messages. Each message's data map is copied into a Bundle. Messages without the sender key go to
 * notifyOtherNotification. The rest become an NXPNotificationMessage, are reported to NXPPush, and
 * are routed by foreground state and engine mode. isEngine, fixed by the constructor, selects the
 * FcmInterface implementation used for engine notify and local pushes. notifyNotification is the
 * shared path that builds and posts the system notification.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationStyleInfo;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.stats.NXLog;

import org.json.JSONObject;

public class NXPBaseFcmMessagingService extends FirebaseMessagingService {
    /**
     * Messages missing this data key are not handled as the SDK's own pushes; they take the
     * other-notification path instead.
     */
    private final String KEY_SENDER = "senderNPSN";

    /**
     * Engine 작업을 수행하기 위해 만든 Engine 과 Native를 구분하여
     * 작업을 수행할 Interface
     */
    public interface FcmInterface {
        /**
         * Implementations are given the service so they can fall back to its notifyNotification.
         */
        void notifyNotification(NXPNotificationMessage nxPushContent, Bundle bundle);

        void onLocalPush(Context context, Bundle messageData, NXPNotificationMessage message);
    }

    /**
     * Set by createImplOfFcmInterface in both constructors, so it is non-null once construction
     * finishes.
     */
    FcmInterface fcmInterface;
    private boolean isEngine = false;

    public NXPBaseFcmMessagingService() {
        ToyLog.d("NXFcmNoti : NXPBaseFcmMessagingService");
        // Engine mode is chosen when either the Unity player class or the Unreal class is found.
        if (NXPUnity.getUnityPlayerClass() != null || NXPUnreal.getUnrealClass() != null) {
            isEngine = true;
        }
        createImplOfFcmInterface();
    }

    /**
     * Lets a subclass fix engine mode instead of detecting it; nameOnThread is only logged.
     */
    public NXPBaseFcmMessagingService(String nameOnThread, boolean isEngine) {
        ToyLog.d("Init FCM Notification : " + nameOnThread + " / isEngine : " + isEngine);
        this.isEngine = isEngine;
        createImplOfFcmInterface();
    }

    private void createImplOfFcmInterface() {
        if (isEngine) {
            fcmInterface = new NXPFcmEngineImpl(this);
        } else {
            fcmInterface = new NXPFcmNativeImpl(this);
        }
    }

    /**
     * Handles non-SDK messages only when the useTapjoyNoti meta-data flag is true; otherwise they
     * are dropped. In the foreground, the raw data map is sent to Unity as JSON. In the
     * background, it is drawn as a remote notification.
     */
    private void notifyOtherNotification(Bundle messageData, Map<String, String> data) {
        if (NXApplicationUtil.getAppMetaDataTypeBoolean(this, "useTapjoyNoti") == true) {
            String message = NXJsonUtil.toJsonString(data);
            if (NXApplicationUtil.isRunningForeground(this)) {
                NXPUnity.unitySendMessage("NPAccount", "OnMessageReceived", message);
            } else {
                // When body is missing or empty, it is filled from the message key before the
                // notification message is built.
                if (NXStringUtil.isNull(messageData.getString("body", ""))) {
                    messageData.putString("body", messageData.getString("message", ""));
                }
                NXPNotificationMessage nxPushContent = new NXPNotificationMessage(this, messageData);
                notifyNotification(this, nxPushContent, messageData, true);
            }
        }
    }

    /**
     * Notification을 fcmInterface 구현으로 전달하는 함수
     */
    protected void notify(NXPNotificationMessage nxPushContent, Bundle messageData) {
        // Called by onMessageReceived only in engine mode with the app in the foreground;
        // subclasses may override it.
        ToyLog.d("Call Engine notifyNotification");
        fcmInterface.notifyNotification(nxPushContent, messageData);
    }

    protected void notifyNotification(Context context, NXPNotificationMessage nxPushContent, Bundle messageData, boolean isRemotePush) {
        ToyLog.d("Context :" + context + ", NXPNotificationMessage:" + nxPushContent + ",  bundle:" + messageData + ", isRemotePush:" + isRemotePush);
        NXPNotificationBuilder builder = new NXPNotificationBuilder(context);
        //NotificationGroup 지정. Banner Group을 일반 Notification과 분리하기 위함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (nxPushContent.styleInfo.styleType != NXPNotificationStyleInfo.StyleType.Banner) {
                builder.setGroup(context.getPackageName());
            } else {
                builder.setGroup(context.getPackageName() + ".Banner");
            }
        }
        // The same ID is passed to both build and notify, which ties the posted notification to
        // the ID embedded in its content.
        final int notificationId = NXPNotificationSharedPreferenceUtils.getCurrentNotificationId(context);
        Notification notification = builder.build(context, nxPushContent, isRemotePush, notificationId);
        NXPNotificationManager.getInstance().notify(context, notification, notificationId);
    }

    public void onLocalPush(Context applicationContext, Bundle messageData) {
        // Builds a JSON object with title, body, meta and isLocalPush true and stores it as
        // originalJsonstring before the implementation runs. A failure while filling it is only
        // printed, and the partly filled object is still used.
        NXPNotificationMessage notificationMessage = new NXPNotificationMessage(applicationContext, messageData);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", NXStringUtil.escapeNull(notificationMessage.subject));
            jsonObject.put("body", NXStringUtil.escapeNull(notificationMessage.body));
            jsonObject.put("meta", NXStringUtil.escapeNull(notificationMessage.metaString));
            jsonObject.put("isLocalPush", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notificationMessage.originalJsonstring = jsonObject.toString();
        fcmInterface.onLocalPush(applicationContext, messageData, notificationMessage);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // If push was not yet initialized, it is initialized here. If no session exists either,
        // logging, the application manager, lifecycle callbacks and stats logging are set up
        // before the message is handled.
        if (NXPPush.isIsInitialized() == false) {
            NXPPush.initialize(this);
            if (NXToySessionManager.getInstance().getSession() == null) {
                ToyLog.setupLogcatLogger(getPackageManager());
                NXPApplicationManager.getInstance().onCreate(getApplication());
                NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(getApplication());
                NXLog.getInstance().initialize(getApplication());
                ToyLog.e("In onMessageReceived, NXToySession is null.");
            }
        }

        Bundle messageData = new Bundle();
        Map<String, String> data = message.getData();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            messageData.putString(entry.getKey(), entry.getValue());
        }

        //메시지 아이디를 보내자
        String messageId = message.getMessageId();
        // The message ID is added to the bundle, so the bundle is empty only when the data map is
        // empty and there is no ID.
        if (NXStringUtil.isNotNull(messageId)) {
            messageData.putString("google.message_id", messageId);
        }

        // 데이터가 없거나 sender 정보가 없으면 다른 알림으로 처리한다.
        if (messageData.isEmpty()
                || messageData.containsKey(KEY_SENDER) == false) {
            ToyLog.d("Message bundle is empty");
            notifyOtherNotification(messageData, data);
            return;
        }

        NXPNotificationMessage nxPushContent = new NXPNotificationMessage(this, messageData);
        // The raw data map is kept as JSON; the engine implementation forwards this string.
        nxPushContent.originalJsonstring = NXJsonUtil.toJsonString(data);

        // NXPPush sees every message that has the sender key, before any display decision is made.
        NXPPush.onPushReceive(this, nxPushContent);

        // 1. 앱이 실행중입니다.
        if (NXApplicationUtil.isRunningForeground(this)) {
            ToyLog.d("Received message on foreground.");
            if (isEngine) {
                ToyLog.d("Engine received notification. message is " + messageData);
                //Engine 에서 foreground 는 notify 로 보낸다.
                notify(nxPushContent, messageData);
            } else {
                ToyLog.d("Native App received notification.");
                // optionalMeta에 isForce가 true 경우 Notification을 그려준다.
                if (nxPushContent.isForce) {
                    notifyNotification(this, nxPushContent, messageData, true);
                }
            }

        }
        // 2. 앱이 실행중이 아닙니다.
        else {
            ToyLog.d("Received notification on Background. messageData length : " + messageData.keySet().size() + ",  messageData : " + messageData);
            // In the background, the notification is always drawn, whatever isForce or engine mode
            // is.
            notifyNotification(this, nxPushContent, messageData, true);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        ToyLog.d("Notification onNewToken", "token", s);
        NPFcmUtil fcmUtil = new NPFcmUtil();
        // Saves the new token under the current app version, so getRegistrationToken accepts it.
        fcmUtil.storeRegistrationToken(this, s);
    }
}
