/*
 * Abstract binding for the login history footer row, holding the footer container, a bottom
 * description text and a show-account-email link, plus four bindable variables that drive them.
 * The setters are abstract; the concrete subclass stores the value, marks it dirty and requests a
 * rebind. The getters here return the stored fields directly. Static factories inflate
 * nxp_login_history_footer_row or bind an existing view, and the overloads without a component
 * forward to the default component.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

public abstract class NxpLoginHistoryFooterRowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFooter;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvShowAccountEmailInfo;

  /**
   * Observable, so calling set on it later triggers a rebind without calling the setter again. A
   * null holder reads as false when binding.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * Plain boolean, so a change takes effect only through setIsNoData.
   */
  @Bindable
  protected boolean mIsNoData;

  /**
   * Called with the email-info text view when that view is clicked; while it is null, clicks do
   * nothing.
   */
  @Bindable
  protected View.OnClickListener mOnClickShowAccountEmailInfo;

  /**
   * Observable orientation value. 1 selects the portrait paddings; any other value, or a null
   * holder (read as 0), selects the landscape ones.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * The subclass passes 2 here because it watches two observable variables, isEmailShown and
   * orientation.
   */
  protected NxpLoginHistoryFooterRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clFooter, TextView tvBottomDescription,
      TextView tvShowAccountEmailInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFooter = clFooter;
    this.tvBottomDescription = tvBottomDescription;
    this.tvShowAccountEmailInfo = tvShowAccountEmailInfo;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  public abstract void setIsNoData(boolean isNoData);

  public abstract void setOnClickShowAccountEmailInfo(
      @Nullable View.OnClickListener onClickShowAccountEmailInfo);

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  public boolean getIsNoData() {
    return mIsNoData;
  }

  @Nullable
  public View.OnClickListener getOnClickShowAccountEmailInfo() {
    return mOnClickShowAccountEmailInfo;
  }

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NxpLoginHistoryFooterRowBinding)bind(component, view, R.layout.nxp_login_history_footer_row);
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (NxpLoginHistoryFooterRowBinding)inflateInternal(inflater, R.layout.nxp_login_history_footer_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (NxpLoginHistoryFooterRowBinding)inflateInternal(inflater, R.layout.nxp_login_history_footer_row, null, false, component);
  }
}
