/*
 * Wraps another provider authentication info together with a security token and an optional member
 * serial number. The overridden getters and clearPasswordChars delegate to the wrapped info, and
 * they return null or do nothing when it is absent.
 */
package com.callalin.platform.auth.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NXPKrpcProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {
    @Nullable
    private NXPProviderAuthenticationInfo authenticationInfo;
    @NonNull
    private String securityToken;
    @Nullable
    private Long memberSNForAuthSignIn;


    public NXPKrpcProviderAuthenticationInfo(int loginType, @Nullable NXPProviderAuthenticationInfo authenticationInfo, @NonNull String securityToken, @Nullable Long memberSNForAuthSignIn) {
        // The superclass gets an empty id and password, so methods not overridden here, such as
        // getLoginType and getEncryptedMemberSN, answer from this object's own fields and not from
        // the wrapped info. getExternalAuthToken mixes both, taking the login type from here and
        // the password from the wrapped info through the overridden getPasswordChars.
        super(loginType, "", "".toCharArray());
        this.authenticationInfo = authenticationInfo;
        this.securityToken = securityToken;
        this.memberSNForAuthSignIn = memberSNForAuthSignIn;
    }

    @Override
    public void clearPasswordChars() {
        if (authenticationInfo != null) {
            authenticationInfo.clearPasswordChars();
        }
    }

    @Nullable
    @Override
    public String getEmail() {
        return null == authenticationInfo ? null : authenticationInfo.getEmail();
    }

    @Nullable
    @Override
    public String getFbBizToken() {
        return null == authenticationInfo ? null : authenticationInfo.getFbBizToken();
    }

    @Nullable
    @Override
    public String getGcid() {
        return null == authenticationInfo ? null : authenticationInfo.getGcid();
    }

    @Nullable
    @Override
    public String getId() {
        return null == authenticationInfo ? null : authenticationInfo.getId();
    }

    @Nullable
    public Long getMemberSNForAutoSignIn() {
        // Returned as given to the constructor and never read from the wrapped info.
        return memberSNForAuthSignIn;
    }

    @Nullable
    @Override
    public String getName() {
        return null == authenticationInfo ? null : authenticationInfo.getName();
    }

    @Nullable
    @Override
    public char[] getPasswordChars() {
        return null == authenticationInfo ? null : authenticationInfo.getPasswordChars();
    }

    @NonNull
    public String getSecurityToken() {
        return securityToken;
    }

}
