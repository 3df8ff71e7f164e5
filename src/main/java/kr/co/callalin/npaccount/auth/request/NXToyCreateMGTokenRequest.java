/*
 * Passes only another path and result class to the parent's protected constructor, so the
 * credential, COMMON crypto and POST method stay those of the GCID request.
 */
package kr.co.callalin.npaccount.auth.request;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * Creates the migration code of the signed-in guest account, its data backup, as
 * NXToyCreateMGTokenForGcidRequest does for a GCID account; the reply is an NXToyCreateMGTokenResult.
 */
public class NXToyCreateMGTokenRequest extends NXToyCreateMGTokenForGcidRequest {
    public NXToyCreateMGTokenRequest() {
        super("/sdk/createMGToken.nx", NXToyCreateMGTokenResult.class);
    }
}
