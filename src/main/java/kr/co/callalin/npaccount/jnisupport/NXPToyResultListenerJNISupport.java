/*
 * Routes the results of many kinds of requests to one native callback. Every onResult overload
 * calls processResult, which turns the result into JSON and calls OnResult with the stored pointer
 * and the resultType fixed at construction. The three Kakao connection, user info and friends
 * results use a shared Gson that writes boxed Long values as strings, and everything else uses
 * NXJsonUtil. The nativePtr and isNeedFree lifecycle matches the other listener bridges: zero
 * means detached, and with isNeedFree set the pointer is cleared after the first delivery.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.lang.reflect.Type;

import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPToyResultListenerJNISupport implements NXPKakaoConnectionListener,
													   NXPKakaoConnectionStatusListener,
													   NXPKakaoUserInfoListener,
													   NXPKakaoFriendsListener,
													   NXPKakaoMessageSettingsListener,
													   NXPCreateKakaoGuildChatListener,
													   NXPPromotionDisplayListener,
													   NXPGameMetaInfoListener,
													   NXPEveListener,
													   NPListener
{
	private long nativePtr = 0;
	/**
	 * Set once at construction and sent with every result, whichever overload fired.
	 */
	private final int resultType;
	private boolean isNeedFree = false;

	public NXPToyResultListenerJNISupport(long nativePtr, int resultType)
	{
		this.nativePtr = nativePtr;
		this.resultType = resultType;
	}

	public static native void OnResult(long nativePtr, int resultType, String resultJson);
	public static native void Finalize(long nativePtr);

	@Override
	protected void finalize() throws Throwable
	{
		try {
			if(nativePtr != 0) {
				Finalize(nativePtr);
			}
		} finally {
			super.finalize();
		}
	}

	private void processResult(NXToyResult result)
	{
		if(nativePtr == 0) {
			return;
		}

		// Remains the empty object if either serializer throws, and native code is still called
		// with it.
		String jsonString = "{}";

		try {
			// Only these three types take the custom Gson. Kakao connection status, message
			// settings and guild chat results go through NXJsonUtil.
			if(	result instanceof NXPKakaoConnectionResult ||
					result instanceof NXPKakaoUserInfoResult ||
					result instanceof NXPKakaoFriendsResult) {

				// 카카오 관련하여서는 롱형태로 들어오기 때문에 json 설정을 변경한다.
				jsonString = sharedDefaultGson().toJson(result);

			} else {
				jsonString = NXJsonUtil.toJsonString(result);
			}

		} catch (Exception e) {
			ToyLog.d("Failed to convert result to json string : " + result);
			e.printStackTrace();
		}

		OnResult(nativePtr, resultType, jsonString);
		// With isNeedFree set, results after the first are dropped at the zero check above, and
		// finalize no longer calls Finalize.
		if(isNeedFree) {
			nativePtr = 0;
		}
	}

	/**
	 * Writes a boxed Long as a JSON string: 1234567890123 becomes "1234567890123", quotes
	 * included, so the exact digits reach native code as text.
	 */
	private static class LongSerializer implements JsonSerializer<Long> {
		@Override
		public JsonElement serialize(Long value, Type type, JsonSerializationContext context)
		{
			return new JsonPrimitive(String.valueOf(value));
		}
	}

	private static Gson defaultGson;
	public static Gson sharedDefaultGson()
	{
		// This is double-checked lazy creation. The unlocked test skips the lock once the instance
		// is built, and the second test inside the lock stops two first callers from each building
		// one.
		if (defaultGson == null) {

			// The lock is the NXJsonUtil class object, which is shared with any other code that
			// synchronizes on that class.
			synchronized (NXJsonUtil.class) {
				if (defaultGson == null) {
					GsonBuilder builder = new GsonBuilder();

					// Long 값은 문자열로 직렬화한다.
					builder.registerTypeAdapter(Long.class, new LongSerializer());
					builder.disableHtmlEscaping();
					// Null fields are written as null instead of being omitted, so every key
					// appears in the output.
					builder.serializeNulls();
					defaultGson = builder.create();
				}
			}
		}

		return defaultGson;
	}
	/**
	 * The engine's listener for the jobs that answer an NPListener (sign-in and the rest).
	 */
	@Override
	public void onResult(NXToyResult result)
	{
		// All overloads handle results the same way; only the static parameter type differs.
		processResult(result);
	}

	@Override
	public void onResult(NXPKakaoConnectionResult result)
	{
		processResult(result);
	}

	// 외부로 노출되는 함수
	public void setIsNeedFree(boolean needFree)
	{
		// Call this before the result arrives. When true, the first delivered result clears
		// nativePtr, which drops later results and stops finalize from calling Finalize.
		this.isNeedFree = needFree;
	}

	@Override
	public void onResult(NXPKakaoConnectionStatusResult result)
	{
		processResult(result);
	}

	@Override
	public void onResult(NXPKakaoUserInfoResult result)
	{
		processResult(result);
	}

	@Override
	public void onResult(NXPKakaoFriendsResult result)
	{
		processResult(result);
	}

	@Override
	public void onResult(NXPKakaoMessageSettingsResult result)
	{
		processResult(result);
	}

	@Override
	public void onResult(NXPCreateKakaoGuildChatResult result)
	{
		processResult(result);
	}

	@Override
	public void onResult(NXPToyDisplayPromotionResult result) {
		processResult(result);
	}

	@Override
	public void onResult(NXPGameMetaInfoResult result)
	{
		processResult(result);
	}

	@Override
	public void onResult(NXPEveResult result)
	{
		processResult(result);
	}
}
