package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Shared second password result with no fixed request tag; the four-argument constructor lets
 * callers supply one.
 */
public class NXToySecondPasswordResult extends NXToyResult {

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

    public NXToySecondPasswordResult(){
        // Chains through the three-argument constructor, so it carries no request tag.
        this(0,"","");
    }

    /**
     * Result 생성자
     *
     * @param code   결과 값 코드
     * @param message   결과 값 메시지
     */
    public NXToySecondPasswordResult(int code, String message){
        this(code, message, "");
    }

    /**
     * Result 생성자
     *
     * @param code   결과 값 코드
     * @param message   결과 값 메시지
     * @param detailMessage   결과 값 상세 메시지
     */
    public NXToySecondPasswordResult(int code, String message, String detailMessage){
        // This form passes no request tag to the parent, unlike the four-argument form below.
        super(code, message, detailMessage);
        result = new ResultSet();
    }
    /**
     * Use this form when the result must carry a specific request tag; it also allocates result.
     */
    public NXToySecondPasswordResult(int code, String message, String detailMessage, int requestTag){
        super(code, message, detailMessage, requestTag);
        result = new ResultSet();
    }
}
