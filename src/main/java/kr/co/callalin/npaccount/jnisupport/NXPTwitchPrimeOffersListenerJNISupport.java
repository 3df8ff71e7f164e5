/*
 * Forwards a Twitch Prime offers result to native code as JSON through OnResult, using the pointer
 * given at construction. Null results and a zero pointer are ignored, and finalize calls Finalize
 * only while the pointer is still nonzero.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeOffersListener;

public class NXPTwitchPrimeOffersListenerJNISupport implements NXPTwitchPrimeOffersListener
{
	private long nativePtr = 0;
	private boolean isNeedFree = false;

	public NXPTwitchPrimeOffersListenerJNISupport(long nativePtr)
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
	public void onResult(NXPToyTwitchPrimeOffersResult result)
	{
		if(result == null) {
			return;
		}

		if(nativePtr == 0) {
			return;
		}

		// An empty JSON object is sent if the conversion throws.
		String jsonString = "{}";
		try {
			jsonString = NXJsonUtil.toJsonString(result);
		} catch (Exception e) {
			ToyLog.d("Failed to convert result to json string : " + result);
			e.printStackTrace();
		}

		OnResult(nativePtr, jsonString);
		if(isNeedFree) {
			// With isNeedFree set, one result at most is delivered, and the native object is no
			// longer finalized from here.
			nativePtr = 0;
		}
	}

	// 외부로 노출되는 함수
	public void setIsNeedFree(boolean needFree)
	{
		this.isNeedFree = needFree;
	}
}
