/*
 * Two public int fields and no logic: a policy code and its agreement flag.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A policy entry of the older policy result: its code and whether its terms are agreed (1).
 */
public class NXToyPolicy extends NXClassInfo
{
    public int code;
    public int isTermsAgree;
}
