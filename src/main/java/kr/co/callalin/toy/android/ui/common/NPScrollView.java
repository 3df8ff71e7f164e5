/*
 * ScrollView that can cap its measured height and can refuse to start scroll gestures.
 * setMaxHeight makes onMeasure rewrite the height measure spec before the normal measurement.
 * setScrollEnabled decides whether touch-down and interception reach ScrollView's own handling,
 * and scrolling is on by default.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NPScrollView extends ScrollView {

    /**
     * Null means no cap; values of zero or less also leave measurement unchanged.
     */
    private Integer maxHeight;
    private boolean scrollable;

	public NPScrollView(Context context) {
		super(context);
        init();
	}

	public NPScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public NPScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setScrollEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is off the view never intercepts, so touches go on to the children.
        if(scrollable){
            return super.onInterceptTouchEvent(event);

        }else{
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(maxHeight == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        // Example with maxHeight 300: AT_MOST 500 becomes AT_MOST 300, EXACTLY 200 stays EXACTLY
        // 200, EXACTLY 400 becomes EXACTLY 300, and UNSPECIFIED becomes AT_MOST 300.
        if(maxHeight > 0) {
            int givenSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            int givenSpecMode = MeasureSpec.getMode(heightMeasureSpec);

            switch (givenSpecMode) {
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(givenSpecSize, maxHeight), MeasureSpec.AT_MOST);
                    break;

                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(givenSpecSize, maxHeight), MeasureSpec.EXACTLY);
                    break;

                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down event is refused when scrolling is off. Refusing it means the view
        // normally gets no further events of that gesture.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if(scrollable) {
                return super.onTouchEvent(ev);
            }else{
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setMaxHeight(int height){
        this.maxHeight = height;
    }

    public void setScrollEnabled(boolean isEnabled){
        scrollable = isEnabled;
    }
}
