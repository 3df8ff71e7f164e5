/*
 * A shared switch for sensor collection.
 */
package com.callalin.nexonanalyticssdk.feature.sensorevent;

/**
 * Whether device sensor collection is on (manifest meta-data AnalyticsDeviceSensorOn, default
 * on). The initialize log reports it.
 */
public enum NxSensorInfo {
    INSTANCE;

    /**
     * True by default, so collection stays on unless the meta-data turns it off.
     */
    private volatile boolean sensorCollectionOn = true;

    public static NxSensorInfo getInstance() {
        return INSTANCE;
    }

    public boolean isSensorCollectionOn() {
        return sensorCollectionOn;
    }

    public void setSensorCollectionOn(boolean sensorCollectionOn) {
        this.sensorCollectionOn = sensorCollectionOn;
    }
}
