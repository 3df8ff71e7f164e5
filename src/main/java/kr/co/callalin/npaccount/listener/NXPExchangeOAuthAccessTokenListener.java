package kr.co.callalin.npaccount.listener;

import androidx.annotation.Nullable;

/**
 * Receives the result of an access-token exchange; the token argument is null on anything other
 * than success, so implementations must check for null before using it.
 */
public interface NXPExchangeOAuthAccessTokenListener {
    /**
     * - 성공 시 발급받은 토큰을 전달받습니다.<br>
     * - 그 외의 경우는 null을 전달받습니다.<br>
     */
    void onResult(@Nullable String accessToken);
}
