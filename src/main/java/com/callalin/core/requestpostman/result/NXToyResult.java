/*
 * Plain result holder with public fields; each constructor passes to the four-argument one, which
 * fills missing texts with empty strings and the tag with 0.
 */
package com.callalin.core.requestpostman.result;

import java.util.Map;

/**
 * Base of every server result: the error code (0 is success), its texts, the tag of the request
 * that made it, and extra values that a handler adds on the way back.
 */
public class NXToyResult {

    public int errorCode;
    public String errorText;
    public String errorDetail;
    public int requestTag;
    /**
     * No constructor sets it, so it stays null until a handler assigns a map.
     */
    public Map<String, Object> extraDictionary;

    /**
     * The default is a success result: errorCode 0 and empty texts.
     */
    public NXToyResult() {
        this(0, "", "");
    }

    public NXToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        // extraDictionary is left out of this text.
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", errorText='" + errorText
                + "', errorDetail='" + errorDetail + "', requestTag=" + requestTag + "}";
    }
}
