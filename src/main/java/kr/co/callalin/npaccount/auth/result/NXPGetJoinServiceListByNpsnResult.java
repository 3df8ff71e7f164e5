/*
 * Holds the services joined under an NPSN, tagged GetJoinServiceListByNpsn, as NXPUserServiceInfo
 * entries in ResultSet.serviceList.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

/**
 *
 * NPSN으로 가입한 서비스 목록을 조회한 결과.
 *
 * */
public class NXPGetJoinServiceListByNpsnResult extends NXToyResult {

    /**
     * Non-null from construction because the initializer runs right after the super call.
     */
    @NonNull
    public ResultSet result = new ResultSet();

    public NXPGetJoinServiceListByNpsnResult() {
        this(0, "", "");
    }

    public NXPGetJoinServiceListByNpsnResult(int result, String message) {
        this(result, message, "");
    }

    public NXPGetJoinServiceListByNpsnResult(int result, String message, String errorName) {
        // The one- and zero-argument constructors both chain here, so the tag is set on every
        // path; their defaults are code 0 and empty strings.
        super(result, message, errorName, NXToyRequestTag.GetJoinServiceListByNpsn.getValue());
    }

    public class ResultSet extends NXClassInfo {

        public List<NXPUserServiceInfo> serviceList;

        /**
         * Package-private, so only this package can build a ResultSet directly, and only through
         * an enclosing result.
         */
        ResultSet() {
        }
    }
}
