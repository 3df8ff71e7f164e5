/*
 * Login form. initView localizes all texts through the locale stored in preferences, sets the ID
 * field up as an ASCII e-mail field and the password field as masked input. Each change to either
 * field clears that field's error and works out again whether login may be pressed. The other
 * methods let the owning dialog read the input, show errors and attach the button listeners.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Arena login form: ID (e-mail) and password, with the login, create-account and
 * forgot-password buttons. The login button is enabled only while both fields hold text.
 */
public class NXPArenaLoginView extends NXPRelativeLayout {
    /**
     * Assigned in initView; every method that uses them needs initView to have run.
     */
    private NXInputEditView idInputView;
    private NXInputEditView passwordInputView;
    private Button loginButton;

    public NXPArenaLoginView(Context context) {
        super(context);
    }

    public NXPArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // The locale is read once, so texts keep it until the view is built again.
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        Context context = getContext();

        TextView title = findViewById(R.id.title);
        title.setText(NXLocalizedString.getText(context, locale, R.string.nplogin_login));

        idInputView = findViewById(R.id.etIdInput);
        idInputView.setHint(NXLocalizedString.getText(context, locale, R.string.npres_auth_arena_email_hint));
        // Forces an ASCII keyboard, turns off the full-screen extract editor and sets the action
        // key to Done.
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        idInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Any edit clears an error shown after a failed login, then updates the button.
        idInputView.setListener((text, start, before, count) -> {
            idInputView.setErrorMessage("");
            updateLoginButton();
        });

        passwordInputView = findViewById(R.id.etPasswordInput);
        passwordInputView.setHint(NXLocalizedString.getText(context, locale, R.string.np_email_login_password_input_hint));
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The password input type, together with setTransformationMethod, keeps the typed
        // characters hidden.
        passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setTransformationMethod();
        // Same as the ID field: edits clear the error and update the button.
        passwordInputView.setListener((text, start, before, count) -> {
            passwordInputView.setErrorMessage("");
            updateLoginButton();
        });

        loginButton = findViewById(R.id.nplogin_login_btn);
        loginButton.setText(NXLocalizedString.getText(context, locale, R.string.np_btn_login));
        // The join and forgot buttons are not kept in fields; setListener looks them up again by
        // id.
        this.<TextView>findViewById(R.id.nplogin_join_btn).setText(NXLocalizedString.getText(context, locale, R.string.np_nxcom_sign_up));
        this.<TextView>findViewById(R.id.forgot_btn).setText(NXLocalizedString.getText(context, locale, R.string.npres_auth_arena_reset_password_title));
    }

    /**
     * Counts raw length: ID "a" with an empty password gives false, and one character in each
     * gives true, even if that character is a space.
     */
    private void updateLoginButton() {
        setLoginButtonEnabled(idInputView.getTextLength() > 0 && passwordInputView.getTextLength() > 0);
    }

    public String getIdText() {
        return idInputView.getText();
    }

    /**
     * Returned as an Editable rather than a String, so the caller can take the characters and
     * clear the field.
     */
    public Editable getPasswordTextEditable() {
        return passwordInputView.getTextEditable();
    }

    public void setIdText(String text) {
        idInputView.setText(text);
    }

    public void clearPasswordText() {
        passwordInputView.clearText();
    }

    public void setIdErrorMessage(String message) {
        idInputView.setErrorMessage(message);
    }

    public void setPasswordErrorMessage(String message) {
        passwordInputView.setErrorMessage(message);
    }

    /**
     * Public as well, so the owner can set the state directly; the next edit in either field
     * recomputes it.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    public void setLoginButtonListener(NXClickListener listener) {
        loginButton.setOnClickListener(listener);
    }

    public void setCreateAccountButtonListener(NXClickListener listener) {
        setListener(R.id.nplogin_join_btn, listener);
    }

    public void setForgotPasswordButtonListener(NXClickListener listener) {
        setListener(R.id.forgot_btn, listener);
    }

    public void setCloseButtonListener(NXClickListener listener) {
        setListener(R.id.closeBtn, listener);
    }

    public void setBackButtonListener(NXClickListener listener) {
        setListener(R.id.backBtn, listener);
    }

    /**
     * The id must be in the inflated layout; if it is not, findViewById returns null and
     * setOnClickListener throws.
     */
    private void setListener(int id, NXClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
    }
}
