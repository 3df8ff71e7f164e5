/*
 * Declares the base binding for the nxp_user_info_view layout. It holds final references to
 * thirteen views from that layout and six bindable variables that have public getters. Each setter
 * is abstract, so a concrete subclass must store the value and trigger a rebind. The static
 * inflate and bind overloads all pass R.layout.nxp_user_info_view to ViewDataBinding and use the
 * default component when none is given.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public abstract class NxpUserInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageView btHint;

  @NonNull
  public final ImageButton btnDeleteLoginHistory;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView loginTypeIcon;

  @NonNull
  public final Switch switchLoginHistoryExposure;

  @NonNull
  public final TextView tvDeleteLoginHistory;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected String mDisplayName;

  @Bindable
  protected ObservableBoolean mLoginHistoryExposureState;

  /**
   * This is a primitive, so it reads 0 until setLoginType is called and is never null.
   */
  @Bindable
  protected int mLoginType;

  @Bindable
  protected NXClickListener mOnClickListener;

  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve. The views arrive
   * already cast, in the order the subclass maps them.
   */
  protected NxpUserInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, ImageView btHint, ImageButton btnDeleteLoginHistory,
      ImageButton closeBtn, View divider1, View divider2, View divider3, View divider4,
      TextView loginText, ImageView loginTypeIcon, Switch switchLoginHistoryExposure,
      TextView tvDeleteLoginHistory, TextView tvTitle) {
    // The base class must be built before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.btHint = btHint;
    this.btnDeleteLoginHistory = btnDeleteLoginHistory;
    this.closeBtn = closeBtn;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.loginText = loginText;
    this.loginTypeIcon = loginTypeIcon;
    this.switchLoginHistoryExposure = switchLoginHistoryExposure;
    this.tvDeleteLoginHistory = tvDeleteLoginHistory;
    this.tvTitle = tvTitle;
  }

  @Nullable
  public String getDisplayName() {
    return mDisplayName;
  }

  @Nullable
  public ObservableBoolean getLoginHistoryExposureState() {
    return mLoginHistoryExposureState;
  }

  public int getLoginType() {
    return mLoginType;
  }

  @Nullable
  public NXClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * Only declared here. The subclass decides how each value reaches the views and whether
   * observables are registered.
   */
  public abstract void setDisplayName(@Nullable String displayName);

  public abstract void setLoginHistoryExposureState(
      @Nullable ObservableBoolean loginHistoryExposureState);

  public abstract void setLoginType(int loginType);

  public abstract void setOnClickListener(@Nullable NXClickListener onClickListener);

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  public abstract void setTitle(@Nullable String title);

  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root. Otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params from a parent are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, null, false, component);
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, root, attachToRoot, component);
  }

  public static NxpUserInfoViewBinding bind(@NonNull View view) {
    // The view is expected to be the root of an inflated nxp_user_info_view, because the layout id
    // passed down selects this binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpUserInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NxpUserInfoViewBinding)bind(component, view, R.layout.nxp_user_info_view);
  }
}
