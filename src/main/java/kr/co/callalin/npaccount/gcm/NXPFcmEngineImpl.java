/*
 * FcmInterface implementation for engine apps. It sends the notification JSON to Unity and the
 * notification object to Unreal. If forwarding throws, it falls back to the service's
 * notifyNotification. isForce decides whether the system notification is also drawn after a
 * successful handoff.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPFcmEngineImpl implements NXPBaseFcmMessagingService.FcmInterface {

    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmEngineImpl(NXPBaseFcmMessagingService service) {
        fcmMessagingService = service;
    }

    @Override
    public void notifyNotification(NXPNotificationMessage message, Bundle bundle) {

        ToyLog.d("NXFcm Notification : Engine notifyNotification");
        Context appContext = fcmMessagingService.getApplicationContext();

        // optionalMeta에 isForce가 true 경우 Notification을 그려준다.
        boolean forceNotify = message.isForce;
        String notiMessage = message.originalJsonstring;

        try {
            JSONObject msgObject = new JSONObject(notiMessage);
            // The extension value arrives as a JSON string, and replacing it with a parsed object
            // gives the engine nested JSON. For example, {"extension":"{\"a\":1}"} becomes
            // {"extension":{"a":1}}. If any parse fails, the original string is sent unchanged.
            if (msgObject.has("extension")) {
                String extension = msgObject.optString("extension", "{}");

                msgObject.remove("extension");
                msgObject.put("extension", new JSONObject(extension));
            }
            notiMessage = msgObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // If the Unity call throws, the Unreal call is skipped. The fallback draw happens only
        // when the message is not forced, because forced messages are drawn below anyway. This way
        // each message is drawn at most once.
        try {
            ToyLog.d("Notify Engine sendMessage");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notiMessage);
            NXPUnreal.forwardNotification(message);
        } catch (UnsatisfiedLinkError err) {
            err.printStackTrace();
            if (!forceNotify) {
                //엔진 전달에 실패하면 Notification을 직접 그린다.
                fcmMessagingService.notifyNotification(appContext, message, bundle, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!forceNotify) {
                //엔진 전달에 실패하면 Notification을 직접 그린다.
                fcmMessagingService.notifyNotification(appContext, message, bundle, true);
            }
        }
        // A forced message is drawn once, whether forwarding succeeded or failed.
        if (forceNotify) {
            fcmMessagingService.notifyNotification(appContext, message, bundle, true);
        }

    }

    @Override
    public void onLocalPush(Context applicationContext, Bundle messageData, NXPNotificationMessage message) {
        ToyLog.d("Received local notification on Engine onLocalPush");
        // In the foreground, a local push goes only to the engines. In the background, it is drawn
        // with isRemotePush false.
        boolean isForegroudRunning = NXApplicationUtil.isRunningForeground(applicationContext);
        if (isForegroudRunning) {
            ToyLog.d("Received local notification on foreground at Engine.");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", message.originalJsonstring);
            NXPUnreal.forwardNotification(message);
        } else {
            fcmMessagingService.notifyNotification(applicationContext, message, messageData, false);
        }
    }
}
