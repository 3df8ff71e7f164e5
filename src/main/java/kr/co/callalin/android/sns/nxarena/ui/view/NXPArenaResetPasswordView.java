/*
 * Builds the reset password screen, where the user types a verification code and a new password
 * twice, and controls when the reset button is enabled based on what is typed. initView looks up
 * each child view by resource ID, fills in its localized text, and attaches a text listener to
 * each input. That listener clears the field's error and recomputes the button state through
 * disableButtonIfCharSequenceIsZero. The input fields stay null until initView has run, so the
 * null-guarded setters and getters do nothing or return an empty value before then. The caller
 * supplies click handlers through the set...Listener methods and reads the typed values back with
 * the getters.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * 비밀 번호 재설정에 관련한 UI 컨테이너 View입니다.
 */
public class NXPArenaResetPasswordView extends NXPRelativeLayout {

    /**
     * Maximum code length enforced by the input filter in initView;
     * disableButtonIfCharSequenceIsZero compares against 5, so the reset button needs the code to
     * reach this full length.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    /**
     * Code field with a right-side button; that button carries the resend label, and its click
     * handler comes from setResendButtonListener.
     */
    private NXRightClickableEditTextView codeInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;

    private Button resetButton;
    private TextView orCancelTextView;

    /**
     * initView assigns this no text, so only setTitle fills it.
     */
    private TextView titleTextView;

    public NXPArenaResetPasswordView(Context context) {
        super(context);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * [코드]가 6자리 이상이고 [비밀번호], [비밀번호 확인] 에 입력된 값이 모두 존재하면, [재설정] 버튼을 활성화 합니다.
     */
    private void disableButtonIfCharSequenceIsZero() {

        // Enables the reset button only when the code has more than 5 characters and both password
        // fields hold at least one; only lengths decide here, not whether the two passwords match.
        // For example, code "12345" with both passwords filled gives length 5, not above 5, so the
        // button stays disabled; typing a sixth digit enables it.
        if (resetButton == null) {
            return;
        }

        // If any input was not found in the layout, the button is held disabled, because the
        // inputs can never all be filled.
        if (codeInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {

            resetButton.setEnabled(false);
            return;
        }

        if (codeInputEditView.getTextLength() > 5 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {

            resetButton.setEnabled(true);
        } else {

            resetButton.setEnabled(false);
        }
    }

    /**
     * 코드 입력 창 내용을 지웁니다.
     */
    public void clearCode() {

        if (codeInputEditView == null) {
            return;
        }

        codeInputEditView.setText("");
    }

    /**
     * [비밀번호 확인] 입력 창 내용을 지웁니다.
     */
    public void clearConfirmPasswordText() {

        if (confirmPasswordInputEditView == null) {
            return;
        }

        confirmPasswordInputEditView.setText("");
    }

    /**
     * [비밀번호] 입력 창 내용을 지웁니다.
     */
    public void clearPasswordText() {

        if (passwordInputEditView == null) {
            return;
        }

        passwordInputEditView.setText("");
    }

    /**
     * 코드 입력 창의 텍스트를 반환합니다.
     *
     * @return 코드 텍스트. 입력 창이 없으면 빈 문자열.
     */
    public String getCodeText() {

        // Returns an empty string rather than null when the field is missing, so callers can use
        // the result without a null check.
        if (codeInputEditView == null) {

            return "";
        }

        return codeInputEditView.getText();
    }

    /**
     * Reads the length directly from the confirm field without a null guard, so it depends on
     * initView having found that field.
     */
    public int getConfirmPasswordLength() {

        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * [비밀번호 확인] 입력 창에 입력된 텍스트를 {@code Editable}로 반환합니다.
     *
     * @return {@code Editable}.
     */
    public Editable getConfirmPasswordTextEditable() {

        // Unlike getCodeText, this yields null when the field is missing, so callers must check
        // before using the Editable.
        if (confirmPasswordInputEditView == null) {
            return null;
        }

        return confirmPasswordInputEditView.getTextEditable();
    }

    /**
     * Reads the length directly from the password field without a null guard, so it depends on
     * initView having found that field.
     */
    public int getPasswordLength() {

        return passwordInputEditView.getTextLength();
    }

    /**
     * [비밀번호] 입력 창에 입력된 텍스트를 {@code Editable}로 반환합니다.
     *
     * @return {@code Editable}.
     */
    public Editable getPasswordTextEditable() {

        if (passwordInputEditView == null) {
            return null;
        }

        return passwordInputEditView.getTextEditable();
    }

    @Override
    protected void initView() {

        // Read once and reused for every localized string set below; changing the stored locale
        // later does not update text that is already set.
        final String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        titleTextView = findViewById(R.id.nexon_arena_reset_password_title);

        // 설명
        TextView mainMessageTextView = findViewById(R.id.nexon_arena_reset_password_main_message);
        if (mainMessageTextView != null) {

            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        // 코드 [재전송, 입력해주세요, 코드 입력 EditText]
        codeInputEditView = findViewById(R.id.nexon_arena_reset_password_code_edit_text);
        if (codeInputEditView != null) {

            // A single LengthFilter caps the code at INPUT_FILTER_MAX_LENGTH_CODE characters, so
            // typing past six is rejected as it happens.
            InputFilter[] inputFilters = new InputFilter[1];
            inputFilters[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);

            codeInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            codeInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Forces an ASCII keyboard, suppresses the full-screen extract editor, and shows a
            // Done action key.
            codeInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputEditView.setFilter(inputFilters);
            // Every edit clears the stale error under the code field and rechecks whether the
            // reset button may be enabled.
            codeInputEditView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

                    codeInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });

            // Labels the field's right-side button as resend; its click action is attached
            // separately by setResendButtonListener.
            codeInputEditView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        // [새 비밀번호 입력해주세요, 새 비밀번호 EditText]
        passwordInputEditView = findViewById(R.id.nexon_arena_reset_password_password_edit_text);
        if (passwordInputEditView != null) {

            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // Password input type, so the keyboard treats the text as a password.
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
            // Same pattern as the code field: clear this field's error, then recheck all three
            // lengths.
            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

                    passwordInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        // [새 비밀번호 확인해주세요, 새 비밀번호 확인 EditText]
        confirmPasswordInputEditView = findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
        if (confirmPasswordInputEditView != null) {

            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_confirm_hint));
            // Each edit in the confirm field clears its error and rechecks the three lengths, just
            // as the other two fields do.
            confirmPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

                    confirmPasswordInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        // 재설정
        resetButton = findViewById(R.id.nexon_arena_reset_password_reset);
        // The enabled state is not set here; it first changes when a field's text changes or when
        // setResetPasswordButtonEnabled is called.
        if (resetButton != null) {

            resetButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify));
        }

        // [or, 돌아가기]
        orCancelTextView = findViewById(R.id.nexon_arena_reset_password_cancel);
        if (orCancelTextView != null) {

            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * Back 버튼에 대한 일련의 액션을 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setBackButtonListener(NXClickListener onClickListenerClass) {

        // Looked up on each call instead of being cached in initView; if the layout has no back
        // button, the listener is not attached.
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null) {

            return;
        }

        backButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * 돌아가기 버튼에 대한 일련의 액션을 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setCancelButtonListener(NXClickListener onClickListenerClass) {

        if (orCancelTextView == null) {
            return;
        }

        orCancelTextView.setOnClickListener(onClickListenerClass);
    }

    /**
     * Close 버튼에 대한 일련의 액션을 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setCloseButtonListener(NXClickListener onClickListenerClass) {

        // Looked up on each call, as with the back button; without a close button the call has no
        // effect.
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null) {

            return;
        }

        closeButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * Shows an error under the confirm field; that field's own text listener clears it again on
     * the next edit.
     */
    public void setConfirmPasswordErrorMessage(String message) {

        if (confirmPasswordInputEditView == null) {
            return;
        }

        confirmPasswordInputEditView.setErrorMessage(message);
    }

    /**
     * Shows an error under the password field; the next edit in that field clears it.
     */
    public void setPasswordErrorMessage(String message) {

        if (passwordInputEditView == null) {
            return;
        }

        passwordInputEditView.setErrorMessage(message);
    }

    /**
     * 재전송 버튼을 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setResendButtonListener(NXClickListener onClickListenerClass) {

        if (codeInputEditView == null) {
            return;
        }

        codeInputEditView.setRightButtonListener(onClickListenerClass);
    }


    /**
     * Sets the button state by hand; the next text change in any field recomputes it through
     * disableButtonIfCharSequenceIsZero and can replace this value.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {

        if (resetButton == null) {
            return;
        }

        resetButton.setEnabled(enabled);
    }

    /**
     * 재설정 버튼에 대한 일련의 액션을 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setResetPasswordButtonListener(NXClickListener onClickListenerClass) {

        if (resetButton == null) {
            return;
        }

        resetButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * The only place the title text is set.
     */
    public void setTitle(String title) {
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(title);
    }

    /**
     * Puts the message on the code field itself; editing the code clears it again.
     */
    public void setVerificationCodeErrorMessage(String message) {

        if (codeInputEditView == null) {
            return;
        }

        codeInputEditView.setErrorMessage(message);
    }
}
