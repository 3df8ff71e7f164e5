/*
 * Public fields, so that NXClassInfo can list them. copyFrom overwrites every field from another
 * instance, so this object mirrors that one while every holder keeps the same reference.
 */
package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The profile of the signed-in user as a social provider gives it.
 */
public class NXToyUserInfo extends NXClassInfo {
    public long npsn;
    public String memID;
    public String subID;
    public int memType;
    public String name;
    public String firstName;
    public String middleName;
    public String lastName;
    public int gender;
    public String pictureUrl;
    public int age_range_min;
    public int age_range_max;
    public String birthDay;
    public String email;
    public String thirdPartyToken;
    public String fbBizToken;

    /**
     * Copies all sixteen fields, the tokens included; a null other throws NullPointerException. A
     * field added to the class must be added here too, or it keeps its old value.
     */
    public void copyFrom(NXToyUserInfo other) {
        npsn = other.npsn;
        memID = other.memID;
        subID = other.subID;
        memType = other.memType;
        name = other.name;
        firstName = other.firstName;
        middleName = other.middleName;
        lastName = other.lastName;
        gender = other.gender;
        pictureUrl = other.pictureUrl;
        age_range_min = other.age_range_min;
        age_range_max = other.age_range_max;
        birthDay = other.birthDay;
        email = other.email;
        thirdPartyToken = other.thirdPartyToken;
        fbBizToken = other.fbBizToken;
    }
}
