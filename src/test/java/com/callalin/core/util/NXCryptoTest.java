/*
 * Robolectric tests of NXCrypto with two crypto types. NPSN is tested with a number passed to both
 * encrypt and decrypt; NONE should leave bytes unchanged.
 */
package com.callalin.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NXCryptoTest {

    private final byte[] body = "{\"npsn\":1234567}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void npsnKeyRoundTripsAndAnotherKeyDoesNotReadIt() {
        NXCrypto crypto = new NXCrypto();
        // The same type and number, 1234567, are used for encrypting and decrypting.
        byte[] cipher = crypto.encrypt(body, NXToyCryptoType.NPSN, 1234567L);

        // Encrypting must change the bytes.
        assertFalse(Arrays.equals(body, cipher));
        assertArrayEquals(body, crypto.decrypt(cipher, NXToyCryptoType.NPSN, 1234567L));
        // Decrypting with another number, 7654321, must not give back the body.
        assertFalse(Arrays.equals(body, crypto.decrypt(cipher, NXToyCryptoType.NPSN, 7654321L)));
    }

    @Test
    public void noneLeavesTheBodyAsItIs() {
        NXCrypto crypto = new NXCrypto();
        // NONE returns equal bytes in both directions, whatever the number.
        assertArrayEquals(body, crypto.encrypt(body, NXToyCryptoType.NONE, 1L));
        assertArrayEquals(body, crypto.decrypt(body, NXToyCryptoType.NONE, 1L));
    }
}
