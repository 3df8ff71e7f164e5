/*
 * Draws one dot per page, centred in the view, with the current page white and the others gray.
 * With one page or fewer the view is invisible and draws nothing. setPageCount resets the current
 * page to the first.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under the community's banners: one a page, the current one filled.
 */
public class NXPCommunityPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentIndex;

    public NXPCommunityPageIndicator(Context context) {
        super(context);
    }

    public NXPCommunityPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // A new page count always starts at the first dot.
        this.currentIndex = 0;
        setVisibility(pageCount > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        // There is no range check; an index outside 0 to pageCount-1 leaves every dot gray.
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }

        // The radius is a quarter of the height, so a dot's diameter is half the view's height,
        // and dot centres are three radii apart. For example, a height of 20 gives radius 5 and a
        // gap of 15.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        // Centres the row of dot centres. For example, 3 pages in a width of 100 give startX =
        // (100 - 2*15)/2 = 35, so the centres are at 35, 50 and 65.
        float startX = (getWidth() - gap * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
