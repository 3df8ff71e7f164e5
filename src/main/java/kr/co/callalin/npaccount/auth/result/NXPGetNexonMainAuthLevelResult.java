/*
 * Holds a Nexon main auth level as an int in ResultSet.mainAuthLevel, with the code, message and
 * error name kept by the base result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 *
 * 넥슨 메인 인증 레벨을 제공하는 기능.
 * */
public class NXPGetNexonMainAuthLevelResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPGetNexonMainAuthLevelResult() {
        this(0, "", "");
    }

    public NXPGetNexonMainAuthLevelResult(int result, String message) {
        this(result, message, "");
    }

    public NXPGetNexonMainAuthLevelResult(int result, String message, String errorName) {
        super(result, message, errorName, NXToyRequestTag.GetAdId.getValue());
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Stays 0, the int default, until the response fills it, so 0 is also what an unfilled
         * result reports.
         */
        public int mainAuthLevel;

        public ResultSet() {
        }
    }
}
