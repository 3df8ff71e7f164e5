/*
 * Static helpers that drive an NXPWeb from callers passing JSON strings. Settings and request
 * strings are parsed with NXJsonUtil into NXPWebSettings or NXPWebURLRequest, and parse failures
 * are logged and handled as a missing value. A null web view turns each helper into a no-op that
 * returns false or null where a value is expected. For requests, every scheme key in the parsed
 * scheme action map is rebound to a new NXPSchemeAction that carries the caller's listener before
 * the request is loaded or shown.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWeb;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;
import kr.co.callalin.npaccount.web.listener.NXPWebListener;

public class NXPWebJNISupport
{
	public static NXPWeb create(String webSettingsString)
	{
		// webSettings 문자열이 유효하다면 JSON 포맷으로 가정하고 파싱한다.
		NXPWebSettings webSettings = null;
		// Empty or unparsable settings leave webSettings null, and NXPWeb.create still runs with
		// that null.
		if (NXStringUtil.isNotNull(webSettingsString)) {
			try {
				webSettings = NXJsonUtil.fromObject(webSettingsString, NXPWebSettings.class);
			} catch (Exception e) {
				ToyLog.d("Failed parsing webSettingsString : " + webSettingsString);
				e.printStackTrace();
			}
		}

		return NXPWeb.create(webSettings);
	}

	public static void close(NXPWeb webView)
	{
		if (webView == null) {
			return;
		}

		webView.close();
	}

	public static boolean canGoBack(NXPWeb webView)
	{
		// A null webView reports false, so callers cannot tell it apart from a view with no
		// history.
		if (webView == null) {
			return false;
		}

		return webView.canGoBack();
	}

	public static void goBack(NXPWeb webView)
	{
		if (webView == null) {
			return;
		}

		webView.goBack();
	}

	public static void loadUrl(NXPWeb webView, String url)
	{
		if (webView == null) {
			return;
		}

		if (NXStringUtil.isNull(url)) {
			return;
		}

		webView.load(url);
	}

	public static void loadRequest(NXPWeb webView, String requestString, NXPWebSchemeActionListener schemeActionListener)
	{
		if (webView == null) {
			return;
		}

		if (NXStringUtil.isNull(requestString)) {
			return;
		}

		NXPWebURLRequest request = null;
		if (NXStringUtil.isNotNull(requestString)) {

			try {
				request = NXJsonUtil.fromObject(requestString, NXPWebURLRequest.class);
			} catch (Exception e) {
				ToyLog.d("Failed parsing requestString : " + requestString);
				e.printStackTrace();
			}
		}

		// If the request cannot be parsed, the call ends without loading anything.
		if (request == null) {
			return;
		}

		Map<String, NXPSchemeAction> schemeActions = request.getSchemeActions();
		// Parsed scheme actions are replaced only when both the map and the listener exist.
		// Otherwise they reach load exactly as parsed.
		if (schemeActions != null && schemeActionListener != null) {

			java.util.Set<String> keySet = schemeActions.keySet();
			java.util.Iterator<String> iterator = keySet.iterator();
			// Putting a key that is already present only replaces its value and adds or removes no
			// keys, so iterating the key set is not disturbed.
			while (iterator.hasNext()) {
				String scheme = iterator.next();

				// For example, keys "a" and "b" become NXPSchemeAction("a", listener) and
				// NXPSchemeAction("b", listener), both sharing one listener.
				NXPSchemeAction newSchemeAction = new NXPSchemeAction(scheme, schemeActionListener);

				// 같은 key에 새 NXPSchemeAction을 넣어 기존 값을 대체한다.
				schemeActions.put(scheme, newSchemeAction);
			}
		}

		webView.load(request);
	}

	public static String getWebSettings(NXPWeb web)
	{
		if (web == null) {
			return null;
		}

		NXPWebSettings webSettings = web.getWebSettings();
		if (webSettings == null) {
			return null;
		}

		// Stays null if serialization throws, so a null return can mean no web view, no settings
		// or a failed conversion.
		String jsonString = null;
		try {
			jsonString = NXJsonUtil.toJsonString(webSettings);
		} catch (Exception e) {
			ToyLog.d("Failed to convert webSettings to json string : " + webSettings);
			e.printStackTrace();
		}

		return jsonString;
	}

	public static void setWebSettings(NXPWeb web, String webSettingsString)
	{
		if (web == null) {
			return;
		}

		if (NXStringUtil.isNull(webSettingsString)) {
			return;
		}

		NXPWebSettings webSettings = null;
		try {
			webSettings = NXJsonUtil.fromObject(webSettingsString, NXPWebSettings.class);
		} catch (Exception e) {
			ToyLog.d("Failed parsing webSettingsString : " + webSettingsString);
			e.printStackTrace();
		}

		// A parse failure leaves the current settings untouched.
		if (webSettings == null) {
			return;
		}

		web.setWebSettings(webSettings);
	}

	public static void setCloseListener(NXPWeb webView, NPCloseListener listener)
	{
		if (webView == null) {
			return;
		}

		// The listener is passed as given, including null.
		webView.setCloseListener(listener);
	}

	public static void setOnStartedLoadingListener(NXPWeb webView, NXPWebListener listener)
	{
		if (webView == null) {
			return;
		}

		webView.setOnStartedLoadingListener(listener);
	}

	public static void setOnFinishedLoadingListener(NXPWeb webView, NXPWebListener listener)
	{
		if (webView == null) {
			return;
		}

		webView.setOnFinishedLoadingListener(listener);
	}

	public static void setOnReceivedErrorListener(NXPWeb webView, NXPWebListener listener)
	{
		if (webView == null) {
			return;
		}

		webView.setOnReceivedErrorListener(listener);
	}

	public static void showWithUrl(NXPWeb webView, Activity activity, String url)
	{
		if (webView == null) {
			return;
		}

		// Neither activity nor url is checked here, unlike showWithRequest, which requires an
		// activity.
		webView.show(activity, url);
	}

	public static void showWithRequest(NXPWeb webView, Activity activity, String requestString, NXPWebSchemeActionListener schemeActionListener)
	{
		// Only a null webView or activity stops the call. A missing or unparsable request string
		// still reaches show, as a null request.
		if (webView == null || activity == null) {
			return;
		}

		NXPWebURLRequest request = null;
		if (NXStringUtil.isNotNull(requestString)) {
			try {
				request = NXJsonUtil.fromObject(requestString, NXPWebURLRequest.class);
			} catch (Exception e) {
				ToyLog.d("Failed parsing requestString : " + requestString);
				e.printStackTrace();
			}
		}

		if (request != null) {
			Map<String, NXPSchemeAction> schemeActions = request.getSchemeActions();
			if (schemeActions != null && schemeActionListener != null) {

				java.util.Set<String> keySet = schemeActions.keySet();
				java.util.Iterator<String> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					String scheme = iterator.next();

					NXPSchemeAction newSchemeAction = new NXPSchemeAction(scheme, schemeActionListener);

					// 같은 key에 새 NXPSchemeAction을 넣어 기존 값을 대체한다.
					schemeActions.put(scheme, newSchemeAction);
				}
			}
		}

		webView.show(activity, request);
	}
}
