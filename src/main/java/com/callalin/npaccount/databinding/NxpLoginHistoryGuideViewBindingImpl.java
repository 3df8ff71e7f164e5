/*
 * Concrete guide binding that fills the title and both descriptions with localized strings on each
 * full invalidation. The constructor maps five views, clears their tags, registers the root and
 * calls invalidateAll, which sets dirty bit 0x1 and requests a rebind. executeBindings then reads
 * and clears the flags under the lock, fetches the three strings through NXToyLocaleManager using
 * the root's context and sets them. There are no variables or observable fields, so nothing else
 * schedules a rebind.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NxpLoginHistoryGuideViewBindingImpl extends NxpLoginHistoryGuideViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The divider has no binding expression, so it is found by its id and placed at index 4. The
    // root ScrollView takes index 0 and the three bound text views take 1 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.line, 4);
  }
  // views
  @NonNull
  private final android.widget.ScrollView mboundView0;

  public NxpLoginHistoryGuideViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the size of the bindings array, indexes 0 to 4, as laid out in sViewsWithIds and used
    // by the constructor below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private NxpLoginHistoryGuideViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.guide.setTag(null);
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.tvDesc1.setTag(null);
    this.tvDesc2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning exactly 0x1 replaces any earlier bits and selects the only group that
        // executeBindings checks.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction or invalidateAll until executeBindings has cleared the flags.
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
      // Clearing before the work means an invalidateAll during binding sets 0x1 again and causes
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String textNpresLoginHistoryRequestPageTitle = null;
    java.lang.String textNpresLoginHistoryRequestPageDesc1 = null;
    java.lang.String textNpresLoginHistoryRequestPageDesc2 = null;

    if ((dirtyFlags & 0x1L) != 0) {

          // Each lookup calls getInstance with the root view's context. A later locale change is
          // not shown until invalidateAll runs again, since nothing else sets bit 0x1.
          textNpresLoginHistoryRequestPageTitle = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_request_page_title);
          textNpresLoginHistoryRequestPageDesc1 = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_request_page_desc_1);
          textNpresLoginHistoryRequestPageDesc2 = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_request_page_desc_2);
    }
    if ((dirtyFlags & 0x1L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guide, textNpresLoginHistoryRequestPageTitle);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc1, textNpresLoginHistoryRequestPageDesc1);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc2, textNpresLoginHistoryRequestPageDesc2);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
