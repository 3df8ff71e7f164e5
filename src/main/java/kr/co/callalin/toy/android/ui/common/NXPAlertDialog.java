/*
 * Alert dialog whose content is an inflated alert view, built through a Builder that gathers
 * options into DialogParams and applies them in create. The dialog keeps the button and cancel
 * listeners in fields that the view's click wrappers and a cancel wrapper read when the event
 * happens, so they can change after creation. Every button press runs the caller's listener and
 * then dismisses. A static show method builds a titled multi-line message from string resources on
 * the UI thread.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Iterator;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPAlertView;
import kr.co.callalin.toy.android.ui.common.view.NXPAutoSizeableButtonAlertView;

public class NXPAlertDialog extends AlertDialog{

    public enum DialogGravity{
        TOP,
        CENTER,
        BOTTOM
    }

    /**
     * Setters only record values and nothing touches a dialog until create. Each create call
     * builds a new dialog from the same params.
     */
    public static class Builder{

        protected DialogParams p = new DialogParams();

        protected Context context;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * Unset options keep the dialog's defaults, with two exceptions: the positive button
         * always gets a text (the localized confirm string when none was given), and touch-outside
         * cancel is always off.
         */
        public NXPAlertDialog create(){

            NXPAlertDialog alertDialog = createDialog();

            if(p.title != null){
                alertDialog.setTitle(p.title);
            }

            // Null means setCancelable was never called, so the AlertDialog default stays.
            if(p.cancelable != null)
                alertDialog.setCancelable(p.cancelable);


            if(NXStringUtil.isNotNull(p.positiveButtonText)){
                alertDialog.setPositiveButtonText(p.positiveButtonText);
            }else{
                alertDialog.setPositiveButtonText(NXToyLocaleManager.getInstance(context).getString(R.string.confirm));
            }

            if(NXStringUtil.isNotNull(p.negativeButtonText)){
                alertDialog.setNegativeButtonText(p.negativeButtonText);
            }

            // Only presence matters, since the builder can set nothing but true.
            if(p.hideSoftNavigation != null){
                alertDialog.hideSoftNavigation(alertDialog , context);
            }

            alertDialog.setMessage(p.message);

            alertDialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            alertDialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            // This goes to the overridden setter, which only stores the listener; onCreate
            // installs the wrapper that calls it.
            alertDialog.setOnCancelListener(p.cancelListener);

            alertDialog.setCanceledOnTouchOutside(false);

            Window window = alertDialog.getWindow();
            if(window != null) {
                window.setGravity(getGravity());
            }

            return alertDialog;
        }

        /**
         * Subclasses can override this to return their own dialog type before create applies the
         * params.
         */
        protected NXPAlertDialog createDialog(){
            return new NXPAlertDialog(context, p.enabledAutoSizeButtonText);
        }

        /**
         * Maps DialogGravity to Gravity; both null and CENTER give Gravity.CENTER.
         */
        protected int getGravity(){
            if(p.gravity == null){
                return Gravity.CENTER;
            }

            switch (p.gravity) {
                case TOP:
                    return Gravity.TOP;

                case BOTTOM:
                    return Gravity.BOTTOM;

                default:
                    return Gravity.CENTER;
            }
        }

        public Builder hideSoftNavigation(){
            p.hideSoftNavigation = true;
            return this;
        }

        public Builder setCancelable(boolean flag){
            p.cancelable = flag;
            return this;
        }

        public Builder setEnabledAutoSizeButtonText(boolean flag){
            p.enabledAutoSizeButtonText = flag;
            return this;
        }

        /**
         * 팝업 창 위치 변경
         *
         * @param   gravity DialogGravity.TOP, DialogGravity.CENTER, DialogGravity.BOTTOM
         *
         */
        public Builder setGravity(DialogGravity gravity){
            p.gravity = gravity;
            return this;
        }

        public Builder setMessage(String message){
            p.message = message;
            return this;
        }

        public Builder setNegativeButton(String buttonText, View.OnClickListener listener){
            p.negativeButtonText = buttonText;
            p.negativeBtnClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener){
            p.cancelListener = listener;
            return this;
        }

        public Builder setPositiveButton(String buttonText, View.OnClickListener listener){
            p.positiveButtonText = buttonText;
            p.positiveBtnClickListener = listener;
            return this;
        }

        public Builder setTitle(String title){
            p.title = title;
            return this;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public NXPAlertDialog show(){
            NXPAlertDialog alertDialog = create();
            alertDialog.show();

            return alertDialog;
        }

    }

    /**
     * These listener fields are read at event time, so setting them after create or show still
     * takes effect.
     */
    protected DialogInterface.OnCancelListener cancelListener;
    protected View.OnClickListener negativeBtnClickListener;
    protected View.OnClickListener positiveBtnClickListener;
    /**
     * Every constructor creates this view, so the setters' null checks only matter for a subclass
     * whose createAlertView returns null.
     */
    protected NXPAlertViewBase alertView;

    protected NXPAlertDialog(Context context){
        this(context , false);
    }

    protected NXPAlertDialog(Context context , boolean enabledAutoSizeButton) {
        // Uses the ToyDialogTheme style; the themeResId constructor lets a subclass pick its own
        // theme.
        super(context , R.style.ToyDialogTheme);
        alertView = createAlertView(context, enabledAutoSizeButton);
    }

    /**
     * Builds the view through the overridable one-argument createAlertView, which by default picks
     * the fixed-size button layout.
     */
    protected NXPAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        alertView = createAlertView(getContext());
    }

    /**
     * Hook for subclasses; the default delegates with auto-size buttons off.
     */
    protected NXPAlertViewBase createAlertView(Context context){
        return createAlertView(context, false);
    }

    /**
     * Inflates the layout matching the flag and casts it to the concrete view type, so each
     * layout's root must be that type. Both buttons get wrappers that call the current listener
     * field, if any, and then always dismiss, so a listener never has to close the dialog itself.
     */
    private NXPAlertViewBase createAlertView(Context context , boolean enabledAutoSizeButton) {
        NXPAlertViewBase alertView;

        if(enabledAutoSizeButton){
            alertView = (NXPAutoSizeableButtonAlertView)View.inflate(context , R.layout.nxp_auto_sizeable_button_alert_view , null);
        }else{
            alertView = (NXPAlertView)View.inflate(context , R.layout.nxp_alert_dialog_view , null);
        }

        alertView.setPositiveButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if(positiveBtnClickListener != null){
                    positiveBtnClickListener.onClick(v);
                }

                dismiss();
            }
        });

        alertView.setNegativeButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if(negativeBtnClickListener != null){
                    negativeBtnClickListener.onClick(v);
                }

                dismiss();
            }
        });
        return alertView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(alertView);


        // Calls AlertDialog's setter directly, because this class's override only stores the
        // field. The wrapper looks the field up on each cancel.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(cancelListener != null){
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    /**
     * 네비게이션 바 숨기기
     */
    public void hideSoftNavigation(NXPAlertDialog alertDialog , Context context){
        // The dialog window is flagged not focusable when the identifier looked up for
        // config_showNavigationBar is not negative, or when the device has both back and home
        // keys. Only the window flags change.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasKeys = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (id >= 0 || (hasKeys && hasHome))
        {
            Window dialogWindow = alertDialog.getWindow();
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setMessage(String message){
        if(alertView != null) {
            alertView.setMessage(message);
        }
    }

    public void setNegativeButtonClickListener(View.OnClickListener negativeBtnClickListener) {
        this.negativeBtnClickListener = negativeBtnClickListener;
    }

    public void setNegativeButtonText(String text) {
        if(alertView != null) {
            alertView.setNegativeButtonText(text);
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setPositiveButtonClickListener(View.OnClickListener positiveBtnClickListener) {
        this.positiveBtnClickListener = positiveBtnClickListener;
    }

    public void setPositiveButtonText(String text) {
        if(alertView != null) {
            alertView.setPositiveButtonText(text);
        }
    }

    public void setTitle(String title){
        if(alertView != null) {
            alertView.setTitle(title);
        }
    }

    /*********************************************************************************/
    protected static class DialogParams{
        /**
         * Boxed fields stay null when the matching setter was never called, which is how create
         * tells unset from false.
         */
        Boolean cancelable;
        String title;
        String message;

        Boolean hideSoftNavigation;

        String positiveButtonText;
        View.OnClickListener positiveBtnClickListener;

        String negativeButtonText;
        View.OnClickListener negativeBtnClickListener;

        DialogInterface.OnCancelListener cancelListener;
        /**
         * Read once in createDialog to choose the layout, so it cannot change after the dialog is
         * built.
         */
        boolean enabledAutoSizeButtonText = false;

        DialogGravity gravity;
    }

    /*********************************************************************************/
    public static void show(@NonNull final Activity activity , @StringRes final int titleResourceId ,
                            @NonNull List<Integer> resIdList , @Nullable final View.OnClickListener onPositiveButtonClickListener){
        // Positive-only variant. With no negative listener, a cancel falls back to the positive
        // listener.
        show(activity , titleResourceId , resIdList , null , onPositiveButtonClickListener);
    }

    /**
     * Builds and shows the dialog on the activity's UI thread, so it can be called from any
     * thread. The message joins the localized strings with newlines and no trailing newline, so
     * three ids give "A\nB\nC". A cancel calls the negative listener, or else the positive one,
     * with a null view, so those listeners must accept null.
     */
    public static void show(@NonNull final Activity activity , @StringRes final int titleResourceId ,
                            @NonNull List<Integer> resIdList , @Nullable final View.OnClickListener onNegativeButtonClickListener ,
                            @Nullable final View.OnClickListener onPositiveButtonClickListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                Builder alertId = new Builder(activity);
                StringBuilder builder = new StringBuilder();
                Iterator<Integer> iterator = resIdList.iterator();
                while(iterator.hasNext()){
                    builder.append(localeManager.getString(iterator.next()));
                    if(iterator.hasNext()){
                        builder.append("\n");
                    }
                }

                alertId.setTitle(localeManager.getString(titleResourceId))
                        .setMessage(builder.toString())
                        .setPositiveButton(localeManager.getString(R.string.npres_youtube_confirm), onPositiveButtonClickListener)
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if(onNegativeButtonClickListener != null){
                                    onNegativeButtonClickListener.onClick(null);

                                }else if(onPositiveButtonClickListener != null){
                                    onPositiveButtonClickListener.onClick(null);
                                }
                            }
                        });

                // The negative button text is set only when a negative listener exists.
                if(onNegativeButtonClickListener != null){
                    alertId.setNegativeButton(localeManager.getString(R.string.npres_youtube_cancel), onNegativeButtonClickListener);
                }

                alertId.create().show();
            }
        });
    }

}
