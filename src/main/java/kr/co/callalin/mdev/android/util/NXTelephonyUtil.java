package kr.co.callalin.mdev.android.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class NXTelephonyUtil {

    /**
     * The line number of the SIM, or "" when it can't be read (no SIM, or no permission).
     */
    public static String getPhoneNumber(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = telephonyManager == null ? null : telephonyManager.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The mobile country code of the network (else of the SIM), or null without one.
     */
    public static String getMcc(Context context) {
        String operator = getOperator(context);
        return operator == null ? null : operator.substring(0, 3);
    }

    /**
     * The mobile network code of the network (else of the SIM), or null without one.
     */
    public static String getMnc(Context context) {
        String operator = getOperator(context);
        return operator == null ? null : operator.substring(3);
    }

    /**
     * "MCC" + "MNC", e.g. "45005"; null when neither the network nor the SIM gives one.
     */
    private static String getOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        String operator = telephonyManager.getNetworkOperator();
        if (operator == null || operator.length() < 5) {
            operator = telephonyManager.getSimOperator();
        }
        return operator == null || operator.length() < 5 ? null : operator;
    }
}
