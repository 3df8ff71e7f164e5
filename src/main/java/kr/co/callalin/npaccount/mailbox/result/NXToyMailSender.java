/*
 * Holds a mail sender's npsn, name and character id, filled from JSON or set to empty strings by
 * the no-arg constructor.
 */
package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;

/**
 * Sender information.
 */
public class NXToyMailSender {
    /**
     * NPSN.
     */
    public final String npsn;
    /**
     * Character name.
     */
    public final String name;
    /**
     * Character ID.
     */
    public final String characterId;

    /**
     * NXToyMailSender constructor.
     */
    public NXToyMailSender(){
        // Empty strings rather than null keep every field non-null for callers and for JSON
        // output.
        this.npsn = "";
        this.name = "";
        this.characterId = "";
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * NXToyMailSender constructor.
     *
     * @param jsonObject Mail information json format.
     */
    public NXToyMailSender(@NonNull JSONObject jsonObject){
        // optString yields an empty string for any missing key, so a partial object still builds.
        this.npsn = jsonObject.optString("npsn");
        this.name = jsonObject.optString("name");
        this.characterId = jsonObject.optString("characterId");
    }
}
