/*
 * Every constructor tags the result with QueryMailbox and creates an empty ResultSet up front.
 */
package kr.co.callalin.npaccount.mailbox.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

/**
 * Result of a mailbox query: the mails, and the key that asks for the next ones (empty when there
 * are no more).
 */
public class NXToyMailboxResult extends NXToyResult {
    /**
     * An inner, non-static class, so each ResultSet belongs to its enclosing result. mails and
     * lastKeys stay null until they are filled.
     */
    public class ResultSet extends NXClassInfo {
        public List<NXToyMail> mails;
        public String lastKeys;
    }

    public ResultSet result;

    public NXToyMailboxResult() {
        this(0, "", "");
    }

    public NXToyMailboxResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyMailboxResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.QueryMailbox.getValue());
        // result always exists, so callers can read result.mails without checking result itself,
        // though mails may still be null.
        result = new ResultSet();
    }
}
