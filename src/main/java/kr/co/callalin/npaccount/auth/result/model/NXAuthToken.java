/*
 * Holds a provider name and its token pair as plain string fields, with no logic.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Tokens of one SNS provider.
 */
public class NXAuthToken extends NXClassInfo
{
    public String sns;
    public String accessToken;
    public String secretToken;
}
