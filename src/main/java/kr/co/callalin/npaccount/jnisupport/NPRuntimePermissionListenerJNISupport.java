/*
 * Wraps a native callback pointer. onResult turns each result into JSON and hands it with the
 * pointer to native OnResult, and finalize calls native Finalize while the pointer is still set.
 * With isNeedFree set, the pointer is cleared after the first delivered result, so later results
 * are dropped and finalize skips Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

/**
 * Passes runtime permission results to native code as JSON; nativePtr 0 means detached.
 */
public class NPRuntimePermissionListenerJNISupport
{
	private long nativePtr = 0;
	private boolean isNeedFree = false;

	public NPRuntimePermissionListenerJNISupport(long nativePtr)
	{
		this.nativePtr = nativePtr;
	}

	public static native void OnResult(long nativePtr, String resultJson);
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

	public void onResult(NXToyRuntimePermissionResultExt result)
	{
		if(result == null || nativePtr == 0) {
			return;
		}

		// This default keeps the native side receiving valid JSON even when serialisation throws.
		String jsonString = "{}";
		try {
			jsonString = NXJsonUtil.toJsonString(result);
		} catch (Exception e) {
			ToyLog.d("Failed to convert result to json string : " + result);
		}

		OnResult(nativePtr, jsonString);
		if(isNeedFree) {
			nativePtr = 0;
		}
	}

	public void setIsNeedFree(boolean needFree)
	{
		this.isNeedFree = needFree;
	}
}
