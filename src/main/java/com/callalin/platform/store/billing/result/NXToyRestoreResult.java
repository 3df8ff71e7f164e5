/*
 * Extends NXToyResult with the list of unfinished paid stamps. Each RestoreStamp holds its id,
 * token and product ids, plus two payload strings that stay Base64-encoded here. Calling toString
 * renders an entry as JSON.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

/**
 * Paid stamps of the user that are not finished yet.
 */
public class NXToyRestoreResult extends NXToyResult {

	public List<RestoreStamp> restore_stamps;

	/**
	 * One stamp: its id and token, its products, and the Base64 JSON of its service payload and
	 * stamp parameters.
	 */
	public static class RestoreStamp {
		public String stamp_id;
		public String stamp_token;
		public List<String> product_ids;
		public String service_payload;
		public String stamp_payload;

		@Override
		public String toString() {
			return NXJsonUtil.toJsonString(this);
		}
	}
}
