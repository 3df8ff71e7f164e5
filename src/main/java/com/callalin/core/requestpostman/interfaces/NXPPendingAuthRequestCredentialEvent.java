/*
 * Callbacks for a pending authentication: a new credential to keep, the current credential to
 * drop, or new pending-authentication details.
 */
package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;

public interface NXPPendingAuthRequestCredentialEvent {
    void onUpdateCredential(NXPAuthRequestCredential credential);

    void onDiscardCredential();

    void onUpdatePendingAuthInfo(NXPPendingAuthenticationInfo authInfo);
}
