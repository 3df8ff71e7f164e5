/*
 * Model carrying a single domain string on top of NXClassInfo.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPToyEve extends NXClassInfo
{
    public String domain;
}
