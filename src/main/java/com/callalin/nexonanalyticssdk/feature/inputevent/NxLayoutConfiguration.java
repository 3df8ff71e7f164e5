/*
 * Holds the layout values as one object that can be compared with a later layout change.
 */
package com.callalin.nexonanalyticssdk.feature.inputevent;

/**
 * The values of one onLayoutChange call: the new and the old bounds of the decor view.
 */
public class NxLayoutConfiguration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int oldLeft;
    private final int oldTop;
    private final int oldRight;
    private final int oldBottom;

    public NxLayoutConfiguration(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.oldLeft = oldLeft;
        this.oldTop = oldTop;
        this.oldRight = oldRight;
        this.oldBottom = oldBottom;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * True only when all eight values match, so a repeated layout call can be told apart from a
     * real change.
     */
    public boolean compareToValues(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        return this.left == left && this.top == top && this.right == right && this.bottom == bottom
                && this.oldLeft == oldLeft && this.oldTop == oldTop && this.oldRight == oldRight && this.oldBottom == oldBottom;
    }

    @Override
    public String toString() {
        // Lists all eight values, the new bounds first, for logging.
        return "NxLayoutConfiguration{" +
                "left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom +
                ", oldLeft=" + oldLeft + ", oldTop=" + oldTop + ", oldRight=" + oldRight + ", oldBottom=" + oldBottom +
                '}';
    }
}
