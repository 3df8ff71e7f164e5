/*
 * Concrete binding for the login-history header row; it turns variable changes into view updates
 * through a dirty-bit mask. Each setter or observable callback sets a bit (0x1 email flag, 0x2
 * orientation, 0x4 no-data) and requests a rebind, while invalidateAll sets only 0x8, which every
 * check below includes. executeBindings then takes a snapshot of the mask and clears it, computes
 * only the values whose bits are set, and writes them to the views. Localized header texts load
 * only on a full invalidation, while margins, padding, email visibility and the description text
 * follow their own variables.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

public class NxpLoginHistoryHeaderRowBindingImpl extends NxpLoginHistoryHeaderRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only llDataInfo is listed here: it has an id but no binding expression, and mapBindings
        // puts it at slot 7 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llDataInfo, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryHeaderRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: index 0 is the root ConstraintLayout, 1 to 6 the bound views and 7
        // llDataInfo.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryHeaderRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, matching the updateRegistration indices 0 (isEmailShown) and 1
        // (orientation) used by the setters.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags that layout inflation put on these views, so they are not taken
        // for unprocessed views later.
        this.headerLine.setTag(null);
        this.llHeader.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        this.tvHeader.setTag(null);
        this.tvType.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the header texts and default visibility are applied even if
        // no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone is enough because every check in
                // executeBindings (0x8, 0x9, 0xa, 0xd) includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for ids that belong to another layout, so a generic caller can tell the
     * variable was not accepted; isNoData needs a non-null Boolean, since the cast unboxes it.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isNoData == variableId) {
            setIsNoData((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * localFieldId is the index given to updateRegistration; returning true tells the base class
     * that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only whole-value notifications (BR._all, which ObservableBoolean sends on set) mark the
        // field dirty; other field ids are ignored.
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

    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Stops listening to any previously registered holder at index 0 and listens to the new
        // one, so later set calls on it trigger onFieldChange.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    public void setIsNoData(boolean IsNoData) {
        this.mIsNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isNoData);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the mask under the lock, so a change arriving during this pass sets
        // fresh bits and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        androidx.databinding.ObservableInt orientation = mOrientation;
        boolean isNoData = mIsNoData;
        int isEmailShownViewVISIBLEViewGONE = 0;
        int orientationGet = 0x0;
        boolean isEmailShownGet = false;
        boolean isPort = false;
        java.lang.String historyEmailInfo = null;
        float headerLineTopMargin = 0;
        float llHeaderTopPadding = 0;
        java.lang.String historyLastLoginDate = null;
        java.lang.String historyVerificationType = null;

        // Full invalidation only: the texts do not depend on any variable, so they are loaded once
        // and not on later changes.
        if ((dirtyFlags & 0x8L) != 0) {
                // header texts come from the SDK locale manager, not from Android string resources
                historyEmailInfo = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_email_info);
                historyLastLoginDate = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_last_access_date);
                historyVerificationType = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_verification_type);
        }
        // 0xd covers isEmailShown, isNoData and full invalidation. For example, setIsNoData alone
        // leaves mask 0x4: 0x4 & 0xd is non-zero, so tvHeader is refreshed, but 0x4 & 0x9 is 0, so
        // tvEmail visibility is left as it was.
        if ((dirtyFlags & 0xdL) != 0) {



            // A null holder leaves isEmailShownGet false, so tvEmail becomes GONE and the header
            // description gets false.
            if (isEmailShown != null) {
                // read isEmailShown.get()
                isEmailShownGet = isEmailShown.get();
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(isEmailShownGet) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read isEmailShown.get() ? View.VISIBLE : View.GONE
                isEmailShownViewVISIBLEViewGONE = ((isEmailShownGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xa covers an orientation change or full invalidation; a null holder keeps
        // orientationGet 0, so isPort is false and the landscape dimensions are used.
        if ((dirtyFlags & 0xaL) != 0) {


                // read orientation.get() == 1
                if (orientation != null) {
                    orientationGet = orientation.get();
                }
                isPort = (orientationGet) == (1);
            if((dirtyFlags & 0xaL) != 0) {
                if(isPort) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                if((dirtyFlags & 0xaL) != 0) {
                    if(isPort) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // Both values are read in pixels for the current configuration; only the resource
                // id changes with isPort.
                headerLineTopMargin = headerLine.getResources().getDimension((isPort) ? (R.dimen.np_login_history_list_headerline_top_margin_portrait) : (R.dimen.np_login_history_list_headerline_top_margin_landscape));
                llHeaderTopPadding = llHeader.getResources().getDimension((isPort) ? (R.dimen.np_login_history_list_header_top_padding_portrait) : (R.dimen.np_login_history_list_header_top_padding_landscape));
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Runs under the same 0xa condition that computed the two dimensions, so stale zeros
            // are never applied.
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setFlexibleLinearTopMargin(this.headerLine, headerLineTopMargin);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.llHeader, llHeaderTopPadding);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, historyLastLoginDate);
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, historyEmailInfo);
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvType, historyVerificationType);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Mask 0x9 (email flag or full pass) matches the block above that computed this
            // visibility.
            this.tvEmail.setVisibility(isEmailShownViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Needs both email and no-data state, so it runs whenever either one, or a full pass,
            // is dirty.
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setLoginHistoryViewDescriptionText(this.tvHeader, isEmailShownGet, isNoData, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEmailShown
        flag 1 (0x2L): orientation
        flag 2 (0x4L): isNoData
        flag 3 (0x8L): null
    */
}
