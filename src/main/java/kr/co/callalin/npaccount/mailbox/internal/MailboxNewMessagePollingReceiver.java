package kr.co.callalin.npaccount.mailbox.internal;

import androidx.annotation.NonNull;

import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;

/**
 * Implementations receive events on the main thread through CallbackHandler.
 */
public interface MailboxNewMessagePollingReceiver {

    /**
     * 이벤트가 폴링서버에 의해 전달받은 경우 listener에 다시 전달하기 위해 사용되는 함수
     */
    void onReceiveEvent(@NonNull NXPMailboxEventSet result);
}
