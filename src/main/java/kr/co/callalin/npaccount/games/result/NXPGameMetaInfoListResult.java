/*
 * Response wrapper whose payload maps string keys to lists of game meta info records. The
 * constructors only forward the status code, message, help link and internal code to the base
 * result.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

public class NXPGameMetaInfoListResult extends NXToyResult {

    /**
     * Created when the object is built, so callers can read result without a null check. Its
     * contents map stays null until something fills it.
     */
    public ResultSet result = new ResultSet();

    public NXPGameMetaInfoListResult() {
        super();
    }

    public NXPGameMetaInfoListResult(int code, String message) {
        super(code, message);
    }

    public NXPGameMetaInfoListResult(int code, String message, String helpUrl, int internalCode) {
        super(code, message, helpUrl, internalCode);
    }

    public static class ResultSet extends NXClassInfo {
        public Map<String, List<NXPGameMetaInfo>> contents;
    }

}
