/*
 * Holds the client_id value returned for the GetClientID tag in ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 *
 * client_id 값 제공
 * */

public class NXToyClientIDResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyClientIDResult() {
    this(0, "", "");
  }

  public NXToyClientIDResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyClientIDResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.GetClientID.getValue());
  }

  public class ResultSet extends NXClassInfo {
    /**
     * Stays null until the response sets it.
     */
    public String client_id;

    public ResultSet() {
    }
  }
}
