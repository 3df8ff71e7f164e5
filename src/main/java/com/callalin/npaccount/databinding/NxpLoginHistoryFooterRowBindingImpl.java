package com.callalin.npaccount.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter;

public class NxpLoginHistoryFooterRowBindingImpl extends NxpLoginHistoryFooterRowBinding implements com.callalin.npaccount.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  /**
   * One click wrapper with source id 1, attached to the link only on a full invalidation. Because
   * the click handler reads mOnClickShowAccountEmailInfo when clicked, replacing the listener
   * needs no reattachment.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public NxpLoginHistoryFooterRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three views are mapped: 0 is the footer ConstraintLayout root, 1 the bottom description, and
    // 2 the email-info link.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private NxpLoginHistoryFooterRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 local fields are id 0 for isEmailShown and id 1 for orientation, matching
    // updateRegistration and onFieldChange.
    super(bindingComponent, root, 2
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.clFooter.setTag(null);
    this.tvBottomDescription.setTag(null);
    this.tvShowAccountEmailInfo.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new com.callalin.npaccount.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only 0x10 is set, but every mask tested in executeBindings (0x19, 0x12, 0x10) contains
        // 0x10, so a full invalidation rebinds all views.
        mDirtyFlags = 0x10L;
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
      // Returns false for an id this layout does not declare, so the caller can tell the variable
      // was not applied.
      if (BR.isEmailShown == variableId) {
        setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
      }
      else if (BR.onClickShowAccountEmailInfo == variableId) {
        setOnClickShowAccountEmailInfo((android.view.View.OnClickListener) variable);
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

  public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
    // updateRegistration moves the change listener from the previous observable to this one under
    // local field id 0, so later set calls on it reach onFieldChange.
    updateRegistration(0, IsEmailShown);
    this.mIsEmailShown = IsEmailShown;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.isEmailShown);
    super.requestRebind();
  }
  public void setOnClickShowAccountEmailInfo(@Nullable android.view.View.OnClickListener OnClickShowAccountEmailInfo) {
    // This variable is not observed and only sets bit 0x4. No mask in executeBindings contains
    // 0x4, because the click handler reads the field directly when clicked.
    this.mOnClickShowAccountEmailInfo = OnClickShowAccountEmailInfo;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.onClickShowAccountEmailInfo);
    super.requestRebind();
  }
  public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
    // Registered under local field id 1, so changes to the holder's value are routed to
    // onChangeOrientation.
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
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.isNoData);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field id tells which registered observable changed; any other id is not tracked
    // and returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
    // Only a whole-object change (BR._all) marks bit 0x1. Returning true tells the base class that
    // a rebind is needed; any other field id is ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
    // Same rule as onChangeIsEmailShown, marking bit 0x2 for orientation.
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
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ObservableBoolean isEmailShown = mIsEmailShown;
    Spanned textNpresLoginHistoryShowAccountEmailInfoHtml = null;
    ObservableInt orientation = mOrientation;
    boolean isNoData = mIsNoData;
    boolean isEmailShownGet = false;
    int orientationGet = 0;
    float clFooterPaddingBottom = 0.0f;
    float clFooterPaddingTop = 0.0f;
    int tvShowAccountEmailInfoVisibility = 0;

    // Mask 0x19 covers isEmailShown, isNoData and full invalidation, the inputs that decide the
    // description and the link's visibility.
    if ((dirtyFlags & 0x19L) != 0) {
      if (isNoData) {
          dirtyFlags |= 0x400L;
      }
      else {
          dirtyFlags |= 0x200L;
      }
      if (isEmailShown != null) {
        isEmailShownGet = isEmailShown.get();
      }
    }
    if ((dirtyFlags & 0x10L) != 0) {
      // Html.fromHtml turns markup in the localized string into a Spanned, so styling in the text
      // shows. This runs only on full invalidation, because the text depends on no variable.
      textNpresLoginHistoryShowAccountEmailInfoHtml = Html.fromHtml(NXToyLocaleManager.getInstance(getRoot().getContext()).getString(R.string.npres_login_history_show_account_email_info));
    }
    if ((dirtyFlags & 0x12L) != 0) {
      if (orientation != null) {
        orientationGet = orientation.get();
      }
      // orientation value 1 selects the portrait paddings
      boolean orientationGetInt1 = orientationGet == 1;
      if (orientationGetInt1) {
          dirtyFlags |= 0x40L;
          dirtyFlags |= 0x100L;
      }
      else {
          dirtyFlags |= 0x20L;
          dirtyFlags |= 0x80L;
      }
      // Example: a null holder gives orientationGet 0 and a value of 2 gives 2; both take the
      // landscape bottom and top dimensions.
      clFooterPaddingBottom = orientationGetInt1 ? clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_portrait) : clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_landscape);
      clFooterPaddingTop = clFooter.getResources().getDimension(orientationGetInt1 ? R.dimen.np_login_history_footer_top_padding_portrait : R.dimen.np_login_history_footer_top_padding_landscape);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      // Example: isNoData false with isEmailShown true gives true and hides the link; both false
      // gives 0, which shows it; isNoData true hides it regardless of isEmailShown.
      boolean isNoDataOrIsEmailShown = isNoData ? true : isEmailShownGet;
      if (isNoDataOrIsEmailShown) {
          dirtyFlags |= 0x1000L;
      }
      else {
          dirtyFlags |= 0x800L;
      }
      // 8 is View.GONE
      tvShowAccountEmailInfoVisibility = isNoDataOrIsEmailShown ? 8 : 0;
    }
    if ((dirtyFlags & 0x12L) != 0) {

      // Paddings and the link's constraints are reapplied together whenever orientation or a full
      // invalidation is dirty.
      ViewBindingAdapter.setPaddingTop(this.clFooter, clFooterPaddingTop);
      ViewBindingAdapter.setPaddingBottom(this.clFooter, clFooterPaddingBottom);
      NXToyUIBindingAdapter.setConstraintByOrientation(this.tvShowAccountEmailInfo, orientationGet);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      // The description depends on both flags, so it is refreshed whenever either of them, or a
      // full invalidation, is dirty.
      NXToyUIBindingAdapter.setLoginHistoryViewDescriptionText(this.tvBottomDescription, isEmailShownGet, isNoData, false);
      this.tvShowAccountEmailInfo.setVisibility(tvShowAccountEmailInfoVisibility);
    }
    if ((dirtyFlags & 0x10L) != 0) {

      // Listener and text are set once per full invalidation; later clicks still reach the current
      // listener through the wrapper.
      this.tvShowAccountEmailInfo.setOnClickListener(mCallback1);
      TextViewBindingAdapter.setText(this.tvShowAccountEmailInfo, textNpresLoginHistoryShowAccountEmailInfoHtml);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // onClickShowAccountEmailInfo != null
    boolean onClickShowAccountEmailInfoJavaLangObjectNull = false;
    // onClickShowAccountEmailInfo
    android.view.View.OnClickListener onClickShowAccountEmailInfo = mOnClickShowAccountEmailInfo;


    // sourceId and the clicked view argument are ignored. The listener always receives the
    // email-info link, and nothing happens while no listener is set.
    onClickShowAccountEmailInfoJavaLangObjectNull = (onClickShowAccountEmailInfo) != (null);
    if (onClickShowAccountEmailInfoJavaLangObjectNull) {




      onClickShowAccountEmailInfo.onClick(tvShowAccountEmailInfo);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
