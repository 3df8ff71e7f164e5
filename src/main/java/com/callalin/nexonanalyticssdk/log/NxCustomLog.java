/*
 * Builds a game log whose type and body come from the caller, and keeps one process-wide set of
 * keys so that a caller can send a log only once per key while the class stays loaded.
 */
package com.callalin.nexonanalyticssdk.log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A game log with a type of the game's choosing, used for logs sent only once per key.
 */
public class NxCustomLog extends NxLog {

  /** Keys already sent once in this process. */
  private static final Set<String> onlyOnceTypes = Collections.synchronizedSet(new HashSet<String>());

  public NxCustomLog(String typeName, int summaryType, Map body) {
    super(true, typeName, summaryType, body);
  }

  /**
   * Records the key and returns true the first time; false when the key was seen before.
   */
  public boolean checkAndSetOnlyOnceType(String compareType) {
    // The check and the record happen in one synchronized add, so when two threads pass the same
    // key only one of them gets true.
    return onlyOnceTypes.add(compareType);
  }
}
