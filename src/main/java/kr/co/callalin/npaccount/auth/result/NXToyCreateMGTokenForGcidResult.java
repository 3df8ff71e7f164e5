/*
 * Holds an mgToken issued for a Gcid, tagged CreateMGTokenForGcid; same shape as
 * NXToyCreateMGTokenResult but under a different tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCreateMGTokenForGcidResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyCreateMGTokenForGcidResult() {
    this(0, "", "");
  }

  public NXToyCreateMGTokenForGcidResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyCreateMGTokenForGcidResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.CreateMGTokenForGcid.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public String mgToken;
    /**
     * Package-private, so only this package can build it, and only with an enclosing result.
     */
    ResultSet() { }
  }
}
