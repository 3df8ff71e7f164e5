/*
 * Abstract binding for the login history guide layout, holding a title text view, a divider view
 * and two description text views. Static factories either inflate nxp_login_history_guide_view or
 * bind a view that is already inflated. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(); the others pass the layout id to ViewDataBinding's bind
 * or inflateInternal and cast the result. The concrete subclass passes the mapped views to the
 * protected constructor, which stores them in the public final fields.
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

public abstract class NxpLoginHistoryGuideViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView guide;

  /**
   * The binding only looks this view up by id and never sets anything on it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  /**
   * Views must come in the order guide, line, tvDesc1, tvDesc2; the subclass supplies binding
   * indexes 1, 4, 2 and 3.
   */
  protected NxpLoginHistoryGuideViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView guide, View line, TextView tvDesc1, TextView tvDesc2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guide = guide;
    this.line = line;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
  }

  public static NxpLoginHistoryGuideViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryGuideViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NxpLoginHistoryGuideViewBinding)bind(component, view, R.layout.nxp_login_history_guide_view);
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false the parent only
    // supplies layout parameters.
    return (NxpLoginHistoryGuideViewBinding)inflateInternal(inflater, R.layout.nxp_login_history_guide_view, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NxpLoginHistoryGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (NxpLoginHistoryGuideViewBinding)inflateInternal(inflater, R.layout.nxp_login_history_guide_view, null, false, component);
  }
}
