/*
 * Typed binding for the nxp_alert_dialog_v2 layout. It holds final references to the title, the
 * divider, the message and the two buttons, and it declares five bindable variables whose setters
 * a subclass implements. Callers get an instance from the inflate or bind factories and then set
 * the title, message and button names. The subclass turns those values into view text and
 * visibility.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2;

public abstract class NxpAlertDialogV2Binding extends ViewDataBinding {
  @NonNull
  public final Button btNegative;

  @NonNull
  public final Button btPositive;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected NXPAlertDialogV2 mDialog;

  /**
   * The four string variables drive the layout's text and visibility. Each getter returns whatever
   * the last setter call stored, and null until a setter has run.
   */
  @Bindable
  protected String mMessage;

  @Bindable
  protected String mNegativeButtonName;

  @Bindable
  protected String mPositiveButtonName;

  @Bindable
  protected String mTitle;

  /**
   * The views arrive already resolved from the inflated layout, so each final field is assigned
   * once and never replaced. _localFieldCount is the number of observable variables that the
   * subclass watches.
   */
  protected NxpAlertDialogV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btNegative, Button btPositive, View titleDivider, TextView tvMessage,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btNegative = btNegative;
    this.btPositive = btPositive;
    this.titleDivider = titleDivider;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  public abstract void setDialog(@Nullable NXPAlertDialogV2 dialog);

  @Nullable
  public NXPAlertDialogV2 getDialog() {
    return mDialog;
  }

  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  public abstract void setNegativeButtonName(@Nullable String negativeButtonName);

  @Nullable
  public String getNegativeButtonName() {
    return mNegativeButtonName;
  }

  public abstract void setPositiveButtonName(@Nullable String positiveButtonName);

  @Nullable
  public String getPositiveButtonName() {
    return mPositiveButtonName;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * Uses the default binding component. When attachToRoot is true the new view is added to root;
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpAlertDialogV2Binding>inflateInternal(inflater, R.layout.nxp_alert_dialog_v2, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the returned root has no layout parameters until the caller adds
   * it to a container.
   */
  @NonNull
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NxpAlertDialogV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NxpAlertDialogV2Binding>inflateInternal(inflater, R.layout.nxp_alert_dialog_v2, null, false, component);
  }

  /**
   * Wraps an already inflated view. The view must be the root of nxp_alert_dialog_v2, because the
   * result of the generic bind is cast to this type.
   */
  public static NxpAlertDialogV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpAlertDialogV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (NxpAlertDialogV2Binding)bind(component, view, R.layout.nxp_alert_dialog_v2);
  }
}
