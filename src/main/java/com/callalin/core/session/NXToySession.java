/*
 * Holds one login session's identifiers, tokens and profile fields as a plain data object that is
 * converted to and from JSON. Getters are public but setters are package-private, so only code in
 * the session package, such as the session manager, can change a session. copy() builds a new
 * session from the current values and gives it its own terms list through a JSON round trip.
 * toString() renders a JSON map in which emails are masked and the external auth token is hidden.
 */
package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXToySession {
    private long npsn;
    private String nptoken;
    private String serviceId;
    private String umKey; // User Master Key
    private String emailAccountId;
    private int type;
    private String externalAuthId;
    private String externalAuthToken;
    private String npacode;
    private String gcId;
    private String gpgId;
    private String agcId;
    private String name;
    private String emailId;
    private List<NXToyTerm> loginTermsList;
    private long nexonSn;
    private int nexonAuthLevel;
    private String nexonNickName;
    private String maskedEmailId;
    private String displayName;
    private long memberSNForAutoSignIn;
    /**
     * Marked transient, so Java serialization skips it, and so does Gson under its default
     * exclusion rules. For that reason copy() and toString() both carry it over by hand.
     */
    private transient String sessionToken;
    private Map<String,Object> tempUserLoginInfo;
    private Map<Long,Map<String,Object>> tempUserLoginInfoForNpsn;

    /**
     * A fresh session reads as logged out: the login type is set to not-logged-in and the auth
     * level to -1. Every other number starts at 0 and every reference starts at null. The
     * manager's logout path relies on this by swapping in a new instance.
     */
    public NXToySession() {
        this.type = NXToyLoginType.LoginTypeNotLogined.getValue();
        this.nexonAuthLevel = -1;
    }

    /**
     * The new session is filled field by field, and the result is independent for every field
     * carried over. Strings and boxed values are immutable, and the terms list is rebuilt rather
     * than shared.
     */
    public NXToySession copy() {
        NXToySession session = new NXToySession();

        session.npsn = npsn;
        session.nptoken = nptoken;
        session.serviceId = serviceId;
        session.umKey = umKey;
        session.emailAccountId = emailAccountId;
        session.type = type;
        session.externalAuthId = externalAuthId;
        session.externalAuthToken = externalAuthToken;
        session.npacode = npacode;
        session.gcId = gcId;
        session.gpgId = gpgId;
        session.agcId = agcId;
        session.name = name;
        session.emailId = emailId;
        // A null list stays null in the copy. Otherwise, serializing and parsing back produces a
        // new list of new NXToyTerm objects, so editing the copy's terms cannot change the
        // original. The TypeToken keeps the element type, so Gson rebuilds NXToyTerm objects
        // rather than generic maps.
        if (loginTermsList != null) {
            session.loginTermsList = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(loginTermsList), new TypeToken<List<NXToyTerm>>(){}.getType());
        }
        session.nexonSn = nexonSn;
        session.nexonAuthLevel = nexonAuthLevel;
        session.nexonNickName = nexonNickName;
        session.maskedEmailId = maskedEmailId;
        session.displayName = displayName;
        session.memberSNForAutoSignIn = memberSNForAutoSignIn;
        // Copied explicitly because the field is transient and would be lost by any JSON-based
        // duplication.
        session.sessionToken = sessionToken;

        return session;
    }

    public String getEmailId() {
        return emailId;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    public String getNexonNickName() {
        return nexonNickName;
    }

    public int getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMaskedEmailId() {
        return maskedEmailId;
    }

    public long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }

    public String getNptoken() {
        return nptoken;
    }

    public long getNexonSn() {
        return nexonSn;
    }

    public String getName() {
        return name;
    }

    public String getAgcId() {
        return agcId;
    }

    public String getGcId() {
        return gcId;
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike most getters here, this one and the npaCode and umKey getters return "" instead of
     * null. Callers can therefore append or compare them without a null check. Getters such as
     * getGcId or getName can still return null.
     */
    public String getExternalAuthId() {
        return externalAuthId == null ? "" : externalAuthId;
    }

    public String getExternalAuthToken() {
        return externalAuthToken == null ? "" : externalAuthToken;
    }

    public String getNpaCode() {
        return npacode == null ? "" : npacode;
    }

    public String getGpgId() {
        return gpgId;
    }

    public String getUMKey() {
        return umKey == null ? "" : umKey;
    }

    public long getNpsn() {
        return npsn;
    }

    /**
     * Setters are package-private, so sessions handed out to other packages are read-only for
     * them. Changes go through the session manager, which builds a new or copied session and then
     * swaps it in.
     */
    void setName(String name) {
        this.name = name;
    }

    void setNexonSn(long nexonSn) {
        this.nexonSn = nexonSn;
    }

    void setAgcId(String agcId) {
        this.agcId = agcId;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setGcId(String gcId) {
        this.gcId = gcId;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    void setExternalAuthId(String externalAuthId) {
        this.externalAuthId = externalAuthId;
    }

    void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }

    void setType(int type) {
        this.type = type;
    }

    void setNpaCode(String npacode) {
        this.npacode = npacode;
    }

    void setGpgId(String gpgId) {
        this.gpgId = gpgId;
    }

    void setNpsn(long npsn) {
        this.npsn = npsn;
    }

    void setLoginTermsList(List<NXToyTerm> loginTermsList) {
        this.loginTermsList = loginTermsList;
    }

    void setMaskedEmailId(String maskedEmailId) {
        this.maskedEmailId = maskedEmailId;
    }

    void setMemberSNForAutoSignIn(long memberSNForAutoSignIn) {
        this.memberSNForAutoSignIn = memberSNForAutoSignIn;
    }

    void setUMKey(String umKey) {
        this.umKey = umKey;
    }

    void setNPToken(String nptoken) {
        this.nptoken = nptoken;
    }

    void setNexonAuthLevel(int nexonAuthLevel) {
        this.nexonAuthLevel = nexonAuthLevel;
    }

    void setNexonNickName(String nexonNickName) {
        this.nexonNickName = nexonNickName;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * A HashMap is used, so key order in the output is not fixed. The email fields go through the
     * masking helper, and the external token is replaced by the literal "hidden". The other
     * values, including nptoken, umKey and sessionToken, are written as stored.
     */
    @NonNull
    @Override
    public String toString() {
        Map<String, Object> map = new HashMap<>();

        map.put("npsn", npsn);
        map.put("nptoken", nptoken);
        map.put("serviceId", serviceId);
        map.put("umKey", umKey);
        map.put("emailAccountId", NXStringUtil.getMaskedEmail(emailAccountId));
        map.put("type", type);
        map.put("externalAuthId", externalAuthId);
        map.put("externalAuthToken", "hidden");
        map.put("npacode", npacode);
        map.put("gcId", gcId);
        map.put("gpgId", gpgId);
        map.put("agcId", agcId);
        map.put("name", name);
        map.put("emailId", NXStringUtil.getMaskedEmail(emailId));
        map.put("loginTermsList", loginTermsList);
        map.put("nexonSn", nexonSn);
        map.put("nexonAuthLevel", nexonAuthLevel);
        map.put("nexonNickName", nexonNickName);
        map.put("maskedEmailId", maskedEmailId);
        map.put("displayName", displayName);
        map.put("memberSNForAutoSignIn", memberSNForAutoSignIn);
        // Added to the map directly, so it appears here even though the field is transient and
        // left out of normal JSON conversion.
        map.put("sessionToken", sessionToken);

        return NXJsonUtil.toJsonString(map);
    }
}
