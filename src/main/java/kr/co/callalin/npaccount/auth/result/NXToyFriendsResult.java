/*
 * Holds a friends list reply, tagged GetFriends by default; the four-argument constructor lets
 * another request reuse the same shape with its own tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import java.util.List;

public class NXToyFriendsResult extends NXToyResult {


  public ResultSet result = new ResultSet();

  public NXToyFriendsResult() {
    this(0, "", "");
  }

  public NXToyFriendsResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyFriendsResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.GetFriends.getValue());
  }

  public NXToyFriendsResult(int result, String message, String errorName, int requestTag) {
    super(result, message, errorName, requestTag);
  }

  public class ResultSet extends NXClassInfo {
    /**
     * ResultSet declares no constructor, so Java supplies a public no-argument one; friends and
     * invites stay null until filled.
     */
    public List<NXToyUserInfo> friends;
    /**
     * An int, not a boolean, so it reads 0 when unset.
     */
    public int hasNext;
    public List<NXToyUserInfo> invites;
  }
}
