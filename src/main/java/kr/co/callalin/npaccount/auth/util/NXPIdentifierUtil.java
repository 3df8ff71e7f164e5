/*
 * A static helper that holds no state. The private constructor prevents instances, and each call
 * returns a new random version-4 UUID in its 36-character text form, so the chance of two attempts
 * colliding is negligible.
 */
package kr.co.callalin.npaccount.auth.util;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Identifiers for the account server's security checks.
 */
public final class NXPIdentifierUtil {

    private NXPIdentifierUtil() {
    }

    /**
     * A fresh random identifier for one OTP authentication, so the server can tell the attempts
     * apart.
     */
    @NonNull
    public static String generateOtpAuthIdentifier() {
        return UUID.randomUUID().toString();
    }
}
