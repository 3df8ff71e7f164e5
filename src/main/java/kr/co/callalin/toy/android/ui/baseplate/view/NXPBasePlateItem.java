/*
 * A single menu tile made of an icon, a title and an inner container, all found by id in initView.
 * Each setter changes only its own child view and does nothing while that child is null, for
 * example when the inflated layout lacks the id.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * 각 메뉴 아이템의 기본 구성 화면 View
 */
public class NXPBasePlateItem extends NXPLinearLayout {
    private ImageView baseplateIcon;
    private TextView baseplateTitle;
    private View containerView;

    public NXPBasePlateItem(Context context) {
        super(context);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        baseplateTitle = (TextView) findViewById(R.id.baseplate_item_title);
        baseplateIcon = (ImageView) findViewById(R.id.baseplate_icon);
        containerView = findViewById(R.id.baseplate_item);
    }

    /**
     * Sends the background to the inner container instead of this view, so the tile's border
     * selector is drawn on the container. When the container is missing, the call is dropped and
     * the super method is not called either.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (null != containerView) {
            containerView.setBackgroundResource(resid);
        }
    }

    /**
     * The drawable goes on the ImageView's background, not its image source, the same as in
     * setIconResource.
     */
    public void setIcon(Drawable drawble) {
        if (null != baseplateIcon) {
            baseplateIcon.setBackground(drawble);
        }
    }

    public void setIconResource(@DrawableRes int resId) {
        if (null != baseplateIcon) {
            baseplateIcon.setBackgroundResource(resId);
        }
    }

    public void setTitle(String title) {
        if (null != baseplateTitle) {
            baseplateTitle.setText(title);
        }
    }
}
