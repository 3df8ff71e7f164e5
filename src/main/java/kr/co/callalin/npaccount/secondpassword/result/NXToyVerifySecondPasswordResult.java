package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the VerifySecondPassword request; besides authStatus it reports how many attempts
 * remain.
 */
public class NXToyVerifySecondPasswordResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {

        /** 2차 비밀번호의 상태(등록 안함, 초기화 상태, 등록 대기 상태, 등록 완료)를 나타냅니다.
         * <ul>
         * <li> 0 (NXPSecondPasswordState.Unregistered) : 2차 비밀번호 등록 안함</li>
         * <li> 1 (NXPSecondPasswordState.Reset) : 2차 비밀번호 초기화</li>
         * <li> 2 (NXPSecondPasswordState.Processing) : 승인 중</li>
         * <li> 3 (NXPSecondPasswordState.Registered) : 승인됨</li>
         * <li> 4 (NXPSecondPasswordState.Locked) : 비밀번호 잠김</li>
         * </ul>
         */
        public int authStatus;

        /** 남은 접속시도 가능한 횟수 */
        public int remainedCount;
    }

    public ResultSet result;

    public NXToyVerifySecondPasswordResult() {
        // Code 0 and empty strings by default; remainedCount stays 0 until the response is parsed.
        this(0, "", "");
    }

    public NXToyVerifySecondPasswordResult(int code, String message) {
        this(code, message, "");
    }

    public NXToyVerifySecondPasswordResult(int code, String message, String detailMessage) {
        // Every constructor reaches this line, fixing the VerifySecondPassword tag and allocating
        // result.
        super(code, message, detailMessage, NXToyRequestTag.VerifySecondPassword.getValue());
        this.result = new ResultSet();
    }

}
