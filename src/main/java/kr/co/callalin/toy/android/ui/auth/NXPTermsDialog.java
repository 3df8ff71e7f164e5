/*
 * Shows the terms list and collects the user's consent before passing it on. The caller supplies
 * the full list through setAgreeTermsList, along with optional listeners. createView picks the
 * terms with isAgree 0 for display, and checkbox changes are written back into the full list by
 * termID. Agreeing through the left button, or the right button after everything shown is marked,
 * runs onAgree. onAgree requires all required terms, marks untouched optional terms as 2, then
 * either returns the list directly in pre-agreement mode or submits it and forwards the outcome
 * and any new token. Backing out reports a user cancel, with a confirmation first when required
 * terms are needed.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsItem;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Consent lives in each term's isAgree field. It is 0 when untouched, 1 when checked, and 2 when
 * unchecked, disabled through a linked term, or optional and still untouched at submission.
 */
public class NXPTermsDialog extends NPDialogBase implements NXPTermsView.NXPTermsAgreementStateChangeListener, NXPTermsView.NXPTermsAgreementButtonClickListener, NXPTermsView.NXPTermsViewContentsButtonClickListener {
    public static final String TAG = "NXPTermsDialog";

    protected static final String KEY_IS_NEED_REQUIRED_TERMS = "isNeedRequiredTerms";
    protected static final String KEY_IS_PRE_AGREEMENT = "isPreAgreement";

    private NXPTermsView termsView;
    private NPListener resultListener;
    /**
     * Receives the npToken from a successful agree call, and only when that token is non-empty.
     */
    private NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback;

    private NXToyLocaleManager localeManager;
    private NXPTermsManager termsManager;

    // Terms not yet agreed to, shown in the view
    private List<NXToyTerm> displayedTermsList;

    // All terms : Optional + Required terms
    private List<NXToyTerm> agreeTermsList;
    /**
     * When true, a back press opens a confirmation alert instead of cancelling. Confirming clears
     * the flag so the repeated onBackPressed goes through.
     */
    private boolean isNeedRequiredTerms;
    /**
     * When true, onAgree skips the agree request and returns the updated list to resultListener
     * directly.
     */
    private boolean isPreAgreement;

    /**
     * With no terms there is nothing to agree to. A runnable posted with a 100 ms delay sends a
     * SaveTermsOfAgree result with an empty term list and then dismisses the dialog.
     */
    @Override
    protected void activityCreated() {
        if (agreeTermsList == null || agreeTermsList.isEmpty()) {
            ToyLog.d("Terms list is null or empty");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    NXToyTermResult result = new NXToyTermResult();
                    result.result.terms = new ArrayList<>();
                    result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();

                    if (resultListener != null)
                        resultListener.onResult(result);

                    dismiss();
                }
            };
            getMainHandler().postDelayed(runnable, 100);
        }
    }

    /**
     * Only the flags and the theme go into the arguments. The term list does not, so
     * setAgreeTermsList must be called before createView, which iterates it.
     */
    public static NXPTermsDialog newInstance(final Activity activity, final boolean isPreAgreement, final boolean isNeedRequiredTerms) {
        NXPTermsDialog instance = new NXPTermsDialog();
        final Bundle bundle = new Bundle();

        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putBoolean(KEY_IS_PRE_AGREEMENT, isPreAgreement);
        bundle.putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isNeedRequiredTerms);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * The progress dialog is shown before the required-terms check. When that check fails, this
     * path dismisses it before returning.
     */
    private void onAgree() {
        showProgressDialog();

        if (!termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            ToyLog.d("Not Agree to all the required terms");
            NXToastUtil.show(applicationContext, localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG);
            dismissProgressDialog();
            return ;
        }

        // Optional terms the user never touched go from 0 to 2, so the submitted list gives an
        // answer for each of them. Other terms keep their values.
        for (final NXToyTerm term : agreeTermsList) {
            if (term.optional == 1 && term.isAgree == 0) {
                term.isAgree = 2;
            }
        }

        // Pre-agreement mode sends no request. The listener gets the same term objects with their
        // updated isAgree values.
        if (isPreAgreement) {
            if (resultListener != null) {
                NXToyTermResult result = new NXToyTermResult();
                result.result.terms = agreeTermsList;
                result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                resultListener.onResult(result);
            }

            dismissProgressDialog();
            dismiss();

            return ;
        }

        // On failure, the error code, text and detail are copied into a result tagged
        // SaveTermsOfAgree. Both the failure and success branches dismiss the progress dialog and
        // the dialog itself.
        termsManager.agree(getActivity(), agreeTermsList, new NXPTerms.NXPAgreeTermsListener() {
            @Override
            public void onResult(NXToyAgreeTermResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyResult agreeTermResult;

                    if (resultListener != null) {
                        agreeTermResult = new NXToyTermResult();
                        agreeTermResult.errorCode = result.errorCode;
                        agreeTermResult.errorText = result.errorText;
                        agreeTermResult.errorDetail = result.errorDetail;
                        agreeTermResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();

                        resultListener.onResult(agreeTermResult);
                    }

                    dismissProgressDialog();
                    dismiss();

                    return ;
                }

                final String token = result.result.npToken;

                // The token callback runs before resultListener is notified.
                if (updateTokenCallback != null && NXStringUtil.isNotEmpty(token)) {
                    updateTokenCallback.onUpdate(token);
                }

                if (resultListener != null) {
                    final NXToyTermResult agreeTermResult = new NXToyTermResult();
                    agreeTermResult.result.terms = agreeTermsList;
                    agreeTermResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                    resultListener.onResult(agreeTermResult);
                }

                dismissProgressDialog();
                dismiss();
            }
        });
    }

    /**
     * Confirming clears isNeedRequiredTerms and calls onBackPressed again, which then reports the
     * cancel. The negative button has no listener.
     */
    private void showCancelConfirmAlert() {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
        NXClickListener clickListener = new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                isNeedRequiredTerms = false;
                NXPTermsDialog.this.onBackPressed();
            }
        };

        builder.setMessage(localeManager.getString(R.string.npres_term_cancel_confirm_msg))
                .setPositiveButton(localeManager.getString(R.string.confirm), clickListener)
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), null);

        builder.create().show();
    }

    @Override
    public View createView() {
        final Bundle bundle = getArguments();

        this.isNeedRequiredTerms = bundle.getBoolean(KEY_IS_NEED_REQUIRED_TERMS, false);
        this.isPreAgreement = bundle.getBoolean(KEY_IS_PRE_AGREEMENT, false);
        this.localeManager = NXToyLocaleManager.getInstance(applicationContext);
        this.termsManager = NXPTermsManager.getInstance();

        // Only terms still at 0 are displayed. For example, a full list with isAgree values 0, 1,
        // 0 shows two items, while the view also receives the full list.
        displayedTermsList = new ArrayList<>();

        for (final NXToyTerm term : agreeTermsList) {
            if (term.isAgree == 0) {
                displayedTermsList.add(term);
            }
        }

        termsView = (NXPTermsView) View.inflate(applicationContext,R.layout.nxp_terms_view, null);
        termsView.setTermsAgreementStateChangeListener(this);
        termsView.setTermsAgreementButtonClickListener(this);
        termsView.setTermsViewContentButtonClickListener(this);
        termsView.setTermsList(displayedTermsList, agreeTermsList, NXToyLocaleManager.getInstance().getCountry());
        termsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));
        termsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));
        termsView.setLeftButtonText(localeManager.getString(R.string.npterms_start_btn));
        // The start button starts out enabled only if the list's current state already satisfies
        // every required term.
        termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
        termsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_all_and_start_btn));

        termsView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        return termsView;
    }

    /**
     * The cancel result here is tagged AgreeTerms, while the other results in this dialog use
     * SaveTermsOfAgree.
     */
    @Override
    public void onBackPressed() {
        if (isShowingProgressDialog()) {
            return ;
        }

        if (isNeedRequiredTerms) {
            showCancelConfirmAlert();
            return ;
        }

        final String msg = localeManager.getString(R.string.npres_logincancel);
        final NXToyResult result = new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), msg, msg);
        result.requestTag = NXToyRequestTag.AgreeTerms.getValue();

        if (this.resultListener != null) {
            this.resultListener.onResult(result);
        }

        super.onBackPressed();
    }

    /**
     * Matches by termID in agreeTermsList so the change lands on the objects that onAgree submits.
     * An unknown termID is ignored. After the update, the start button's enabled state is
     * recomputed.
     */
    @Override
    public void onCheckBoxClick(@NonNull NXToyTerm term, boolean isChecked) {
        NXToyTerm searchedTerm = null;

        for (final NXToyTerm iterTerm : agreeTermsList) {
            if (term.termID == iterTerm.termID) {
                searchedTerm = iterTerm;
                break;
            }
        }

        if (searchedTerm == null) {
            return ;
        }

        searchedTerm.isAgree = isChecked ? 1 : 2;

        if (termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            termsView.setLeftButtonEnabled(true);
        } else {
            termsView.setLeftButtonEnabled(false);
        }

        // The linked IDs come from the term passed in by the view, not from the matched list
        // entry.
        final List<Integer> checkedTermIdList = term.cTermsID;

        // 해당 약관과 연결 되어있는 다른 약관들이있다면 다른 약관들의 체크박스 상태 또한 바꾸어준다.
        if (checkedTermIdList != null && !checkedTermIdList.isEmpty()) {
            Map<Integer, NXPTermsItem> termsItemMap = termsView.getTermsItemListToMap();

            for (final int termID : term.cTermsID) {
                if (termsItemMap.containsKey(termID)) {
                    final NXPTermsItem termsItem = termsItemMap.get(termID);
                    final NXToyTerm optionalTerm = (NXToyTerm) termsItem.getTag();

                    // If the parent term is not agreed, each linked term on screen is forced to 2
                    // and its item disabled. If the parent is agreed, the item is only re-enabled
                    // and keeps its value.
                    if (searchedTerm.isAgree != 1) {
                        optionalTerm.isAgree = 2;
                        termsItem.setTermsItemEnabled(false);
                    } else {
                        termsItem.setTermsItemEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        onAgree();
    }

    @Override
    public void onRightButtonClick() {
        // Every full-list term whose termID is among the displayed terms is set to 1. For example,
        // displayed IDs {3, 5} in a full list {1, 3, 5} set 3 and 5, while 1 keeps its value.
        termsView.setAllCheckBoxChecked(true);

        Map<Integer, NXToyTerm> termMap = termsManager.termsListToTermsMap(displayedTermsList);

        for (final NXToyTerm term : agreeTermsList) {
            final NXToyTerm optionalTerm = termMap.get(term.termID);

            if (optionalTerm != null) {
                term.isAgree = 1;
            }
        }

        onAgree();
    }

    /**
     * The title is unused; only termID is passed to the terms manager.
     */
    @Override
    public void onShowTerms(String title, int termID) {
        termsManager.showTermsDetail(getActivity(), termID);
    }

    /**
     * The list is kept by reference and its terms are changed in place by the checkbox, agree and
     * agree-all handlers.
     */
    public void setAgreeTermsList(List<NXToyTerm> termsList) {
        this.agreeTermsList = termsList;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setUpdateNpTokenCallback(NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback) {
        this.updateTokenCallback = updateTokenCallback;
    }
}
