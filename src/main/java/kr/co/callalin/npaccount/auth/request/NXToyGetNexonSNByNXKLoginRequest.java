/*
 * Hands the id, the password chars, and its own path and result class to the parent's constructor.
 * Body building and crypto stay the parent's, and only the endpoint and the reply type differ.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * Resolves the Nexon SN of an NXK (Nexon membership) login, with the password handled as the NXK
 * login validation does (NXPValidateNXLoginRequest).
 */
public class NXToyGetNexonSNByNXKLoginRequest extends NXPValidateNXLoginRequest {
    public NXToyGetNexonSNByNXKLoginRequest(@NonNull String id, @NonNull char[] password) {
        super(id, password, "/sdk/getNexonSNByNXKLogin.nx", NXToyNexonSNResult.class);
    }
}
