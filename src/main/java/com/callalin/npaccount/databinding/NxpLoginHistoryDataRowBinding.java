/*
 * Typed binding for the nxp_login_history_data_row layout. It keeps final references to the
 * member-type grid, the row container, and the date and email text views, and it declares three
 * bindable variables. Two of the variables are observable holders, so later changes to their
 * values can reach the views without calling a setter again. The login-history record is plain and
 * must be set anew to refresh the row. Instances come from the inflate and bind factories.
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
import androidx.gridlayout.widget.GridLayout;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public abstract class NxpLoginHistoryDataRowBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout glMemTypes;

  @NonNull
  public final LinearLayout llDataInfo;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmail;

  /**
   * The setter takes the holder itself, so callers flip its value to show or hide the email rather
   * than replacing the holder.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  @Bindable
  protected NXPToyLoginHistory mLoginHistory;

  /**
   * This observable value is passed on, together with the member types, to the grid's binding
   * adapter.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * Each view field is assigned once from the inflated layout. _localFieldCount counts the
   * observable variables the subclass watches, which is two here.
   */
  protected NxpLoginHistoryDataRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridLayout glMemTypes, LinearLayout llDataInfo, TextView tvDate,
      TextView tvEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glMemTypes = glMemTypes;
    this.llDataInfo = llDataInfo;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  public abstract void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory);

  @Nullable
  public NXPToyLoginHistory getLoginHistory() {
    return mLoginHistory;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  /**
   * When attachToRoot is true the inflated row is added to root; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryDataRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_data_row, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row has no layout parameters until it is added to a container.
   */
  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryDataRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_data_row, null, false, component);
  }

  /**
   * Wraps an existing view. The view must be the root of nxp_login_history_data_row, because the
   * generic result is cast to this type.
   */
  public static NxpLoginHistoryDataRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryDataRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (NxpLoginHistoryDataRowBinding)bind(component, view, R.layout.nxp_login_history_data_row);
  }
}
