/*
 * Result of a promotion content click, carrying pid and meta strings. The three-argument
 * constructor passes the PromotionPid tag, and the shorter constructors reach it with 0 and empty
 * strings. The four-argument one takes any tag from the caller.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPromotionShowContentClickResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        /**
         * Both strings start as null until filled.
         */
        public String pid;
        public String meta;
    }

    public ResultSet result;

    public NXToyPromotionShowContentClickResult()
    {
        this(0, "", "");
    }

    public NXToyPromotionShowContentClickResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyPromotionShowContentClickResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.PromotionPid.getValue());
        this.result = new ResultSet();
    }

    /**
     * Use this constructor when the same pid and meta shape answers a request other than
     * PromotionPid.
     */
    public NXToyPromotionShowContentClickResult(int _resultCode, String _resultMessage, String _resultData, int requestTag)
    {
        super(_resultCode, _resultMessage, _resultData, requestTag);
        this.result = new ResultSet();
    }

}
