/*
 * Supplies part of NXPApplicationConfigInterface by reading each value through
 * NXToyApplicationInfoUtil with the application Context. The Context comes from the
 * NXPContextInterface passed to the constructor. Every getter looks up the context again on each
 * call and delegates; nothing is cached here. Subclasses must provide the remaining interface
 * methods, such as getClientId, getServerURL, getServiceKey and the notification and feature-flag
 * values.
 */
package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXToyApplicationInfoUtil;

public abstract class NXPApplicationConfig implements NXPApplicationConfigInterface {
    /**
     * Transient, so Java serialization skips it. A deserialized instance holds null here, and any
     * getter then throws NullPointerException.
     */
    private transient NXPContextInterface contextInterface;

    /**
     * There is no runtime null check. A null argument only fails later, at the first getter call.
     */
    public NXPApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        this.contextInterface = contextInterface;
    }

    protected Context getApplicationContext() {
        // Fetched on every call, so the result always reflects what the context interface returns
        // at that moment.
        return this.contextInterface.getApplicationContext();
    }

    protected NXPContextInterface getContextInterface() {
        return this.contextInterface;
    }

    @Override
    @NonNull
    public String getAmazonApiKey() {
        // This and each getter below pass the application context to the matching
        // NXToyApplicationInfoUtil method and return its result unchanged.
        return NXToyApplicationInfoUtil.getAmazonApiKey(getApplicationContext());
    }

    @Override
    @NonNull
    public String getAmazonClientId() {
        return NXToyApplicationInfoUtil.getAmazonClientId(getApplicationContext());
    }

    @Override
    @NonNull
    public String getAmazonGameId() {
        return NXToyApplicationInfoUtil.getAmazonGameId(getApplicationContext());
    }

    @Override
    @NonNull
    public String getAnalyticsRegionHost() {
        return NXToyApplicationInfoUtil.getAnalyticsRegionHost(getApplicationContext());
    }

    @Override
    @NonNull
    public String getAnalyticsServiceID() {
        return NXToyApplicationInfoUtil.getAnalyticsServiceID(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGameId() {
        // The util method is spelled getGameID, unlike this interface method.
        return NXToyApplicationInfoUtil.getGameID(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleClientId() {
        return NXToyApplicationInfoUtil.getGoogleClientId(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleWebClientId() {
        return NXToyApplicationInfoUtil.getGoogleWebClientId(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleServerClientSecret() {
        return NXToyApplicationInfoUtil.getGoogleServerClientSecret(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleGameAppId() {
        return NXToyApplicationInfoUtil.getGoogleGameAppId(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleRedirectUrl() {
        return NXToyApplicationInfoUtil.getGoogleRedirectUrl(getApplicationContext());
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        // The answer comes from the util's canSnsConnectWithGuest, under a different name from
        // this method.
        return NXToyApplicationInfoUtil.canSnsConnectWithGuest(getApplicationContext());
    }
}
