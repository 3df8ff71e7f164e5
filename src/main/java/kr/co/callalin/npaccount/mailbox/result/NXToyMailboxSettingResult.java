/*
 * Result type for the mailbox setting request, tagged with GetMailboxSettingInfo by default, whose
 * nested ResultSet holds optional account, character and note settings plus an icon URL.
 */
package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMailboxSettingResult extends NXToyResult {
    /**
     * Created eagerly so result is non-null even when nothing fills it, though each field inside
     * may still be null.
     */
    public NXToyMailboxSettingResult.ResultSet result = new NXToyMailboxSettingResult.ResultSet();

    public NXToyMailboxSettingResult() {
        this(0, "", "");
    }

    public NXToyMailboxSettingResult(int resultCode, String errorMessage) {
        this(resultCode, errorMessage, "");
    }

    public NXToyMailboxSettingResult(int resultCode, String errorMessage, String responseData) {
        super(resultCode, errorMessage, responseData, NXToyRequestTag.GetMailboxSettingInfo.getValue());
    }

    /**
     * The only constructor that lets a caller replace the default tag.
     */
    public NXToyMailboxSettingResult(int resultCode, String errorMessage, String responseData, int tag) {
        super(resultCode, errorMessage, responseData, tag);
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing result object.
     */
    public class ResultSet extends NXClassInfo {
        @Nullable
        public NXToyMailboxAccountSettingInfo account;

        @Nullable
        public NXToyMailboxCharacterSettingInfo character;

        @Nullable
        public NXToyMailboxNoteSettingInfo note;

        @Nullable
        public String iconUrl;
    }
}
