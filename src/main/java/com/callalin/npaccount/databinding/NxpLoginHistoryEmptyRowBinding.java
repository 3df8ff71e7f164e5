/*
 * Abstract binding for the login history empty-row layout, holding its single no-data text view
 * and static factories that inflate that layout or bind an existing view to it. Each overload
 * without a component argument forwards to the variant that takes
 * DataBindingUtil.getDefaultComponent(). Those variants pass the layout id to ViewDataBinding's
 * bind or inflateInternal and cast the result back to this type. The concrete subclass supplies
 * the view through the protected constructor.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

public abstract class NxpLoginHistoryEmptyRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvNoData;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the empty row's
   * subclass passes zero because it has none.
   */
  protected NxpLoginHistoryEmptyRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNoData = tvNoData;
  }

  public static NxpLoginHistoryEmptyRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryEmptyRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NxpLoginHistoryEmptyRowBinding)bind(component, view, R.layout.nxp_login_history_empty_row);
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (NxpLoginHistoryEmptyRowBinding)inflateInternal(inflater, R.layout.nxp_login_history_empty_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root comes back detached, so the
    // caller must add it to a view hierarchy itself.
    return (NxpLoginHistoryEmptyRowBinding)inflateInternal(inflater, R.layout.nxp_login_history_empty_row, null, false, component);
  }
}
