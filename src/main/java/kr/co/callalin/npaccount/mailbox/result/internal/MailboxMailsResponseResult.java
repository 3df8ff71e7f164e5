/*
 * Holds the parsed response of a mailbox mail-list request. It carries the mails as a list of JSON
 * objects, a lastKeys JSON object, and the error code, text, detail and request tag inherited from
 * NXToyResult.
 */
package kr.co.callalin.npaccount.mailbox.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MailboxMailsResponseResult extends NXToyResult {

    public List<JSONObject> mails = new ArrayList<>();
    public JSONObject lastKeys = new JSONObject();

    public MailboxMailsResponseResult() {
        super(0, "", "");
    }

    public MailboxMailsResponseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public MailboxMailsResponseResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    /**
     * The two- and three-argument constructors chain here, so a missing detail becomes an empty
     * string and a missing tag becomes 0; mails and lastKeys still start empty rather than null.
     */
    public MailboxMailsResponseResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super.errorCode = errorCode;
        super.errorText = errorText;
        super.errorDetail = errorDetail;
        super.requestTag = requestTag;
    }
}
