/*
 * Holds an mgToken returned for the CreateMGToken tag, with code, message and error name kept by
 * the base result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCreateMGTokenResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyCreateMGTokenResult() {
    this(0, "", "");
  }

  public NXToyCreateMGTokenResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyCreateMGTokenResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.CreateMGToken.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public String mgToken;
    /**
     * Package-private; outside code reads the token through the result field instead.
     */
    ResultSet() { }
  }
}
