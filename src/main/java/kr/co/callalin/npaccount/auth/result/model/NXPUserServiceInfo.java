package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One service that an NPSN has joined.
 */
public class NXPUserServiceInfo extends NXClassInfo
{
}
