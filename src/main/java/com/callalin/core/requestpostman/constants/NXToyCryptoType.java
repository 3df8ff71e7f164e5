/*
 * Constants with no data; a request takes two of them, and NXToyCreateNPTokenRequest passes NPSN
 * for both.
 */
package com.callalin.core.requestpostman.constants;

/**
 * How a request or response body is encrypted: not at all, with the npsn key, with the common key,
 * or with the sign-up key.
 */
public enum NXToyCryptoType {
    NONE, NPSN, COMMON, NXCOMSIGNUP
}
