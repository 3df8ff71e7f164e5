/*
 * Lists the authentication environments, each with a fixed integer code, from 0 for UNKNOWN
 * through 5 for TPA.
 */
package kr.co.callalin.npaccount.auth;

/**
 * The authentication back end that the service uses, as worked out from the enter-toy service
 * settings: NPSN accounts (with Korean or Japanese PC-cafe authentication, or Arena), third-party
 * accounts, or unknown before the service settings arrive. getValue is the code that the engines
 * get.
 */
public enum NXPAuthenticationEnvironment {
    UNKNOWN(0),
    TOYNPSN(1),
    KRPC(2),
    JPPC(3),
    ARENA(4),
    TPA(5);

    /**
     * An explicit code rather than ordinal(), so reordering the constants keeps each code
     * unchanged.
     */
    private final int value;

    NXPAuthenticationEnvironment(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
