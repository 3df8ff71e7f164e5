/*
 * Turns counts into nested maps for the summary log body.
 */
package com.callalin.nexonanalyticssdk.feature.summary;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parts of the summary log body from the counts that NxDatabase.popSummaryInfo read.
 */
public enum NxLogSummaryInfos {
    INSTANCE;

    public static NxLogSummaryInfos getInstance() {
        return INSTANCE;
    }

    /**
     * Adds {"count": total, "types": counts per log type} under the given key, and nothing when the
     * total is 0, so an empty period gives an empty body.
     */
    public void checkAndSetSummary(Map<String, Integer> countsByType, Map<String, Object> summaryBody, String key, int totalCount) {
        // Example: totalCount 0 or less adds no key. Three logs of one type add {"count": 3,
        // "types": {type: 3}} under the key.
        if (totalCount <= 0) {
            return;
        }
        Map<String, Object> summary = new HashMap<>();
        summary.put("count", totalCount);
        summary.put("types", countsByType);
        summaryBody.put(key, summary);
    }
}
