/*
 * Implementations must check for null before reading the list, since failure is signalled that
 * way.
 */
package kr.co.callalin.npaccount.listener;

import java.util.List;

/**
 * Receives the product ids of the running YouTube reward events, or null when the request failed.
 */
public interface NXPYoutubeRewardEventListener {
    void onResult(List<String> resultList);
}
