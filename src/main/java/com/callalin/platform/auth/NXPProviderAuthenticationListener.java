/*
 * Callback interface with one method for each sign-in outcome, each taking the model for that
 * outcome.
 */
package com.callalin.platform.auth;

import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * Result of a provider's sign-in: the account's authentication info, or the error.
 */
public interface NXPProviderAuthenticationListener {
    void onSuccess(NXPProviderAuthenticationInfo info);

    void onFailure(NXPAuthError error);
}
