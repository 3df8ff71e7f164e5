/*
 * Contract that takes plain bytes and returns cipher bytes; it may throw
 * UnsupportedEncodingException.
 */
package com.callalin.core.util.NXCrypto.interfaces;

import java.io.UnsupportedEncodingException;

public interface NXToyEncrypt {
    byte[] encrypt(byte[] plainData) throws UnsupportedEncodingException;
}
