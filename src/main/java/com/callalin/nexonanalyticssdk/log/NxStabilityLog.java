package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;

import java.util.HashMap;
import java.util.Map;

/** StabilityLog class that carries error and stage information. */
public class NxStabilityLog extends NxLog {

  public NxStabilityLog(int summaryType) {
    super(true, "stability", summaryType);
  }

  /**
   * Stability Log Body Create method.
   *
   * @param errorId   Error code.
   * @param errorName Error name that corresponds to error code.
   * @return Returns true if the Log Body was created successfully.
   */
  public boolean createErrorBody(int errorId, String errorName) {
    // -9999 marks the previous stage as not applicable for an error; the stored previous stage is
    // sent as the stage.
    return createStabilityBody(NxLogInfo.getInstance().getPrevStage(), errorId, -9999, errorName);
  }

  /**
   * Method that actually creates the Stability Log Body.
   *
   * @param stage     Stage number.
   * @param errorId   Error code.
   * @param prevStage Number of Stage before current stage.
   * @param errorName Error name of error code.
   * @return Always returns true.
   */
  public boolean createStabilityBody(int stage, int errorId, int prevStage, String errorName) {
    Map<String, Object> body = new HashMap<>();
    body.put("stage", stage);
    body.put("prevStage", prevStage);
    body.put("errorCode", errorId);

    if (errorName != null) {
      body.put("comment", errorName);
    }

    super.setLogBody(body);
    return true;
  }


  /**
   * Sets the stage number and saves it to NxLogInfo as the previous stage.
   *
   * @param stage     Stage Number to send to server
   * @param errorName Description of stage that matches stage number.
   * @return Returns true when Stage has been set correctly.
   */
  public boolean createStageBody(int stage, String errorName) {
    // -9999 marks the error code as not applicable for a stage change.
    boolean isCreated = createStabilityBody(stage, -9999, NxLogInfo.getInstance().getPrevStage(), errorName);
    //If stabilityLog is created saves current stage to prevStage
    if (isCreated) {
      NxLogInfo.getInstance().setPrevStage(stage);
    }
    return isCreated;
  }
}
