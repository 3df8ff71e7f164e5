/*
 * Concrete binding for the empty row that fills its text view with a localized no-data message.
 * The constructor maps the root and the text view, then calls invalidateAll, which sets dirty bit
 * 0x1 and requests a rebind. executeBindings reads the string through NXToyLocaleManager using the
 * root view's context and applies it. There are no variables or observable fields, so only
 * invalidateAll ever sets the single dirty bit.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NxpLoginHistoryEmptyRowBindingImpl extends NxpLoginHistoryEmptyRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public NxpLoginHistoryEmptyRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects 2 views: index 0 is the root ConstraintLayout and index 1 is the
    // no-data text view, with no includes and no id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private NxpLoginHistoryEmptyRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvNoData.setTag(null);
    setRootTag(root);
    // The first binding pass is only scheduled here; the text is not set until executeBindings
    // runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so an invalidateAll that arrives during
      // binding sets the bit again and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String textNpresLoginHistoryNoData = null;

    if ((dirtyFlags & 0x1L) != 0) {

          // The lookup happens only when bit 0x1 is set. A later locale change is therefore not
          // shown until invalidateAll runs again.
          textNpresLoginHistoryNoData = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_no_data);
    }
    if ((dirtyFlags & 0x1L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoData, textNpresLoginHistoryNoData);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
