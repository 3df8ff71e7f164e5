/*
 * Shows a screen with two options, each with a localized description and a button, labelled from
 * the locale strings for linking to and receiving from another device. Both option buttons and the
 * back button report to the single listener stored by setOnClickListener, which must tell them
 * apart by view id. The close button goes to its own listener. Neither listener is null-checked,
 * so both must be set before any button is tapped.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

public class NXPAccountMenuLinkView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    private Button sendDeviceButton;
    private Button receiveDeviceButton;

    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            if(view.getId() == R.id.closeBtn) {
                closeButtonClickListener.onClick(view);
            } else {
                buttonClickListener.onClick(view);
            }
        }
    };

    public NXPAccountMenuLinkView(Context context) {
        super(context);
    }

    public NXPAccountMenuLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        TextView title = findViewById(R.id.title);
        if (title != null) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        TextView desc = findViewById(R.id.account_menu_select_link_other_device_code_desc);
        if(desc != null) {
            desc.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_desc));
        }

        // desc is reused for the second description, and each lookup is checked for null on its
        // own.
        desc = findViewById(R.id.account_menu_select_receive_code_link_other_device_desc);
        if(desc != null) {
            desc.setText(localeManager.getString(R.string.npres_account_menu_receive_other_device_desc));
        }

        // Kept in fields, but after initView they are only used here to set text and wire clicks.
        sendDeviceButton = findViewById(R.id.account_menu_select_link_other_device_code_btn);
        if(sendDeviceButton != null) {
            sendDeviceButton.setText(localeManager.getString(R.string.npres_account_menu_link_other_device));
            sendDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        receiveDeviceButton = findViewById(R.id.account_menu_select_receive_code_link_other_device_btn);
        if(receiveDeviceButton != null) {
            receiveDeviceButton.setText(localeManager.getString(R.string.npres_account_menu_receive_other_device));
            receiveDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        View backBtn = findViewById(R.id.backBtn);
        if(backBtn != null) {
            backBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }
}
