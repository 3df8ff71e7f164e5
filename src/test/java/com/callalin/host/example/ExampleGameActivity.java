/*
 * Example game activity. It starts an SDK server stub, points the SDK's config at it and lets
 * guests into the configured service. It then chains enterToy, guest login and getUserInfo, and
 * each step starts inside the previous step's callback. Every result is printed as JSON. The
 * finished flag is raised after the last step so a test can poll for it, and onDestroy stops the
 * server.
 */
package com.callalin.host.example;

import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.host.HostGameActivity;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.json.JSONArray;
import org.json.JSONException;

import kr.co.callalin.npaccount.NPAccount;

/**
 * An example host game: it points the SDK at the stand-in servers, then enters the service, signs
 * in as a guest and reads the user's info, printing what each step gave back.
 */
public class ExampleGameActivity extends HostGameActivity {
    private SdkServerStub server;
    /**
     * This is volatile because the callback that sets it may run on another thread than the one
     * that polls isFinished.
     */
    private volatile boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        server = new SdkServerStub();
        AuthServerStub accounts = new AuthServerStub(server);
        try {
            server.start();
            // The service id on the next line is read from this config, so the config is set
            // first, before any SDK call.
            NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
            accounts.service(NXPApplicationConfigManager.getInstance().getServiceId())
                    .put("title", "Example game").put("useMemberships", new JSONArray().put(NPAccount.LoginTypeGuest));
        } catch (IOException e) {
            // onCreate cannot throw checked exceptions, so server start failures are rethrown
            // unchecked.
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        final NPAccount account = NPAccount.getInstance(this);
        account.enterToy(this, enterResult -> {
            print("enterToy", enterResult);
            // Login begins only once enterToy has answered, whatever the result was.
            account.login(this, NPAccount.LoginTypeGuest, loginResult -> {
                print("login (guest)", loginResult);
                account.getUserInfo(userInfo -> {
                    print("getUserInfo", userInfo);
                    // This is set only after getUserInfo answers. No step's result is checked, so
                    // a failed earlier step still ends here.
                    finished = true;
                });
            });
        });
    }

    @Override
    protected void onDestroy() {
        server.stop();
        super.onDestroy();
    }

    public boolean isFinished() {
        return finished;
    }

    private static void print(String step, NXToyResult result) {
        // Each line reads step: followed by the whole result as JSON.
        System.out.println(step + ": " + NXJsonUtil.toJsonString(result));
    }
}
