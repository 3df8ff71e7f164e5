/*
 * Stores device, locale, login and feature settings for one service in a SharedPreferences file
 * named "NPACommon." plus the service id. `initialize` must run before anything else. It opens
 * that file, reads the Android ID, fills uuid, country and locale when they are empty, records
 * uuid2 and appId, sets the in-memory device model and os, and lists the file name in the default
 * preferences. Getters read with fixed defaults, and setters write synchronously with `commit`;
 * `os`, `androidID` and `deviceModel` live only in memory. The Gb environment checks combine a
 * stored flag with the login type list.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.model.NXToyMaintenanceEnterToyResultInfo;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NXToyCommonPreferenceController {
	private static NXToyCommonPreferenceController instance = null;
	/**
	 * When `finalize` runs it clears the singleton, so the next `getInstance` builds a fresh
	 * controller whose `preference` is null until `initialize` is called again.
	 */
	private static NXPFinalizer finalizer = new NXPFinalizer() {
		@Override
		public void finalize() {
			instance = null;
		}
	};

	/**
	 * Key in the default SharedPreferences under which the names of every per-service file opened
	 * by `initialize` are collected.
	 */
	public static final String KEY_SET_NAME = "NXPCommonPrefKeySetName";
	private static final String PREF_NAME = "NPACommon";
	private static final String KEY_RSA_KEYPAIR_CREATION_METHOD = "nxp_rsa_cipher_method";

	/**
	 * Null until `initialize`; almost every method dereferences it without a check, so calling
	 * them earlier throws NullPointerException.
	 */
	private SharedPreferences preference;

	/**
	 * These three fields are never written to the preference file; they hold whatever `initialize`
	 * or the matching setter last assigned.
	 */
	private String os;
	private String androidID;
	private String deviceModel;

	/**
	 * Every call returns a new Editor, and the class lock covers only its creation, not the later
	 * `commit`.
	 */
	private SharedPreferences.Editor getEditor() {
		synchronized (NXToyCommonPreferenceController.class) {
			return preference.edit();
		}
	}

	private NXToyCommonPreferenceController() {
	}

	public static NXToyCommonPreferenceController getInstance() {
		if (instance == null) {
			// The lock here is on `NXToySessionManager.class`, not on this class, so it does not
			// exclude `getEditor` or `getUUID`.
			synchronized (NXToySessionManager.class) {
				if (instance == null) {
					instance = new NXToyCommonPreferenceController();
				}
			}
		}

		return instance;
	}
	
	@Nullable
	public static String getLastKeyPairCreationMethod() {
		NXToyCommonPreferenceController controller = getInstance();
		// Goes through the singleton, so it needs `initialize` to have run on that instance.
		return controller.preference.getString(KEY_RSA_KEYPAIR_CREATION_METHOD, null);
	}

	public static void setLastKeyPairCreationMethod(@Nullable String method) {
		// `commit` writes synchronously, and a null method removes the key, as `putString` with
		// null does in SharedPreferences.
		NXToyCommonPreferenceController.getInstance().getEditor().putString(KEY_RSA_KEYPAIR_CREATION_METHOD, method).commit();
	}

	public void cachingSessionMessage(String message) {
		getEditor().putString("toySessionMessage", message).commit();
	}

	public String getAdvertisingId() {
		return preference.getString("advertisingId", "");
	}

	public String getAndroidID() {
		return androidID;
	}

	public String getAppId() {
		return preference.getString("appId", "");
	}

	public int getAppVersionCode() {
		return preference.getInt("appVersionCode", -1);
	}

	public String getBasePlate(String name) {
		// One entry per name; for example, name "main" is stored under "basePlate_main".
		return preference.getString("basePlate_" + name, "");
	}

	public String getCachedSessionMessage() {
		// The default "[]" gives callers that parse the value as a JSON array an empty list when
		// nothing is cached.
		return preference.getString("toySessionMessage", "[]");
	}

	public String getCarrierName() {
		return preference.getString("carrierName", "");
	}

	public String getCountry() {
		return preference.getString("country", "");
	}

	public String getCustomerService() {
		return preference.getString("customerService", "");
	}	

	/**
	 * Reads the option list first and falls back to the plain membership list only when the option
	 * list is missing or empty; the result can still be null, which the environment checks below
	 * treat as an empty list.
	 */
	public List<Integer> getDefaultLoginTypeList() {
		String optionStrUseMembership = getOptionUseMemberships();
		ToyLog.d("LoginTypeList. optionStrUseMembership : " + optionStrUseMembership);
		// The anonymous TypeToken subclass keeps the generic type `ArrayList<Integer>` so the JSON
		// parser can build a typed list, which a plain class literal cannot express.
		Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
		List<Integer> useMembershipList = NXJsonUtil.fromObject(optionStrUseMembership, listType);
		ToyLog.d("Using Membership List. useMembershipList : " + useMembershipList);
		// For example, when optionUseMemberships still holds its default "[]", the parsed list is
		// empty, so a stored useMemberships of "[5]" is parsed instead and yields [5].
		if (useMembershipList == null || useMembershipList.size() <1) {
			String strUseMembership = getUseMemberships();
			if (NXStringUtil.isNotNull(strUseMembership)) {
				useMembershipList = NXJsonUtil.fromObject(strUseMembership, listType);
			}
		}
		return useMembershipList;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getEndingBanner() {
		return preference.getString("endingBanner", "");
	}

	public String getEveDomain() {
		return preference.getString("eveDomain", "");
	}

	public String getGRBRating() {
		return preference.getString("grbRating", "");
	}

	public int getGoogleSignInInsteadOfGcidLogin() {
		return preference.getInt("googleSignInInsteadOfGcidLogin", 0);
	}

	public String getInitCountryFlag() {
		return preference.getString("userCountry", "");
	}

	public boolean getIsDebugMode() {
		return preference.getBoolean("isDebugMode", false);
	}

	public boolean getIsInitializedHasPhoneNumberFlag() {
		return preference.getBoolean("isInitializedHasPhoneNumberFlag", false);
	}

	public boolean getIsTermsOfAgree() {
		return preference.getBoolean("isTermsOfAgree", false);
	}

	public String getKakaoOptions() {
		return preference.getString("kakaoOptions", "");
	}

	@Deprecated
	public String getLanguage() {
		return preference.getString("language", "");
	}

	public String getLocale() {
		return preference.getString("locale", "");
	}

	public String getLoginUIType() {
		return preference.getString("loginUIType", "");
	}

	public String getMCC() {
		// MCC and MNC default to the text "0", not to an empty string.
		return preference.getString("mcc", "0");
	}

	public String getMNC() {
		return preference.getString("mnc", "0");
	}

	public NXToyMaintenanceEnterToyResultInfo getMaintenanceEnterToyResultInfo() {
		String defaultJson = "{}";
		// The default "{}" makes the parse return an object with unset fields rather than null
		// when nothing was saved.
		String jsonString = preference.getString("NXToyMaintenanceEnterToyResultInfo", defaultJson);
		return NXJsonUtil.fromObject(jsonString, NXToyMaintenanceEnterToyResultInfo.class);
	}

	public String getNkMemberAccessCode() {
		return preference.getString("nkMemberAccessCode", "0");
	}

	public String getNotShowDateForBanner(int bannerId) {
		// Keyed per banner id; banner 7 is stored under "banner_7".
		return preference.getString("banner_" + bannerId, "");
	}

	public String getNotShowDateForShowToday(int showTodayId) {
		return preference.getString("showtoday_" + showTodayId, "");
	}

	public int getNxkATL() {
		return preference.getInt("nxkATL", -1);
	}

	public String getOfferwall() {
		return preference.getString("offerwall", "");
	}

	public String getOptionUseMemberships() {
		return preference.getString("optionUseMemberships", "[]");
	}

	public String getOs() {
		return os;
	}

	public long getPhoneNumberSaveTime() {
		return preference.getLong("phoneNumberSaveTime", 0);
	}

	public int getPolicyApiVer() {
		return preference.getInt("policyApiVer", 1);
	}

	public SharedPreferences getPreference() {
		return preference;
	}

	public int getPushAgree() {
		return preference.getInt("pushAgree", 0);
	}

	public String getPushPolicies() {
		return preference.getString("nxpPushPolicies", "");
	}

	public String getSaveTerms() {
		return preference.getString("saveTerms", "");
	}

	public String getServiceClientId() {
		return preference.getString("serviceClientId", "");
	}

	public String getServiceTitle() {
		return preference.getString("serviceTitle", "");
	}

	public int getTermsApiVer() {
		return preference.getInt("termsApiVer", 1);
	}

	public String getUUID() {
		synchronized (NXToyCommonPreferenceController.class) {
			// Read and possible creation happen under the same class lock as `getEditor`, so two
			// threads cannot both see no uuid and store different random ones; the lock is
			// reentrant, so the nested `setUUID` does not block.
			String uuid = preference.getString("uuid", "");
			if (NXStringUtil.isNotNull(uuid)) {
				return uuid;
			}

			ToyLog.d("UUID not exist. get uuid from storage.");
			uuid = UUID.randomUUID().toString();
			ToyLog.d("MakeUUID : " + uuid);
			setUUID(uuid);
			return uuid;
		}
	}

	public String getUUID2() {
		return preference.getString("uuid2", "");
	}

	public boolean getUseGCID() {
		return preference.getBoolean("useGcid", false);
	}

	public boolean getUseGbArena() {
		return preference.getBoolean("useGbArena", false);
	}

	public boolean getUseGbJppc() {
		return preference.getBoolean("useGbJppc", false);
	}

	public boolean getUseGbKrpc() {
		return preference.getBoolean("useGbKrpc", false);
	}

	public boolean getUseGbNpsn() {
		return preference.getBoolean("useGbNpsn", false);
	}

	public String getUseMemberships() {
		return preference.getString("useMemberships", "");
	}

	public int getUseNexonCI() {
		return preference.getInt("useNexonCI", 1);
	}

	public int getUseNgsm() {
		return preference.getInt("useNgsm", 0);
	}

	public int getUserArenaRegion() {
		return preference.getInt("userArenaRegion", 0);
	}

	public int getYoutubeRewardEventCount() {
		return preference.getInt("youtubeRewardEventPreferenceCount", 0);
	}

	public boolean hasPhoneNumberFlag(long sn) {
		// Defaults to true, so a serial number with no recorded flag counts as having a phone
		// number; sn 42 uses key "hasPhoneNumberFlag42".
		return preference.getBoolean("hasPhoneNumberFlag" + sn, true);
	}

	public void initialize(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// With a service id of "1234" the file is "NPACommon.1234", so each service keeps separate
		// values.
		String prefName = PREF_NAME + "." + NXPApplicationConfigManager.getInstance().getServiceId();
		preference = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uuid = preference.getString("uuid", "");
		// A uuid is generated only when none is stored, so it survives restarts.
		if (!NXStringUtil.isNotNull(uuid)) {
			setUUID(UUID.randomUUID().toString());
		}
		ToyLog.d("Set uuid : " + uuid);

		// Country and locale are seeded from the device only when empty, so values set later
		// through the setters are kept.
		if (getCountry().equals("")) {
			setCountry(Locale.getDefault().getCountry());
		}
		ToyLog.d("Set default country : " + getCountry());

		if (getLocale().equals("")) {
			setLocale(Locale.getDefault().toString());
		}
		ToyLog.d("Set default locale : " + getLocale());

		// Unlike uuid, uuid2 is overwritten with the Android ID on every `initialize`.
		setUUID2(androidID);
		setAppId(context.getPackageName());
		deviceModel = Build.MODEL;
		os = "A";
		// copy: the set returned by getStringSet must not be modified in place
		Set<String> prefFileNames = new HashSet<String>(sharedPref.getStringSet(KEY_SET_NAME, new HashSet<String>()));
		// Adding an already listed name leaves the set unchanged, because it is a set.
		prefFileNames.add(prefName);
		sharedPref.edit().putStringSet(KEY_SET_NAME, prefFileNames).apply();
	}

	public boolean isAvailableGbArenaEnvironment() {
		boolean useGbArena = getUseGbArena();
		List<Integer> loginTypeList = getDefaultLoginTypeList();
		// Both the flag and the matching login type must be present; a null login type list counts
		// as not present.
		return useGbArena && loginTypeList != null && loginTypeList.contains(NXToyLoginType.LoginTypeNXArena.getValue());
	}

	public boolean isAvailableGbJppcEnvironment() {
		boolean useGbJppc = getUseGbJppc();
		List<Integer> loginTypeList = getDefaultLoginTypeList();
		return useGbJppc && loginTypeList != null && loginTypeList.contains(NXToyLoginType.LoginTypeNXJapan.getValue());
	}

	public boolean isAvailableGbKrpcEnvironment() {
		boolean useGbKrpc = getUseGbKrpc();
		List<Integer> loginTypeList = getDefaultLoginTypeList();
		return useGbKrpc && loginTypeList != null && loginTypeList.contains(NXToyLoginType.LoginTypeNXCom.getValue());
	}

	public boolean isFirstTimeAskingPermission(String permission) {
		// A null set means nothing was ever saved, so every permission counts as asked for the
		// first time.
		Set<String> requestedPermissions = preference.getStringSet("requestedPermissions", null);
		return requestedPermissions == null || !requestedPermissions.contains(permission);
	}

	public void removeAll() {
		// Clears every key in this service's file, including uuid, so the next `getUUID` creates a
		// new one.
		getEditor().clear().commit();
	}

	public void removeMaintenanceEnterToyResultInfo() {
		getEditor().remove("NXToyMaintenanceEnterToyResultInfo").commit();
	}

	// 특정 KeyName 으로만 관리하는 Preference의 정보를 모두 삭제.
	public void removePhoneNumberFlag() {
		// `getAll` gives a snapshot to iterate while removals are collected on one editor and
		// committed together.
		Map<String, ?> preferences = preference.getAll();
		SharedPreferences.Editor editor = preference.edit();
		for (Map.Entry<String, ?> entry : preferences.entrySet()) {
			String keyName = entry.getKey();
			// The prefix match removes "hasPhoneNumberFlag42" and similar keys but not
			// "isInitializedHasPhoneNumberFlag", which starts differently.
			if (NXStringUtil.isNotEmpty(keyName) && keyName.startsWith("hasPhoneNumberFlag")) {
				editor.remove(keyName);
			}
		}
		editor.commit();
	}

	public void saveRequestedPermissions(String[] permissions) {
		// copy: the set returned by getStringSet must not be modified in place
		Set<String> requestedPermissions = new HashSet<String>(preference.getStringSet("requestedPermissions", new HashSet<String>()));
		// Adds to the earlier saved names; a permission listed twice is stored once.
		requestedPermissions.addAll(Arrays.asList(permissions));
		getEditor().putStringSet("requestedPermissions", requestedPermissions).commit();
	}

	public void setAdvertisingId(String advertisingId) {
		getEditor().putString("advertisingId", advertisingId).commit();
	}

	public void setAppId(String appId) {
		getEditor().putString("appId", appId).commit();
	}

	public void setAppVersionCode(int versionCode) {
		getEditor().putInt("appVersionCode", versionCode).commit();
	}

	public void setBasePlate(String name, String basePlate) {
		getEditor().putString("basePlate_" + name, basePlate).commit();
	}

	public void setCarrierName(String carrierName) {
		getEditor().putString("carrierName", carrierName).commit();
	}

	public void setCountry(String country) {
		getEditor().putString("country", country).commit();
	}

	public void setCustomerService(String customerService) {
		getEditor().putString("customerService", customerService).commit();
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setEndingBanner(String endingBanner) {
		getEditor().putString("endingBanner", endingBanner).commit();
	}

	public void setEveDomain(String eveDomain) {
		getEditor().putString("eveDomain", eveDomain).commit();
	}

	public void setGRBRating(String grbRating) {
		getEditor().putString("grbRating", grbRating).commit();
	}

	public void setGoogleSignInInsteadOfGcidLogin(int googleSignInInsteadOfGcidLogin) {
		getEditor().putInt("googleSignInInsteadOfGcidLogin", googleSignInInsteadOfGcidLogin).commit();
	}

	public void setInitCountryFlag(String userCountry) {
		getEditor().putString("userCountry", userCountry).commit();
	}

	public void setIsDebugMode(boolean isDebugMode) {
		getEditor().putBoolean("isDebugMode", isDebugMode).commit();
	}

	public void setIsInitializedHasPhoneNumberFlag() {
		getEditor().putBoolean("isInitializedHasPhoneNumberFlag", true).commit();
	}

	public void setIsTermsOfAgree(boolean isTermsOfAgree) {
		getEditor().putBoolean("isTermsOfAgree", isTermsOfAgree).commit();
	}

	public void setKakaoOptions(String kakaoOptions) {
		getEditor().putString("kakaoOptions", kakaoOptions).commit();
	}

	@Deprecated
	public void setLanguage(String language) {
		getEditor().putString("language", language).commit();
	}

	public void setLocale(String locale) {
		getEditor().putString("locale", locale).commit();
	}

	public void setLoginUIType(String loginUIType) {
		getEditor().putString("loginUIType", loginUIType).commit();
	}

	public void setMCC(String mcc) {
		getEditor().putString("mcc", mcc).commit();
	}

	public void setMNC(String mnc) {
		getEditor().putString("mnc", mnc).commit();
	}

	public void setMaintenanceEnterToyResultInfo(NXToyMaintenanceEnterToyResultInfo maintenanceInfo) {
		// The whole object is stored as one JSON string, which `getMaintenanceEnterToyResultInfo`
		// parses back.
		String json = NXJsonUtil.toJsonString(maintenanceInfo);
		getEditor().putString("NXToyMaintenanceEnterToyResultInfo", json).commit();
	}

	public void setNkMemberAccessCode(String code) {
		getEditor().putString("nkMemberAccessCode", code).commit();
	}

	public void setNotShowDateForBanner(int noticeId, String dateFormat) {
		getEditor().putString("banner_" + noticeId, dateFormat).commit();
	}

	public void setNotShowDateForShowToday(int noticeId, String dateFormat) {
		getEditor().putString("showtoday_" + noticeId, dateFormat).commit();
	}

	public void setNxkATL(String values) {
		if (NXStringUtil.isNotNull(values)) {
			// Text that is not a number makes `parseInt` throw NumberFormatException, which is not
			// caught here.
			int val = Integer.parseInt(values);
			getEditor().putInt("nxkATL", val).commit();
		} else {
			// Stores -1, the same value `getNxkATL` returns when the key was never set.
			getEditor().putInt("nxkATL", -1).commit();
		}
	}

	public void setOfferwall(String offerwall) {
		getEditor().putString("offerwall", offerwall).commit();
	}

	public void setOptionUseMemberships(String optionString) {
		getEditor().putString("optionUseMemberships", optionString).commit();
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setPhoneNumberFlag(long sn, boolean hasPhoneNumberFlag) {
		getEditor().putBoolean("hasPhoneNumberFlag" + sn, hasPhoneNumberFlag).commit();
	}

	public void setPhoneNumberSaveTime(long phoneNumberSaveTime) {
		getEditor().putLong("phoneNumberSaveTime", phoneNumberSaveTime).commit();
	}

	public void setPolicyApiVer(int policyApiVer) {
		getEditor().putInt("policyApiVer", policyApiVer).commit();
	}

	public void setPushAgree(int pushAgree) {
		getEditor().putInt("pushAgree", pushAgree).commit();
	}

	public void setPushPolicies(String jsonString) {
		getEditor().putString("nxpPushPolicies", jsonString).commit();
	}

	public void setSaveTerms(String saveTerms) {
		getEditor().putString("saveTerms", saveTerms).commit();
	}

	public void setServiceClientId(String serviceClientId) {
		// A null client id is ignored, so the earlier stored value remains.
		if (serviceClientId != null) {
			getEditor().putString("serviceClientId", serviceClientId).commit();
		}
	}

	public void setServiceTitle(String serviceTitle) {
		getEditor().putString("serviceTitle", serviceTitle).commit();
	}

	public void setTermsApiVer(int termsApiVer) {
		getEditor().putInt("termsApiVer", termsApiVer).commit();
	}

	public void setUUID(String uuid) {
		getEditor().putString("uuid", uuid).commit();
	}

	public void setUUID2(String UUID2) {
		getEditor().putString("uuid2", UUID2).commit();
	}

	public void setUseBanDialog(boolean useBanDialog) {
		getEditor().putBoolean("useBanDialog", useBanDialog).commit();
	}

	public void setUseGCID(boolean useGCID) {
		getEditor().putBoolean("useGcid", useGCID).commit();
	}

	public void setUseGbArena(boolean useGbArena) {
		getEditor().putBoolean("useGbArena", useGbArena).commit();
	}

	public void setUseGbJppc(boolean useGbJppc) {
		getEditor().putBoolean("useGbJppc", useGbJppc).commit();
	}

	public void setUseGbKrpc(boolean useGbKrpc) {
		getEditor().putBoolean("useGbKrpc", useGbKrpc).commit();
	}

	public void setUseGbNpsn(boolean useGbNpsn) {
		getEditor().putBoolean("useGbNpsn", useGbNpsn).commit();
	}

	public void setUseMemberships(String useMemberships) {
		getEditor().putString("useMemberships", useMemberships).commit();
	}

	public void setUseNexonCI(int useNexonCI) {
		getEditor().putInt("useNexonCI", useNexonCI).commit();
	}

	public void setUseNgsm(int useNgsm) {
		getEditor().putInt("useNgsm", useNgsm).commit();
	}

	public void setUseTPA(boolean useTPA) {
		getEditor().putBoolean("useTPA", useTPA).commit();
	}

	public void setUserArenaRegion(int userArenaRegion) {
		getEditor().putInt("userArenaRegion", userArenaRegion).commit();
	}

	public void setYoutubeRewardEventCount(int count) {
		getEditor().putInt("youtubeRewardEventPreferenceCount", count).commit();
	}

	@NonNull
	@Override
	public String toString() {
		// The device fields are used only when the preference file is unavailable.
		Map<String, Object> deviceInfo = new LinkedHashMap<String, Object>();

		deviceInfo.put("androidID", androidID);
		deviceInfo.put("deviceModel", deviceModel);
		deviceInfo.put("os", os);

		// Once `initialize` has run, the output is the whole stored map, and `androidID`,
		// `deviceModel` and `os` are not included because they are never stored.
		if (preference != null && preference.getAll() != null) {
			return NXJsonUtil.toJsonString(preference.getAll());
		} else {
			return NXJsonUtil.toJsonString(deviceInfo);
		}
	}


	public boolean useBanDialog() {
		return preference.getBoolean("useBanDialog", false);
	}

	public boolean useTPA() {
		// Defaults to true, unlike the other boolean flags here, so TPA counts as on until
		// `setUseTPA(false)` is stored.
		return preference.getBoolean("useTPA", true);
	}
}
