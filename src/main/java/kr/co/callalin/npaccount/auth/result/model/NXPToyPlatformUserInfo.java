package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Platform user information of a user-info result.
 */
public class NXPToyPlatformUserInfo extends NXClassInfo
{
}
