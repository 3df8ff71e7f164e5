/*
 * A callback through which a banner click in the community home is passed on to the caller.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

/**
 * Told when a banner of the community home is clicked.
 */
public interface NXPCommunityBannerListener {
    void onClickBanner(NXToyCommunityBanner banner);
}
