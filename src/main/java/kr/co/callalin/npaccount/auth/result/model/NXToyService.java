/*
 * A flat settings record with no logic. The strings hold identifiers and codes, and the int fields
 * hold switches and the build, policy-API and terms-API version numbers. useMemberships is an int
 * array and networkCheckSampleRate a float, so callers read every value as given, with no defaults
 * beyond Java's zero and null.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The service block of the enter-toy result: the service's title, login and membership settings and
 * the versions of the policy and terms APIs it uses. The flags are 0 or 1.
 */
public class NXToyService extends NXClassInfo
{
    public String title;
    public String loginUIType;
    public String nxkATL;
    public String clientId;
    public String grbRating;
    public String nkMemberAccessCode;
    public int useGbKrpc;
    public int useGbArena;
    public int useGbJppc;
    public int useGbNpsn;
    public int useTPA;
    public int useRegionLock;
    public int useNexonOTP;
    public int useToyBanDialog;
    public int buildVer;
    public int policyApiVer;
    public int termsApiVer;
    public int[] useMemberships;
    public float networkCheckSampleRate;
}
