/*
 * Holds the encrypted token issued for a Nexon SN under the GetEncryptTokenByNexonSN tag, with the
 * token string in ResultSet.encrypt.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 *
 * 넥슨 SN으로 발급한 암호화 토큰 결과.
 * */
public class NXPGetEncryptTokenByNexonSNResult extends NXToyResult {

    /**
     * Set by the initializer after super returns; assigning null later would break the NonNull
     * contract callers rely on.
     */
    @NonNull
    public ResultSet result = new ResultSet();

    public NXPGetEncryptTokenByNexonSNResult() {
        this(0, "", "");
    }

    public NXPGetEncryptTokenByNexonSNResult(int result, String message) {
        this(result, message, "");
    }

    public NXPGetEncryptTokenByNexonSNResult(int result, String message, String errorName) {
        super(result, message, errorName, NXToyRequestTag.GetEncryptTokenByNexonSN.getValue());
    }

    public class ResultSet extends NXClassInfo {

        public String encrypt;

        /**
         * Package-private, and as a non-static inner class it needs an enclosing result, so
         * outside code reaches it only through the result field.
         */
        ResultSet() {
        }
    }

}
