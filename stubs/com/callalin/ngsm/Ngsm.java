/*
 * Stand-in (stubs/) for the maker's native game security module (NGSM), which is not to be had:
 * the members NXPService calls. Its init checks the service id it is given and reports the
 * result on the main thread; it guards nothing.
 */
package com.callalin.ngsm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Ngsm {
    private static final Ngsm instance = new Ngsm();

    private int serviceId;

    public interface OnInitListener {
        void onInit(NgsmResult result);
    }

    private Ngsm() {
    }

    public static Ngsm getInst() {
        return instance;
    }

    public String getVersion() {
        return "stand-in";
    }

    public String getNativeVersion() {
        return "none";
    }

    public void ngsmInit(Activity activity, int serviceId, final OnInitListener listener) {
        final NgsmResult result;
        if (serviceId <= 0) {
            result = new NgsmResult(NgsmResult.INVALID_SERVICE, "invalid service id " + serviceId);
        } else {
            this.serviceId = serviceId;
            result = new NgsmResult(NgsmResult.SUCCESS, "initialized for service " + serviceId);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onInit(result));
    }

    public int getServiceId() {
        return serviceId;
    }
}
