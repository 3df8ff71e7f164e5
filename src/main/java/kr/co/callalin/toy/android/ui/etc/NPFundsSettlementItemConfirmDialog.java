/*
 * Shows an item's name and price from the arguments, one row per policy term, and a confirm
 * button. Every path dismisses the dialog before it calls the listener. Confirm reports a SUCCESS
 * result with empty messages through onConfirm. Close, and back when no back button is shown,
 * report USER_CANCEL through onClose. When newInstance was given showBack as true, back reports
 * onCancel with no result, which lets the caller return to its previous screen.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundItemConfirmView;

/**
 * Confirms the purchase of an item under the funds-settlement policy: the item's name and price,
 * the policy's terms (each opens its text) and a confirm button. Confirm reports a success, close
 * a user cancel; back (shown only when asked for) hands the user back to the screen below.
 */
public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {

    /**
     * onCancel carries no result because the caller is expected to continue, not finish; onClose
     * and onConfirm carry the result that ends the caller's flow.
     */
    public interface NPSettlementFundItemConfirmListener {
        void onCancel();

        void onClose(NXToyResult result);

        void onConfirm(NXToyResult result);
    }

    private static final String KEY_ITEM_NAME = "itemName";
    private static final String KEY_ITEM_PRICE = "itemPrice";
    /**
     * Read by createView to show the back button and by onBackPressed to choose between onCancel
     * and close.
     */
    private static final String KEY_SHOW_BACK = "showBack";

    private NPSettlementFundItemConfirmListener resultListener;
    /**
     * Empty by default, in which case createView adds no term rows.
     */
    private List<NXToyTerm> policyTerms = new ArrayList<>();

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice, boolean showBack) {
        NPFundsSettlementItemConfirmDialog dialog = new NPFundsSettlementItemConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);
        args.putBoolean(KEY_SHOW_BACK, showBack);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPSettlementFundItemConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        this.policyTerms = policyTerms;
    }

    @Override
    public View createView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPSettlementFundItemConfirmView view = (NXPSettlementFundItemConfirmView) View.inflate(applicationContext, R.layout.nxp_settlement_fund_item_confirm_view, null);
        view.setTitle(localeManager.getString(R.string.npres_funds_settlement_item_confirm_title));
        view.setItemNameText(getArguments().getString(KEY_ITEM_NAME));
        view.setItemPriceText(getArguments().getString(KEY_ITEM_PRICE));
        // The visibility is set only when the flag is true; otherwise the layout's own setting is
        // kept. The click listener below is attached either way.
        if (getArguments().getBoolean(KEY_SHOW_BACK)) {
            view.setBackButtonVisibility(View.VISIBLE);
        }
        view.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                close();
            }
        });
        // One row per term, in list order. Each row opens that term's text by its title and
        // termID; the final copy is what lets the click listener capture it.
        for (final NXToyTerm term : policyTerms) {
            view.addTerm(term.title, new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.title, term.termID);
                }
            });
        }
        view.setOnConfirmButton(localeManager.getString(R.string.confirm), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Dismisses before calling onConfirm, so the listener can open further UI without
                // this dialog sitting above it.
                dismiss();
                if (resultListener != null) {
                    resultListener.onConfirm(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                }
            }
        });
        return view;
    }

    /**
     * Back returns to the screen below when the back button is shown, else it closes.
     */
    @Override
    public void onBackPressed() {
        if (!getArguments().getBoolean(KEY_SHOW_BACK)) {
            close();
            return;
        }
        // Reached only when the back button is shown. The caller, for example
        // NPFundsSettlementDialog, takes over through onCancel.
        dismiss();
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

    private void close() {
        dismiss();
        if (resultListener != null) {
            // The same cancel text is used for both messages of the USER_CANCEL result.
            String text = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_funds_settlement_canceled);
            resultListener.onClose(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), text, text));
        }
    }
}
