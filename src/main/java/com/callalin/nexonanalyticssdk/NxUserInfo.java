/*
 * Public fields that the caller sets. info builds the header map and leaves out unset values;
 * isEquals compares every field.
 */
package com.callalin.nexonanalyticssdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user, set through setUserInfo. Its fields go into the header of every log.
 */
public class NxUserInfo {
    public long npsn;
    public long nexonSn;
    public String accountNo;
    public String sessionId;
    public String umk;
    public int tpaType;

    /**
     * Only fields that are set are included: ids of 0 and empty strings are left out.
     */
    public Map<String, Object> info() {
        Map<String, Object> info = new HashMap<String, Object>();

        // With npsn 5 and nothing else set, the map holds npsn 5 and tpatype 0.
        if (npsn != 0) info.put("npsn", npsn);
        if (nexonSn != 0) info.put("nexonsn", nexonSn);
        if (accountNo != null && !accountNo.isEmpty()) info.put("accountno", accountNo);
        if (sessionId != null && !sessionId.isEmpty()) info.put("sessionid", sessionId);
        if (umk != null && !umk.isEmpty()) info.put("umk", umk);
        // tpaType is always included, even when it is 0, unlike the other fields.
        info.put("tpatype", tpaType);

        return info;
    }

    public boolean isEquals(NxUserInfo other) {
        if (other == null) return false;
        return npsn == other.npsn
                && nexonSn == other.nexonSn
                && tpaType == other.tpaType
                && equalsText(accountNo, other.accountNo)
                && equalsText(sessionId, other.sessionId)
                && equalsText(umk, other.umk);
    }

    /**
     * Equality that handles null: two nulls are equal, but null and empty are not, even though
     * info treats both as unset.
     */
    private static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
