package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the SendSecondPasswordRegisteredEmail request, returning only the authStatus code.
 */
public class NXToySendSecondPasswordRegisteredEmailResult extends NXToyResult {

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
    }

    public ResultSet result;

    public NXToySendSecondPasswordRegisteredEmailResult() {
        // Defaults to code 0 with empty messages; result is allocated further down the chain.
        this(0, "", "");
    }

    public NXToySendSecondPasswordRegisteredEmailResult(int code, String message) {
        this(code, message, "");
    }

    public NXToySendSecondPasswordRegisteredEmailResult(int code, String message, String detailMessage) {
        // All constructors end here, so the SendSecondPasswordRegisteredEmail tag and a non-null
        // result always apply.
        super(code, message, detailMessage, NXToyRequestTag.SendSecondPasswordRegisteredEmail.getValue());
        this.result = new ResultSet();
    }

}
