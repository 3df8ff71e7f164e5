/*
 * Holds whether an email account is registered, tagged CheckEmailAccountRegistered, as an int in
 * ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCheckEmailAccountRegisteredResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyCheckEmailAccountRegisteredResult() {
    this(0, "", "");
  }

  public NXToyCheckEmailAccountRegisteredResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyCheckEmailAccountRegisteredResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.CheckEmailAccountRegistered.getValue());
  }

  public class ResultSet extends NXClassInfo {
    /**
     * An int rather than a boolean; 0 is both the Java default and what an unfilled result reads
     * as.
     */
    public int isRegistered;

    public ResultSet() {
    }
  }
}
