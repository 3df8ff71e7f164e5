/*
 * Runs mailbox event polling on its own background HandlerThread and holds the handlers on both
 * sides. setMailBoxNewEventPollingReceiver must be called before startEventTracking, because the
 * PollingHandler takes whatever CallbackHandler exists when it is created. startEventTracking
 * queues the first new-message and enter-mail messages, which PollingHandler then reschedules by
 * itself. stopEventTracking quits the thread and detaches the callback handler.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;

/**
 * 우편함 이벤트를 폴링으로 받기 위한 클래스
 */
public class NXPMailboxEventTracker {

    /**
     * These are initial delays only: the first enter-mail request comes after 5000 ms and the
     * first new-message check after 3000 ms. PollingHandler sets the later intervals.
     */
    private static final int PING_REQUEST_START_DELAY_TIME_MS = 5000;
    private static final int POLLING_REQUEST_START_DELAY_TIME_MS = 3000;


    private HandlerThread pollingThread;
    private PollingHandler pollingHandler;
    private CallbackHandler callbackHandler;
    /**
     * 현재 폴링이 동작중인지 판단하기 위한 변수
     */
    private boolean isRunningTask = false;



    private NXPMailboxEventTracker() {
    }

    private static class LazyHolder {
        private static final NXPMailboxEventTracker INSTANCE = new NXPMailboxEventTracker();
    }

    public static NXPMailboxEventTracker getInstance() {
        return LazyHolder.INSTANCE;
    }

    public boolean isRunningTask() {
        return isRunningTask;
    }

    public void setMailBoxNewEventPollingReceiver(MailboxNewMessagePollingReceiver pollingReceiver){
        callbackHandler = new CallbackHandler(pollingReceiver);
    }


    /**
     * 이벤트 폴링을 실행하기 위한 메소드
     *
     * @param npsn        엔플레이 sn
     * @param npToken     엔플레이 토큰
     * @param characterId 캐릭터 아이디 (없어도 된다.)
     */
    public void startEventTracking(long npsn, @NonNull String npToken, @Nullable String characterId) {

        ToyLog.d("[mailbox] startEventTracking...");

        pollingThread = new HandlerThread("Mailbox Polling Thread", Process.THREAD_PRIORITY_BACKGROUND);
        pollingThread.start();

        // If no receiver has been set yet, callbackHandler is null and new-mail events are never
        // forwarded during this run.
        pollingHandler = new PollingHandler(pollingThread.getLooper(), callbackHandler);

        Message newEventRequestMessage =  Message.obtain();
        newEventRequestMessage.what = PollingHandler.MSG_CHECK_NEW_MESSAGE;
        newEventRequestMessage.obj = new PollingRequestParameter(npsn, npToken, characterId);
        pollingHandler.sendMessageDelayed(newEventRequestMessage, POLLING_REQUEST_START_DELAY_TIME_MS);

        Message enterMailRequestMessage = Message.obtain();
        enterMailRequestMessage.what = PollingHandler.MSG_ENTER_MAIL;
        enterMailRequestMessage.obj = new PollingRequestParameter(npsn, npToken, characterId);
        pollingHandler.sendMessageDelayed(enterMailRequestMessage, PING_REQUEST_START_DELAY_TIME_MS);

        isRunningTask = true;
    }

    /**
     * 이벤트 폴링을 종료하기 위한 메소드
     */
    public void stopEventTracking() {
        ToyLog.d("[mailbox] stopEventTracking...");
        // The fields are cleared first. quit drops messages still in the queue, and clear() keeps
        // a request already in flight from forwarding its events after the stop.
        HandlerThread tempPollingThread = pollingThread;
        pollingThread = null;

        if (tempPollingThread != null) {
            tempPollingThread.quit();
        }

        PollingHandler tempPollingHandler = pollingHandler;
        pollingHandler = null;

        if (tempPollingHandler != null) {
            tempPollingHandler.clear();
        }

        isRunningTask = false;
    }
}
