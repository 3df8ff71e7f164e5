/*
 * Forwards each web scheme action, its scheme and URL, to native code through ActionPerformed with
 * the pointer given at construction. finalize calls Finalize while that pointer is nonzero.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;

public class NXPWebSchemeActionListenerJNISupport implements NXPWebSchemeActionListener
{
	private long nativePtr = 0;
	private boolean isNeedFree = false;

	public NXPWebSchemeActionListenerJNISupport(long nativeP)
	{
		nativePtr = nativeP;
	}

	public static native void ActionPerformed(long nativePtr, String scheme, String url);
	public static native void Finalize(long nativePtr);

	@Override
	protected void finalize() throws Throwable
	{
		try {
			if (nativePtr != 0) {
				Finalize(nativePtr);
			}
		} finally {
			super.finalize();
		}
	}

	@Override
	public void actionPerformed(String scheme, String url)
	{
		// Scheme and url are passed through unchanged, with no JSON conversion.
		ActionPerformed(nativePtr, scheme, url);
	}
}
