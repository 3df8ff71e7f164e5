package kr.co.callalin.npaccount.listener;

import kr.co.callalin.toy.listener.NPListener;

/**
 * An NPListener for a Google Play Games connection made for the YouTube reward: the game center
 * manager tells it apart from other listeners.
 */
public interface NXPGooglePlayGameConnectListener extends NPListener {
}
