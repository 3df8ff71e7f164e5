/*
 * Holds the parsed response of a mailbox settings request: a mailboxName JSON object, four flags
 * for which mail kinds are in use, an icon URL, and the error fields inherited from NXToyResult.
 */
package kr.co.callalin.npaccount.mailbox.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;

import org.json.JSONObject;

public class MailboxSettingResponseResult extends NXToyResult {

    public JSONObject mailboxName = new JSONObject();
    public boolean useAccountMail;
    public boolean useAccountNoteMail;
    public boolean useCharacterMail;
    public boolean useNoteMail;
    public String iconUrl;

    public MailboxSettingResponseResult() {
        super(0, "", "");
    }

    public MailboxSettingResponseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public MailboxSettingResponseResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    /**
     * The shorter constructors chain here, filling errorDetail with an empty string and requestTag
     * with 0; the flags stay false and iconUrl stays null until set.
     */
    public MailboxSettingResponseResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super.errorCode = errorCode;
        super.errorText = errorText;
        super.errorDetail = errorDetail;
        super.requestTag = requestTag;
    }

}
