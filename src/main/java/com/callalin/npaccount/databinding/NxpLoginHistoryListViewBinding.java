/*
 * Declares the typed handle and bindable orientation variable for the login-history list layout,
 * which holds a single RecyclerView. Callers obtain an instance through inflate or bind, then
 * supply an observable orientation through the abstract setter; a concrete subclass reacts to it.
 * The getter returns only the last holder stored by that setter. All inflate overloads end in
 * inflateInternal with nxp_login_history_list_view, and the shorter ones fill in the default
 * binding component.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

public abstract class NxpLoginHistoryListViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvLoginHistory;

  /**
   * Observable holder, so later set calls inside it can change the list layout without calling the
   * setter again.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * Takes the RecyclerView already found in the inflated layout, with the count of observable
   * fields the subclass registers.
   */
  protected NxpLoginHistoryListViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvLoginHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLoginHistory = rvLoginHistory;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is not attached and has no parent layout params
    // until the caller adds it.
    return ViewDataBinding.<NxpLoginHistoryListViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_list_view, null, false, component);
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Overloads that take a component are marked deprecated; the ones above pass the default
    // component instead.
    return ViewDataBinding.<NxpLoginHistoryListViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_list_view, root, attachToRoot, component);
  }

  public static NxpLoginHistoryListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryListViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Reuses a view inflated elsewhere from nxp_login_history_list_view instead of inflating
    // again.
    return (NxpLoginHistoryListViewBinding)bind(component, view, R.layout.nxp_login_history_list_view);
  }
}
