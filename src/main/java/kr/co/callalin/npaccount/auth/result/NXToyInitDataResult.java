/*
 * Result of init data whose ResultSet extends NXToyServiceInfo and adds an end banner field. No
 * constructor here passes a request tag to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyServiceInfo;

public class NXToyInitDataResult extends NXToyResult {
    /**
     * Inherits the NXToyServiceInfo fields and adds endBannerInfo, which starts null.
     */
    public class ResultSet extends NXToyServiceInfo {
        public NXToyBanner endBannerInfo;
    }

    public ResultSet result;

    public NXToyInitDataResult()
    {
        this(0, "", "");
    }

    /**
     * Calls the two-argument super constructor directly instead of chaining to the data
     * constructor, so no data string is passed.
     */
    public NXToyInitDataResult(int _resultCode, String _resultMessage)
    {
        super(_resultCode, _resultMessage);
        result = new ResultSet();
    }

    public NXToyInitDataResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData);
        result = new ResultSet();
    }
}
