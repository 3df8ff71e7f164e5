/*
 * An image view used as one tab of the community tab bar, with its icon set through
 * setIconResource.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A tab of the community's tab bar: its icon, a selector that follows the tab's selected state.
 */
public class NXPCommunityTabItem extends ImageView {

    public NXPCommunityTabItem(Context context) {
        super(context);
    }

    public NXPCommunityTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconResource(int resId) {
        // Same as setImageResource; a state-list drawable given here changes with the view's
        // selected state.
        setImageResource(resId);
    }
}
