/*
 * Wraps the reply to the SNS connection status request: the base result keeps the code, message
 * and error name under the GetSnsConnectionStatus tag, and ResultSet keeps the list of connection
 * statuses.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;

public class NXAuthConnectionStatusListResult extends NXToyResult {

  /**
   * The field initializer runs after the super constructor returns, so every constructor leaves
   * this non-null, while list inside it stays null until a response fills it.
   */
  public ResultSet result = new ResultSet();

  public NXAuthConnectionStatusListResult() {
    // Code 0 with empty message and error name, routed through the three-argument form so the tag
    // is still set.
    this(0, "", "");
  }

  public NXAuthConnectionStatusListResult(int result, String message) {
    this(result, message, "");
  }

  public NXAuthConnectionStatusListResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.GetSnsConnectionStatus.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public List<NXAuthConnectionStatus> list;

    public ResultSet() {
    }
  }
}
