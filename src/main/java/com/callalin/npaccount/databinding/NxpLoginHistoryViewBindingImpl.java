/*
 * Binds the login-history dialog layout to four variables: an observable email-info flag, an
 * observable orientation int, a click listener and the current child view. Setters and observable
 * changes set bits in mDirtyFlags and request a rebind. executeBindings takes a snapshot of those
 * bits and recomputes texts, visibilities and sizes only for the groups whose bits are set, then
 * writes them to the views. Clicks on four views reach numbered OnClickListener callbacks, which
 * call _internalCallbackOnClick; that method passes the clicked view to whatever listener is
 * current at that moment.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryGuideView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;
import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;

public class NxpLoginHistoryViewBindingImpl extends NxpLoginHistoryViewBinding implements com.callalin.npaccount.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions are mapped to fixed slots of the bindings
        // array: flHistory to slot 7 and llButton to slot 8, which the constructor casts to
        // FrameLayout and LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flHistory, 7);
        sViewsWithIds.put(R.id.llButton, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each sourceId is the id given to a callback in the constructor: 1 is btBack, 2 is
        // btNegative, 3 is btPositive and 4 is flProgress. Reading mOnClickListener into a local
        // first means a null set by another thread between the check and the call cannot cause a
        // NullPointerException. An unknown id does nothing.
        switch(sourceId) {
            case 1:
            {
                // localize variables for thread safety
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btBack);
                }
                break;
            }
            case 2:
            {
                // localize variables for thread safety
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btNegative);
                }
                break;
            }
            case 3:
            {
                // localize variables for thread safety
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(btPositive);
                }
                break;
            }
            case 4:
            {
                // localize variables for thread safety
                NXClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(flProgress);
                }
                break;
            }
        }
    }

    public NxpLoginHistoryViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 9-slot array, indices 0 to 8, with slot 0
        // being the root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: isEmailInfoShown uses slot 0 and orientation
        // uses slot 1, as registered by updateRegistration.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared once mapBindings has used them to find the views, which leaves each
        // view's tag free.
        this.btBack.setTag(null);
        this.btNegative.setTag(null);
        this.btPositive.setTag(null);
        this.flProgress.setTag(null);
        this.llDialog.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback6 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 1);
        mCallback8 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 4);
        mCallback7 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit meanings: 0x1 isEmailInfoShown, 0x2 orientation, 0x4 onClickListener, 0x8
                // currentChildView, 0x10 full rebind. Plain assignment is enough because 0x10 is
                // part of every mask executeBindings tests (0x19, 0x18, 0x12, 0x10), so it makes
                // all groups run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown variable id. A value of the wrong type fails its cast with
        // ClassCastException.
        boolean variableSet = true;
        if (BR.isEmailInfoShown == variableId) {
            setIsEmailInfoShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((kr.co.callalin.mdev.android.view.listener.NXClickListener) variable);
        }
        else if (BR.currentChildView == variableId) {
            setCurrentChildView((android.view.View) variable);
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
    public void setIsEmailInfoShown(@Nullable androidx.databinding.ObservableBoolean IsEmailInfoShown) {
        // Stops listening to any earlier observable in slot 0 and listens to the new one, so its
        // later changes arrive in onFieldChange as local field 0. Null unregisters.
        updateRegistration(0, IsEmailInfoShown);
        this.mIsEmailInfoShown = IsEmailInfoShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailInfoShown);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable kr.co.callalin.mdev.android.view.listener.NXClickListener OnClickListener) {
        // No observable is registered here. Bit 0x4 is in none of the masks executeBindings
        // checks, so this changes no view; the listener is only read when a click happens.
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setCurrentChildView(@Nullable android.view.View CurrentChildView) {
        // Bit 0x8 drives the negative button text, the positive button visibility and the back
        // button visibility.
        this.mCurrentChildView = CurrentChildView;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.currentChildView);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Registers in slot 1, which onFieldChange maps to onChangeOrientation.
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
        // localFieldId is the slot given to updateRegistration. Returning true tells the base
        // class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailInfoShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailInfoShown(androidx.databinding.ObservableBoolean IsEmailInfoShown, int fieldId) {
        // Only BR._all, the id sent when the whole value changes, marks the flag. Other field ids
        // are ignored.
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
        // The flags are copied and cleared under the lock, so a setter that runs during binding
        // sets bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean isEmailInfoShown = mIsEmailInfoShown;
        View currentChildView = mCurrentChildView;
        ObservableInt orientation = mOrientation;
        String confirmText = null;
        String titleText = null;
        boolean isListView = false;
        int btPositiveVisibility = 0;
        boolean isPortrait = false;
        float titleTopMargin = 0;
        float dialogMaxHeight = 0;
        float dialogMaxWidth = 0;
        float titleMinWidth = 0;
        int closeTextId = 0;
        int cancelTextId = 0;
        boolean isEmailInfoShownGet = false;
        String negativeText = null;
        int btBackVisibility = 0;

        // Bit 0x10 is set only on a full rebind, so the title and confirm texts are looked up
        // through NXToyLocaleManager then and never on a variable change.
        if ((dirtyFlags & 0x10L) != 0) {
                confirmText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.confirm);
                titleText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_check);
        }

        // 0x19 means currentChildView, isEmailInfoShown or a full rebind is dirty. Bits from
        // 0x8000 upward exist only for this pass and choose which values are computed below.
        if ((dirtyFlags & 0x19L) != 0) {

                // read currentChildView instanceOf NXPLoginHistoryListView
                isListView = currentChildView instanceof NXPLoginHistoryListView;
            // 0x10000 asks for the close string id and 0x8000 for the cancel id. Only one is set,
            // so only the id that will be used is filled in.
            if((dirtyFlags & 0x18L) != 0) {
                if(isListView) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // 0x40000 means isEmailInfoShown must be read, and that is needed only when the child
            // is a list view.
            if((dirtyFlags & 0x19L) != 0) {
                if(isListView) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {

                    // read currentChildView instanceOf NXPLoginHistoryGuideView
                    boolean isGuideView = currentChildView instanceof NXPLoginHistoryGuideView;
                // The positive button is shown only for a guide view.
                if(isGuideView) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
                    // read currentChildView instanceOf NXPLoginHistoryGuideView ? View.VISIBLE : View.GONE
                    btPositiveVisibility = isGuideView ? View.VISIBLE : View.GONE;
            }
        }

        if ((dirtyFlags & 0x12L) != 0) {
                int orientationGet = 0;
                // A null orientation leaves orientationGet at 0. For example, with no orientation
                // set, isPortrait is false and all four sizes come from the landscape dimensions.
                if (orientation != null) {
                    orientationGet = orientation.get();
                }
                // orientation value 1 is portrait
                isPortrait = orientationGet == 1;
            if(isPortrait) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
            }
                // read IsPortrait ? R.dimen.np_login_history_dialog_title_top_margin_portrait : R.dimen.np_login_history_dialog_title_top_margin_landscape
                titleTopMargin = tvTitle.getResources().getDimension(isPortrait ? R.dimen.np_login_history_dialog_title_top_margin_portrait : R.dimen.np_login_history_dialog_title_top_margin_landscape);

                // read IsPortrait ? R.dimen.np_login_history_dialog_max_height_portrait : R.dimen.np_login_history_dialog_max_height_landscape
                dialogMaxHeight = llDialog.getResources().getDimension(isPortrait ? R.dimen.np_login_history_dialog_max_height_portrait : R.dimen.np_login_history_dialog_max_height_landscape);

                // read IsPortrait ? R.dimen.np_login_history_dialog_max_width_portrait : R.dimen.np_login_history_dialog_max_width_landscape
                dialogMaxWidth = llDialog.getResources().getDimension(isPortrait ? R.dimen.np_login_history_dialog_max_width_portrait : R.dimen.np_login_history_dialog_max_width_landscape);

                // The title's minimum width uses the same max-width dimension as the dialog.
                titleMinWidth = tvTitle.getResources().getDimension(isPortrait ? R.dimen.np_login_history_dialog_max_width_portrait : R.dimen.np_login_history_dialog_max_width_landscape);
        }
        if ((dirtyFlags & 0x10000L) != 0) {
                closeTextId = R.string.nplogin_searchidpw_close_btn;
        }
        if ((dirtyFlags & 0x8000L) != 0) {
                cancelTextId = R.string.npres_cancel;
        }
        if ((dirtyFlags & 0x40000L) != 0) {
            // A null observable leaves the value false, so the back button stays hidden.
            if (isEmailInfoShown != null) {
                    isEmailInfoShownGet = isEmailInfoShown.get();
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
                // read currentChildView instanceOf NXPLoginHistoryListView ? R.string.nplogin_searchidpw_close_btn : R.string.npres_cancel
                negativeText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(isListView ? closeTextId : cancelTextId);
        }
        if ((dirtyFlags & 0x19L) != 0) {
                // read currentChildView instanceOf NXPLoginHistoryListView ? IsEmailInfoShown.get() : false
                boolean showBack = isListView ? isEmailInfoShownGet : false;
            if(showBack) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
                btBackVisibility = showBack ? View.VISIBLE : View.GONE;
        }

        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are attached only on a full rebind. Because each callback reads
            // mOnClickListener at click time, changing the listener needs no rebind.
            this.btBack.setOnClickListener(mCallback5);
            this.btNegative.setOnClickListener(mCallback6);
            this.btPositive.setOnClickListener(mCallback7);
            TextViewBindingAdapter.setText(this.btPositive, confirmText);
            this.flProgress.setOnClickListener(mCallback8);
            TextViewBindingAdapter.setText(this.tvTitle, titleText);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.btBack.setVisibility(btBackVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.btNegative, negativeText);
            this.btPositive.setVisibility(btPositiveVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Sizes are passed in pixels as returned by getDimension.
            NXToyUIBindingAdapter.setFlexibleConstraintMaxSize(this.llDialog, dialogMaxWidth, dialogMaxHeight);
            NXToyUIBindingAdapter.setFlexibleConstraintTopMargin(this.tvTitle, titleTopMargin);
            NXToyUIBindingAdapter.setFlexibleMinWidth(this.tvTitle, titleMinWidth);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
