/*
 * Stores and reads strings in one private SharedPreferences file named by NX_PREFERENCE_NAME. The
 * instance holds no state; each call reopens the file by name through the Context passed in.
 */
package com.callalin.nexonanalyticssdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class NxSharedPreference {

    /**************************************** Constants ****************************************/
    public static final String IS_NOT_EXIST = "isNotExist";
    /**************************************** Constants ****************************************/

    /**************************************** Static Variables ****************************************/
    public static final String NX_PREFERENCE_NAME = "NxAnalyticsPreference";
    /**************************************** Static Variables ****************************************/

    /*************************************************************************************************************************
     * Public Method
     *************************************************************************************************************************/
    public String getDataInNxPreference(Context context, String key, String defValue) {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sharedPref =
                context.getSharedPreferences(NX_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString(key, defValue);
    }

    public String getUuidInNxPreference(Context context) {
        // Reads the "mid" key and returns IS_NOT_EXIST if it was never stored.
        return getDataInNxPreference(context, "mid", IS_NOT_EXIST);
    }

    public void setDataInNxPreference(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(NX_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit() writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        editor.commit();
    }
}
