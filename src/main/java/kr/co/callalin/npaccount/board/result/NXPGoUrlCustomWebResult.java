/*
 * The single constructor fixes code 0 and empty texts. The tag alone marks the event, and the
 * result carries no URL of its own.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reported to the custom web view's listener when the custom web view was sent to a URL; tagged with GoCustomWebUrl.
 */
public class NXPGoUrlCustomWebResult extends NXToyResult {
    public NXPGoUrlCustomWebResult() {
        super(0, "", "", NXToyRequestTag.GoCustomWebUrl.getValue());
    }
}
