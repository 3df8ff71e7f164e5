/*
 * Walks the user through a funds-settlement notice inside one dialog window. The window swaps
 * between a birth-month view, a year and month picker, and a confirmation view. The chosen year
 * and month live in fields, so they survive each swap. Confirming stores them as the
 * funds-settlement policy, in the form yyyyMM. On success, NPFundsSettlementItemConfirmDialog
 * opens with the item name and price saved in the arguments. Every ending, whether a store error,
 * a cancel or the item dialog's result, dismisses this dialog and then reaches the result listener
 * once.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundConfirmView;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The funds-settlement notice for a user who has not given a birth month: the user picks it
 * (year and month picker), confirms it, and it is stored as the user's funds-settlement policy
 * (yyyyMM); then the item's purchase is confirmed on NPFundsSettlementItemConfirmDialog. The
 * listener gets the store error, the item confirmation's result, or a user cancel.
 */
public class NPFundsSettlementDialog extends NPDialogBase {

    /**
     * Argument keys under which newInsatnce saves the item name and price; showItemConfirm reads
     * them back later to build the item confirmation.
     */
    private static final String KEY_ITEM_NAME = "itemName";
    private static final String KEY_ITEM_PRICE = "itemPrice";

    private NPListener resultListener;
    /**
     * Starts out empty rather than null, so showItemConfirm has a list to pass on even when
     * setPolicyTerms is never called.
     */
    private List<NXToyTerm> policyTerms = new ArrayList<>();
    /**
     * Set only in createView; onBackPressed and createConfirmView use it, so createView must run
     * first.
     */
    private NXToyLocaleManager localeManager;
    /**
     * Zero means no month has been picked yet: the birthday field stays empty and the confirm
     * button stays disabled until the picker's onConfirm sets these two fields.
     */
    private int birthYear;
    private int birthMonth;

    /**
     * Keeps the theme, item name and item price in the arguments bundle rather than in fields, so
     * they remain readable through getArguments when the item confirmation is built.
     */
    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementDialog dialog = new NPFundsSettlementDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        this.policyTerms = policyTerms;
    }

    /**
     * Rebuilt from the fields each time the user comes back from the picker, the confirmation view
     * or the item dialog. That is how a picked date, such as 1990 and 3, reappears as "1990/03"
     * with the confirm button enabled.
     */
    @Override
    public View createView() {
        localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPSettlementFundView view = (NXPSettlementFundView) View.inflate(applicationContext, R.layout.nxp_settlement_fund_view, null);
        view.setTitle(localeManager.getString(R.string.npres_funds_settlement_title));
        view.setDescriptionText(localeManager.getString(R.string.npres_funds_settlement_description));
        view.setBirthDay(birthYear == 0 ? "" : birthText());
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        view.setOnBirthDayEditTextClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The picker and confirmation views replace this view inside the same dialog
                // instead of opening new dialogs; each of them comes back here by calling
                // createView again.
                showContent(createDatePickerView());
            }
        });
        view.setConfirmButton(localeManager.getString(R.string.confirm), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                showContent(createConfirmView());
            }
        });
        view.setConfirmButtonEnabled(birthYear != 0);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Dismisses first and then reports USER_CANCEL, with the localized cancel text as both
        // messages. This runs for back presses and for the close buttons on both views.
        dismiss();
        if (resultListener != null) {
            String text = localeManager.getString(R.string.npres_funds_settlement_canceled);
            resultListener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), text, text));
        }
    }

    /**
     * Does nothing while the fragment has no dialog, so a click that arrives after dismissal does
     * not crash.
     */
    private void showContent(View view) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setContentView(view);
        }
    }

    /**
     * Display form of the picked date. Locale.US keeps the digits ASCII; for example, year 1990
     * and month 3 give "1990/03".
     */
    private String birthText() {
        return String.format(Locale.US, "%04d/%02d", birthYear, birthMonth);
    }

    private View createDatePickerView() {
        NXPDatePickerView view = (NXPDatePickerView) View.inflate(applicationContext, R.layout.nxp_date_picker_view, null);
        view.setOnDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                // Only onConfirm stores the pick; onCancel rebuilds the view with the earlier
                // values, or with none.
                birthYear = year;
                birthMonth = month;
                showContent(createView());
            }

            @Override
            public void onCancel() {
                showContent(createView());
            }
        });
        return view;
    }

    private View createConfirmView() {
        NXPSettlementFundConfirmView view = (NXPSettlementFundConfirmView) View.inflate(applicationContext, R.layout.nxp_settlement_fund_confirm_view, null);
        view.setTitle(localeManager.getString(R.string.npres_funds_settlement_title));
        // The localized sentence gets the date through its format placeholder, for example
        // "1990/03".
        view.setDescriptionText(String.format(localeManager.getString(R.string.npres_funds_settlement_birthday_confirm), birthText()));
        NXClickListener backListener = new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                showContent(createView());
            }
        };
        view.setOnBackButtonClickListener(backListener);
        // The no button and the back button share one listener: both return to the birth-month
        // view and keep the picked date.
        view.setNoButton(localeManager.getString(R.string.npres_cancel), backListener);
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        view.setYesButton(localeManager.getString(R.string.confirm), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                putBirthMonth();
            }
        });
        return view;
    }

    private void putBirthMonth() {
        showProgressDialog();
        // The stored form has no separator; year 1990 and month 3 give "199003". Locale.US keeps
        // the digits ASCII.
        String birth = String.format(Locale.US, "%04d%02d", birthYear, birthMonth);
        NXPPolicyManager.getInstance().putFundsSettlementPolicy(applicationContext, birth, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // The result is handled on the UI thread, because it closes the progress dialog
                // and either dismisses this dialog or opens another one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Any code other than SUCCESS ends the whole flow with the store's own
                        // result; only a success goes on to the item confirmation.
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            finish(result);
                        } else {
                            showItemConfirm();
                        }
                    }
                });
            }
        });
    }

    private void showItemConfirm() {
        Activity activity = getActivity();
        // Passing true shows the back button on the item confirmation, so its back press calls
        // onCancel here rather than closing.
        NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(activity,
                getArguments().getString(KEY_ITEM_NAME), getArguments().getString(KEY_ITEM_PRICE), true);
        dialog.setPolicyTerms(policyTerms);
        dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onCancel() {
                // This dialog is not dismissed while the item confirmation is open, so a back
                // press there returns the user to the birth-month view with the stored date still
                // in the fields.
                showContent(createView());
            }

            @Override
            public void onClose(NXToyResult result) {
                finish(result);
            }

            @Override
            public void onConfirm(NXToyResult result) {
                finish(result);
            }
        });
        dialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");
    }

    /**
     * The shared exit for results that come from the store or the item confirmation. It dismisses
     * first and then forwards the result unchanged.
     */
    private void finish(NXToyResult result) {
        dismiss();
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }
}
