/*
 * Holds a mail's user npsn and character id, read from JSON or defaulted to empty strings when no
 * user object is given.
 */
package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;

/**
 * User information.
 */
public class NXToyMailUser {
    /**
     * NPSN.
     */
    public final String npsn;

    /**
     * Character ID.
     */
    public final String characterId;

    /**
     * NXToyMailUser constructor.
     */
    public NXToyMailUser(){
        this.npsn = "";
        this.characterId = "";
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * NXToyMailUser constructor.
     *
     * @param jsonObject Mail information json format.
     */
    public NXToyMailUser(@NonNull JSONObject jsonObject){
        // Missing keys become empty strings through optString, matching the no-arg defaults, so
        // both paths leave no field null.
        this.npsn = jsonObject.optString("npsn");
        this.characterId = jsonObject.optString("characterId");
    }
}
