/*
 * Full-screen variant of the alert dialog. It uses a full-screen theme, inflates a full-screen
 * alert layout that has a close button, and stretches its window to match its parent in both
 * directions. The nested builder creates this dialog and copies its settings onto it. Each button
 * handler runs the caller's listener, if there is one, and then dismisses.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.view.NXPFullAlertView;

public class NXPFullAlertDialog extends NXPAlertDialog {

    public static class FullBuilder extends NXPAlertDialog.Builder {

        public FullBuilder(Context context) {
            super(context);
        }

        @Override
        public NXPAlertDialog createDialog() {
            return new NXPFullAlertDialog(context);
        }

        /**
         * Unlike the scrollable builder, this one fills in no default positive text and changes
         * neither outside-touch cancelling nor window gravity. Title and cancelable are copied
         * only when set, while the message and all three listeners are always copied, so unset
         * ones arrive as null.
         */
        @Override
        public NXPAlertDialog create() {
            NXPAlertDialog dialog = createDialog();

            if (p.title != null) {
                dialog.setTitle(p.title);
            }

            if (p.cancelable != null) {
                dialog.setCancelable(p.cancelable);
            }

            if(NXStringUtil.isNotNull(p.positiveButtonText))
            {
                dialog.setPositiveButtonText(p.positiveButtonText);
            }
            if(NXStringUtil.isNotNull(p.negativeButtonText))
            {
                dialog.setNegativeButtonText(p.negativeButtonText);
            }


            dialog.setMessage(p.message);
            dialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            dialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            dialog.setOnCancelListener(p.cancelListener);

            return dialog;
        }
    }

    protected NXPFullAlertDialog(Context context) {
        super(context, R.style.ToyDialogThemeFullScreen);
    }

    @Override
    protected NXPAlertViewBase createAlertView(Context context) {
        // The cast requires the root of this layout to be an NXPFullAlertView; any other root
        // makes it throw ClassCastException.
        NXPFullAlertView alertView = (NXPFullAlertView) View.inflate(context, R.layout.nxp_full_alert_dialog_view, null);
        alertView.setPositiveButtonClickListener(new NXClickListener() {

            @Override
            protected void onSwallowClick(View v) {
                if(positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        alertView.setNegativeButtonClickListener(new NXClickListener() {

            @Override
            protected void onSwallowClick(View v) {
                if(negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // The close button acts as a cancel: it notifies the cancel listener with this dialog and
        // then dismisses, while the two buttons pass the clicked view to their listeners instead.
        alertView.setOnCloseButtonClickListener(new NXClickListener() {

            @Override
            protected void onSwallowClick(View v) {
                if(cancelListener != null) {
                    cancelListener.onCancel(NXPFullAlertDialog.this);
                }
                dismiss();
            }
        });

        return alertView;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if(window != null) {
            // Applied after the base onCreate, so the window fills its parent in width and height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
