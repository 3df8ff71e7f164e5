/*
 * Holds achievement data loaded for the LoadAchievementData tag as a list of NXToyAchievment in
 * ResultSet.achievements.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyAchievment;

public class NXToyAchievementsResult extends NXToyResult {

  /**
   * Inside the constructors the int parameter named result hides this field, which is only
   * reachable there as this.result.
   */
  public ResultSet result = new ResultSet();

  public NXToyAchievementsResult() {
    this(0, "", "");
  }

  public NXToyAchievementsResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyAchievementsResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.LoadAchievementData.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public List<NXToyAchievment> achievements;

    public ResultSet() {
    }
  }
}
