/*
 * Request to the store server that sends form-encoded bodies: the constructor sets the store base
 * URL, a form Content-Type and the time zone offset. The map-based setMessageBody turns each entry
 * into a URL-encoded key=value pair joined by '&', but only for non-GET requests.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NXToyStoreRequest extends NXToyRequest {

	private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
	private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/x-www-form-urlencoded";
	private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
	private static final String CHARSET_HEADER_FIELD_VALUE = "UTF-8";

	public static final String X_TOY_TICKET_HEADER_FIELD_NAME = "X-Toy-Ticket";

	public NXToyStoreRequest() {
		NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
		String httpURL = configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Store);
		super.setHttpURLWithoutPath(httpURL);

		Map<String, String> requestHeader = new ArrayMap<>();
		requestHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
		requestHeader.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());

		ToyLog.d("Set message header : " + requestHeader.toString());

		super.putMessageHeader(requestHeader);
	}

	protected void setMessageBody(Map<String, Object> plainMessageBody) {
		// GET requests and a null map leave the body untouched, so it keeps its previous value,
		// which is empty by default; setMethod therefore has to be called before this.
		if (this.getMethod() == NXToyRequestMethod.GET || plainMessageBody == null) {
			return;
		}

		ToyLog.d("BodyArguments : " + plainMessageBody.toString());

		StringBuilder messageBody = new StringBuilder();

		// Marks the first pair so '&' is written only between pairs, never in front of the first
		// one.
		boolean isFirst = true;
		byte[] encodedBody = null;
		try {
			for (Map.Entry<String, Object> param : plainMessageBody.entrySet()) {
				if (!isFirst) {
					messageBody.append('&');
				}

				messageBody.append(URLEncoder.encode(param.getKey(), CHARSET_HEADER_FIELD_VALUE));
				messageBody.append('=');
				// Every value must be a String, or the cast throws; for example, {"a":"x
				// y","b":"1&2"} gives "a=x+y&b=1%262", with pairs in the map's iteration order.
				messageBody.append(URLEncoder.encode((String) param.getValue(), CHARSET_HEADER_FIELD_VALUE));
				isFirst = false;
			}

			// After URL encoding the text is plain ASCII, so the default charset used by getBytes
			// does not change the bytes.
			encodedBody = messageBody.toString().getBytes();
		} catch (UnsupportedEncodingException e) {
			// do nothing
		}
		// UTF-8 is a charset every Java platform supports, so the catch above is not expected to
		// run in practice.
		super.setMessageBody(encodedBody);
	}
}
