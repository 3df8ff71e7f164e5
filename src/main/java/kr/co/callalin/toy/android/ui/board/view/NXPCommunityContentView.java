/*
 * Implemented by community content views that rearrange themselves for a given screen orientation.
 */
package kr.co.callalin.toy.android.ui.board.view;

/**
 * A content view of the community home that lays itself out for the screen orientation.
 */
public interface NXPCommunityContentView {
    void setScreenOrientation(int orientation);
}
