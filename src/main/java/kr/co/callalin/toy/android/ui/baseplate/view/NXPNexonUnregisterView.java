/*
 * Screen for checking account withdrawal: a header with title and close button, the signed-in
 * user's name and login-type icon, and a withdrawal button. initView finds the children once. Each
 * setter writes only its own child and skips it when the child was not found.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * 넥슨 회원 탈퇴 체크 화면
 */
public class NXPNexonUnregisterView extends NXPLinearLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView userNameTextView;
    private ImageView loginTypeImageView;
    private Button nexonUnregisterButton;

    public NXPNexonUnregisterView(Context context) {
        super(context);
    }

    public NXPNexonUnregisterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonUnregisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        View backButton = findViewById(R.id.backBtn);
        // Hidden with INVISIBLE so the header keeps its spacing.
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        userNameTextView = (TextView) findViewById(R.id.login_text);
        loginTypeImageView = (ImageView) findViewById(R.id.login_type_icon);
        nexonUnregisterButton = (Button) findViewById(R.id.nexon_unregister_button);
    }


    public void setLoginTypeIcon(int loginType) {
        if (loginTypeImageView != null) {
            // NPLoginUIUtil maps the login type to a drawable. A result of -1 means no icon, and
            // the image is then left as it was.
            int resourceId = NPLoginUIUtil.loginIconType(loginType);
            if (resourceId != -1) {
                loginTypeImageView.setImageResource(resourceId);
            }
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Sets visibility, label and listener together, so the button is forced VISIBLE whenever a
     * caller wires it. Calling again replaces the label and listener.
     */
    public void setOnNexonUnregisterButton(String buttonTitle, View.OnClickListener listener) {
        if (nexonUnregisterButton != null) {
            nexonUnregisterButton.setVisibility(View.VISIBLE);
            nexonUnregisterButton.setText(buttonTitle);
            nexonUnregisterButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String str) {
        if (titleTextView != null) {
            titleTextView.setText(str);
        }
    }

    /**
     * Taking a Spannable keeps any styling spans the caller applied to the name.
     */
    public void setUserNameText(Spannable spannable) {
        if (userNameTextView != null) {
            userNameTextView.setText(spannable);
        }
    }
}
