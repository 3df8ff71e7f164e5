/*
 * Stand-in setting (stubs/): the application config that points every server of the SDK at an
 * SdkServerStub on 127.0.0.1, and names the store type. The rest is read from the host's manifest
 * as the default config does. Given to NXPApplicationConfigManager.setApplicationConfig.
 */
package com.callalin.stub.server;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPDefaultApplicationConfig;

public class SdkServerStubConfig extends NXPDefaultApplicationConfig {
    private final String serverUrl;
    private final String storeType;

    /**
     * @param storeType GOOGLE, ONE or SAMSUNG; null reads the host's meta-data.
     */
    public SdkServerStubConfig(SdkServerStub server, String storeType) {
        super(NXPApplicationManager.getInstance());
        this.serverUrl = server.url();
        this.storeType = storeType;
    }

    @NonNull
    @Override
    public String getServerURL(@NonNull ServerType serverType) {
        return serverUrl;
    }

    @NonNull
    @Override
    public String getStoreType() {
        return storeType != null ? storeType : super.getStoreType();
    }
}
