/*
 * Builds requests to the Bolt server: the constructor stores the credential and the two crypto
 * types, sets the Bolt base URL, and then assembles the headers. Device and app values are
 * collected into a map, serialized to JSON, encrypted with the npsn as the key and sent as one
 * hex-encoded npparams header, while locale, country, UUIDs, charset and a hashed advertising ID
 * go out as plain headers. Bodies are encrypted with the same type and key, and updateNpToken
 * replaces the credential and rebuilds the headers.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NXToyBoltRequest extends NXToyRequest {

	/**
	 * HMAC key used when hashing the advertising ID for the gaid header.
	 */
	private static final String GAID_ENCODING_KEY = "NexonUser";

	private static final String SERVICE_ID_HEADER_FIELD_NAME = "svcID";
	private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
	private static final String CARRIER_NAME_HEADER_FIELD_NAME = "carrierName";
	private static final String MNC_HEADER_FIELD_NAME = "mnc";
	private static final String MCC_HEADER_FIELD_NAME = "mcc";
	private static final String MODEL_HEADER_FIELD_NAME = "model";
	private static final String APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber";
	private static final String APP_ID_HEADER_FIELD_NAME = "appId";
	private static final String ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage";
	private static final String ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry";
	private static final String OS_TYPE_HEADER_FIELD_NAME = "os";
	private static final String NPSN_HEADER_FIELD_NAME = "npsn";
	private static final String NPPARAMS_HEADER_FIELD_NAME = "npparams";
	private static final String UUID_HEADER_FIELD_NAME = "uuid";
	private static final String UUID2_HEADER_FIELD_NAME = "uuid2";
	private static final String ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid";
	private static final String GAID_HEADER_FIELD_NAME = "gaid";
	private static final String CHARSET_HEADER_FIELD_NAME = "charset";
	private static final String CHARSET_HEADER_FIELD_VALUE = "utf-8";
    private static final String SDK_VERSION_HEADER_FIELD_NAME = "sdkVer";
	private static final String NPTOKEN_HEADER_FIELD_NAME = "npToken";

	/**
	 * Not final because updateNpToken replaces the whole credential object.
	 */
	@NonNull
	private NXPAuthRequestCredential authRequestCredential;
	private NXToyCryptoType encryptType;
	private NXToyCryptoType decryptType;

	public NXToyBoltRequest(
			@NonNull NXPAuthRequestCredential authRequestCredential,
			NXToyCryptoType encryptType,
			NXToyCryptoType decryptType) {
		this.authRequestCredential = authRequestCredential;
		this.encryptType = encryptType;
		this.decryptType = decryptType;

		NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
		String httpURL = configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt);
		// Only the server root is stored here; subclasses append their path after this constructor
		// returns.
		super.setHttpURLWithoutPath(httpURL);

		// Must stay after the field assignments, because building the headers reads
		// authRequestCredential and encryptType.
		setRequestHeader();
	}

	private void setRequestHeader() {
		Map<String, String> requestHeader = new HashMap<>();

		NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
		requestHeader.put(NPSN_HEADER_FIELD_NAME, Long.toString(authRequestCredential.getNpsn()));

		// These values are not sent in clear text; they end up only inside the encrypted npparams
		// header, and a null npToken is stored as a null map value.
		Map<String, Object> npParamsMap = new HashMap<>();
		npParamsMap.put(SDK_VERSION_HEADER_FIELD_NAME, "1.5.49");
		npParamsMap.put(OS_TYPE_HEADER_FIELD_NAME, preferenceController.getOs());
		npParamsMap.put(SERVICE_ID_HEADER_FIELD_NAME, NXPApplicationConfigManager.getInstance().getServiceId());
		npParamsMap.put(NPTOKEN_HEADER_FIELD_NAME, authRequestCredential.getNpToken());
		npParamsMap.put(APP_VERSION_CODE_HEADER_FILED_NAME, preferenceController.getAppVersionCode());
		npParamsMap.put(APP_ID_HEADER_FIELD_NAME, preferenceController.getAppId());
		npParamsMap.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
		npParamsMap.put(ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME, preferenceController.getAdvertisingId());
		npParamsMap.put(MNC_HEADER_FIELD_NAME, preferenceController.getMNC());
		npParamsMap.put(MCC_HEADER_FIELD_NAME, preferenceController.getMCC());
		npParamsMap.put(MODEL_HEADER_FIELD_NAME, preferenceController.getDeviceModel());
		npParamsMap.put(CARRIER_NAME_HEADER_FIELD_NAME, preferenceController.getCarrierName());

		String jsonPlainText = NXJsonUtil.toJsonString(npParamsMap);
		// If encryption throws, the error is only logged and npparams is not put, while every
		// other header below is still added.
		try {
			byte[] cipherText = new NXCrypto().encrypt(jsonPlainText.getBytes(), encryptType, authRequestCredential.getNpsn());
			requestHeader.put(NPPARAMS_HEADER_FIELD_NAME, NXByteUtil.bytesToHexString(cipherText));
		} catch (Exception e) {
			ToyLog.e("Catch exception. message is " + e.getMessage());
			e.printStackTrace();
		}

		requestHeader.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, preferenceController.getLocale());
		requestHeader.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, preferenceController.getCountry());
		requestHeader.put(UUID_HEADER_FIELD_NAME, preferenceController.getUUID());
		requestHeader.put(UUID2_HEADER_FIELD_NAME, preferenceController.getUUID2());
		requestHeader.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);

		// An empty advertising ID is sent unhashed as an empty gaid; a non-empty one becomes a hex
		// HMAC-SHA256 string, and if hashing throws, gaid keeps the value read here.
		String gaid = preferenceController.getAdvertisingId();
		if (!gaid.isEmpty()) {
			try {
				gaid = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, gaid);
			} catch (Exception e) {
				ToyLog.e("Catch exception. message is " + e.getMessage());
				e.printStackTrace();
			}
		}
		requestHeader.put(GAID_HEADER_FIELD_NAME, gaid);

		// The base class merges with putAll, so a rebuild overwrites same-named headers instead of
		// adding duplicates.
		super.putMessageHeader(requestHeader);
	}

	/**
	 * The npsn is the key passed to NXCrypto for both the npparams header and the body.
	 */
	public long getCryptoKey() {
		return authRequestCredential.getNpsn();
	}

	public NXToyCryptoType getDecryptType() {
		return decryptType;
	}

	public NXToyCryptoType getEncryptType() {
		return encryptType;
	}

	/**
	 * Overloads the base byte-array setter: the map is turned into JSON and then encrypted with
	 * encryptType and the npsn; encrypt is not wrapped in a try here, so any runtime exception
	 * reaches the caller.
	 */
	protected void setMessageBody(Map<String, Object> plainMessageBody) {
		ToyLog.dd(this.getClass().getSimpleName() + " request plainMessageBody:" + plainMessageBody);

		String plainText = NXJsonUtil.toJsonString(plainMessageBody);
		byte[] cipherText = new NXCrypto().encrypt(plainText.getBytes(), encryptType, getCryptoKey());
		super.setMessageBody(cipherText);
	}

	/**
	 * The npsn is kept, so the crypto key stays the same; every header is recomputed, including
	 * time zone and device values, not just the token inside npparams.
	 */
	public void updateNpToken(@NonNull String npToken) {
		authRequestCredential = new NXPAuthRequestCredential(authRequestCredential.getNpsn(), npToken);
		setRequestHeader();
	}
}
