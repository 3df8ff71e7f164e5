/*
 * Reward-style variant of the alert dialog that shows an image, a message and a description next
 * to the usual title and buttons, in a window stretched to match its parent. Its Builder extends
 * the base alert builder and keeps the image resource and description in a separate
 * DialogExtrasParams. Its create() copies both the base settings and these extras onto the dialog.
 * The three extra setters reach the view only after an instanceof check on the inherited alert
 * view, so they do nothing if a subclass supplies another view type.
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
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPYoutubeRewardAlertView;

public class NXPYoutubeRewardAlertDialog extends NXPAlertDialog {

    public static class Builder extends NXPAlertDialog.Builder {

        /**
         * Of this object, only imageResourceId and descriptionText are read, both in create().
         */
        protected DialogExtrasParams extrasParams = new DialogExtrasParams();
        public Builder(Context context) {
            super(context);
        }

        /**
         * Overridden only to narrow the return type, so chained calls can go on to setDescription
         * and setImageResource.
         */
        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        public Builder setDescription(String description){
            extrasParams.descriptionText = description;
            return this;
        }

        public Builder setImageResource(int imageResId){
            extrasParams.imageResourceId = imageResId;
            return this;
        }

        @Override
        public NXPYoutubeRewardAlertDialog createDialog() {
            return new NXPYoutubeRewardAlertDialog(context);
        }

        @Override
        public NXPYoutubeRewardAlertDialog create() {
            NXPYoutubeRewardAlertDialog dialog = createDialog();

            if (p.title != null) {
                dialog.setTitle(p.title);
            }
            if (p.cancelable != null) {
                dialog.setCancelable(p.cancelable);
            }

            // When no positive text is given, the button falls back to the localized confirm
            // string.
            if(NXStringUtil.isNotNull(p.positiveButtonText))
            {
                dialog.setPositiveButtonText(p.positiveButtonText);
            } else
            {
                NXToyLocaleManager localMgr = NXToyLocaleManager.getInstance(context);
                String defaultPositiveBtnText = localMgr.getString(R.string.confirm);
                dialog.setPositiveButtonText(defaultPositiveBtnText);
            }
            if(NXStringUtil.isNotNull(p.negativeButtonText))
            {
                dialog.setNegativeButtonText(p.negativeButtonText);
            }

            if (p.hideSoftNavigation != null) {
                dialog.hideSoftNavigation(dialog, context);
            }

            dialog.setMessage(p.message);
            dialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            dialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            dialog.setOnCancelListener(p.cancelListener);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            if(window != null) {
                // The gravity comes from the inherited builder's getGravity().
                int gravity = getGravity();
                window.setGravity(gravity);
            }

            // The extras are pushed last. The image id is 0 when setImageResource was never
            // called, because it is an int field with no initializer.
            dialog.setImageResourceId(extrasParams.imageResourceId);
            // The message reaches the reward view through setMessageText, as well as through the
            // inherited setMessage above.
            dialog.setMessageText(p.message);
            dialog.setDescriptionText(extrasParams.descriptionText);

            return dialog;
        }
    }

    protected NXPYoutubeRewardAlertDialog(Context context) {
        super(context, R.style.ToyDialogTheme);
    }

    @Override
    protected NXPAlertViewBase createAlertView(Context context)
    {
        // The cast requires the root of this layout to be an NXPYoutubeRewardAlertView. No
        // close-button handler is installed here, unlike in the full-screen dialog.
        NXPYoutubeRewardAlertView alertView = (NXPYoutubeRewardAlertView) View.inflate(context, R.layout.nxp_youtube_reward_alert_dialog_view, null);
        alertView.setPositiveButtonClickListener(new NXClickListener() {

            @Override
            protected void onSwallowClick(View v) {
                if(positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                // Both buttons dismiss only after the caller's listener has run.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window != null) {
            // Set after the base onCreate, so the window fills its parent in both directions while
            // the ToyDialogTheme passed in the constructor still applies.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setDescriptionText(String descriptionText){
        if(this.alertView != null && this.alertView instanceof NXPYoutubeRewardAlertView){
            NXPYoutubeRewardAlertView alertView = (NXPYoutubeRewardAlertView)this.alertView;
            alertView.setDescriptionText(descriptionText);
        }
    }

    public void setImageResourceId(int imageResId){
        if(this.alertView != null && this.alertView instanceof NXPYoutubeRewardAlertView){
            NXPYoutubeRewardAlertView alertView = (NXPYoutubeRewardAlertView)this.alertView;
            alertView.setImageResource(imageResId);
        }
    }

    public void setMessageText(String message){
        if(this.alertView != null && this.alertView instanceof NXPYoutubeRewardAlertView){
            NXPYoutubeRewardAlertView alertView = (NXPYoutubeRewardAlertView)this.alertView;

            alertView.setMessageText(message);
        }
    }

    /**
     * Only the two fields declared here are read, in Builder.create().
     */
    protected static class DialogExtrasParams extends NXPAlertDialog.DialogParams{
        int imageResourceId;
        String descriptionText;
    }
}
