/*
 * The only constructor always reports success (code 0, empty text and detail), so a listener can
 * tell this event apart from the other custom web results only by its tag.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reported to the custom web view's listener when the custom web view was closed; tagged with CloseCustomWeb.
 */
public class NXCloseCustomWebResult extends NXToyResult {
    public NXCloseCustomWebResult() {
        super(0, "", "", NXToyRequestTag.CloseCustomWeb.getValue());
    }
}
