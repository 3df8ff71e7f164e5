/*
 * Builds an alert dialog whose content comes from a data-binding layout inflated once per
 * instance. Title, message and button names are pushed into the binding, and the layout reads them
 * together with the dialog itself through setDialog. The Builder wraps one dialog made at
 * construction, so each setter changes that object directly, and create or show hands it back. A
 * separate factory makes a non-cancelable dialog that shows only a spinner on a transparent
 * window.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpAlertDialogV2Binding;

import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPAlertDialogV2 extends NXPAlertDialog {
    /**
     * Created in the constructor and shared with Builder, which writes its variables and button
     * listeners before the dialog is shown.
     */
    protected NxpAlertDialogV2Binding binding;

    protected NXPAlertDialogV2(Context context) {
        super(context);
        // Inflated with no parent and not attached; onCreate later makes its root the content
        // view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_alert_dialog_v2, null, false);
        binding.setDialog(this);
    }

    public static NXPAlertDialogV2 createProgressDialog(Context context) {
        NXPAlertDialogV2 dialog = new NXPAlertDialogV2(context);
        ProgressBar progressBar = new ProgressBar(context);
        dialog.setView(progressBar);
        dialog.setCancelable(false);
        // Clears the window background so only the spinner shows, without the usual dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the root of the binding made in the constructor, so values set through the Builder
        // before show are already in place.
        setContentView(binding.getRoot());
        getWindow().setGravity(Gravity.CENTER);
    }

    public static class Builder {

        /**
         * The single dialog every setter edits. It is created eagerly, so making a Builder makes a
         * dialog even if show is never called.
         */
        private final NXPAlertDialogV2 instance;

        public Builder(@NonNull Context context) {
            instance = new NXPAlertDialogV2(context);
        }

        public NXPAlertDialogV2 create() {
            // Returns the same instance on every call, so two calls give one shared dialog rather
            // than two.
            return instance;
        }

        public Builder setCancelable(boolean cancelable) {
            instance.setCancelable(cancelable);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            // Any CharSequence, such as a Spanned, is converted to a String; the same holds for
            // the button names and title.
            instance.binding.setMessage(message == null ? null : message.toString());
            return this;
        }

        public Builder setNegativeButton(CharSequence name, View.OnClickListener onClickListener) {
            instance.binding.setNegativeButtonName(name == null ? null : name.toString());
            // The wrapper runs the caller's listener first, if there is one, and then dismisses
            // the dialog. A null listener still gives a button that just closes it.
            instance.binding.btNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onClick(v);

                    instance.dismiss();
                }
            });
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            instance.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setPositiveButton(CharSequence name, View.OnClickListener onClickListener) {
            instance.binding.setPositiveButtonName(name == null ? null : name.toString());
            instance.binding.btPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onClick(v);

                    instance.dismiss();
                }
            });
            return this;
        }

        public Builder setTitle(CharSequence title) {
            instance.binding.setTitle(title == null ? null : title.toString());
            return this;
        }

        /**
         * Shows and returns the same object that create would return.
         */
        public NXPAlertDialogV2 show() {
            instance.show();
            return instance;
        }
    }

}
