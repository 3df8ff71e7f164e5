/*
 * Shared by connect and validate; each call reports through one NXPKakaoConnectionResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;

/**
 * Receives the result of a Kakao connect or validate call.
 */
public interface NXPKakaoConnectionListener {
    void onResult(NXPKakaoConnectionResult result);
}
