/*
 * Keeps UI strings sent by the server in the SharedPreferences file nxpub_sdk_config and resolves
 * strings by key. A stored value is used first; otherwise the bundled string resource of the same
 * name is read in the SDK's configured language. saveConfigStrings writes one language's entries
 * from a JSON object, getLocalizedString reads them back, and getStringId turns a key into an
 * R.string id by reflection. One key string therefore selects both the stored value and the
 * resource it falls back to.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

	/**
	 * Looks up a static field of R.string with the given name and reads its int value; the
	 * argument to getInt is ignored for a static field. An unknown name prints the exception and
	 * returns 0.
	 */
	private static int getStringId(String name) {
		int id = 0;
		try {
			Field f = R.string.class.getDeclaredField(name);
			id = f.getInt(f);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static String getLocalizedString(Context context, String key, String defaultVal) {
		// Without a context, neither the preferences nor the resources can be reached, so
		// defaultVal is returned.
		if (context == null) {
			return defaultVal;
		}

		String localizedString = null;
		SharedPreferences prefs = AppInfo.getSharedPreferences(context, "nxpub_sdk_config");
		if (prefs.contains(key)) {
			// A stored entry always wins over the bundled resource, even when it holds an empty
			// string.
			localizedString = prefs.getString(key, defaultVal);
		}
		else {
			// The SDK's configured language is used, or AppInfo's default when it is null or
			// empty.
			String language = NXPatcher.getConfig().getLanguage();
			if (NXPatcher.isNullOrEmpty(language)) {
				language = AppInfo.getDefaultLanguage();
			}
			
			Resources res = context.getResources();
			Configuration conf = res.getConfiguration();
			Locale savedLocale = conf.locale;
			// The locale of the shared Resources configuration is switched for the duration of
			// getString, so the language-specific resource set is chosen; for example, "ko"
			// selects values-ko if it exists.
			conf.locale = new Locale(language);
			res.updateConfiguration(conf, null);
			
	        localizedString = res.getString(getStringId(key));
	        
	        // restore locale
	        conf.locale = savedLocale;
			// The previous locale is put back so later resource lookups in the app use the device
			// language again.
			res.updateConfiguration(conf, null);
		}
		// Null is passed through, a non-empty string is returned as is, and an empty string is
		// replaced by defaultVal; for example, a stored "" yields defaultVal.
		return (localizedString == null || localizedString.length() > 0) ? localizedString : defaultVal;
	}
	
	public static void saveConfigStrings(Context context, JSONObject sdk_config, String language) {
		// A null config or an empty language leaves the stored strings untouched.
		if (sdk_config == null || language.length() <= 0) {
			return;
		}
		
		try {
			SharedPreferences prefs = AppInfo.getSharedPreferences(context, "nxpub_sdk_config");
			SharedPreferences.Editor editor = prefs.edit();
			
			// 설정 기능 비활성
			if (sdk_config.has("enable_sdk_config") && !sdk_config.getBoolean("enable_sdk_config")) {
				editor.clear();
				editor.apply();
				return;
			}
			
			// Each key follows one pattern: with {"check_build_title": {"en": "Update", "ko":
			// "..."}} and language "en", "Update" is stored. If the key or the language entry is
			// missing, the stored value is removed, so no string from an earlier config or
			// language remains.
			if (sdk_config.has("check_build_title") && sdk_config.getJSONObject("check_build_title").has(language)) {
				editor.putString("check_build_title", sdk_config.getJSONObject("check_build_title").getString(language));
			}
			else {
				editor.remove("check_build_title");
			}
			
			if (sdk_config.has("check_build_message") && sdk_config.getJSONObject("check_build_message").has(language)) {
				editor.putString("check_build_message", sdk_config.getJSONObject("check_build_message").getString(language));
			}
			else {
				editor.remove("check_build_message");
			}
			
			if (sdk_config.has("check_build_ok") && sdk_config.getJSONObject("check_build_ok").has(language)) {
				editor.putString("check_build_ok", sdk_config.getJSONObject("check_build_ok").getString(language));
			}
			else {
				editor.remove("check_build_ok");
			}
			
			if (sdk_config.has("check_build_cancel") && sdk_config.getJSONObject("check_build_cancel").has(language)) {
				editor.putString("check_build_cancel", sdk_config.getJSONObject("check_build_cancel").getString(language));
			}
			else {
				editor.remove("check_build_cancel");
			}
			
			if (sdk_config.has("error_connection") && sdk_config.getJSONObject("error_connection").has(language)) {
				editor.putString("error_connection", sdk_config.getJSONObject("error_connection").getString(language));
			}
			else {
				editor.remove("error_connection");
			}
			
			if (sdk_config.has("error_server_failed") && sdk_config.getJSONObject("error_server_failed").has(language)) {
				editor.putString("error_server_failed", sdk_config.getJSONObject("error_server_failed").getString(language));
			}
			else {
				editor.remove("error_server_failed");
			}
			
			if (sdk_config.has("error_http_url_connection_error") && sdk_config.getJSONObject("error_http_url_connection_error").has(language)) {
				editor.putString("error_http_url_connection_error", sdk_config.getJSONObject("error_http_url_connection_error").getString(language));
			}
			else {
				editor.remove("error_http_url_connection_error");
			}
			
			if (sdk_config.has("error_user_cancelled") && sdk_config.getJSONObject("error_user_cancelled").has(language)) {
				editor.putString("error_user_cancelled", sdk_config.getJSONObject("error_user_cancelled").getString(language));
			}
			else {
				editor.remove("error_user_cancelled");
			}
			
			if (sdk_config.has("error_not_enough_space") && sdk_config.getJSONObject("error_not_enough_space").has(language)) {
				editor.putString("error_not_enough_space", sdk_config.getJSONObject("error_not_enough_space").getString(language));
			}
			else {
				editor.remove("error_not_enough_space");
			}
			
			if (sdk_config.has("error_unregistered_patch_version") && sdk_config.getJSONObject("error_unregistered_patch_version").has(language)) {
				editor.putString("error_unregistered_patch_version", sdk_config.getJSONObject("error_unregistered_patch_version").getString(language));
			}
			else {
				editor.remove("error_unregistered_patch_version");
			}
			
			if (sdk_config.has("error_already_updated") && sdk_config.getJSONObject("error_already_updated").has(language)) {
				editor.putString("error_already_updated", sdk_config.getJSONObject("error_already_updated").getString(language));
			}
			else {
				editor.remove("error_already_updated");
			}
			
			if (sdk_config.has("error_no_such_file_or_directory") && sdk_config.getJSONObject("error_no_such_file_or_directory").has(language)) {
				editor.putString("error_no_such_file_or_directory", sdk_config.getJSONObject("error_no_such_file_or_directory").getString(language));
			}
			else {
				editor.remove("error_no_such_file_or_directory");
			}
			
			if (sdk_config.has("error_download_fail") && sdk_config.getJSONObject("error_download_fail").has(language)) {
				editor.putString("error_download_fail", sdk_config.getJSONObject("error_download_fail").getString(language));
			}
			else {
				editor.remove("error_download_fail");
			}
			
			if (sdk_config.has("error_downloader_busy") && sdk_config.getJSONObject("error_downloader_busy").has(language)) {
				editor.putString("error_downloader_busy", sdk_config.getJSONObject("error_downloader_busy").getString(language));
			}
			else {
				editor.remove("error_downloader_busy");
			}
			
			if (sdk_config.has("error_wrong_group_name") && sdk_config.getJSONObject("error_wrong_group_name").has(language)) {
				editor.putString("error_wrong_group_name", sdk_config.getJSONObject("error_wrong_group_name").getString(language));
			}
			else {
				editor.remove("error_wrong_group_name");
			}
			
			if (sdk_config.has("error_wrong_config_setting") && sdk_config.getJSONObject("error_wrong_config_setting").has(language)) {
				editor.putString("error_wrong_config_setting", sdk_config.getJSONObject("error_wrong_config_setting").getString(language));
			}
			else {
				editor.remove("error_wrong_config_setting");
			}
			
			if (sdk_config.has("error_inappropriate_build_status") && sdk_config.getJSONObject("error_inappropriate_build_status").has(language)) {
				editor.putString("error_inappropriate_build_status", sdk_config.getJSONObject("error_inappropriate_build_status").getString(language));
			}
			else {
				editor.remove("error_inappropriate_build_status");
			}
			
			if (sdk_config.has("error_background_update_disabled") && sdk_config.getJSONObject("error_background_update_disabled").has(language)) {
				editor.putString("error_background_update_disabled", sdk_config.getJSONObject("error_background_update_disabled").getString(language));
			}
			else {
				editor.remove("error_background_update_disabled");
			}
			
			if (sdk_config.has("error_insufficient_system_resources") && sdk_config.getJSONObject("error_insufficient_system_resources").has(language)) {
				editor.putString("error_insufficient_system_resources", sdk_config.getJSONObject("error_insufficient_system_resources").getString(language));
			}
			else {
				editor.remove("error_insufficient_system_resources");
			}
			
			if (sdk_config.has("error_usable_space_zero") && sdk_config.getJSONObject("error_usable_space_zero").has(language)) {
				editor.putString("error_usable_space_zero", sdk_config.getJSONObject("error_usable_space_zero").getString(language));
			}
			else {
				editor.remove("error_usable_space_zero");
			}
			
			if (sdk_config.has("error_large_to_download") && sdk_config.getJSONObject("error_large_to_download").has(language)) {
				editor.putString("error_large_to_download", sdk_config.getJSONObject("error_large_to_download").getString(language));
			}
			else {
				editor.remove("error_large_to_download");
			}
			
			if (sdk_config.has("error_sdk_init_first") && sdk_config.getJSONObject("error_sdk_init_first").has(language)) {
				editor.putString("error_sdk_init_first", sdk_config.getJSONObject("error_sdk_init_first").getString(language));
			}
			else {
				editor.remove("error_sdk_init_first");
			}
			
			if (sdk_config.has("error_inappropriate_sdk_init") && sdk_config.getJSONObject("error_inappropriate_sdk_init").has(language)) {
				editor.putString("error_inappropriate_sdk_init", sdk_config.getJSONObject("error_inappropriate_sdk_init").getString(language));
			}
			else {
				editor.remove("error_inappropriate_sdk_init");
			}
			
			if (sdk_config.has("error_inappropriate_patch_status") && sdk_config.getJSONObject("error_inappropriate_patch_status").has(language)) {
				editor.putString("error_inappropriate_patch_status", sdk_config.getJSONObject("error_inappropriate_patch_status").getString(language));
			}
			else {
				editor.remove("error_inappropriate_patch_status");
			}
			
			// This is the last key in the list; keys not handled here never get a stored value and
			// always resolve from resources.
			if (sdk_config.has("error_need_patch_recovery") && sdk_config.getJSONObject("error_need_patch_recovery").has(language)) {
				editor.putString("error_need_patch_recovery", sdk_config.getJSONObject("error_need_patch_recovery").getString(language));
			}
			else {
				editor.remove("error_need_patch_recovery");
			}
			
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so getLocalizedString sees the new values right away.
			editor.apply();
		}
		catch (JSONException e) {
			// getJSONObject throws when a key's value is not an object; apply() is then skipped,
			// so none of this call's edits take effect.
			e.printStackTrace();
		}
	}
}
