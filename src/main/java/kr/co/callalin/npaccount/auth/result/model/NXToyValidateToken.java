package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Token validation block of the enter-toy result.
 */
public class NXToyValidateToken extends NXClassInfo
{
}
