/*
 * Carries the caller's restore context: the user id, plus optional meta, service payload and
 * character id. Setters return the same instance so calls can be chained. Restore reads the user
 * id for every query, and the other three only when building promotion purchase transactions.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;

public class RestoreInfo {
    private String userId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String characterId;

    /**
     * Only the user id is set here; the other fields stay null until set. An empty user id makes
     * both restore passes return nothing.
     */
    public RestoreInfo(String userId) {
        this.userId = userId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getUserId() {
        return userId;
    }

    public RestoreInfo setCharacterId(String characterId) {
        this.characterId = characterId;

        return this;
    }

    public RestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;

        return this;
    }

    public RestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;

        return this;
    }

    public RestoreInfo setUserId(String userId) {
        this.userId = userId;

        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
