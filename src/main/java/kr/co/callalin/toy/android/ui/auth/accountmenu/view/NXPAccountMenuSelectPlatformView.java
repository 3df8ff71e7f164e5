/*
 * A linear layout screen for choosing Android or iOS when linking another device. initView fills
 * the title, the two platform buttons and the description with localized text, then attaches one
 * shared click listener to those buttons and to the back and close controls. That listener sends
 * close clicks to the listener given to setCloseButtonClickListener and every other click, back
 * included, to the listener given to setOnClickListener. Both listeners need to be set before the
 * first click arrives, since the dispatcher calls them without checking.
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

public class NXPAccountMenuSelectPlatformView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener buttonClickListener;

    public NXPAccountMenuSelectPlatformView(Context context) {
        super(context);
    }

    public NXPAccountMenuSelectPlatformView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared by all four controls and dispatching only by view id, so the back, Android and iOS
     * clicks all reach buttonClickListener and the caller tells them apart by v.getId().
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if(v.getId() == R.id.closeBtn)
                closeButtonClickListener.onClick(v);
            else
                buttonClickListener.onClick(v);
        }
    };

    @Override
    protected void initView() {
        // Each lookup below is null-checked on its own, so a layout that lacks any of these ids
        // still has the remaining views initialized.
        NXToyLocaleManager textManager = NXToyLocaleManager.getInstance(getContext());
        TextView pageTitle = (TextView) findViewById(R.id.title);
        if (null != pageTitle) {
            pageTitle.setText(textManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        Button androidBtn = (Button) findViewById(R.id.account_menu_select_android_link_other_device_btn);
        if (null != androidBtn) {
            androidBtn.setText(textManager.getString(R.string.npres_account_menu_link_other_device_os_android));
            androidBtn.setOnClickListener(onSwallowClickListener);
        }

        Button iosBtn = (Button) findViewById(R.id.account_menu_select_ios_link_other_device_btn);
        if (null != iosBtn) {
            iosBtn.setText(textManager.getString(R.string.npres_account_menu_link_other_device_os_ios));
            iosBtn.setOnClickListener(onSwallowClickListener);
        }

        TextView description = (TextView) findViewById(R.id.account_menu_select_os_link_other_device_desc);
        if (null != description) {
            description.setText(textManager.getString(R.string.npres_account_menu_link_other_device_os_select_desc));
        }

        View backBtn = findViewById(R.id.backBtn);
        if (null != backBtn) {
            backBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (null != closeBtn) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    /**
     * Stores the listener for the child controls instead of passing it to the superclass, so it is
     * reached only through onSwallowClickListener and not by tapping the layout itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
