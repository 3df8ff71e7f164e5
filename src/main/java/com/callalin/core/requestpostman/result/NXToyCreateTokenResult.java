/*
 * Result object for the create-NP-token request. Every constructor funnels into the three-argument
 * one, which tags the result with the CreateNPToken request value and allocates an empty ResultSet
 * that holds the npToken field.
 */
package com.callalin.core.requestpostman.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

public class NXToyCreateTokenResult extends NXToyResult {

    public ResultSet result;

    public NXToyCreateTokenResult() {
        this(0, "", "");
    }

    public NXToyCreateTokenResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyCreateTokenResult(int resultCode, String resultMessage, String resultReason) {
        super(resultCode, resultMessage, resultReason, NXToyRequestTag.CreateNPToken.getValue());
        result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo{
        public String npToken;
    }
}
