/*
 * Builds each stage log like a stored log, then sends it at once instead of storing it. The header
 * fields come from NxLogInfo and the time from NxTimeManager. A log that cannot be created is
 * dropped without a send.
 */
package com.callalin.nexonanalyticssdk.feature.stage;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxLogSendWorker;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.log.NxLog;
import com.callalin.nexonanalyticssdk.network.NxNetwork;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own milestones (initialize started, database opened or failed, first log stored, first
 * send, first login ...). They are posted straight to the log server instead of being stored, so
 * that a database that cannot be opened is still reported. Off when the manifest meta-data
 * AnalyticsInternalStageOn is false.
 */
public enum NxInternalStage {
    INSTANCE;

    public static final String LOG_TYPE = "NXLog_InternalStage";

    private volatile boolean internalStageOn = true;

    public static NxInternalStage getInstance() {
        return INSTANCE;
    }

    public boolean isInternalStageOn() {
        return internalStageOn;
    }

    public void setInternalStageOn(boolean internalStageOn) {
        this.internalStageOn = internalStageOn;
    }

    public void sendInternalStageLog(int stage, String message) {
        // When the switch is off, nothing is built or sent.
        if (!internalStageOn) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("stage", stage);
        body.put("comment", message);

        NxLog stageLog = new NxLog(false, LOG_TYPE, 0, body);
        NxLogInfo logInfo = NxLogInfo.getInstance();
        // If the header cannot be built, the stage is skipped and nothing is sent.
        if (!stageLog.createLog(logInfo)) {
            return;
        }
        // A stored log gets its date and sync flag when it is loaded for sending; this one is
        // sent now, so they are filled in here.
        Map<String, Object> log = stageLog.getLog();
        log.put("createdate", NxUtils.convertToTimeString(NxTimeManager.getInstance().getCurrentTime()));
        log.put("timesync", String.valueOf(logInfo.isTimeSync()));

        NxLogcat.i("Internal stage : " + stage + ", " + message);
        // The single log is wrapped in brackets so that it goes out as a one-element array, the
        // same shape as a batch. The post is asynchronous.
        NxNetwork.getInstance().postNxLogToAsync("[" + stageLog.getLogToString() + "]", NxLogSendWorker.getDomain());
    }
}
