/*
 * Concrete binding for the login-history list; it sizes and decorates the RecyclerView through a
 * two-bit dirty mask. Bit 0x1 marks an orientation change from the setter or the observable
 * callback, while 0x2 is set only by invalidateAll. In executeBindings the divider decoration is
 * applied only on 0x2, while the size limits are recomputed whenever either bit is set, using
 * portrait or landscape dimensions. Setting orientation therefore resizes the list but does not
 * repeat the decoration step.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

public class NxpLoginHistoryListViewBindingImpl extends NxpLoginHistoryListViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id-only views: mapBindings fills slot 0 with the root and slot 1 with rvLoginHistory.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryListViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching updateRegistration index 0 used for orientation.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvLoginHistory.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is included in both checks below (0x2 and 0x3), so a full pass applies the
                // decoration and the sizes.
                mDirtyFlags = 0x2L;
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
     * Only orientation is accepted; any other id returns false and leaves state unchanged.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // A whole-value notification from ObservableInt.set marks orientation dirty; other field
        // ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Moves the listener from any previous holder to this one, so its later set calls reach
        // onChangeOrientation.
        updateRegistration(0, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change during this pass triggers another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt orientation = mOrientation;
        int rvLoginHistoryAddItemDecorationAndroidDrawableNxpShapeListDivider = 0;
        int orientationGet = 0x0;
        boolean isPort = false;
        float isPortViewDimenNpLoginHistoryDialogMaxWidthPortraitViewDimenNpLoginHistoryDialogMaxWidthLandscape = 0;
        float isPortViewDimenNpLoginHistoryListMaxHeightPortraitViewDimenNpLoginHistoryListMaxHeightLandscape = 0;
        float isPortViewDimenNpLoginHistoryListMinHeightPortraitViewDimenNpLoginHistoryListMinHeightLandscape = 0;

        // Only on full invalidation. For example, an orientation change gives mask 0x1: 0x1 & 0x2
        // is 0, so the decoration step is skipped, while 0x1 & 0x3 is non-zero, so the sizes are
        // recomputed.
        if ((dirtyFlags & 0x2L) != 0) {
                rvLoginHistoryAddItemDecorationAndroidDrawableNxpShapeListDivider = R.drawable.nxp_shape_list_divider;
        }
        // A null holder leaves orientationGet at 0, so isPort is false and the landscape
        // dimensions are chosen.
        if ((dirtyFlags & 0x3L) != 0) {


                // read orientation.get() == 1
                if (orientation != null) {
                    orientationGet = orientation.get();
                }
                isPort = (orientationGet) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(isPort) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                if((dirtyFlags & 0x3L) != 0) {
                    if(isPort) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(isPort) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // Max width, max height and min height are each read in pixels from the same
                // resources, chosen by isPort.
                isPortViewDimenNpLoginHistoryDialogMaxWidthPortraitViewDimenNpLoginHistoryDialogMaxWidthLandscape = rvLoginHistory.getResources().getDimension((isPort) ? (R.dimen.np_login_history_dialog_max_width_portrait) : (R.dimen.np_login_history_dialog_max_width_landscape));
                isPortViewDimenNpLoginHistoryListMaxHeightPortraitViewDimenNpLoginHistoryListMaxHeightLandscape = rvLoginHistory.getResources().getDimension((isPort) ? (R.dimen.np_login_history_list_max_height_portrait) : (R.dimen.np_login_history_list_max_height_landscape));
                isPortViewDimenNpLoginHistoryListMinHeightPortraitViewDimenNpLoginHistoryListMinHeightLandscape = rvLoginHistory.getResources().getDimension((isPort) ? (R.dimen.np_login_history_list_min_height_portrait) : (R.dimen.np_login_history_list_min_height_landscape));
        }
        if ((dirtyFlags & 0x2L) != 0) {

            kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter.setItemDecoration(this.rvLoginHistory, rvLoginHistoryAddItemDecorationAndroidDrawableNxpShapeListDivider);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Width comes from the dialog max-width dimension, and height from the list max-height
            // dimension.
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setFlexibleConstraintMaxSize(this.rvLoginHistory, isPortViewDimenNpLoginHistoryDialogMaxWidthPortraitViewDimenNpLoginHistoryDialogMaxWidthLandscape, isPortViewDimenNpLoginHistoryListMaxHeightPortraitViewDimenNpLoginHistoryListMaxHeightLandscape);
            // Minimum width is fixed at 0, so only the minimum height depends on orientation.
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setFlexibleConstraintMinSize(this.rvLoginHistory, 0.0f, isPortViewDimenNpLoginHistoryListMinHeightPortraitViewDimenNpLoginHistoryListMinHeightLandscape);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): orientation
        flag 1 (0x2L): null
    */
}
