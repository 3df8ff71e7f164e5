/*
 * Holds the advertising ID and whether limit ad tracking is enabled, tagged GetAdId.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyAdIdResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyAdIdResult() {
    this(0, "", "");
  }

  public NXToyAdIdResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyAdIdResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.GetAdId.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public String adId;
    /**
     * Reads false, the boolean default, until the response sets it.
     */
    public boolean isLimitAdTrackingEnabled;

    public ResultSet() {
    }
  }
}
