/*
 * Runs a repeating callback on a dedicated timer thread. startSendPingTimer first tears down any
 * existing timer and task, then schedules a new task that calls the given NXPTimerEvent's onTick
 * every 30 seconds. cancelSendPingTimer stops both and nulls the fields, so a later start begins
 * fresh.
 */
package kr.co.callalin.mdev.network.session.internal;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.callalin.mdev.network.session.internal.callback.NXPTimerEvent;

public class NXPSessionEventTimer {
    private Timer sendPingTimer;
    private TimerTask sendPingTimerTask;
    private final int SEND_PING_INTERVAL = 30; // sec 단위

    public void cancelSendPingTimer() {
        if (sendPingTimer != null) {
            sendPingTimer.cancel();
            sendPingTimer = null;
        }
        if (sendPingTimerTask != null) {
            sendPingTimerTask.cancel();
            sendPingTimerTask = null;
        }
    }

    public void startSendPingTimer(NXPTimerEvent timerEvent) {
        // Cancelling first keeps only one timer thread live; without it, each restart would leave
        // the previous thread still ticking.
        cancelSendPingTimer();
        sendPingTimer = new Timer("SendPingTimer");
        sendPingTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (timerEvent != null) {
                    timerEvent.onTick();
                }
            }
        };
        // 30 * 1000 = 30000 ms is used for both the first delay and the period, so the first tick
        // comes 30 seconds after the start; fixed-rate scheduling runs late ticks back to back.
        sendPingTimer.scheduleAtFixedRate(sendPingTimerTask, SEND_PING_INTERVAL * 1000, SEND_PING_INTERVAL * 1000);
    }
}
