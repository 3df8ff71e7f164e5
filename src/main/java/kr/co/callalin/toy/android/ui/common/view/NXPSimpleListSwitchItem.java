/*
 * A list row that pairs a text label with a switch and passes switch changes to a caller-supplied
 * listener, along with the row's position. initView finds the label and switch by resource id,
 * resets position to -1 and routes the switch's change events through an inner listener. A
 * position set before initView runs is therefore lost. The text, checked and enabled setters do
 * nothing when their view was not found.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListSwitchItem extends NXPLinearLayout
{
    /**
     * Row index handed to CheckedChangedListener; -1 until setPosition is called.
     */
    private int position;
    private TextView textView;
    private CompoundButton switchButton;
    /**
     * May be null, in which case switch changes are simply dropped.
     */
    private CheckedChangedListener checkedChangeListener;

    public NXPSimpleListSwitchItem(Context context)
    {
        super(context);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * Returns an empty string rather than null when the label view is missing.
     */
    public CharSequence getText()
    {
        if (null != textView)
        {
            return textView.getText();
        }

        return "";
    }

    @Override
    protected void initView()
    {
        position = -1;
        textView = findViewById(R.id.simple_listview_text);
        switchButton = findViewById(R.id.simple_listview_right_switch_icon);

        // Changes go through the inner listener so the row's position can be appended before they
        // reach the caller's listener.
        switchButton.setOnCheckedChangeListener(innerCheckedChangeListener);

        // Only SwitchCompat has setTrackResource, so other CompoundButton types keep their default
        // track.
        if (null != switchButton && switchButton instanceof SwitchCompat)
        {
            ((SwitchCompat)switchButton).setTrackResource(R.drawable.switch_track_selector);
        }
    }

    /**
     * CompoundButton also fires its change listener for programmatic changes when the state
     * actually flips, so this can reach the caller's listener.
     */
    public void setChecked(boolean isChecked)
    {
        if (null != switchButton)
        {
            switchButton.setChecked(isChecked);
        }
    }

    /**
     * Only the switch changes state here; the label and the layout itself are not touched.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (null != switchButton)
        {
            switchButton.setEnabled(enabled);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangedListener checkedChangeListener)
    {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setText(CharSequence text)
    {
        if (null != textView)
        {
            textView.setText(text);
        }
    }

    /**
     * Same arguments as CompoundButton's listener, plus the row position at the time of the
     * change.
     */
    public interface CheckedChangedListener
    {
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked, int position);
    }


    private final CompoundButton.OnCheckedChangeListener innerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
            if (null != checkedChangeListener)
            {
                checkedChangeListener.onCheckedChanged(compoundButton, isChecked, position);
            }
        }
    };
}
