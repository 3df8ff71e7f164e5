/*
 * Shows a generated sixteen-character code as four space-separated groups of four, under a
 * localized title and description. Close clicks go to the close listener and back clicks go to the
 * general listener. Neither listener is null-checked, so both setters must be called before the
 * user can tap.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

public class NXPAccountMenuGenerateCodeView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    private TextView receiveCodeLinkOtherDeviceDescription;
    private TextView receiveCodeLinkOtherDeviceCode;

    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            if (view.getId() == R.id.closeBtn) {
                closeButtonClickListener.onClick(view);
            } else {
                buttonClickListener.onClick(view);
            }
        }
    };

    public NXPAccountMenuGenerateCodeView(Context context) {
        super(context);
    }

    public NXPAccountMenuGenerateCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());
        TextView title = findViewById(R.id.title);

        if (title != null) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        receiveCodeLinkOtherDeviceDescription = findViewById(R.id.account_menu_receive_code_link_other_device_desc);

        if (receiveCodeLinkOtherDeviceDescription != null) {
            receiveCodeLinkOtherDeviceDescription.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_code_desc));
        }

        receiveCodeLinkOtherDeviceCode = findViewById(R.id.account_menu_receive_code_link_other_device);

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    public void setMigrationCode(String code) {
        // The code must be at least sixteen characters long or substring throws, and any
        // characters past sixteen are dropped. Example: "ABCD1234EFGH5678" becomes "ABCD 1234 EFGH
        // 5678".
        String formatCode = code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8, 12) + " " + code.substring(12, 16);

        // The code is formatted before this check, so a short code throws even when the text view
        // is missing.
        if (receiveCodeLinkOtherDeviceCode != null) {
            receiveCodeLinkOtherDeviceCode.setText(formatCode);
        }
    }
}
