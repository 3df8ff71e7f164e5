/*
 * A single callback through which the implementer receives the NXToyCommunityThread the user
 * clicked and decides what happens next.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * Told when a thread of the community home is clicked.
 */
public interface NXPCommunityThreadListener {
    void onClickThread(NXToyCommunityThread thread);
}
