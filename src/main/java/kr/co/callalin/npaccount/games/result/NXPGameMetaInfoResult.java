/*
 * Response wrapper carrying a single game meta info record. The constructors forward the status
 * code, message, help link and internal code to the base result.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

public class NXPGameMetaInfoResult extends NXToyResult {
    /**
     * Preset to an empty record, so the field is non-null before any payload is filled in.
     */
    public NXPGameMetaInfo result = new NXPGameMetaInfo();
    public NXPGameMetaInfoResult() {
        super();
    }

    public NXPGameMetaInfoResult(int code, String message) {
        super(code, message);
    }

    public NXPGameMetaInfoResult(int code, String message, String helpUrl, int internalCode) {
        super(code, message, helpUrl, internalCode);
    }

}
