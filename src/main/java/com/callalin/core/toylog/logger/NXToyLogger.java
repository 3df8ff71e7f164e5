/*
 * Abstract sink with one method; each subclass receives the same five values for every line and
 * decides where the line goes.
 */
package com.callalin.core.toylog.logger;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;

import java.util.Map;

/**
 * A sink that NXToyLogManager hands every log line to.
 */
public abstract class NXToyLogger {

    public NXToyLogger() {
    }

    public abstract void addLog(NXToyLogLevel logLevel, String integrationTestCode, String message, Map featureMap, NXToyStackTraceInfo stackTraceInfo);
}
