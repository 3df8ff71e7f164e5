/*
 * Wraps the user-info layout through data binding. Every constructor inflates the layout, adds its
 * root as a child and then runs initView, which is empty here. Callers reach the child views
 * through getBinding.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpUserInfoViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPUserInfoView extends NXPConstraintLayout {
    private NxpUserInfoViewBinding binding;

    public NXPUserInfoView(Context context) {
        super(context);
        setBinding(context);
    }

    public NXPUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBinding(context);
    }

    public NXPUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBinding(context);
    }

    @Override
    protected void initView() {
    }

    private void setBinding(Context context) {
        // Inflated with no parent and not attached, then added with addView, so the root becomes a
        // child of this view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_user_info_view, null, false);
        addView(binding.getRoot());
        initView();
    }

    public NxpUserInfoViewBinding getBinding() {
        return binding;
    }

    public void setDeleteLoginHistoryButtonEnable(boolean isEnable) {
        // No null check is made here, because the binding exists once any constructor has
        // finished.
        getBinding().btnDeleteLoginHistory.setEnabled(isEnable);
    }

    public void setLoginHistoryExposureEnable(boolean isEnable) {
        getBinding().switchLoginHistoryExposure.setEnabled(isEnable);
    }
}
