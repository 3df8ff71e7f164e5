/*
 * One public long field with no logic, so the value may exceed int range.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Nexon user information of a user-info or login result.
 */
public class NXToyNexonUserInfo extends NXClassInfo
{
    public long nexonSN;
}
