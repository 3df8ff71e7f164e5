/*
 * Reads the server's terms list at show time, keeps only the requested ids, and then lets the base
 * dialog show them. The show is split in two steps. showDialog starts the read, and the base
 * showDialog runs on the UI thread only after a successful answer. The result listener is kept
 * here as well as in the base class, so that a failed read can be reported even though no dialog
 * ever opened.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Terms agreement dialog of terms API v1. It is given term ids (null for every term, in
 * pre-agreement), reads the terms list before it shows, and then shows and agrees to those terms
 * as NXPTermsDialog does. A failed read goes to the result listener and nothing is shown.
 */
public class NXPAgreeTermsDialog extends NXPTermsDialog {
    private static final String KEY_TERM_IDS = "termIds";

    /**
     * Same listener the base class holds; this copy exists only so the read-failure path below can
     * reach it.
     */
    private NPListener resultListener;

    public static NXPAgreeTermsDialog newInstance(Activity activity, ArrayList<Integer> termIds) {
        NXPAgreeTermsDialog instance = new NXPAgreeTermsDialog();
        Bundle bundle = NXPTermsDialog.newInstance(activity, false, false).getArguments();
        // A null list is stored as is, and the filter below then keeps every term.
        bundle.putIntegerArrayList(KEY_TERM_IDS, termIds);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Also keeps its own reference, so failures seen before the dialog shows can be reported.
     */
    @Override
    public void setResultListener(NPListener resultListener) {
        super.setResultListener(resultListener);
        this.resultListener = resultListener;
    }

    public void setUpdateNptokenCallback(NXPTerms.NXPUpdateNpTokenCallback callback) {
        setUpdateNpTokenCallback(callback);
    }

    /**
     * These setters write straight into the arguments bundle, so they only work after newInstance
     * has set arguments, and they must run before showDialog for the base dialog to see them.
     */
    public void setIsCancelConfirmFlag(boolean isCancelConfirmFlag) {
        getArguments().putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isCancelConfirmFlag);
    }

    public void setSaveTermsListFlag(boolean saveTermsListFlag) {
        getArguments().putBoolean(KEY_IS_PRE_AGREEMENT, saveTermsListFlag);
    }

    @Override
    public void showDialog(final Activity activity, final String tag) {
        // The ids are read at show time, so argument changes made after newInstance still apply.
        final ArrayList<Integer> termIds = getArguments().getIntegerArrayList(KEY_TERM_IDS);
        NXPTermsManager.getInstance().getTermsList(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // On failure the server's result goes to the listener unchanged and the dialog is
                // never shown.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                    return;
                }
                List<NXToyTerm> terms = new ArrayList<>();
                // A successful answer is assumed to be an NXToyTermsListResult.
                List<NXToyTerm> listed = ((NXToyTermsListResult) result).result.terms;
                // A null list yields an empty term list, and the dialog is still shown.
                if (listed != null) {
                    for (NXToyTerm term : listed) {
                        // Keeps the server's order, not the order of termIds. Example: termIds [7,
                        // 3] with listed ids 1, 3, 7 gives rows 3 then 7. A requested id the
                        // server did not list is dropped without notice.
                        if (termIds == null || termIds.contains(term.termID)) {
                            terms.add(term);
                        }
                    }
                }
                setAgreeTermsList(terms);
                // The read's callback may come on any thread, so the real show is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NXPAgreeTermsDialog.super.showDialog(activity, tag);
                    }
                });
            }
        });
    }
}
