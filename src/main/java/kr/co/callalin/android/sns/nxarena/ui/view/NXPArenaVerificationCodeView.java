/*
 * Builds the code verification step, where the user types a six-digit numeric code sent for a
 * password reset. A text listener on the code field clears the error label, enables the verify
 * button once the code reaches six characters, and hides the soft keyboard at that point. Errors
 * appear in a separate message text view rather than on the input field. The caller wires the
 * verify, resend, back, close and cancel actions through the setter methods and reads the code
 * with getVerificationCodeText.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * 비밀번호 재설정 시, 코드 전송 값을 받는 이벤트를 처리하는 컨테이너뷰 입니다.
 *
 */
public class NXPArenaVerificationCodeView extends NXPRelativeLayout {

    /**
     * Serves both as the input filter cap and as the threshold for enabling verify, so the button
     * turns on only at the full six characters.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    /**
     * Code field whose right-side button is the resend action; its handler comes from
     * setResendButtonListener.
     */
    private NXRightClickableEditTextView codeInputTextView;
    /**
     * Separate label for code errors, written by setCodeErrorMessage; it stays null if the layout
     * lacks it, and that setter then does nothing.
     */
    private TextView errorMessageTextView;
    private Button verifyButton;

    private TextView orCancelTextView;

    public NXPArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 입력된 코드가 6자리 미만일 때 버튼을 비활성화 합니다.
     * @param text 코드 입력창에 입력된 값.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence text) {

        // Compares against INPUT_FILTER_MAX_LENGTH_CODE minus 1. With the cap of 6, "12345" has
        // length 5 and keeps verify disabled, while "123456" has length 6 and enables it; the
        // filter stops anything longer.
        if (verifyButton == null) {
            return;
        }

        if (text.length() > (INPUT_FILTER_MAX_LENGTH_CODE-1)) {

            verifyButton.setEnabled(true);
        } else {

            verifyButton.setEnabled(false);
        }
    }

    /**
     * 코드 입력창을 클리어 합니다.
     */
    public void clearCode() {

        if (codeInputTextView == null) {
            return;
        }

        codeInputTextView.setText("");
    }

    /**
     * 입력한 코드 값을 반환합니다.
     * @return 입력한 코드 값.
     */
    public String getVerificationCodeText() {

        // Returns an empty string when the field is missing, so callers always get a non-null
        // value from this method.
        if (codeInputTextView == null) {
            return "";
        }

        return codeInputTextView.getText();
    }

    @Override
    protected void initView() {

        // Read once for every localized string set below.
        final String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        // 제목
        TextView titleTextView = findViewById(R.id.nexon_arena_verify_code_title);
        if (titleTextView != null) {

            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_verify_title));
        }

        // 설명 텍스트 뷰.
        TextView mainMessageTextView = findViewById(R.id.nexon_arena_verify_code_main_message);
        if (mainMessageTextView != null) {

            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        // 코드 입력 창.
        codeInputTextView = findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        if (codeInputTextView != null) {

            // Caps input at six characters, so the completed code cannot grow past the length the
            // button check expects.
            InputFilter[] inputFilters = new InputFilter[1];
            inputFilters[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);

            codeInputTextView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_hint));
            codeInputTextView.setFocus();
            codeInputTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            // ASCII keyboard, no full-screen extract editor, and a Done action key.
            codeInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputTextView.setFilter(inputFilters);
            codeInputTextView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

                    setCodeErrorMessage("");        // Clear error message
                    disableButtonIfCharSequenceIsZero(text);    // Enable button only when the code is complete

                    // Dismiss keypad
                    if (text.length() > 5) {

                        // This check ends the callback early, but only after the error label and
                        // button state above have already been updated.
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }

                        // getSystemService returns a plain Object, so it is type-checked before
                        // the cast; hiding uses this view's window token with no extra flags.
                        final Object inputMethodService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodService != null && inputMethodService instanceof InputMethodManager) {

                            ((InputMethodManager) inputMethodService).hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                }
            });

            // Labels the right-side button as resend; the click action is attached separately.
            codeInputTextView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        // Error message
        errorMessageTextView = findViewById(R.id.tvMessageArea);

        // 인증
        verifyButton = findViewById(R.id.nexon_arena_verify_code_verify);
        // Only its label is set here; its enabled state first changes when the code text changes
        // or through setVerifyButtonEnabled.
        if (verifyButton != null) {

            verifyButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_verify));
        }

        // [or, 돌아가기]
        orCancelTextView = findViewById(R.id.nexon_arena_verify_code_cancel);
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

        // Looked up on each call; if the layout has no back button, the listener is not attached.
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null) {

            return;
        }

        backButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * 돌아가기 버튼을 설정합니다.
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
     * Close 버튼을 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setCloseButtonListener(NXClickListener onClickListenerClass) {

        // Looked up on each call; a layout without a close button makes this a no-op.
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null) {

            return;
        }

        closeButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * 코드 입력에 대한 에러 메시지를 표시합니다.
     * @param errorMessage 사유
     */
    public void setCodeErrorMessage(String errorMessage) {

        // Writes to the standalone message label, so the code field itself shows no error; the
        // code listener calls this with an empty string on each edit to clear it.
        if (errorMessageTextView == null) {
            return;
        }

        errorMessageTextView.setText(errorMessage);
    }

    /**
     * 재전송 버튼을 눌렀을 때 이벤트 처리를 합니다.
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setResendButtonListener(NXClickListener onClickListenerClass) {

        // Goes through the field's right-side button, which initView labels as resend.
        if (codeInputTextView == null) {
            return;
        }

        codeInputTextView.setRightButtonListener(onClickListenerClass);
    }

    /**
     * 인증 버튼을 설정합니다.
     *
     * @param enabled 인증 버튼을 활성화/비활성화 설정합니다.
     */
    public void setVerifyButtonEnabled(boolean enabled) {

        // Sets the button state by hand; the next code edit recomputes it and can replace this
        // value.
        if (verifyButton != null) {
            verifyButton.setEnabled(enabled);
        }
    }

    /**
     * 인증 버튼을 눌렀을 때의 이벤트를 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setVerifyCodeButtonListener(NXClickListener onClickListenerClass) {

        // Without a verify button in the layout, the listener is not attached and the call has no
        // effect.
        if (verifyButton == null) {
            return;
        }

        verifyButton.setOnClickListener(onClickListenerClass);
    }
}
