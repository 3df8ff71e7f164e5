/*
 * Contract that takes cipher bytes and returns plain bytes; it may throw
 * UnsupportedEncodingException.
 */
package com.callalin.core.util.NXCrypto.interfaces;

import java.io.UnsupportedEncodingException;

public interface NXToyDecrypt {
    byte[] decrypt(byte[] cipherData) throws UnsupportedEncodingException;
}
