/*
 * A single callback; the whole list arrives at once in one NXPGameMetaInfoListResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

/**
 * Receives the game meta info of a list of NPSNs.
 */
public interface NXPGameMetaInfoListListener {
    void onResult(NXPGameMetaInfoListResult result);
}
