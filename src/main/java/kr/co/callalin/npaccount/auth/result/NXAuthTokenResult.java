/*
 * Carries the reply to the token list request under the GetTokenList tag, with the tokens in
 * ResultSet.list.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;

public class NXAuthTokenResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXAuthTokenResult() {
    // Chains to the three-argument form with code 0 and empty strings, so every constructor ends
    // up passing GetTokenList.
    this(0, "", "");
  }

  public NXAuthTokenResult(int result, String message) {

    this(result, message, "");
  }

  public NXAuthTokenResult(int result, String message, String errorName) {

    super(result, message, errorName, NXToyRequestTag.GetTokenList.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public List<NXAuthToken> list;

    public ResultSet() {
    }
  }
}
