/*
 * Keeps one application config object in a private SharedPreferences file, stored as JSON together
 * with the name of its runtime class so it can be rebuilt as the same concrete type. `initialize`
 * must run first; until then reads return null and writes and removals do nothing.
 * `setApplicationConfig` serializes the config into the inner holder and then serializes the
 * holder. `getApplicationConfig` reverses both steps through reflection and deletes the stored
 * entry when either step yields null, so a broken entry is not read again. The single shared
 * instance is created lazily with double-checked locking.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

public class NXPToyApplicationPreferences {
    private static NXPToyApplicationPreferences instance = null;

    private static final String PREF_NAME = "nxp_toy_application_pref";
    private static final String KEY_APPLICATION_CONFIG_INFO = "nxp_application_config_info";

    /**
     * Null until `initialize`; every public method checks it and returns early instead of
     * throwing.
     */
    private SharedPreferences preference;

    private NXPToyApplicationPreferences(){
        super();
    }

    public static NXPToyApplicationPreferences getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null){
            synchronized (NXPToyApplicationPreferences.class){
                if (instance == null) {
                    instance = new NXPToyApplicationPreferences();
                }
            }
        }

        return instance;
    }

    @Nullable
    public NXPApplicationConfigInterface getApplicationConfig() {
        if (preference == null){
            return null;
        }

        String configInfoString = preference.getString(KEY_APPLICATION_CONFIG_INFO, null);
        if (NXStringUtil.isNull(configInfoString)) {
            return null;
        }

        NXPApplicationConfigInfo configInfo = null;

        try{
            // Parse failures are only logged, which leaves `configInfo` null so the cleanup below
            // handles them.
            configInfo = NXJsonUtil.fromObject(configInfoString, NXPApplicationConfigInfo.class);
        }catch (Exception e){
            ToyLog.d("Failed to parse configInfoString. Exception : " + e.toString());
            e.printStackTrace();
        }
        // An unreadable entry is removed so later calls stop retrying the same bad string.
        if (configInfo == null){
            removeApplicationConfig();
            return null;
        }

        NXPApplicationConfigInterface config = configInfo.getApplicationConfig();
        // The holder parsed but its class name or data could not be turned back into a config, so
        // the entry is dropped while null is still returned.
        if (config == null) {
            removeApplicationConfig();
        }
        return config;
    }

    public void initialize(Context context){
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void removeApplicationConfig() {
        if (preference == null){
            return;
        }

        // `apply` writes to disk asynchronously, but the in-memory value is gone at once.
        preference.edit().remove(KEY_APPLICATION_CONFIG_INFO).apply();
    }

    public void setApplicationConfig(@NonNull NXPApplicationConfigInterface appConfig) {
        if (preference == null){
            return;
        }

        String configInfoJson = null;
        try{
            // The config becomes a JSON string inside the holder, and the holder is serialized
            // again, so the stored text nests one JSON document as a string field of another.
            configInfoJson = NXJsonUtil.toJsonString(new NXPApplicationConfigInfo(appConfig));
        } catch (Exception e){
            ToyLog.d("Failed converting appConfigInfo into json. Exception : " + e.toString());
            e.printStackTrace();
        }

        // If serialization failed, nothing is written and any previously stored config stays in
        // place.
        if (NXStringUtil.isNull(configInfoJson)){
            return;
        }

        preference.edit().putString(KEY_APPLICATION_CONFIG_INFO, configInfoJson).apply();
    }

    private class NXPApplicationConfigInfo{
        private String className;
        private String appConfigData;

        NXPApplicationConfigInfo(@NonNull NXPApplicationConfigInterface appConfig){
            // `getName` returns the binary class name, which `Class.forName` accepts when reading
            // back.
            className = appConfig.getClass().getName();

            try{
                // On failure `appConfigData` stays null, which `getApplicationConfig` treats as no
                // data.
                appConfigData = NXJsonUtil.toJsonString(appConfig);
            }catch (Exception e){
                ToyLog.d("Failed to convert appConfig into json. Exception : " + e.toString());
                e.printStackTrace();
            }
        }

        NXPApplicationConfigInterface getApplicationConfig(){
            if (NXStringUtil.isNull(className) || NXStringUtil.isNull(appConfigData)){
                return null;
            }

            NXPApplicationConfigInterface config = null;
            try {
                // A class that is not a `NXPApplicationConfigInterface` implementation throws
                // `ClassCastException` here, which the generic catch turns into a null result.
                config = (NXPApplicationConfigInterface) NXJsonUtil.fromObject(appConfigData, Class.forName(className));
            } catch (ClassNotFoundException e) {
                ToyLog.d("Class not found for Name + " + className + ". Exception : " + e.toString());
                e.printStackTrace();
            } catch (Exception e){
                ToyLog.d("Failed to parse appConfigData. Exception : " + e.toString());
                e.printStackTrace();
            }
            return config;
        }
    }
}
