/*
 * Engine-mode messaging service. It passes isEngine true to the base class and overrides notify
 * and onLocalPush so they forward directly to Unity and Unreal, bypassing the FcmInterface
 * implementation. Unlike that implementation, it sends metaString rather than the full message
 * JSON. Its local pushes skip the title/body/meta JSON that the base onLocalPush builds.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

public class NXPFcmMessagingService extends NXPBaseFcmMessagingService {

    public NXPFcmMessagingService() {
        // Engine mode is fixed to true here, whether or not the engine classes are found.
        super("NXPFcmMessagingService", true);
        ToyLog.d("Init NXPFcmMessagingService");
    }

    @Override
    protected void notify(NXPNotificationMessage message, Bundle bundle) {

        ToyLog.d("NXFcm Notification : Engine notifyNotification");
        // optionalMeta에 isForce가 true 경우 Notification을 그려준다.
        boolean forceNotify = message.isForce;

        // Same fallback rule as the engine implementation: on a forwarding error, the notification
        // is drawn only when not forced, since forced messages are drawn after the try. A message
        // is therefore drawn at most once.
        try {
            ToyLog.d("Notify Engine sendMessage");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", message.metaString);
            NXPUnreal.forwardNotification(message);
        } catch (UnsatisfiedLinkError err) {
            err.printStackTrace();
            if (!forceNotify) {
                //엔진 전달에 실패하면 Notification을 직접 그린다.
                notifyNotification(this, message, bundle, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!forceNotify) {
                //엔진 전달에 실패하면 Notification을 직접 그린다.
                notifyNotification(this, message, bundle, true);
            }
        }
        if (forceNotify) {
            notifyNotification(this, message, bundle, true);
        }

    }

    /**
     * 로컬 Notification 셋팅시, 세팅에 맞춰서 notification을 생성하는 함수
     */
    @Override
    public void onLocalPush(Context applicationContext, Bundle messageData) {
        ToyLog.d("Received local notification on Engine onLocalPush");
        NXPNotificationMessage notificationMessage = new NXPNotificationMessage(applicationContext, messageData);
        boolean isForegroudRunning = NXApplicationUtil.isRunningForeground(applicationContext);
        // Foreground local pushes go only to the engines. Background ones are drawn with
        // isRemotePush false.
        if (isForegroudRunning) {
            ToyLog.d("Received local notification on foreground at Engine.");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notificationMessage.metaString);
            NXPUnreal.forwardNotification(notificationMessage);
        } else {
            notifyNotification(applicationContext, notificationMessage, messageData, false);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The base class does all routing; this override only adds a log line.
        super.onMessageReceived(message);
        ToyLog.d("Engine onMessageReceived");
    }
}
