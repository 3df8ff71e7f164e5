/*
 * Declares the read-only configuration contract: service credentials and ids, feature flags,
 * notification settings and per-server endpoint URLs. Callers pick an endpoint by passing a
 * ServerType constant to getServerURL. Most String getters are marked @NonNull. getTag is
 * @Nullable, while getStoreType and getNotificationGroupSummary carry no nullness annotation.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NXPApplicationConfigInterface {
    @NonNull
    String getAmazonApiKey();

    @NonNull
    String getAmazonClientId();

    @NonNull
    String getAmazonGameId();

    @NonNull
    String getAnalyticsRegionHost();

    @NonNull
    String getAnalyticsServiceID();

    @NonNull
    String getClientId();

    @NonNull
    String getGameId();

    @NonNull
    String getGoogleClientId();

    @NonNull
    String getGoogleGameAppId();

    @NonNull
    String getGoogleRedirectUrl();

    @NonNull
    String getGoogleServerClientSecret();

    @NonNull
    String getGoogleWebClientId();

    @NonNull
    String getLineLoginChannelId();

    /**
     * The three int notification values have no stated range; their meaning is left to
     * implementations.
     */
    int getNotificationColor();

    String getNotificationGroupSummary();

    int getNotificationIconResource();

    int getPushVersion();

    /**
     * Must return a non-null URL for every ServerType constant, including any constants added
     * later.
     */
    @NonNull
    String getServerURL(@NonNull ServerType serverType);

    @NonNull
    String getServiceId();

    @NonNull
    String getServiceKey();

    String getStoreType();

    /**
     * The only getter explicitly allowed to return null.
     */
    @Nullable
    Object getTag();

    boolean isCrashlyticsEnabled();

    boolean isDisplayLoginHistoryButtonOnRight();

    boolean isEnableLogoutPopup();

    boolean isEnabledGuestLoginAlert();

    boolean isEnabledNexonSessionConnect();

    boolean isEnabledStoreDebug();

    boolean isFirebaseEnabled();

    boolean isSupportSnsConnectWithGuest();

    /**
     * Reordering these thirteen constants changes ordinal() and the order of values(), which any
     * code depending on either would see.
     */
    public enum ServerType {
        Bolt,
        Push,
        Store,
        Page,
        WebShop,
        StoreVerify,
        Community,
        Arena,
        Mailbox,
        MailboxReceive,
        NexonJapan,
        Session,
        GoogleOAuth
    }
}
