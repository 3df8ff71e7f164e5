package kr.co.callalin.mdev.network.session.internal.callback;

/**
 * Called each time a session event timer fires.
 */
public interface NXPTimerEvent {
    void onTick();
}
