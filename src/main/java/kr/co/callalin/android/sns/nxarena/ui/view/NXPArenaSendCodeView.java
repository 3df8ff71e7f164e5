/*
 * Builds the first reset password step, where the user enters an account ID in email form so that
 * a verification code can be sent. initView localizes the title, description, send and cancel
 * labels. It also attaches a text listener to the ID field that clears its error and enables the
 * send button only while the field is non-empty. The caller attaches click handlers through the
 * set...Listener methods and reads the ID with getIdText when sending.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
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
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * 비밀번호 재설정 시, 인증 코드를 전송하는 UI 컨테이너 View입니다.
 */
public class NXPArenaSendCodeView extends NXPRelativeLayout {

    /**
     * Stays null until initView finds it; until then getIdText returns null and setIdErrorMessage
     * does nothing.
     */
    private NXInputEditView idInputTextView;

    private Button sendCodeButton;
    private TextView orCancelTextView;

    public NXPArenaSendCodeView(Context context) {
        super(context);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ID 입력창에 아무 것도 없을 때 버튼을 비활성화 합니다.
     *
     * @param text ID 입력창의 텍스트.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence text) {

        // Enables the send button for any non-empty text and disables it otherwise. Typing "a"
        // gives length 1 and enables it; deleting back to length 0 disables it. The method
        // dereferences text, so the listener must pass a non-null value.
        if (sendCodeButton == null) {
            return;
        }

        if (text.length() > 0) {

            sendCodeButton.setEnabled(true);
        } else {

            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * ID 텍스트를 가져옵니다.
     *
     * @return 아이디 텍스트.
     */
    public String getIdText() {

        // Returns null, not an empty string, when the field is missing, so callers must check
        // before use.
        if (idInputTextView == null) {
            return null;
        }

        return idInputTextView.getText();
    }

    @Override
    protected void initView() {

        // Fetched once and used for every localized string set below.
        final String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        // 제목
        TextView titleTextView = findViewById(R.id.nexon_arena_send_code_title);
        if (titleTextView != null) {

            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_title));
        }

        // 설명
        TextView mainMessageTextView = findViewById(R.id.nexon_arena_send_code_main_message);
        if (mainMessageTextView != null) {

            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_description));
        }

        // 넥슨 계정 ID 입력창. ID 작성은 EMAIL 형식.
        idInputTextView = findViewById(R.id.nexon_arena_send_code_id_edit_text);
        if (idInputTextView != null) {

            // ASCII keyboard, no full-screen extract editor, and a Done action key.
            idInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // Email address keyboard layout, matching the email-form ID.
            idInputTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputTextView.setFocus();
            idInputTextView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_hint));
            // Each edit clears any earlier error and re-evaluates the send button from the new
            // text.
            idInputTextView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {

                    setIdErrorMessage("");
                    disableButtonIfCharSequenceIsZero(text);
                }
            });
        }

        // 인증 코드 전송
        sendCodeButton = findViewById(R.id.nexon_arena_send_code_send_code);
        // Only its label is set here; its enabled state first changes on the first ID edit or
        // through setSendVerificationCodeButtonEnabled.
        if (sendCodeButton != null) {

            sendCodeButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_send_code));
        }

        // [or, 돌아가기]
        orCancelTextView = findViewById(R.id.nexon_arena_send_code_cancel_message);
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

        // Found on every call; a layout without this button makes the call a no-op.
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null) {

            return;
        }

        backButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * Cancel 버튼에 대한 일련의 액션을 설정합니다.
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

        // Found on every call, like the back button, and skipped when the layout lacks it.
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null) {

            return;
        }

        closeButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * ID 입력창의 에러 메시지를 설정합니다.
     *
     * @param errorMessage 에러 메시지.
     */
    public void setIdErrorMessage(String errorMessage) {

        // The ID listener also calls this with an empty string whenever the user types, which
        // clears the shown error.
        if (idInputTextView == null) {
            return;
        }

        idInputTextView.setErrorMessage(errorMessage);
    }

    /**
     * 인증 코드 전송 버튼에 대한 일련의 액션을 설정합니다.
     *
     * @param onClickListenerClass {@link NXClickListener}.
     */
    public void setSendCodeButtonListener(NXClickListener onClickListenerClass) {

        if (sendCodeButton == null) {
            return;
        }

        sendCodeButton.setOnClickListener(onClickListenerClass);
    }

    /**
     * 버튼을 활성화/비활성화 합니다.
     *
     * @param enabled 버튼을 활성화 합니다.
     */
    public void setSendVerificationCodeButtonEnabled(boolean enabled) {

        // Overrides the text-driven state until the next ID edit recomputes it.
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(enabled);
        }
    }
}
