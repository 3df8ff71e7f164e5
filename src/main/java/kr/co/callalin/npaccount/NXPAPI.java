/*
 * Holds one shared instance whose getLinkWithAllSNS turns a list of SNS member bundles into a
 * single NPSNs request and posts it through the request postman. The reply goes straight to the
 * caller's listener, and no state is kept between calls.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;

/**
 * Server calls shared by the SDK's managers.
 */
public class NXPAPI {

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first getInstance
     * call, without explicit locking.
     */
    private static class LazyHolder {
        private static final NXPAPI INSTANCE = new NXPAPI();
    }

    public static NXPAPI getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPAPI() {
    }

    /**
     * Asks for the NPSNs of the SNS members in snsInfos (each bundle holds the member's id under
     * NPAuthPlugin.KEY_ID); the listener gets an NXToyNPSNsResult in the same order.
     */
    public void getLinkWithAllSNS(@NonNull Context context, int loginType, @NonNull ArrayList<Bundle> snsInfos, NXToyRequestListener listener) {
        // Ids are added in list order, so the request's ids line up one-to-one with snsInfos. A
        // bundle without KEY_ID adds null, and an empty list posts a request with no ids.
        List<String> snsIds = new ArrayList<>();
        for (Bundle snsInfo : snsInfos) {
            snsIds.add(snsInfo.getString(NPAuthPlugin.KEY_ID));
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetNPSNsRequest(loginType, snsIds), listener);
    }
}
