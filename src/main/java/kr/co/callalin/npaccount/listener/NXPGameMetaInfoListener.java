/*
 * One listener type is shared by all three operations, and each call gets one result.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Receives the result of setting, getting or deleting the game meta info.
 */
public interface NXPGameMetaInfoListener {
    void onResult(NXPGameMetaInfoResult result);
}
