/*
 * Runs the polling loop on the background looper. Each message carries a PollingRequestParameter
 * and triggers one server request, and the response callback schedules a copy of the same message
 * again. MSG_CHECK_NEW_MESSAGE repeats 3000 ms after each response and forwards successful results
 * to the CallbackHandler as an NXPMailboxEventSet. MSG_ENTER_MAIL repeats 60000 ms after each
 * response and ignores the result.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;
import kr.co.callalin.npaccount.mailbox.request.NXPEnterMailRequest;
import kr.co.callalin.npaccount.mailbox.request.NXPNewMessageRequest;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxNewMessageResponseResult;

public class PollingHandler extends Handler {

    static final int MSG_CHECK_NEW_MESSAGE = 12480;
    static final int MSG_ENTER_MAIL = 12481;

    private final int NEW_MESSAGE_POLLING_TIME_MS = 3000;
    private final int ENTER_MAIL_POLLING_TIME_MS = 60000;

    private CallbackHandler callbackHandler;

    public PollingHandler(Looper looper, CallbackHandler callbackHandler) {
        super(looper);
        this.callbackHandler = callbackHandler;
    }

    /**
     * Detaches the callback handler so responses that arrive after a stop no longer reach the main
     * thread. Repeats that are already scheduled are not removed here.
     */
    public void clear() {
        callbackHandler = null;
    }

    // 이벤트에 대한 처리, new_event의 경우는 listener에 전달한다.
    @Override
    public void handleMessage(Message msg) {
        // A message without a PollingRequestParameter ends the loop for that message, because no
        // repeat gets scheduled.
        if (!(msg.obj instanceof PollingRequestParameter)) {
            ToyLog.e("message object parameter is invalid: " + msg.obj);
            return;
        }
        final PollingRequestParameter parameter = (PollingRequestParameter) msg.obj;
        final Message nextMessage = Message.obtain();
        // The copy is needed because the looper recycles msg once handleMessage returns, while the
        // asynchronous callback uses it later. copyFrom keeps what and obj, so the repeat reaches
        // the same case with the same parameter.
        nextMessage.copyFrom(msg);

        switch (msg.what) {
            case MSG_CHECK_NEW_MESSAGE:
                ToyLog.d("new message request");
                NXPNewMessageRequest newMessageRequest = new NXPNewMessageRequest(parameter);
                NXToyRequestPostman.getInstance().postRequest(newMessageRequest, 30000, 0, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult originalResult) {

                        // 새로운 이벤트 - 결과 콜백.
                        if (originalResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            MailboxNewMessageResponseResult result = (MailboxNewMessageResponseResult) originalResult;
                            NXPMailboxEventSet eventSet = new NXPMailboxEventSet(result.ACCOUNT, result.CHARACTER, result.NOTE);
                            if (callbackHandler != null) {
                                Message callbackHandlerMsg = Message.obtain();
                                callbackHandlerMsg.what = CallbackHandler.MSG_RECEIVE_NEW_MAIL;
                                callbackHandlerMsg.obj = eventSet;
                                callbackHandler.sendMessage(callbackHandlerMsg);
                            }
                        }

                        // Rescheduled on failure too, so checks keep running at a fixed gap after
                        // each response. Once the looper has quit, the send fails and the loop
                        // ends.
                        sendMessageDelayed(nextMessage, NEW_MESSAGE_POLLING_TIME_MS);
                    }


                });

                break;
            case MSG_ENTER_MAIL:
                ToyLog.d("enter mail request");
                NXPEnterMailRequest enterMailRequest = new NXPEnterMailRequest(parameter);
                NXToyRequestPostman.getInstance().postRequest(enterMailRequest, 30000, 0, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        // 다음 명령 예약
                        sendMessageDelayed(nextMessage, ENTER_MAIL_POLLING_TIME_MS);
                    }
                });

                break;
        }


    }

}
