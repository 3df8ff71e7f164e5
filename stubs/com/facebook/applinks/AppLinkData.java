/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

import com.callalin.stub.signin.DeviceAccounts;

/** The deferred app link that installed the app: the one a test gives, else none (null). */
public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static volatile Uri deferred;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void setDeferredAppLink(Uri uri) {
        deferred = uri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        final Uri uri = deferred;
        // Answers on the main thread; the Facebook SDK calls the handler from its background
        // executor.
        DeviceAccounts.answer(() -> handler.onDeferredAppLinkDataFetched(uri == null ? null : new AppLinkData(uri)));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
