/*
 * Keeps a single mailbox instance that forwards mail queries and setting lookups to
 * MailboxDataManager and turns event-tracker reports into new-mail notifications. A static block
 * registers an application callback that, on app creation, adds the lazily built instance to the
 * activity lifecycle manager. Public calls run on the main thread, where initialize and
 * setCurrentMailboxUser fill initialInfo and currentMailboxUser; tracking starts only once both
 * are set and the app is activated. Event sets that arrive while events cannot be received wait in
 * pendingEventSet until the next resume, and tracking stops 700 ms after the app stops being
 * activated unless a start cancels it.
 */
package kr.co.callalin.npaccount.mailbox;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;
import kr.co.callalin.npaccount.mailbox.internal.ActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.MailboxDataManager;
import kr.co.callalin.npaccount.mailbox.internal.MailboxNewMessagePollingReceiver;
import kr.co.callalin.npaccount.mailbox.internal.MailboxResultDispatchUtil;
import kr.co.callalin.npaccount.mailbox.internal.NXPMailboxEventTracker;
import kr.co.callalin.npaccount.mailbox.internal.NativeActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.UnityActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.UnrealActivationStateChecker;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxUser;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;

/**
 * 우편함 관련 개별 기능을 담당하기 위한 싱글톤 인터페이스
 */
public class NXPMailbox extends NXPActivityLifecycleCallbackAdapter {
    /**
     * Held statically so the static block below can hand this callback to the application
     * lifecycle manager; the getInstance call inside it builds the singleton if nothing has built
     * it yet.
     */
    private static NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks() {

        @Override
        public void onCreate(Application application) {
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(getInstance());
        }

    };

    static {
        // App onCreate 시점에 NXPActivityLifecycleCallbackManager에 등록
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback);
    }

    /**
     * Decides, from the activity callbacks forwarded to it, whether tracking may run (isActivated)
     * and whether observers may be called right now (canReceiveEvent).
     */
    private ActivationStateChecker activationStateChecker;
    /** MailboxDataManager
     * - 서버 통신 관련
     */
    private MailboxDataManager mailBoxDataManager;

    /**
     * Set only by initialize and never cleared; queries, checkMailbox and tracking all refuse to
     * act while it is false.
     */
    private boolean isInitialized;
    /**
     * Replaced as a whole rather than mutated, so a character change builds a new instance that
     * keeps the old serviceId.
     */
    private volatile MailboxInitialInfo initialInfo = null;
    private volatile MailboxUser currentMailboxUser = null;
    /**
     * Only the most recent undelivered event set is kept; a later one overwrites it, and it is
     * cleared when it is delivered on resume or when the user or character changes.
     */
    @Nullable
    private volatile NXPMailboxEventSet pendingEventSet;

    private NXPMailboxEventObserver newMailEventObserver;
    /**
     * Last set reported by the tracker, whether or not it had new events; it suppresses repeats
     * and is what checkMailbox replays.
     */
    @Nullable
    private volatile NXPMailboxEventSet lastMailboxEventSet;
    private Handler uiHandler;

    /**
     * Unity is checked before Unreal, so if both classes are found the Unity checker is used.
     */
    private ActivationStateChecker createActivationStateChecker() {
        if (NXPUnity.getUnityPlayerClass() != null) {
            // Unity
            return new UnityActivationStateChecker();
        } else if (NXPUnreal.getUnrealClass() != null) {
            // Unreal
            return new UnrealActivationStateChecker();
        } else {
            // Native
            return new NativeActivationStateChecker();
        }
    }

    /**
     * The JVM initializes this holder, and so builds the instance, on the first getInstance call,
     * with no explicit locking needed.
     */
    private static class LazyHolder {
        private static final NXPMailbox INSTANCE = new NXPMailbox();
    }

    private MailboxNewMessagePollingReceiver mailboxNewMessagePollingReceiver = new MailboxNewMessagePollingReceiver() {
        @Override
        public void onReceiveEvent(@NonNull NXPMailboxEventSet eventSet) {
            // A set is forwarded only if it has a flag set and differs from the previous report.
            // Example: with last (false,true,false), a new (false,true,false) is dropped and a new
            // (true,true,false) is forwarded. Because an empty set still becomes the new last, the
            // sequence A, empty, A notifies for A twice.
            if (eventSet.hasNewEvent() && !eventSet.equals(lastMailboxEventSet)) {
                // new mail
                handleNewEvent(eventSet);
            }
            // Stored even when not forwarded, so the comparison always uses the report just
            // before.
            lastMailboxEventSet = eventSet;
        }
    };

    /**
     * Instance를 반환합니다.
     * @return NXPMailbox Instance
     */
    public static NXPMailbox getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPMailbox() {
        eventTracker = NXPMailboxEventTracker.getInstance();
        // The receiver is wired to the tracker at construction, so every report from it reaches
        // onReceiveEvent.
        eventTracker.setMailBoxNewEventPollingReceiver(mailboxNewMessagePollingReceiver);
        mailBoxDataManager = new MailboxDataManager();
        isInitialized = false;
        // Bound to the main looper so posted work and the delayed stop run on the main thread,
        // whichever thread built the instance.
        uiHandler = new Handler(Looper.getMainLooper());
        activationStateChecker = createActivationStateChecker();
    }

    private void handleNewEvent(NXPMailboxEventSet eventSet) {
        // When the checker allows delivery the observer is called directly, and the set is dropped
        // if no observer is registered; otherwise it waits for onActivityResumed.
        if (activationStateChecker.canReceiveEvent()) {
            if (newMailEventObserver != null) {
                newMailEventObserver.onNewMail(eventSet);
            }
        }
        else {
            // application is not activated. pending query result.
            pendingEventSet = eventSet;
        }
    }

    /**
     * Stopping first matters because startEventTrackingIfAvailable skips a tracker that is already
     * running, so without the stop a new user or character would never reach the tracker.
     */
    private void refreshEventTracking() {
        // stop immediately
        stopEventTracking();
        // start if available
        startEventTrackingIfAvailable();
    }

    /**
     * On the main thread the runnable runs at once, before the public method returns; from any
     * other thread it is queued and runs later, in post order.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        }
        else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Kept as one instance so removeCallbacks in startEventTrackingIfAvailable can cancel a stop
     * scheduled by onActivityStopped.
     */
    private Runnable delayedStopEventTrackingRunnable = new Runnable() {
        @Override
        public void run() {
            stopEventTracking();
        }
    };

    @UiThread
    private void startEventTrackingIfAvailable() {
        // Initialization, initial info and a user are all required; if any is missing this only
        // logs, and the next activity start, initialize, or user or character change tries again.
        if (!isInitialized || initialInfo == null || currentMailboxUser == null) {
            ToyLog.d("can not start eventTracking. initialInfo:" + initialInfo + ", mailboxUser:" + currentMailboxUser);
            return;
        }

        if (!activationStateChecker.isActivated()) {
            ToyLog.d("application is not activated.");
            return;
        }
        // Cancels any pending delayed stop even when the tracker is already running, so a stop
        // followed by a start within 700 ms leaves tracking uninterrupted.
        uiHandler.removeCallbacks(delayedStopEventTrackingRunnable);

        long npsn = currentMailboxUser.npsn;
        String npToken = currentMailboxUser.npToken;
        String characterId = initialInfo.characterId;
        // The values are handed over only at start; later changes take effect only through
        // refreshEventTracking.
        if (!eventTracker.isRunningTask()) {
            eventTracker.startEventTracking(npsn, npToken, characterId);
        }
    }


    private NXPMailboxEventTracker eventTracker;

    private void stopEventTracking() {
        if (eventTracker.isRunningTask()) {
            eventTracker.stopEventTracking();
        }
    }

    @UiThread
    private boolean updateCurrentMailboxUser(@Nullable MailboxUser mailboxUser) {
        // Returns whether the user changed, and always stores the new value. null to null gives
        // false; null to a user, or a user to null, gives true; two users are compared with
        // equals, so an equal but distinct object gives false.
        if (currentMailboxUser == null && mailboxUser == null) {
            return false;
        }

        boolean isChangedUser = currentMailboxUser == null || mailboxUser == null;
        if (!isChangedUser) {
            isChangedUser = !currentMailboxUser.equals(mailboxUser);
        }

        currentMailboxUser = mailboxUser;
        ToyLog.d("isChangedUser:" + isChangedUser);
        return isChangedUser;
    }

    /**
     * 기존에 설정되어 있던 characterId를 새로운 characterId로 변경합니다.<br>
     * 호출될 경우 event 트래킹이 중단된 후 다시 시작 됩니다.<br>
     *
     * @param characterId 변경할 characterId
     */
    public void changeCharacterLinkedMailbox(final String characterId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored with an error log, not queued, if initialize has not yet run on the main
                // thread.
                if (!isInitialized || initialInfo == null) {
                    ToyLog.e("mailbox not initialized");
                    return;
                }

                int serviceId = initialInfo.serviceId;

                initialInfo = new MailboxInitialInfo(serviceId, characterId);

                // reset
                pendingEventSet = null;
                lastMailboxEventSet = null;
                // Runs after the pending and last event sets are cleared, so reports for the
                // previous character are neither delivered later nor used to suppress the new
                // character's first report; tracking then restarts with the new characterId.
                refreshEventTracking();
            }
        });
    }

    /**
     * 내부 이벤트 확인/알림을 즉시 동작 시킵니다.<br>
     * 1. 마지막에 조회(또는 이벤트 체크 한) 된 내부 이벤트 데이터에서 new event가 있는지 여부를 확인합니다. <br>
     * 1-1. new event가 있으면 onNewMail(NXPMailboxEventSet)을 호출합니다.<br>
     */
    public void checkMailbox() {

        // Runs on the caller's thread; it is not posted to the main thread like the other public
        // methods.
        if (!isInitialized) {
            ToyLog.d("NXPMailbox not initialized");
            return;
        }

        // Copied to a local so the null check and the callback use the same set even if a tracker
        // report replaces the field meanwhile. Unlike tracker reports, this notifies again for a
        // set already delivered and ignores the activation state.
        NXPMailboxEventSet eventSet = lastMailboxEventSet;
        if (newMailEventObserver != null && eventSet != null) {
            if (eventSet.hasNewEvent()) {
                newMailEventObserver.onNewMail(eventSet);
            }
        }
    }

    /**
     * 유저의 우편함 설정 정보를 조회합니다.
     *
     * @param settingListener  조회 결과를 전달받을 리스너
     */
    public void getMailboxSettingInfo(final NXPMailboxSettingListener settingListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs only a logged-in user, not initialize; without a user the listener gets
                // TOYSERVER_AUTH_NOT_VALID through the dispatch helper.
                if (currentMailboxUser == null) {
                    MailboxResultDispatchUtil.dispatchResult(settingListener, new NXToyMailboxSettingResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            "not logged in user", "not logged in user"));
                    return;
                }

                String npToken = currentMailboxUser.npToken;
                mailBoxDataManager.getMailboxSettingInfo(npToken, settingListener);
            }
        });
    }

    /**
     * 우편함을 사용하기 위한 초기화를 진행합니다.<br>
     */
    public void initialize(@NonNull final MailboxInitialInfo initialInfo, final NXPMailboxEventObserver mailboxEventObserver) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A repeat call replaces the info and observer and restarts tracking, but keeps
                // the pending and last event sets.
                NXPMailbox.this.initialInfo = initialInfo;
                NXPMailbox.this.newMailEventObserver = mailboxEventObserver;
                isInitialized = true;

                refreshEventTracking();
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activationStateChecker.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Forwarded before the checks so that canReceiveEvent already reflects this resume.
        activationStateChecker.onActivityResumed(activity);

        if (!isInitialized) {
            return;
        }

        if (activationStateChecker.canReceiveEvent()) {
            NXPMailboxEventSet eventSet = pendingEventSet;
            if (eventSet != null && newMailEventObserver != null) {
                // Cleared before the callback so each pending set is delivered once; if no
                // observer is registered the set stays pending.
                pendingEventSet = null;
                newMailEventObserver.onNewMail(eventSet);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activationStateChecker.onActivityStarted(activity);
        // Tries to start tracking on every activity start; the checks inside return early when not
        // initialized, no user is set or the app is not activated.
        startEventTrackingIfAvailable();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activationStateChecker.onActivityStopped(activity);

        if (!isInitialized) {
            return;
        }

        // The stop is delayed by 700 ms, so an activity start within that window cancels it
        // through removeCallbacks.
        if (!activationStateChecker.isActivated()) {
            // application is stopped.
            uiHandler.postDelayed(delayedStopEventTrackingRunnable, 700L);
        }
    }

    /**
     * 선택 된 우편함 정보를 조회합니다.
     * @param queryInfo 확인할 소속, 정렬순서 등 설정 조건
     * @param mailboxListener 성공/실패 시 호출될 콜백함수
     */
    public void queryMailbox(@NonNull final MailboxQueryInfo queryInfo, final NXPMailboxListener mailboxListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Initialization is checked before the user, so with neither the listener gets
                // MAILBOX_NOT_INITIALIZED.
                if (!isInitialized || initialInfo == null) {
                    NXToyMailboxResult result = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NOT_INITIALIZED.getCode(), "mailbox not initialized", "mailbox not initialized");
                    MailboxResultDispatchUtil.dispatchResult(mailboxListener, result);
                    return;
                }

                if (currentMailboxUser == null) {
                    MailboxResultDispatchUtil.dispatchResult(mailboxListener, new NXToyMailboxResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            "not logged in user", "not logged in user"));
                    return;
                }

                // Service, character and user values are read on the main thread when the request
                // runs, so a later user or character change does not alter this request.
                int serviceId = initialInfo.serviceId;
                long npsn = currentMailboxUser.npsn;
                String npToken = currentMailboxUser.npToken;
                String characterId = initialInfo.characterId;

                mailBoxDataManager.queryMailbox(serviceId, npsn, npToken, characterId, queryInfo, mailboxListener);
            }
        });
    }

    /**
     * Applies the same checks as queryMailbox; lastKeys goes to the data manager unchanged so it
     * can continue from a previous page.
     */
    public void queryNextMailbox(final String lastKeys, final NXPMailboxListener mailboxListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized || initialInfo == null) {
                    NXToyMailboxResult result = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NOT_INITIALIZED.getCode(), "mailbox not initialized", "mailbox not initialized");
                    MailboxResultDispatchUtil.dispatchResult(mailboxListener, result);
                    return;
                }

                if (currentMailboxUser == null) {
                    MailboxResultDispatchUtil.dispatchResult(mailboxListener, new NXToyMailboxResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            "not logged in user", "not logged in user"));
                    return;
                }

                int serviceId = initialInfo.serviceId;
                long npsn = currentMailboxUser.npsn;
                String npToken = currentMailboxUser.npToken;
                String characterId = initialInfo.characterId;

                mailBoxDataManager.queryNextMailbox(serviceId, npsn, npToken, characterId, lastKeys, mailboxListener);
            }
        });
    }

    /**
     * - 유저정보를 설정합니다.<br>
     * - 유저가 변경된 경우 event 트래킹을 다시 시작합니다.<br>
     * - 실제 유저 데이터 접근이 필요한 기능 접근 전에 반드시 해당 메소드가 호출이 되어 있어야 합니다.<br>
     */
    public void setCurrentMailboxUser(@Nullable final MailboxUser mailboxUser) {
        // Logged on the caller's thread, before the update is posted.
        ToyLog.d("setCurrentMailboxUser :" + mailboxUser);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isChanged = updateCurrentMailboxUser(mailboxUser);

                // A change clears the cached event sets and restarts tracking; setting null stops
                // tracking, since the restart then finds no user.
                if (isChanged) {
                    pendingEventSet = null;
                    lastMailboxEventSet = null;
                    refreshEventTracking();
                }
            }
        });
    }
}
