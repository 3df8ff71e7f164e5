/*
 * Reuses the parent request's handling of the term list and changes only the path and the result
 * class passed to the parent's constructor.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

/**
 * Sends the terms that the user agreed to, as NXPAgreeTermsWithoutUpdateToyTokenRequest does; the
 * reply carries the updated token (NXToyAgreeTermResult).
 */
public class NXToyAgreeTermsRequest extends NXPAgreeTermsWithoutUpdateToyTokenRequest {
    public NXToyAgreeTermsRequest(List<NXToyTerm> toyTerms) {
        super(toyTerms, "/sdk/agreeTerms.nx", NXToyAgreeTermResult.class);
    }
}
