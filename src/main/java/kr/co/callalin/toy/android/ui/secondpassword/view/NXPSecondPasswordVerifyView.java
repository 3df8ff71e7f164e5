/*
 * Screen that checks the second password. The layout is inflated by createView, initView finds the
 * child views, and setFragment and setPresenter connect the screen to its dialog and presenter.
 * Once exactly six characters are in the field, the input goes to the presenter. The presenter
 * answers through the View methods: error text, clearing the input, and showing or hiding the
 * keyboard. The close button, the back key and the field's own back press all become the
 * presenter's onCancel. onDismiss closes the dialog passed in setFragment.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;

/**
 * Verification screen: the 6-digit password is checked as soon as its last digit is typed; the
 * change button and the close button go to the presenter.
 */
public class NXPSecondPasswordVerifyView extends NXPLinearLayout implements NXPSecondPasswordVerifyContract.View {

    /**
     * Both the input limit and the length that starts verification.
     */
    private static final int PASSWORD_LENGTH = 6;
    /**
     * A viewType of 1 in setDefaultDisplayUI shows the sub-description; every other value hides
     * it.
     */
    private static final int VIEW_TYPE_UNREGISTER = 1;

    private TextView titleTextView;
    private TextView errorTextView;
    private TextView subDescriptionTextView;
    private Button changePasswordButton;
    private NXPPasswordEditText passwordEditText;
    private LinearLayout contentLayout;

    private NXPSecondPasswordVerifyContract.Presenter verifyPresenter;
    private NXPSecondPasswordDialog secondPasswordDialog;

    /**
     * Sends clicks to the presenter by view id. Clicks on any other id are ignored.
     */
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.nxp_second_password_verify_change_password_button) {
                verifyPresenter.showChangePasswordView();
            } else if (viewId == R.id.closeBtn) {
                verifyPresenter.onCancel();
            }
        }
    };

    public NXPSecondPasswordVerifyView(Context context) {
        super(context);
    }

    public NXPSecondPasswordVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static View createView(Activity activity) {
        // The view is inflated with no parent; the dialog attaches it.
        return View.inflate(activity, R.layout.nxp_second_password_verify_view, null);
    }

    public void setFragment(Fragment fragment) {
        // The fragment must be an NXPSecondPasswordDialog, or the cast throws. onDismiss needs
        // this to have been called.
        secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    public void onBackPressed() {
        // Back counts as cancelling, the same as the close button.
        verifyPresenter.onCancel();
    }

    @Override
    public void resetInputPassword() {
        // Clearing fires afterTextChanged with length 0, which does not start verification.
        passwordEditText.setText("");
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window.
        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
    }

    @Override
    public void showSoftKeyboard() {
        // Focus comes first, because the input method only opens for the view that has focus.
        passwordEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    /**
     * Landscape puts the description beside the input; only the unregister flow shows the
     * sub-description.
     */
    @Override
    public void setDefaultDisplayUI(int orientation, int viewType) {
        // Landscape gives a horizontal content layout; every other orientation gives a vertical
        // one.
        contentLayout.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL : VERTICAL);
        subDescriptionTextView.setVisibility(viewType == VIEW_TYPE_UNREGISTER ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    @Override
    public void setChangePasswordButtonText(String text) {
        changePasswordButton.setText(text);
    }

    @Override
    public void setErrorText(String text) {
        // The error stays visible until the next full six characters are typed, which hides it
        // again.
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(text);
    }

    @Override
    public void setSubDescriptionText(String text) {
        subDescriptionTextView.setText(text);
    }

    @Override
    public void setPresenter(NXPSecondPasswordVerifyContract.Presenter presenter) {
        this.verifyPresenter = presenter;
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        errorTextView = (TextView) findViewById(R.id.nxp_second_password_verify_error);
        subDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_verify_sub_description);
        contentLayout = (LinearLayout) findViewById(R.id.nxp_second_password_verify_content);

        changePasswordButton = (Button) findViewById(R.id.nxp_second_password_verify_change_password_button);
        changePasswordButton.setOnClickListener(onClickListener);
        ((ImageButton) findViewById(R.id.closeBtn)).setOnClickListener(onClickListener);
        // INVISIBLE rather than GONE, so the back button still takes up its space in the header.
        findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);

        passwordEditText = (NXPPasswordEditText) findViewById(R.id.nxp_second_password_verify_input_password);
        // The field never holds more than six characters. An eight-digit paste is cut to its first
        // six, which then start verification.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // The field reports back presses through its own listener; they go the same way as the
        // view's back press.
        passwordEditText.setOnBackPressListener(new NXPPasswordEditText.OnBackPressListener() {
            @Override
            public void onBackPress() {
                onBackPressed();
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the length reaches six. Deleting the last digit and typing it
                // again verifies again. The old error is hidden before the presenter answers.
                if (s.length() == PASSWORD_LENGTH) {
                    errorTextView.setVisibility(View.GONE);
                    verifyPresenter.onVerifySecondPassword(s.toString());
                }
            }
        });
    }
}
