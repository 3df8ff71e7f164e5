/*
 * Forwards a web result to native code as JSON through OnResult, using the pointer given at
 * construction. Null results and a zero pointer are ignored. finalize calls Finalize only while
 * the pointer is nonzero, and setIsNeedFree clears it after the first delivery.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.web.listener.NXPWebListener;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

public class NXPWebListenerJNISupport  implements NXPWebListener
{
	private long nativePtr = 0;
	private boolean isNeedFree = false;

	public NXPWebListenerJNISupport(long nativePtr)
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

	@Override
	public void onResult(NXPToyWebResult result)
	{
		if(result == null) {
			return;
		}

		if(nativePtr == 0) {
			return;
		}

		// If serialization throws, an empty JSON object is sent instead and the native call still
		// happens.
		String jsonString = "{}";
		try {
			jsonString = NXJsonUtil.toJsonString(result);
		} catch (Exception e) {
			ToyLog.d("Failed to convert result to json string : " + result);
			e.printStackTrace();
		}

		OnResult(nativePtr, jsonString);
		if(isNeedFree) {
			// Later results then return early, and this object no longer calls Finalize.
			nativePtr = 0;
		}
	}

	// 외부로 노출되는 함수
	public void setIsNeedFree(boolean needFree)
	{
		this.isNeedFree = needFree;
	}
}
