/*
 * Passes a mail or settings result to its listener, with one overload for each listener type. A
 * null listener means the result is dropped, so callers can pass in optional listeners without
 * checking them first.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;

/**
 * 결과를 dispatch하기 위한 유틸 클래스. null-check를 용이하게 하기 위함.
 */
public class MailboxResultDispatchUtil {

    public static void dispatchResult(@Nullable NXPMailboxListener mailboxListener, @NonNull NXToyMailboxResult result) {
        if(mailboxListener != null) {
            mailboxListener.onResult(result);
        }
    }

    public static void dispatchResult(@Nullable NXPMailboxSettingListener settingListener, @NonNull NXToyMailboxSettingResult result) {
        if(settingListener != null) {
            settingListener.onResult(result);
        }
    }
}
