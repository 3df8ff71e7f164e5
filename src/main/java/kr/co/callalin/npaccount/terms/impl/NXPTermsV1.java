/*
 * Implements the terms contract for the first terms flow. agree() removes entries that carry an
 * optional flag from the list, posts the remaining terms through the shared request postman, and
 * on success passes the last optional flag it saw to the policy manager before reporting back.
 * getTermsList() fetches the "app" terms. show() and showPreAgreement() hand off to the agreement
 * dialog, passing it term IDs or null. agree() changes the caller's list in place, and results
 * come back only through the request listeners.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAgreeTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV1 implements NXPTerms {
    @Override
    public void agree(final Activity activity, List<NXToyTerm> agreeTermsList, final NXPAgreeTermsListener listener) {

        // -1 is the marker for "no optional term seen", and the policy step below checks for the
        // same marker.
        List<NXToyTerm> optionalList      = new ArrayList<>();
        int             isOptionalTerms   = -1;

        // Any term whose isOptional is not -1 is collected. The state is overwritten each time, so
        // the last one wins: optional terms with flags 1 then 0 leave isOptionalTerms at 0.
        for (NXToyTerm term : agreeTermsList) {
            if (term.isOptional != -1) {
                ToyLog.d("optional terms:" + term);

                optionalList.add(term);
                isOptionalTerms = term.isOptional;
            }
        }

        if (optionalList.size() > 0) {
            ToyLog.d("before remove : " + agreeTermsList);
            // Removes the optional terms from the caller's own list object, so the list passed in
            // must be mutable and is left without those entries afterwards.
            agreeTermsList.removeAll(optionalList);
            ToyLog.d("after remove : " + agreeTermsList);
        }

        NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(agreeTermsList);
        // Copied into a final local so the anonymous listener can capture it, as Java requires for
        // variables used in inner classes.
        final int optionalState = isOptionalTerms;
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                final NXToyAgreeTermResult agreeTermsResult = (NXToyAgreeTermResult) result;
                // A failed agree request is reported straight away, and the consignment state is
                // never touched.
                if (agreeTermsResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(agreeTermsResult);
                    return;
                }

                NXPPolicyManager policyManager = NXPPolicyManager.getInstance();

                // The agree result is forwarded only after the consignment call completes. That
                // call's own result is only logged, so the caller sees the agree result whether it
                // succeeded or not.
                if (optionalState != -1) {
                    String npToken = agreeTermsResult.result.npToken;
                    policyManager.setPersonalInformationConsignmentState(activity, npToken, optionalState, new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            ToyLog.d("setPersonalInformationConsignmentState result:" + result);
                            listener.onResult(agreeTermsResult);
                        }
                    });
                } else {
                    listener.onResult(agreeTermsResult);
                }
            }
        });
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> agreeTermsList, NPListener listener) {
        // Does nothing in this flow: no request is sent and the listener is never called.
        ToyLog.d("Not using this API. AgreeTermsWithoutUpdateToyToken API is only used terms version 2");
    }

    @Override
    public void getTermsList(final NPListener listener) {
        // The listener is optional here, and a null one simply drops the result.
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
    public void show(final Activity activity, List<NXToyTerm> agreeTermsList, boolean isCancelConfirmFlag, NPListener listener, NXPUpdateNpTokenCallback updateNpTokenCallback) {
        // The dialog takes term IDs rather than term objects, so each termID is copied out in list
        // order.
        ArrayList<Integer> termIds = new ArrayList<>();
        for (NXToyTerm term : agreeTermsList) {
            termIds.add(term.termID);
        }

        NXPAgreeTermsDialog dialog = NXPAgreeTermsDialog.newInstance(activity, termIds);
        dialog.setResultListener(listener);
        dialog.setUpdateNptokenCallback(updateNpTokenCallback);
        dialog.setIsCancelConfirmFlag(isCancelConfirmFlag);
        dialog.showDialog(activity, "NXPAgreeTermsDialog");
    }

    @Override
    public void showPreAgreement(Activity activity, NPListener listener) {
        // A null ID list plus the save-terms-list flag puts the same dialog into pre-agreement
        // use. No token-update callback is set here, unlike in show().
        final NXPAgreeTermsDialog dialog = NXPAgreeTermsDialog.newInstance(activity, null);
        dialog.setResultListener(listener);
        dialog.setSaveTermsListFlag(true);
        dialog.showDialog(activity, "NXPAgreeTermsDialog");
    }
}
