/*
 * Implements the terms contract for the second terms flow, with every call going through the
 * shared request postman or the terms dialog. agree() posts the full list and, on success, sets
 * the phone-number flag for the current npsn. agreeTermsWithoutUpdateToyToken() instead pushes the
 * agreed terms and the returned npToken into the session manager as an updated user.
 * showPreAgreement() chains getTermsList() into the dialog, so the dialog opens only after a
 * successful fetch that returns terms. agree, agreeTermsWithoutUpdateToyToken and getTermsList
 * skip a null listener.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.auth.NXPUpdatedUser;

import java.util.Collections;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV2 implements NXPTerms {
    /**
     * Reads the npsn from the session's current auth request credential, so it assumes a signed-in
     * session, and stores the phone-number flag as true for that npsn.
     */
    private void resetPhoneNumberFlag() {
        long npsn = NXToySessionManager.getInstance().getAuthRequestCredential().getNpsn();
        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(npsn, true);
    }

    @Override
    public void agree(Activity activity, List<NXToyTerm> agreeTermsList, final NXPAgreeTermsListener listener) {
        NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(agreeTermsList);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXToyAgreeTermResult agreeTermsResult = (NXToyAgreeTermResult) result;
                // Only a successful agreement sets the flag. The listener still receives failures
                // unchanged.
                if (agreeTermsResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    resetPhoneNumberFlag();
                }

                if (listener != null) {
                    listener.onResult(agreeTermsResult);
                }
            }
        });
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(final List<NXToyTerm> agreeTermsList, final NPListener listener) {
        NXPAgreeTermsWithoutUpdateToyTokenRequest request = new NXPAgreeTermsWithoutUpdateToyTokenRequest(agreeTermsList);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The cast and the session update happen only on success. The caller's own list
                // object becomes the login terms list, and the server's npToken becomes the new
                // token.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXPAgreeTermsWithoutUpdateToyTokenResult pResult = (NXPAgreeTermsWithoutUpdateToyTokenResult) result;
                    NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setLoginTermsList(agreeTermsList).setNpToken(pResult.result.npToken).build());
                }

                if (listener != null) {
                    // The raw postman result is forwarded, success or failure.
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void getTermsList(final NPListener listener) {
        // Same request as in the first flow: the terms list for the "app" type.
        NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("app");
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void show(Activity activity, List<NXToyTerm> terms, boolean isCancelConfirmFlag, NPListener listener, NXPUpdateNpTokenCallback updateNpTokenCallback) {
        // Passes false as the second argument, where showPreAgreement() passes true. The caller's
        // cancel-confirm choice is passed through as given.
        NXPTermsDialog termsDialog = NXPTermsDialog.newInstance(activity, false, isCancelConfirmFlag);
        termsDialog.setAgreeTermsList(terms);
        termsDialog.setResultListener(listener);
        termsDialog.setUpdateNpTokenCallback(updateNpTokenCallback);
        termsDialog.showDialog(activity, "NXPTermsDialog");
    }

    @Override
    public void showPreAgreement(final Activity activity, final NPListener listener) {
        getTermsList(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A failed fetch is passed through as is, and no dialog is shown.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                NXToyTermsListResult termsListResult = (NXToyTermsListResult) result;
                List<NXToyTerm> terms = termsListResult.result.terms;
                // Covers both a missing list and an empty one. Instead of opening a dialog, the
                // caller gets a fresh NXToyTermResult with an empty list and the original
                // requestTag, so it can match the reply to its request.
                if (terms == null || terms.isEmpty()) {
                    if (listener != null) {
                        NXToyTermResult emptyResult = new NXToyTermResult();
                        emptyResult.result.terms = Collections.emptyList();
                        emptyResult.requestTag = result.requestTag;
                        listener.onResult(emptyResult);
                    }
                    return;
                }

                // The pre-agreement dialog gets the fetched terms and never shows a cancel
                // confirmation. No token-update callback is set, unlike in show().
                NXPTermsDialog termsDialog = NXPTermsDialog.newInstance(activity, true, false);
                termsDialog.setAgreeTermsList(termsListResult.result.terms);
                termsDialog.setResultListener(listener);
                termsDialog.showDialog(activity, "NXPTermsDialog");
            }
        });
    }
}
