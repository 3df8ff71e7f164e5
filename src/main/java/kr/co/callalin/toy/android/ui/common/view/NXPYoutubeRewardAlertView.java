/*
 * Extends NXPAlertView with an image, a message and a description. initView runs the parent's
 * setup first, then finds these three views by id. The setters write straight to those views
 * without null checks, so they need initView to have run and found each view.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

public class NXPYoutubeRewardAlertView extends NXPAlertView
{
    private ImageView imageView;
    private TextView messageTextView;
    private TextView descriptionTextView;

    public NXPYoutubeRewardAlertView(Context context)
    {
        super(context);
    }

    public NXPYoutubeRewardAlertView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NXPYoutubeRewardAlertView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView()
    {
        super.initView();

        imageView = findViewById(R.id.alert_image);
        messageTextView = findViewById(R.id.alert_dialog_message);
        descriptionTextView = findViewById(R.id.alert_dialog_description);
    }

    public void setDescriptionText(String text)
    {
        descriptionTextView.setText(text);
    }

    /**
     * resId must be a drawable resource id accepted by ImageView.setImageResource.
     */
    public void setImageResource(int resId)
    {
        imageView.setImageResource(resId);
    }

    public void setMessageText(String text)
    {
        messageTextView.setText(text);
    }
}
