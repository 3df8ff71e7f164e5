/*
 * Handles a tap on a notification button on the IntentService worker thread, in two steps.
 * onHandleIntent unpacks the message and button from the intent extras and drops the intent if
 * either is missing or its action is NotDefined. sendActionClickLog then posts a click log to the
 * server. After that, a switch on the button's action starts a browser, app-link or launch
 * activity, or posts an upstream request. No state is shared between calls; each intent is handled
 * on its own.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationBitmapImageInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.request.NXPToyUpstreamRequest;
import kr.co.callalin.npaccount.push.request.log.NXPToyPushLogRequest;

public class NXPNotificationService extends IntentService {

    /**
     * The name passed to super is the name IntentService gives its worker thread.
     */
    public NXPNotificationService() {
        super("NXPNotificationService");
    }

    public NXPNotificationService(String name) {
        super(name);
    }

    /**
     * These two ids travel with the launch intent under "toy_push_click_event_extra", so the
     * launched activity can tie the click to the push that caused it.
     */
    private Bundle getClickInformationBundle(NXPNotificationMessage notificationMessage) {
        Bundle pushClickEventExtraBundle = new Bundle();
        pushClickEventExtraBundle.putString("google.message_id", notificationMessage.messageId);
        pushClickEventExtraBundle.putString("pushId", notificationMessage.pushId);

        return pushClickEventExtraBundle;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed here because activities are started from a Service context,
     * not an Activity; every handler below that calls startActivity adds it for the same reason.
     */
    private void handleAppLaunchAction(NXPNotificationMessage notificationMessage) {
        Intent intent = NXPNotificationIntentBuilder.getLaunchingIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle pushClickEventExtraBundle = this.getClickInformationBundle(notificationMessage);
        intent.putExtra("toy_push_click_event_extra", pushClickEventExtraBundle);
        // The whole message is passed on under the same "NOTIFICATION_MESSAGE" key that
        // onHandleIntent read it from.
        intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);

        this.startActivity(intent);
    }

    private void handleAppLinkAction(NXPNotificationActionInfo actionInfo) {
        Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(this, actionInfo.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.startActivity(intent);
    }

    /**
     * Builds the same open-app intent as handleAppLinkAction, from the url the action info chose
     * for the current store.
     */
    private void handleDeepLinkAction(NXPNotificationMessage notificationMessage, NXPNotificationActionInfo actionInfo) {
        Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(this, actionInfo.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.startActivity(intent);
    }

    /**
     * Nothing is started on screen for an upstream button: the request is posted and its result is
     * only logged.
     */
    private void handleUpstreamAction(NXPNotificationMessage notificationMessage, NXPNotificationButtonInfo buttonInfo) {
        NXPToyUpstreamRequest request = new NXPToyUpstreamRequest(buttonInfo, notificationMessage);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("handleUpstreamAction request was successful. response:" + result);
            }
        });
    }

    private void handleWebLinkAction(NXPNotificationActionInfo actionInfo) {
        Intent intent = NXPNotificationIntentBuilder.getOpenWebIntent(this, actionInfo.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Only non-empty fields are copied into the log map, so absent values are left out rather than
     * sent as blanks. Most values are strings; abgroup and actiontype are boxed integers.
     */
    private void sendActionClickLog(NXPNotificationMessage notificationMessage, NXPNotificationButtonInfo buttonInfo) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("pushlogtype", "1");

        if (NXStringUtil.isNotEmpty(notificationMessage.svcId)) {
            paramMap.put("toyserviceid", notificationMessage.svcId);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.pushId)) {
            paramMap.put("pushid", notificationMessage.pushId);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.metaString)) {
            paramMap.put("meta", notificationMessage.metaString);
        }

        // A platform of zero or below is treated as unset and omitted.
        if (notificationMessage.platform > 0) {
            paramMap.put("ostype", Integer.toString(notificationMessage.platform));
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.body)) {
            paramMap.put("body", notificationMessage.body);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.subject)) {
            paramMap.put("subject", notificationMessage.subject);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.bigContentText)) {
            paramMap.put("bigcontenttext", notificationMessage.bigContentText);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.bigContentTitle)) {
            paramMap.put("bigcontenttitle", notificationMessage.bigContentTitle);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.url)) {
            paramMap.put("contenturl", notificationMessage.url);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.sound)) {
            paramMap.put("push_sound", notificationMessage.sound);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.iconUrl)) {
            paramMap.put("iconurl", notificationMessage.iconUrl);
        }

        if (NXStringUtil.isNotEmpty(notificationMessage.console)) {
            paramMap.put("console", notificationMessage.console);
        }

        NXPNotificationBitmapImageInfo bigPictureImageInfo = notificationMessage.bigPictureImageInfo;
        if (bigPictureImageInfo != null && NXStringUtil.isNotEmpty(bigPictureImageInfo.imgUrl)) {
            paramMap.put("thumbnail", notificationMessage.bigPictureImageInfo.imgUrl);
        }

        // Sent only when it parses as a decimal; for example "3" is sent as the integer 3.
        if (NXStringUtil.isDecimal(notificationMessage.abGroup)) {
            paramMap.put("abgroup", Integer.parseInt(notificationMessage.abGroup));
        }

        // No null check here, so the message must carry styleInfo with a styleType.
        paramMap.put("contenttype", Integer.toString(notificationMessage.styleInfo.styleType.getType()));

        // The numeric action code as a string; for example a DeepLink button gives "1".
        paramMap.put("pushactiontype", Integer.toString(buttonInfo.actionInfo.action.getValue()));

        paramMap.put("actionname", buttonInfo.name);
        paramMap.put("localpushflag", "0");
        paramMap.put("pushsourcetype", "toy");

        // DeepLink 는 actiontype 과 actionurl 을, 나머지 링크 계열은 actionurl 을 추가한 뒤 로그 전송
        switch (buttonInfo.actionInfo.action) {
            // The missing breaks chain the cases. DeepLink adds actiontype, then falls into
            // actionurl, then into the send under AppLaunch. WebLink, AppLink and Upstream add
            // only actionurl before sending. AppLaunch sends without an actionurl.
            case DeepLink:
                paramMap.put("actiontype", buttonInfo.actionInfo.actionType.getType());

            case WebLink:
            case AppLink:
            case Upstream:
                paramMap.put("actionurl", buttonInfo.actionInfo.url);

            case AppLaunch: {
                NXPToyPushLogRequest request = new NXPToyPushLogRequest(paramMap, notificationMessage);

                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d("handle toyPushLog request was successful. response:" + result);
                    }
                });
                // This is the only break on the sending path; Video and NotDefined reach default
                // and no log is posted.
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intentParam) {
        // IntentService can hand over a null intent, which leaves nothing to handle.
        if (intentParam == null) {
            return;
        }

        NXPNotificationMessage notificationMessage = null;
        NXPNotificationButtonInfo buttonInfo = null;

        // Unmarshalling a Parcelable extra can throw BadParcelableException; in that case the
        // click is dropped with no log and no action.
        try {
            notificationMessage = intentParam.getParcelableExtra("NOTIFICATION_MESSAGE");
            buttonInfo = intentParam.getParcelableExtra("BUTTON_INFO");

        } catch (BadParcelableException e) {
            ToyLog.e("Catch BadParcelableException. message is : " + e.getMessage());
            return;
        }

        // NotDefined covers action codes that Action.of did not recognise, so such buttons are
        // ignored entirely.
        if (notificationMessage == null || buttonInfo == null || buttonInfo.actionInfo == null || buttonInfo.actionInfo.action == NXPNotificationActionInfo.Action.NotDefined) {
            return;
        }

        // The click log is posted before the action runs, whichever branch is taken below.
        this.sendActionClickLog(notificationMessage, buttonInfo);

        // Video matches no case, so for it only the log step above runs, and that sends nothing
        // either.
        switch (buttonInfo.actionInfo.action) {
            case WebLink:
                this.handleWebLinkAction(buttonInfo.actionInfo);
                break;

            case DeepLink:
                this.handleDeepLinkAction(notificationMessage, buttonInfo.actionInfo);
                break;

            case AppLink:
                this.handleAppLinkAction(buttonInfo.actionInfo);
                break;

            case AppLaunch:
                this.handleAppLaunchAction(notificationMessage);
                break;

            case Upstream:
                this.handleUpstreamAction(notificationMessage, buttonInfo);
                break;

            default:
                break;
        }
    }
}
