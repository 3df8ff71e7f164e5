/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** App events: it sends nothing and keeps the events logged ("name value params") for reading back. */
public class AppEventsLogger {
    private static final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    /**
     * Records one event string instead of the Facebook SDK's automatic app-event tracking.
     */
    public static void activateApp(Application application) {
        log("fb_mobile_activate_app " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    private static synchronized void log(String event) {
        events.add(event);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        log("fb_mobile_purchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
