/*
 * Carries new-mail event sets from the polling thread onto the main thread. PollingHandler posts a
 * MSG_RECEIVE_NEW_MAIL message whose obj is an NXPMailboxEventSet, and handleMessage, which runs
 * on the main looper, forwards it to the receiver if that receiver can still be reached.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.core.toylog.ToyLog;

import java.lang.ref.WeakReference;

import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;

/**
 * 우편함 이벤트를 전달 받기 위한 핸들러
 */
public class CallbackHandler extends Handler {

    /**
     * Held weakly so this handler does not keep the receiver alive. Once the receiver has been
     * collected, get() returns null and incoming events are dropped without notice.
     */
    private WeakReference<MailboxNewMessagePollingReceiver> weakMailboxNewMessagePollingReceiver;

    /** 전달받은 이벤트를 리스너로 전달하기 위한 메시지 타입 */
    static final int MSG_RECEIVE_NEW_MAIL = 12470;

    public CallbackHandler(MailboxNewMessagePollingReceiver pollingReceiver) {
        super(Looper.getMainLooper());
        weakMailboxNewMessagePollingReceiver = new WeakReference<>(pollingReceiver);
    }

    /**
     * 우편함 이벤트 결과를 메인스레드에 전달한다.
     */
    @Override
    public void handleMessage(Message msg) {
        if(msg.what == MSG_RECEIVE_NEW_MAIL) {
            if (!(msg.obj instanceof NXPMailboxEventSet)) {
                ToyLog.e("msg.obj is not instanceof NXPMailboxEventSet");
                return;
            }

            NXPMailboxEventSet event = (NXPMailboxEventSet) msg.obj;
            MailboxNewMessagePollingReceiver mailboxNewMessagePollingReceiver = weakMailboxNewMessagePollingReceiver.get();
            if(mailboxNewMessagePollingReceiver != null) {
                mailboxNewMessagePollingReceiver.onReceiveEvent(event);
            }
        }
    }
}
