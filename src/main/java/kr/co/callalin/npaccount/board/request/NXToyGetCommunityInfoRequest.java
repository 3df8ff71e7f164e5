package kr.co.callalin.npaccount.board.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * GET request for the community info of one board or thread; the response is parsed as
 * NXToyGetCommunityResult.
 */
public class NXToyGetCommunityInfoRequest extends NXToyCommunityRequest {
	/**
	 * 정상 요청 시 파라미터
	 * <p/>
	 * 1. 필수 파라미터
	 * - 호출 경로변수
	 * (1) {id}
	 * {type}이 board 일 경우의 boardId
	 * {type}이 thread 일 경우의 threadId
	 * (2) {type}
	 * board 또는 thread
	 * <p/>
	 * - 요청 파라미터
	 * (1) countryCode
	 * 유저의 국가 코드
	 */

	public static final String COMMUNITY_API_PATH = "/api/v1/";

	public NXToyGetCommunityInfoRequest(@NonNull String type, @NonNull String id, @NonNull String countryCode) {
		super.setMethod(NXToyRequestMethod.GET);
		// Any type other than exactly "board" maps to the thread path. id and countryCode are
		// concatenated unencoded, so they must already be URL-safe.
		super.addPathToHttpURL(COMMUNITY_API_PATH + (type.equals("board") ? "board/" : "thread/") + id + "/communityInfo?countryCode=" + countryCode);
		super.setResultClass(NXToyGetCommunityResult.class);
	}
}
