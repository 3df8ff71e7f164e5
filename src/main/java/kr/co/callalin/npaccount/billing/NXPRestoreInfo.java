/*
 * Holds a character id, a meta JSON object and a service payload, set through chained setters that
 * each return this. createRestoreInfo copies the three values into a platform RestoreInfo under
 * the id the caller passes, and toString serializes this holder as JSON.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.store.billing.RestoreInfo;

import org.json.JSONObject;

public class NXPRestoreInfo {

	private String		characterId;
	private JSONObject	meta;
	private JSONObject	servicePayload;

	/**
	 * A new RestoreInfo is built from the current field values on each call, so make it after all
	 * setters have run.
	 */
	public RestoreInfo createRestoreInfo(String id){
		return new RestoreInfo(id)
				.setServicePayload(servicePayload)
				.setMeta(meta)
				.setCharacterId(characterId);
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

	public NXPRestoreInfo setCharacterId(String characterId) {
		this.characterId = characterId;
		return this;
	}

	public NXPRestoreInfo setMeta(JSONObject meta) {
		this.meta = meta;
		return this;
	}

	public NXPRestoreInfo setServicePayload(JSONObject servicePayload) {
		this.servicePayload = servicePayload;
		return this;
	}

	@Override
	public String toString() {
		return NXJsonUtil.toJsonString(this);
	}
}
