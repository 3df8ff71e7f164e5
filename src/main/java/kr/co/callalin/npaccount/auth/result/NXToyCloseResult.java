/*
 * Carries only a screen name and no ResultSet. Its constructors pass no request tag to the base,
 * so the tag stays at whatever the base sets unless the opener changes it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result handed to a close listener when a web, community or event screen closes. screenName
 * names the screen; the opener sets the request tag.
 */
public class NXToyCloseResult extends NXToyResult {
    /**
     * A public String with no default, so it reads null until the opener assigns it.
     */
    public String screenName;

    public NXToyCloseResult() {
        this(0, "", "");
    }

    public NXToyCloseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyCloseResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
