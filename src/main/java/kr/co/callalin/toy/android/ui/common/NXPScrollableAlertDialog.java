/*
 * An alert dialog whose content is a custom view built once in the constructor, with optional
 * header, footer, scroll mode and a cap on the message height. The Builder gathers settings in a
 * DialogParams. Then create() builds the dialog and pushes each chosen value into the view through
 * the dialog's setters, which forward to the view when it exists. Events flow the other way: the
 * view's click handlers and a cancel wrapper call whatever listeners the dialog's fields hold at
 * that moment, and a click then dismisses. Because the view exists from construction, the setters
 * work before show().
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPScrollableAlertView;

public class NXPScrollableAlertDialog extends AlertDialog {

    /**
     * Stores settings only; no dialog exists until create(). Each setter returns this for
     * chaining, and calling a setter twice keeps the last value.
     */
    public static class Builder{
        protected DialogParams p;
        protected Context context;
        public Builder(Context context) {
            p = new DialogParams();
            this.context = context;
        }

        protected NXPScrollableAlertDialog createDialog() {
            return new NXPScrollableAlertDialog(context);
        }

        public NXPScrollableAlertDialog create() {
            NXPScrollableAlertDialog dialog = createDialog();

            // The boxed Boolean and Integer params stay null until their setter runs, so only
            // values that were explicitly chosen replace the dialog defaults.
            if (p.title != null) {
                dialog.setTitle(p.title);
            }
            if (p.cancelable != null) {
                dialog.setCancelable(p.cancelable);
            }
            if (p.scrollable != null) {
                dialog.setScrollable(p.scrollable);
            }

            // Text counts as given only when NXStringUtil.isNotNull accepts it. Otherwise the
            // positive button falls back to the localized confirm string.
            if(NXStringUtil.isNotNull(p.positiveButtonText))
            {
                dialog.setPositiveButtonText(p.positiveButtonText);
            }
            else
            {
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                String defaultPositiveBtnText = localeManager.getString(R.string.confirm);
                dialog.setPositiveButtonText(defaultPositiveBtnText);
            }
            if(NXStringUtil.isNotNull(p.negativeButtonText))
            {
                dialog.setNegativeButtonText(p.negativeButtonText);
            }

            if(NXStringUtil.isNotNull(p.header)){
                dialog.setHeader(p.header);
            }
            if(NXStringUtil.isNotNull(p.footer)){
                dialog.setFooter(p.footer);
            }

            // The message is pushed even when it was never set, in which case null reaches the
            // view.
            dialog.setMessage(p.message);
            if (p.maxHeight != null) {
                dialog.setMaxHeight(p.maxHeight);
            }
            dialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            dialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            dialog.setOnCancelListener(p.cancelListener);
            // Touches outside the dialog do not cancel it, whatever cancelable says; cancelling
            // with back still follows cancelable.
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            if(window != null)
            {
                window.setGravity(Gravity.CENTER);
            }

            return dialog;
        }

        /**
         * Builds a fresh dialog with create() on each call and shows it at once, so repeated calls
         * show separate dialogs.
         */
        public NXPScrollableAlertDialog show() {
            NXPScrollableAlertDialog dialog = create();

            dialog.show();

            return dialog;
        }

        public Builder setTitle(String title) {
            p.title = title;

            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            p.cancelListener = cancelListener;

            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
            p.positiveButtonText = positiveButtonText;
            p.positiveBtnClickListener = listener;

            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, View.OnClickListener listener) {
            p.negativeButtonText = negativeButtonText;
            p.negativeBtnClickListener = listener;

            return this;
        }

        public Builder setMessage(String message) {
            p.message = message;

            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            p.maxHeight = maxHeight;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {

            p.cancelable = cancelable;

            return this;
        }

        public Builder setHeader(String header){
            p.header = header;
            return this;
        }

        public Builder setFooter(String footer){
            p.footer = footer;
            return this;
        }

        public Builder setScrollable(boolean scrollable){
            p.scrollable = scrollable;
            return this;
        }
    }

    /**
     * Created in the constructor by createAlertView and made the content view in onCreate.
     * Subclasses override that factory to use another layout.
     */
    protected NXPAlertViewBase alertView;
    /**
     * These listener fields are read at click or cancel time, so replacing one after showing takes
     * effect on the next event.
     */
    protected View.OnClickListener positiveBtnClickListener;
    protected View.OnClickListener negativeBtnClickListener;
    protected DialogInterface.OnCancelListener cancelListener;

    protected NXPScrollableAlertDialog(Context context) {
        super(context, R.style.ToyDialogTheme);

        // The overridable factory runs during construction, so an override cannot rely on its own
        // subclass's instance fields being initialized yet.
        alertView = createAlertView(context);
    }

    protected NXPAlertViewBase createAlertView(Context context)
    {
        // The cast requires the root of this layout to be an NXPScrollableAlertView.
        NXPScrollableAlertView alertView = (NXPScrollableAlertView) View.inflate(context, R.layout.nxp_scrollable_alret_dialog_view,  null);
        alertView.setPositiveButtonClickListener(new NXClickListener() {

            @Override
            protected void onSwallowClick(View v) {
                if(positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                // Dismissing comes after the caller's listener, so the listener runs while the
                // dialog is still showing.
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

        return alertView;
    }

    protected NXPScrollableAlertDialog(Context context, int theme) {
        super(context, theme);

        // Here getContext() is the themed context the base Dialog wraps around the given one,
        // unlike the plain context the one-argument constructor passes.
        alertView = createAlertView(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(alertView);

        // Registered through super because this class overrides setOnCancelListener to only store
        // the listener. The wrapper forwards each cancel to whatever is stored at that moment, so
        // callers may set or swap the listener before or after onCreate.
        super.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if(cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    public void setFooter(String footer) {
        if(this.alertView != null) {
            this.alertView.setFooter(footer);
        }
    }

    public void setHeader(String header) {
        if(this.alertView != null) {
            this.alertView.setHeader(header);
        }
    }

    public void setMaxHeight(int maxHeight) {
        if(this.alertView != null)
        {
            this.alertView.setMessageMaxHeight(maxHeight);
        }
    }

    public void setMessage(String message) {
        if(this.alertView != null) {
            this.alertView.setMessage(message);
        }
    }

    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        this.negativeBtnClickListener = listener;
    }

    public void setNegativeButtonText(String text) {
        if(this.alertView != null) {
            this.alertView.setNegativeButtonText(text);
        }
    }

    /**
     * Only stores the listener; the framework-level hookup is the wrapper installed in onCreate.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        this.positiveBtnClickListener = listener;
    }

    public void setPositiveButtonText(String text) {
        if(this.alertView != null) {
            this.alertView.setPositiveButtonText(text);
        }
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it, so only calls with a
     * String argument reach the custom view.
     */
    public void setTitle(String title) {
        if(this.alertView != null) {
            this.alertView.setTitle(title);
        }
    }

    public void setScrollable(boolean scrollable){
        if(this.alertView != null) {
            this.alertView.setScrollable(scrollable);
        }
    }

    /**
     * The boxed fields tell "not set" (null) apart from false or zero.
     */
    protected static class DialogParams{
        String title;
        Boolean cancelable;
        String positiveButtonText;
        String negativeButtonText;
        String message;
        String header;
        String footer;
        Boolean scrollable;
        View.OnClickListener positiveBtnClickListener;
        View.OnClickListener negativeBtnClickListener;
        OnCancelListener cancelListener;
        Integer maxHeight;
    }
}
