/*
 * Result of a Gpg login, holding optional player and token fields. Unlike most sibling results it
 * has a single constructor and no fixed tag, so the caller supplies the request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGpgLoginResult extends NXToyResult {
    /**
     * Static nested, so it can be created without an enclosing NXToyGpgLoginResult. All four
     * fields are nullable and start as null.
     */
    public static class ResultSet extends NXClassInfo
    {
        @Nullable
        public String playerId;

        @Nullable
        public String displayName;

        /**
         * 엑세스 코드
         */
        @Nullable
        public String authCode;

        /**
         * OpenID Connect와 같은 플랫폼을 사용하는 경우 이 토큰을 백앤드 서버로 전달하고 검증을 수행하면 된다.
         */
        @Nullable
        public String idToken;
    }
    
    public ResultSet result;

    /**
     * The caller must pass the request tag, because no default is chosen here.
     */
    public NXToyGpgLoginResult(int _resultCode, String _resultMessage, String _resultData, int _RequestTag) {
        super(_resultCode, _resultMessage, _resultData, _RequestTag);
        result = new ResultSet();
    }
}
