/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device. (RequestContext: e = create, p = registerListener, m = onResume)
 */
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.b_2;

public class a_2 {
    private b_2 listener;

    private a_2() {
    }

    public static a_2 e(Context context) {
        return new a_2();
    }

    public void p(b_2 listener) {
        this.listener = listener;
    }

    public b_2 listener() {
        return listener;
    }

    /** The app's activity resumed: nothing is waiting in the browser here. */
    public void m() {
    }
}
