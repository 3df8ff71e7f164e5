/*
 * Displays a message under a localized title; setMessage fills in the text after initView has
 * located the text view. The back button goes to the listener stored by setOnClickListener and the
 * close button goes to the close listener. Both are called without null checks, so both must be
 * set before a tap.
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

public class NXPAccountMenuMessageView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    private TextView message;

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

    public NXPAccountMenuMessageView(Context context) {
        super(context);
    }

    public NXPAccountMenuMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        TextView title = findViewById(R.id.title);
        if (title != null) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        // Stays null if the layout lacks this id, in which case setMessage does nothing.
        message = findViewById(R.id.account_menu_message_text_btn_desc);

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

    public void setMessage(String message) {
        if(this.message != null) {
            this.message.setText(message);
        }
    }
}
