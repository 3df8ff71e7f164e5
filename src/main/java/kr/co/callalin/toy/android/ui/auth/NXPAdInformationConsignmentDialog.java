/*
 * Opens a terms dialog that already knows which terms were agreed. It marks every term present in
 * the agreed list as agreed, then hands the whole list to the base dialog.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.terms.NXPTermsManager;

/**
 * Asks for the terms linked to a policy (advertising information, its consignment) that the user
 * has not answered yet, as a pre-agreement NXPTermsDialog: nothing is sent, and the result
 * listener gets every term with its answer.
 */
public class NXPAdInformationConsignmentDialog extends NXPTermsDialog {

    public static NXPAdInformationConsignmentDialog newInstance(Activity activity) {
        NXPAdInformationConsignmentDialog instance = new NXPAdInformationConsignmentDialog();
        // Starts from the arguments the base dialog builds for these two flags, so this subclass
        // shows and behaves as that configuration does.
        Bundle bundle = NXPTermsDialog.newInstance(activity, true, false).getArguments();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The terms of agreedTerms count as agreed and are not asked again.
     */
    public void setTermsList(List<NXToyTerm> terms, List<NXToyTerm> agreedTerms) {
        // Matching is by termID, not by object, so the agreed list may hold other NXToyTerm
        // instances for the same ids.
        Map<Integer, NXToyTerm> agreedMap = NXPTermsManager.getInstance().termsListToTermsMap(agreedTerms);
        for (NXToyTerm term : terms) {
            if (agreedMap.containsKey(term.termID)) {
                // The given term objects are changed in place; a term missing from agreedTerms
                // keeps whatever isAgree it already had.
                term.isAgree = NXPTermsManager.TERMS_AGREE;
            }
        }
        setAgreeTermsList(terms);
    }
}
