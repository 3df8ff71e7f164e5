package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.store.NexonStore;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterPushRequest;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NXPDeviceNotificationStatusListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.mailbox.NXPMailbox;
import kr.co.callalin.npaccount.mailbox.NXPMailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxUser;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The façade that a game calls (engine code through NPAccountJNISupport): one instance, which keeps
 * the game's current activity and hands each job on to its manager.
 */
public class NPAccount {

    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();
    public static final int LoginTypeGameCenter = NXToyLoginType.LoginTypeGameCenter.getValue();

    private static NPAccount instance;

    private Activity activity;

    private NPAccount(Activity activity) {
        this.activity = activity;
    }

    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount(activity);
        } else if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * The instance once the game has called getInstance(Activity); null before that.
     */
    public static NPAccount getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The game hands on its activity's results: the sign-in plug-ins and the store wait for theirs here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToyLog.d("NPAccount onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        NexonStore.handleActivityResult(requestCode, resultCode, data);
    }

    // J1 service and J2 country, locale and device

    // J3 sign-in, J15 Play Games

    // J4 account menu, backup and restore, J5 membership, J6 second password

    // J7 terms and policies, J11 promotions, banners and today, J14 plate

    // J8 push, J10 mailbox

    public void gcmInit(Activity activity, NPGCMListener listener, boolean runActivity, String senderId) {
        gcmInit(activity, null, listener, runActivity, senderId);
    }

    /**
     * Sets up Firebase messaging; once the device has a push token, it is handed to the push
     * service (registered with the server) and to the token listener.
     */
    public void gcmInit(final Activity activity, final NXPPushTokenListener pushTokenListener, final NPGCMListener listener,
                        boolean runActivity, String senderId) {
        NXPPush.initialize(activity);
        new NPFcmUtil().initializeFCM(activity, new NPGCMListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String token = new NPFcmUtil().getRegistrationToken(activity);
                    NXPPush.registerPush(activity, token);
                    if (pushTokenListener != null) {
                        pushTokenListener.onResult(token);
                    }
                }
                if (listener != null) {
                    listener.onResult(resultCode);
                }
            }
        }, runActivity, senderId);
    }

    /**
     * Hands the device's push token to the push service, which registers it with the server; fails
     * when the device has no token yet (gcmInit not done).
     */
    public void registerPush(NPListener listener) {
        String token = new NPFcmUtil().getRegistrationToken(activity);
        NXToyResult result = pushTokenResult(token, NXToyRequestTag.RegisterPush);
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            NXPPush.registerPush(activity, token);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void unregisterPush(final NPListener listener) {
        String token = new NPFcmUtil().getRegistrationToken(activity);
        NXToyResult result = pushTokenResult(token, NXToyRequestTag.UnregisterPush);
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterPushRequest(token), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    private static NXToyResult pushTokenResult(String token, NXToyRequestTag requestTag) {
        if (NXStringUtil.isNullOrEmpty(token)) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.DeviceTokenNotExist;
            return new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), requestTag.getValue());
        }
        return new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", requestTag.getValue());
    }

    /**
     * Whether the user lets the game show notifications.
     */
    public void getDeviceNotificationStatus(Activity activity, NXPDeviceNotificationStatusListener listener) {
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        listener.onResult(enabled ? NXPDeviceNotificationStatus.Authorized : NXPDeviceNotificationStatus.Denied);
    }

    /**
     * Opens the system's notification settings of the game; the status is reported when the game's
     * activity is back (Unknown when there is no such screen).
     */
    public void openDeviceNotificationSettings(final Activity activity, final NXPDeviceNotificationStatusListener listener) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onResult(NXPDeviceNotificationStatus.Unknown);
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    getDeviceNotificationStatus(activity, listener);
                }
            }
        });
    }

    /**
     * Opens the mailbox of the game's service for the signed-in user (and the character, if one is
     * given); the mailbox follows the user as they sign in and out.
     */
    public void initializeMailbox(NXPMailboxInitialInfo initialInfo) {
        if (initialInfo == null) {
            ToyLog.e("initializeMailbox: no initial info");
            return;
        }
        if (mailboxSessionObserver == null) {
            mailboxSessionObserver = new NXPToySessionObserver() {
                @Override
                public void onChange(NXToySession session) {
                    updateMailboxUser(session);
                }

                @Override
                public void onUpdate(NXToySession session) {
                    updateMailboxUser(session);
                }
            };
            NXToySessionManager.getInstance().addToySessionObserver(mailboxSessionObserver);
        }
        updateMailboxUser(NXToySessionManager.getInstance().getSession());

        int serviceId = Integer.parseInt(NXPApplicationConfigManager.getInstance().getServiceId());
        NXPMailbox.getInstance().initialize(new MailboxInitialInfo(serviceId, initialInfo.getCharacterId()),
                initialInfo.getMailboxEventObserver());
    }

    private NXPToySessionObserver mailboxSessionObserver;

    private static void updateMailboxUser(NXToySession session) {
        boolean signedIn = session != null && session.getType() != NXToyLoginType.LoginTypeNotLogined.getValue();
        NXPMailbox.getInstance().setCurrentMailboxUser(signedIn ? new MailboxUser(session.getNpsn(), session.getNptoken()) : null);
    }

    public void queryMailbox(NXPMailboxQueryInfo queryInfo, NXPMailboxListener listener) {
        if (queryInfo == null) {
            listener.onResult(new NXToyMailboxResult(NXToyErrorCode.MAILBOX_INVALID_PARAMETER.getCode(), "parameter is invalid", "parameter is invalid"));
            return;
        }
        NXPMailbox.getInstance().queryMailbox(new MailboxQueryInfo(queryInfo), listener);
    }

    public void queryNextMailbox(String nextToken, NXPMailboxListener listener) {
        NXPMailbox.getInstance().queryNextMailbox(nextToken, listener);
    }

    public void checkMailbox() {
        NXPMailbox.getInstance().checkMailbox();
    }

    public void changeCharacterLinkedMailbox(String characterId) {
        NXPMailbox.getInstance().changeCharacterLinkedMailbox(characterId);
    }

    public void getMailboxSettingInfo(NXPMailboxSettingListener listener) {
        NXPMailbox.getInstance().getMailboxSettingInfo(listener);
    }

    // J9 purchases, J12 Eve

    // J13 web screens

    // J16 game metadata, J20 logs, J21 Crashlytics, J22 Twitch Prime, J23 permissions

    // J17 Kakao, J18 Kakao guild chat, J19 Facebook, friends and sharing, J4's SNS links
}
