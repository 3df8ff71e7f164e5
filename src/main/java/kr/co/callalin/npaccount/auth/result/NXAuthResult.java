/*
 * Carries a generic auth reply: the base result holds code, message and error name, and ResultSet
 * holds a name and an int type; none of its constructors passes a request tag to the superclass.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXAuthResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXAuthResult() {
    this(0, "", "");
  }

  public NXAuthResult(int result, String message) {
    super(result, message);
  }

  public NXAuthResult(int result, String message, String errorName) {
    super(result, message, errorName);
  }

  public class ResultSet extends NXClassInfo {
    public String name;
    public int type;


    public ResultSet() {
    }
  }
}
