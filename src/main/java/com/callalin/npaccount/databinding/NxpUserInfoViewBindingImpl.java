/*
 * Binds the user info screen: six settable values (title, display name, login type, an observable
 * history-exposure flag, an observable orientation and a click listener) are stored by setters.
 * Each setter sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes a
 * snapshot of the bits and pushes only the affected values into the views. The two observables
 * report their changes through onFieldChange, which sets the same bits. Clicks on four views
 * arrive through the shared callback class and are forwarded, with the clicked view, to the one
 * stored listener.
 */
package com.callalin.npaccount.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;

public class NxpUserInfoViewBindingImpl extends NxpUserInfoViewBinding implements com.callalin.npaccount.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views carry ids but no bound expressions; they fill slots 11 to 14 of the bindings
        // array that the constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.backBtn, 11);
        sViewsWithIds.put(R.id.divider1, 12);
        sViewsWithIds.put(R.id.divider3, 13);
        sViewsWithIds.put(R.id.divider4, 14);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView9;

    public NxpUserInfoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Mapping fills a 15-slot array, and the private constructor casts each slot to its view
        // type, so the slot numbers here and in sViewsWithIds must agree with those casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private NxpUserInfoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Switch) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags used to locate views during mapping, so they don't stay on the views.
        this.btHint.setTag(null);
        this.btnDeleteLoginHistory.setTag(null);
        this.closeBtn.setTag(null);
        this.divider2.setTag(null);
        this.loginText.setTag(null);
        this.loginTypeIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.switchLoginHistoryExposure.setTag(null);
        this.tvDeleteLoginHistory.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 1);
        // Marks a full rebind, so the first executeBindings sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than or-ing is enough, because 0x40 is part of every mask
                // tested in executeBindings (0x54, 0x50, 0x40, 0x42, 0x41, 0x60), so every block
                // runs.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts; there are no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false, so the caller can tell the variable isn't used by this layout;
        // a value of the wrong type fails its cast with ClassCastException.
        if (BR.displayName == variableId) {
            setDisplayName((java.lang.String) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((kr.co.callalin.mdev.android.view.listener.NXClickListener) variable);
        }
        else if (BR.loginType == variableId) {
            // The Integer is unboxed for the int setter, so a null value throws
            // NullPointerException.
            setLoginType((java.lang.Integer) variable);
        }
        else if (BR.loginHistoryExposureState == variableId) {
            setLoginHistoryExposureState((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDisplayName(@Nullable java.lang.String DisplayName) {
        this.mDisplayName = DisplayName;
        synchronized(this) {
            // Bit 0x4 is in mask 0x54, so a new name redraws loginText without reloading the icon,
            // whose block also needs 0x10 or 0x40.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.displayName);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable kr.co.callalin.mdev.android.view.listener.NXClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        synchronized(this) {
            // No mask in executeBindings tests 0x8 alone: the click callbacks read
            // mOnClickListener when a click happens, so a new listener takes effect without any
            // view update.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setLoginType(int loginType) {
        this.mLoginType = loginType;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.loginType);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryExposureState(@Nullable androidx.databinding.ObservableBoolean LoginHistoryExposureState) {
        // Registers the observable in local slot 0, replacing whatever was registered there
        // before, so its later changes reach case 0 of onFieldChange.
        updateRegistration(0, LoginHistoryExposureState);
        this.mLoginHistoryExposureState = LoginHistoryExposureState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryExposureState);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Slot 1 pairs with case 1 in onFieldChange.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginHistoryExposureState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginHistoryExposureState(androidx.databinding.ObservableBoolean LoginHistoryExposureState, int fieldId) {
        // Only the whole-object change id marks the field dirty; returning true makes the base
        // class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a setter that runs during binding sets
        // fresh bits and requests another pass instead of having its change wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass works from the same values.
        java.lang.String displayName = mDisplayName;
        int loginType = mLoginType;
        androidx.databinding.ObservableBoolean loginHistoryExposureState = mLoginHistoryExposureState;
        java.lang.String title = mTitle;
        boolean orientationBoolean = false;
        androidx.databinding.ObservableInt orientation = mOrientation;
        int iconId = 0;
        int orientationValue = 0;
        Drawable imageViewGetDrawableRootGetContextGetResourcesGetDrawableIconId = null;
        java.lang.String tvDeleteLoginHistoryNXToyLocaleManagerGetInstanceGetRootGetContextN = null;
        float divider2GetResourcesGetDimensionFdivider2PnpMyAccountInfoLoginTypeBottomMarginPortraitF = 0;
        java.lang.String mboundView9NXToyLocaleManagerGetInstanceGetRootGetContextNpres = null;
        boolean loginHistoryExposureStateBoolean = false;
        float loginTypeIconGetResourcesGetDimensionFloginTypeIconPnpMyAccountInfoLoginTypeTopMarginPortraitF = 0;

        // Example: after setDisplayName alone the bits are 0x4, which pass 0x54 but fail 0x50, so
        // the icon drawable is not looked up again.
        if ((dirtyFlags & 0x54L) != 0) {
            if ((dirtyFlags & 0x50L) != 0) {
                iconId = NPLoginUIUtil.loginIconType(loginType);
                imageViewGetDrawableRootGetContextGetResourcesGetDrawableIconId = getRoot().getContext().getResources().getDrawable(iconId);
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // iconId is reused here to hold string resource ids. Both strings come from the locale
            // manager singleton rather than from plain resources, and they are fetched only on a
            // full rebind.
            iconId = R.string.npres_login_history_check;
            tvDeleteLoginHistoryNXToyLocaleManagerGetInstanceGetRootGetContextN = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(iconId);
            iconId = R.string.npres_login_history_delete;
            mboundView9NXToyLocaleManagerGetInstanceGetRootGetContextNpres = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(iconId);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // A null orientation counts as 0 and so gets the landscape margins.
            orientationValue = (orientation != null) ? orientation.get() : 0;
            // orientation 1 selects the portrait margins
            orientationBoolean = orientationValue == 1;
            if(orientationBoolean) {
                    dirtyFlags |= 0x100L | 0x400L;
            }
            else {
                    dirtyFlags |= 0x80L | 0x200L;
            }
            // Example: get() returning 1 loads the two portrait dimensions, while 0 or 2 loads the
            // landscape ones.
            if(orientationBoolean) {
                loginTypeIconGetResourcesGetDimensionFloginTypeIconPnpMyAccountInfoLoginTypeTopMarginPortraitF = loginTypeIcon.getResources().getDimension(R.dimen.np_my_account_info_login_type_top_margin_portrait);
                divider2GetResourcesGetDimensionFdivider2PnpMyAccountInfoLoginTypeBottomMarginPortraitF = divider2.getResources().getDimension(R.dimen.np_my_account_info_login_type_bottom_margin_portrait);
            }
            else {
                loginTypeIconGetResourcesGetDimensionFloginTypeIconPnpMyAccountInfoLoginTypeTopMarginPortraitF = loginTypeIcon.getResources().getDimension(R.dimen.np_my_account_info_login_type_top_margin_landscape);
                divider2GetResourcesGetDimensionFdivider2PnpMyAccountInfoLoginTypeBottomMarginPortraitF = divider2.getResources().getDimension(R.dimen.np_my_account_info_login_type_bottom_margin_landscape);
            }
        }
        if ((dirtyFlags & 0x41L) != 0) {

                // A null state leaves the flag false, so the switch is shown unchecked.
                if (loginHistoryExposureState != null) {
                    loginHistoryExposureStateBoolean = loginHistoryExposureState.get();
                }
        }

        if ((dirtyFlags & 0x40L) != 0) {
            // The callback objects are final and the two strings depend on no variable, so they
            // are set only on a full rebind.
            this.btHint.setOnClickListener(mCallback2);
            this.btnDeleteLoginHistory.setOnClickListener(mCallback4);
            this.closeBtn.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, mboundView9NXToyLocaleManagerGetInstanceGetRootGetContextNpres);
            this.switchLoginHistoryExposure.setOnClickListener(mCallback3);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeleteLoginHistory, tvDeleteLoginHistoryNXToyLocaleManagerGetInstanceGetRootGetContextN);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // Both dimensions are applied as top margins; divider2 gets the one named for the
            // login type's bottom margin.
            NXToyUIBindingAdapter.setFlexibleConstraintTopMargin(this.divider2, divider2GetResourcesGetDimensionFdivider2PnpMyAccountInfoLoginTypeBottomMarginPortraitF);
            NXToyUIBindingAdapter.setFlexibleConstraintTopMargin(this.loginTypeIcon, loginTypeIconGetResourcesGetDimensionFloginTypeIconPnpMyAccountInfoLoginTypeTopMarginPortraitF);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // Runs when either the login type or the display name changes, because the text
            // combines both.
            NXToyUIBindingAdapter.setTextWithLoginType(this.loginText, loginType, displayName);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.loginTypeIcon, imageViewGetDrawableRootGetContextGetResourcesGetDrawableIconId);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchLoginHistoryExposure, loginHistoryExposureStateBoolean);
        }
        // Runs on the title bit 0x20 or on a full rebind.
        if ((dirtyFlags & 0x60L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(closeBtn);
                }
                break;
            }
            case 4: {
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btnDeleteLoginHistory);
                }
                break;
            }
            case 2: {
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btHint);
                }
                break;
            }
            case 3: {
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(switchLoginHistoryExposure);
                }
                break;
            }
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces that with 0x40; every
     * later read and write of it happens under synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginHistoryExposureState
        flag 1 (0x2L): orientation
        flag 2 (0x4L): displayName
        flag 3 (0x8L): onClickListener
        flag 4 (0x10L): loginType
        flag 5 (0x20L): title
        flag 6 (0x40L): full rebind
    flag mapping end*/
}
