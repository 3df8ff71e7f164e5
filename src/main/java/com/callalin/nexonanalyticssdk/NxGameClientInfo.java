/*
 * Caller-filled settings for NexonAnalytics.initialize(), which requires a non-empty serviceId.
 * info() turns the identity fields into the map given to NxLogInfo, while toyVersion, appLocale,
 * countryName, regionDomain and customConfig are also read straight from the public fields.
 */
package com.callalin.nexonanalyticssdk;

import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.Map;

public class NxGameClientInfo {
    public String serviceId;
    public String countryName;
    public String sessionId;
    public String mid;
    public String accountNo;
    public String accountType;
    public String nxlogVersion;
    public String toyVersion;
    public String appLocale;
    public String regionDomain;
    public Map customConfig;

    /**
     * Trims the field itself, so after the first call the stored value stays trimmed; null or
     * empty is returned unchanged.
     */
    public String getRegionDomain() {
        if(!NxUtils.isNullOrEmpty(regionDomain))  regionDomain = regionDomain.trim();
        return regionDomain;
    }

    /**
     * Builds a new map with lowercase keys from non-empty fields only, putting nxlogVersion under
     * "version". Only serviceId is trimmed, so "  abc " becomes "abc" while "   " is left out.
     */
    public Map<String, Object> info() {
        Map<String, Object> info = new HashMap<String, Object>();

        if (serviceId != null && !serviceId.isEmpty()) {
            String tmpStr = serviceId.trim();
            if(!tmpStr.isEmpty()) info.put("serviceid", tmpStr);
        }
        if (sessionId != null && !sessionId.isEmpty()) {
            info.put("sessionid", sessionId);
        }
        if (mid != null && !mid.isEmpty()) {
            info.put("mid", mid);
        }
        if (accountNo != null && !accountNo.isEmpty()) {
            info.put("accountno", accountNo);
        }
        if (accountType != null && !accountType.isEmpty()) {
            info.put("accounttype", accountType);
        }

        if (nxlogVersion != null && !nxlogVersion.isEmpty()) {
            info.put("version", nxlogVersion);
        }
        if (appLocale != null && !appLocale.isEmpty()) {
            info.put("applocale", appLocale);
        }
        if (countryName != null && !countryName.isEmpty()) {
            info.put("countryname", countryName);
        }

        return info;
    }
}
