/*
 * Declares the typed view handles and bindable variables for the login-history header row layout,
 * and the static entry points that inflate or bind that layout. Callers get an instance from
 * inflate or bind, then push data through the abstract setters, which a concrete subclass
 * implements to mark fields dirty and schedule a rebind. The getters only read back the last value
 * stored by those setters. The isEmailShown and orientation variables are observable holders, so
 * later changes inside them can reach the views without calling the setter again; isNoData is a
 * plain boolean.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

public abstract class NxpLoginHistoryHeaderRowBinding extends ViewDataBinding {
  @NonNull
  public final View headerLine;

  @NonNull
  public final LinearLayout llDataInfo;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvType;

  /**
   * Observable holder: its later set calls can refresh the row without a new setter call, once the
   * subclass registers it.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * Plain boolean with no change notification, so a new value reaches the views only through
   * setIsNoData.
   */
  @Bindable
  protected boolean mIsNoData;

  @Bindable
  protected ObservableInt mOrientation;

  /**
   * Receives the views already located by the subclass, and the count of observable fields it will
   * register.
   */
  protected NxpLoginHistoryHeaderRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View headerLine, LinearLayout llDataInfo, LinearLayout llHeader, TextView tvDate,
      TextView tvEmail, TextView tvHeader, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLine = headerLine;
    this.llDataInfo = llDataInfo;
    this.llHeader = llHeader;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
    this.tvHeader = tvHeader;
    this.tvType = tvType;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  public abstract void setIsNoData(boolean isNoData);

  public boolean getIsNoData() {
    return mIsNoData;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so most callers never pass one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_header_row, null, false, component);
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_header_row, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from nxp_login_history_header_row, rather than inflating a new
   * one.
   */
  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NxpLoginHistoryHeaderRowBinding)bind(component, view, R.layout.nxp_login_history_header_row);
  }
}
