/*
 * The single constructor always reports success with empty texts. A listener distinguishes this
 * event from the close and go-URL results only by its tag.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reported to the custom web view's listener when the custom web view was shown; tagged with ShowCustomWeb.
 */
public class NXShowCustomWebResult extends NXToyResult {
    public NXShowCustomWebResult() {
        super(0, "", "", NXToyRequestTag.ShowCustomWeb.getValue());
    }
}
