/*
 * The requests a link in the community web view can make of the community dialog: switch tab, show
 * a board, thread, search or write page, show the failure page, or open a browser.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.net.Uri;

import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;

/**
 * What a link in the community web view asks the community dialog to do.
 */
public interface NXPCommunityLinkHandler {
    void changeTab(NXPCommunityDialog.NXPCommunityTab tab);

    void showBoard(String boardId);

    void showThread(String threadId);

    void showSearch(String searchWord);

    void showWrite(String boardId);

    void showFailPage();

    void openBrowser(Uri uri);
}
