/*
 * Relays NPTodayListener callbacks to native code. onClose turns its result into JSON, onClick
 * passes its string through, and both call a static native method with the pointer given at
 * construction. A nativePtr of zero means there is no native target, so callbacks return early and
 * finalize skips Finalize. With isNeedFree set, the first delivered callback clears the pointer,
 * so at most one callback reaches native code.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPTodayListener;

public class NXPTodayListenerJNISupport implements NPTodayListener
{
    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPTodayListenerJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    public static native void OnClose(long nativePtr, String resultJson);
    public static native void OnClick(long nativePtr, String resultJson);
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
    public void onClose(NXToyCloseResult result)
    {

        if(result == null) {
            return;
        }

        if(nativePtr == 0) {
            return;
        }

        // Sent as an empty JSON object when the conversion below throws, so the native call still
        // happens.
        String jsonString = "{}";
        try {
            jsonString = NXJsonUtil.toJsonString(result);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + result);
            e.printStackTrace();
        }

        OnClose(nativePtr, jsonString);
        // The pointer is cleared only after the native call, so the current delivery still uses it
        // and only later callbacks are dropped.
        if(isNeedFree) {
            nativePtr = 0;
        }
    }

    @Override
    public void onClick(String jsonString) {

        if(nativePtr == 0) {
            return;
        }

        OnClick(nativePtr, jsonString);
        if(isNeedFree) {
            nativePtr = 0;
        }
    }

    public void setIsNeedFree(boolean needFree) {
        this.isNeedFree = needFree;
    }
}
