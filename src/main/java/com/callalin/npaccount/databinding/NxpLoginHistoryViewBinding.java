/*
 * Declares the typed view handles and bindable variables for the login-history dialog layout:
 * title, back, negative and positive buttons, a history container and a progress container.
 * Callers obtain an instance from inflate or bind, then supply a child view, an email-info flag, a
 * click listener and an orientation through four abstract setters that a concrete subclass
 * implements. Each getter returns the value last stored through its setter. Every inflate overload
 * ends in inflateInternal with nxp_login_history_view, and the shorter ones fill in the default
 * binding component.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public abstract class NxpLoginHistoryViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btNegative;

  @NonNull
  public final Button btPositive;

  /**
   * Container that the layout's expressions can fill with the current child view.
   */
  @NonNull
  public final FrameLayout flHistory;

  /**
   * Container for a progress indicator, separate from flHistory so the two can be shown
   * independently.
   */
  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final LinearLayout llButton;

  /**
   * Typed as ConstraintLayout despite the ll prefix; the layout's root dialog container.
   */
  @NonNull
  public final ConstraintLayout llDialog;

  @NonNull
  public final TextView tvTitle;

  /**
   * A view supplied at runtime rather than inflated with this layout; read back through
   * getCurrentChildView.
   */
  @Bindable
  protected View mCurrentChildView;

  /**
   * Observable holder, so later changes inside it can update the views without calling the setter
   * again.
   */
  @Bindable
  protected ObservableBoolean mIsEmailInfoShown;

  /**
   * Single listener object the layout's expressions can attach to its buttons; null leaves no
   * listener to attach.
   */
  @Bindable
  protected NXClickListener mOnClickListener;

  /**
   * Observable orientation holder; it feeds the layout's expressions the same way as in the row
   * and list bindings.
   */
  @Bindable
  protected ObservableInt mOrientation;

  /**
   * Receives the views already located in the inflated layout, with the subclass's count of
   * observable fields.
   */
  protected NxpLoginHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack, Button btNegative, Button btPositive, FrameLayout flHistory,
      FrameLayout flProgress, LinearLayout llButton, ConstraintLayout llDialog, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btNegative = btNegative;
    this.btPositive = btPositive;
    this.flHistory = flHistory;
    this.flProgress = flProgress;
    this.llButton = llButton;
    this.llDialog = llDialog;
    this.tvTitle = tvTitle;
  }

  public abstract void setCurrentChildView(@Nullable View currentChildView);

  @Nullable
  public View getCurrentChildView() {
    return mCurrentChildView;
  }

  public abstract void setIsEmailInfoShown(@Nullable ObservableBoolean isEmailInfoShown);

  @Nullable
  public ObservableBoolean getIsEmailInfoShown() {
    return mIsEmailInfoShown;
  }

  public abstract void setOnClickListener(@Nullable NXClickListener onClickListener);

  @Nullable
  public NXClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root to a container.
    return ViewDataBinding.<NxpLoginHistoryViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_view, null, false, component);
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_view, root, attachToRoot, component);
  }

  public static NxpLoginHistoryViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view from nxp_login_history_view and casts the result to this binding
    // type.
    return (NxpLoginHistoryViewBinding)bind(component, view, R.layout.nxp_login_history_view);
  }
}
