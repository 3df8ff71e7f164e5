/*
 * Holds member data looked up by membership id, tagged GetNexonSNByMembershipId: member type,
 * npSN, nexonSN, member id and memSNUuid.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyGetNexonSNByMembershipIdResult() {
    this(0, "", "");
  }

  public NXToyGetNexonSNByMembershipIdResult(int result, String message) {

    this(result, message, message);
  }

  public NXToyGetNexonSNByMembershipIdResult(int result, String message, String errorName) {

    super(result, message, errorName, NXToyRequestTag.GetNexonSNByMembershipId.getValue());
  }

  public class ResultSet extends NXClassInfo {

    public int memberType;
    public long npSN;
    /**
     * nexonSN is a String here while npSN is a long; NXPValidateNXLoginResult instead keeps
     * nexonSN as a long plus a separate nexonSNString field.
     */
    public String nexonSN;
    public String memberId;
    public String memSNUuid;

    public ResultSet() {
    }
  }
}
