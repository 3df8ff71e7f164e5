/*
 * Signs a guest in for a test. It first adds guest to the configured service's memberships on the
 * auth server stub, then waits for enterToy to answer, then logs in as a guest and returns the
 * NPSN that the session now holds.
 */
package com.callalin.host;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.stub.server.AuthServerStub;

import org.json.JSONArray;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;

/**
 * The game enters its service (which lets guests in, on the account server stand-in) and signs in
 * as a guest through NPAccount.
 */
public final class GuestSignIn {
    private GuestSignIn() {
    }

    /** The guest's NPSN. */
    public static long signIn(AuthServerStub auth, NPAccount account, Activity activity) throws Exception {
        auth.service(NXPApplicationConfigManager.getInstance().getServiceId())
                .put("useMemberships", new JSONArray().put(NXToyLoginType.LoginTypeGuest.getValue()));
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        account.enterToy(activity, entered::set);
        // Only waits for the enterToy callback. The enter result is not checked before the login
        // starts.
        Await.until(entered::get);
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        account.login(activity, NXToyLoginType.LoginTypeGuest.getValue(), login::set);
        // Any errorCode other than 0 fails the test before the session is read.
        assertEquals(0, Await.until(login::get).errorCode);
        // The NPSN is read from the session manager singleton, which the login has just filled,
        // and not from the login result.
        return NXToySessionManager.getInstance().getSession().getNpsn();
    }
}
