/*
 * Fills the parent's four-key body with the Naver channel login type, the given id, a null
 * business token and the access token in the password slot. It is then sent to its own path with
 * its own result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByNaverChannelResult;

/**
 * Resolves the Nexon SN of a Naver channel member from the id and token of its sign-in, as
 * NXToyGetNexonSNByMembershipIdRequest does for the other memberships.
 */
public class NXToyGetNexonSNByNaverChannelRequest extends NXToyGetNexonSNByMembershipIdRequest {
    public NXToyGetNexonSNByNaverChannelRequest(String id, String accessToken) {
        super(NXToyLoginType.LoginTypeNaverChannel.getValue(), id, null, accessToken, "/sdk/getNexonSNByNaverChannel.nx", NXToyGetNexonSNByNaverChannelResult.class);
    }
}
