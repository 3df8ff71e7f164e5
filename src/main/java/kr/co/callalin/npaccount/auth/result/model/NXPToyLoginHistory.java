/*
 * A plain data row with no logic. memTypes is a list, so one entry can record several integer
 * member types, and lastAccessDate is kept as a raw string.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * One row of the login history: the member types used, the last access date and the email.
 */
public class NXPToyLoginHistory extends NXClassInfo
{
    public List<Integer> memTypes;
    public String lastAccessDate;
    public String email;
}
