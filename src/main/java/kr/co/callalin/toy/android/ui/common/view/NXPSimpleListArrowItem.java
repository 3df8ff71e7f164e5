/*
 * A list row holding one text view and an integer position that the code filling the list assigns.
 * initView finds the text view and resets the position to -1, so a row never given a position
 * reports -1.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListArrowItem extends NXPLinearLayout {
    private TextView textView;
    private int position;

    public NXPSimpleListArrowItem(Context context) {
        super(context);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPosition(int pos)
    {
        this.position = pos;
    }

    public int getPosition()
    {
        return this.position;
    }

    public CharSequence getText()
    {
        if (textView != null)
        {
            return this.textView.getText();
        }

        // Without a text view the row reports an empty string rather than null.
        return "";
    }

    public void setText(CharSequence text)
    {
        // Text set before initView finds the text view is dropped, not stored.
        if (textView != null)
        {
            this.textView.setText(text);
        }
    }

    @Override
    protected void initView() {
        textView = (TextView) findViewById(R.id.simple_listview_text);

        position = -1;
    }
}
