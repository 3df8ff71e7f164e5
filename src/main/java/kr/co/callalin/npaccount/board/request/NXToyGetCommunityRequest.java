/*
 * Builds one GET request whose path joins the shared community API path, the service client id and
 * a countryCode query. For example, id abc and code KR end the path with
 * community/abc/communityInfo?countryCode=KR. The base class sends the request and parses the
 * reply into NXToyGetCommunityResult.
 */
package kr.co.callalin.npaccount.board.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * GET request for the community info of the whole community of a service client (no board or
 * thread given); the response is parsed as NXToyGetCommunityResult.
 */
public class NXToyGetCommunityRequest extends NXToyCommunityRequest {

	public NXToyGetCommunityRequest(@NonNull String serviceClientId, @NonNull String countryCode) {
		super.setMethod(NXToyRequestMethod.GET);
		// Same scheme as the board and thread variant; both values are concatenated unencoded.
		super.addPathToHttpURL(NXToyGetCommunityInfoRequest.COMMUNITY_API_PATH + "community/" + serviceClientId + "/communityInfo?countryCode=" + countryCode);
		super.setResultClass(NXToyGetCommunityResult.class);
	}
}
