package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

/**
 * Result of the GetSecondPasswordInfo request; the response payload is read into the nested
 * ResultSet held in result.
 */
public class NXToyGetSecondPasswordInfoResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {

        public String email;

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

        /**
         * Held as an int flag as received, not a boolean, so the parser must map it to a numeric
         * field.
         */
        public int isRequired;

        public int isReleased;

        public NXToyTerm terms;
    }

    public ResultSet result;

    public NXToyGetSecondPasswordInfoResult() {
        // The no-argument form starts with code 0 and empty messages, and still allocates result
        // so it is never null after construction.
        this(0, "", "");
    }

    public NXToyGetSecondPasswordInfoResult(int code, String message) {
        this(code, message, "");

    }

    public NXToyGetSecondPasswordInfoResult(int code, String message, String detailMessage) {
        // Every constructor funnels here so the GetSecondPasswordInfo request tag is always
        // attached.
        super(code, message, detailMessage, NXToyRequestTag.GetSecondPasswordInfo.getValue());
        this.result = new ResultSet();
    }

}
