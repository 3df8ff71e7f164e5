/*
 * Holds the reply to agreeing to terms, tagged AgreeTerms; ResultSet keeps the npToken and agreeAt
 * strings returned with it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyAgreeTermResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyAgreeTermResult() {
    // Code 0 and empty strings, chained through the three-argument form so the AgreeTerms tag is
    // always applied.
    this(0, "", "");
  }

  public NXToyAgreeTermResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyAgreeTermResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.AgreeTerms.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public String npToken;
    public String agreeAt;

    public ResultSet() {
    }
  }
}
