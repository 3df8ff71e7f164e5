/*
 * Shows the second password registration form: an email field, two six-digit numeric password
 * fields, a terms agreement toggle and a confirm button. Each event that can change the form's
 * validity ends in checkNextButtonEnabled, which enables the confirm button only when every input
 * is complete. These events are text changes, the Done key, a full six-digit entry and the
 * agreement toggle. The agreement state is stored as a Boolean tag on agreeTermsButton and is
 * shared by the click handler, setTermsAgreementStatus and the check. The confirm click hands the
 * three raw texts to the presenter, which reports problems back through the error setters, and
 * onDismiss closes the dialog given to setFragment.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

public class NXPSecondPasswordRegisterView extends NXPLinearLayout implements NXPSecondPasswordRegisterContract.View {

    /**
     * Serves both as the input cap of each password field and as the exact length
     * checkNextButtonEnabled requires, so changing it changes both.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_PASSWORD = 6;

    private ImageButton backImageButton;
    private ImageButton closeImageButton;
    private TextView titleTextView;

    private NXInputEditView emailInputEditView;
    private NXInputEditView confirmPasswordInputEditView;
    private NXInputEditView passwordInputEditView;
    private TextView termsTitleTextView;
    private Button confirmButton;
    private Button agreeTermsButton;
    private Button showTermsButton;

    private LinearLayout termsLayout;

    private NXPSecondPasswordRegisterContract.Presenter registerPresenter;
    private NXPSecondPasswordDialog secondPasswordDialog;

    /**
     * Routes clicks by view id; the confirm branch passes the email, password and confirmation
     * text exactly as typed and leaves validation to the presenter.
     */
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.nxp_second_password_register_confirm) {
                registerPresenter.onRegisterSecondPassword(
                        emailInputEditView.getText(),
                        passwordInputEditView.getText(),
                        confirmPasswordInputEditView.getText());
            } else if (viewId == R.id.nxp_second_password_register_agree_terms) {
                // The tag is a Boolean set to false in initView before this listener is attached;
                // unboxing a missing tag would throw a NullPointerException. Flipping the tag and
                // swapping the background together keep the stored state and the drawn checkbox in
                // step.
                boolean checked = !(boolean) view.getTag();
                view.setTag(checked);
                if (checked) {
                    view.setBackgroundResource(R.drawable.terms_agreement_checkbox_selector);
                } else {
                    view.setBackgroundResource(R.drawable.terms_disagreement_checkbox_selector);
                }
                checkNextButtonEnabled();
            } else if (viewId == R.id.nxp_second_password_register_show_terms) {
                registerPresenter.showTerms();
            } else if (viewId == R.id.closeBtn) {
                registerPresenter.onCancel();
            }
        }
    };

    /**
     * Enables confirm only if the tag says agreed, NXStringUtil.isNotNull accepts the email, and
     * both password texts are exactly 6 characters long. For example, passwords "123456" and
     * "12345" leave it disabled. Whether the two passwords match is not checked here.
     */
    private void checkNextButtonEnabled() {
        String strEmail = emailInputEditView.getText();
        String strPw = passwordInputEditView.getText();
        String strConfirmPw = confirmPasswordInputEditView.getText();
        boolean isAgree = (boolean) agreeTermsButton.getTag();

        if (isAgree && NXStringUtil.isNotNull(strEmail) && NXStringUtil.isNotNull(strPw) && strPw.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD && NXStringUtil.isNotNull(strConfirmPw) && strConfirmPw.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }
    }

    @Override
    public void setConfirmButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    @Override
    public void setConfirmPasswordInputEditTextHint(String text) {
        confirmPasswordInputEditView.setHint(text);
    }

    @Override
    public void setEmailId(String email) {
        // Does nothing until a presenter has been set, or when NXStringUtil.isNull reports the
        // email as null; in both cases the field keeps its previous text.
        if (registerPresenter != null && !NXStringUtil.isNull(email)) {
            emailInputEditView.setText(email);
        }
    }

    @Override
    public void setEmailInputEditTextHint(String hint) {
        emailInputEditView.setHint(hint);
    }

    @Override
    public void setEmailInvalidErrorMessage(String error) {
        emailInputEditView.setMessageAreaTextViewVisibility(View.VISIBLE);
        emailInputEditView.setErrorMessage(error);
    }

    @Override
    public void setEmailTextEditable(boolean editable) {
        emailInputEditView.setEditable(editable);
    }

    @Override
    public void setFragment(Fragment fragment) {
        secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public void setPasswordInputEditTextHint(String text) {
        passwordInputEditView.setHint(text);
    }

    /**
     * The password error is shown under the confirmation field, not under the password field.
     */
    @Override
    public void setPasswordInvalidErrorMessage(String error) {
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.VISIBLE);
        confirmPasswordInputEditView.setErrorMessage(error);
    }

    @Override
    public void setTermsAgreementStatus(boolean isAgree) {
        // Only the tag changes; the checkbox background and the confirm button's enabled state
        // stay as they are until the next toggle click or checkNextButtonEnabled run.
        agreeTermsButton.setTag(isAgree);
    }

    @Override
    public void setTermsLayoutVisibility(int visibility) {
        termsLayout.setVisibility(visibility);
    }

    @Override
    public void setTermsTitle(String text) {
        termsTitleTextView.setText(text);
    }

    @Override
    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    @Override
    public void onBackPressed() {
        registerPresenter.onCancel();
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void setPresenter(NXPSecondPasswordRegisterContract.Presenter presenter) {
        this.registerPresenter = presenter;
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);

        termsTitleTextView = (TextView) findViewById(R.id.nxp_second_password_register_terms_title);
        confirmButton = (Button) findViewById(R.id.nxp_second_password_register_confirm);
        confirmButton.setOnClickListener(onClickListener);
        agreeTermsButton = (Button) findViewById(R.id.nxp_second_password_register_agree_terms);
        // Sets the Boolean tag before any listener can read it; initEditText runs afterwards, so
        // the text watchers attached there always find a tag to unbox.
        agreeTermsButton.setTag(false);
        agreeTermsButton.setOnClickListener(onClickListener);

        showTermsButton = (Button) findViewById(R.id.nxp_second_password_register_show_terms);
        showTermsButton.setOnClickListener(onClickListener);

        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        backImageButton.setVisibility(View.INVISIBLE);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        closeImageButton.setOnClickListener(onClickListener);

        termsLayout = (LinearLayout) findViewById(R.id.nxp_second_password_register_terms_layout);

        initEditText();
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft input using the window token of the given view; it is called from the
        // Done action and again when a password field reaches 6 characters.
        imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    private void initEditText() {
        InputFilter[] passwordInputFilterList = new InputFilter[1];
        // The same single-filter array goes to both password fields, capping each at 6 characters
        // even when longer text is pasted.
        passwordInputFilterList[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_PASSWORD);  //  비밀번호 자릿수 체크

        NXInputEditView.NPTextChangedListener npTextChangedListener = new NXInputEditView.NPTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int passwordLength = s.length();

                // 5 is one below the full password length, so any change that leaves fewer than 6
                // characters clears the confirmation field's error and hides its message area; a
                // change at 6 characters leaves a shown error in place.
                if (passwordLength <= 5) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
                }
            }
        };

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Shared by all three fields: Done re-runs the enable check, hides the keyboard
                // and is consumed by returning true; other actions return false and fall through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkNextButtonEnabled();
                    hideSoftKeyboard(textView);
                    return true;
                }

                return false;
            }
        };


        emailInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_email);
        emailInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        emailInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        emailInputEditView.setEditorActionListener(editorActionListener);
        // Re-checks after each edit so the confirm button follows the email text; the empty before
        // and on callbacks are required by TextWatcher.
        emailInputEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNextButtonEnabled();
            }
        });
        // Caps the email at 100 characters. The listener below clears any email error and hides
        // its message area on every change, so an error stays visible only until the user edits
        // the field.
        emailInputEditView.setFilter(new InputFilter[]{new InputFilter.LengthFilter(100)});
        emailInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailInputEditView.setErrorMessage("");
                emailInputEditView.setMessageAreaTextViewVisibility(View.GONE);
            }
        });

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_password);
        passwordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        // The two password fields are set up the same way: a numeric password input type and the
        // email field's IME options. Each gets its own NXPRegisterPasswordTextWatcher bound to
        // that field.
        passwordInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        passwordInputEditView.setFilter(passwordInputFilterList);
        passwordInputEditView.setEditorActionListener(editorActionListener);
        passwordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(passwordInputEditView));
        // The same npTextChangedListener goes to both password fields, so editing either one can
        // clear the error shown under the confirmation field.
        passwordInputEditView.setListener(npTextChangedListener);

        confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_confirm_password);
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmPasswordInputEditView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        confirmPasswordInputEditView.setFilter(passwordInputFilterList);
        confirmPasswordInputEditView.setEditorActionListener(editorActionListener);
        confirmPasswordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(confirmPasswordInputEditView));
        confirmPasswordInputEditView.setListener(npTextChangedListener);
    }

    @Override
    public View getView() {
        return this;
    }

    public NXPSecondPasswordRegisterView(Context context) {
        super(context);
    }

    public NXPSecondPasswordRegisterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordRegisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates without a parent, so layout parameters on the XML root are ignored until the
     * returned view is added to a container.
     */
    public static View createView(Activity activity) {
        return View.inflate(activity, R.layout.nxp_second_password_register_view, null);
    }

    /**
     * A non-static inner class, so it can call the enclosing view's hideSoftKeyboard and
     * checkNextButtonEnabled; editText is the watched field, whose window token is used to hide
     * the keyboard.
     */
    public class NXPRegisterPasswordTextWatcher implements TextWatcher {

        private NXInputEditView editText;

        public NXPRegisterPasswordTextWatcher(NXInputEditView editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Reaching the full 6 digits hides the keyboard, but the enable check still runs on
            // every change, so deleting one digit disables confirm again.
            if (editable.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD) {
                hideSoftKeyboard(editText);
            }
            checkNextButtonEnabled();
        }
    }
}
