/*
 * Builds NXToyGetNexonSNByNXKLoginRequest objects, decrypts their message bodies back to JSON with
 * NXCrypto's COMMON type and each request's own crypto key, and checks the userID and passwd
 * fields. One case works out the expected HMAC-SHA256 of the password with javax.crypto as
 * uppercase hex. The other checks that a quote and a backslash in a non-email password come back
 * unchanged.
 */
package kr.co.callalin.npaccount.auth.request;

import static org.junit.Assert.assertEquals;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The NXK-login Nexon SN request puts the password into its encrypted body: an email ID's password
 * as an HMAC-SHA256 hex string, any other ID's password as itself (JSON-escaped).
 */
@RunWith(RobolectricTestRunner.class)
public class NXToyGetNexonSNByNXKLoginRequestTest {

    private static JSONObject body(NXToyGetNexonSNByNXKLoginRequest request) throws Exception {
        // Uses the same key the request holds, so the decrypted bytes can be read as UTF-8 JSON.
        byte[] plain = new NXCrypto().decrypt(request.getMessageBody(), NXToyCryptoType.COMMON, request.getCryptoKey());
        return new JSONObject(new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void emailIdSendsTheHmacOfThePassword() throws Exception {
        JSONObject body = body(new NXToyGetNexonSNByNXKLoginRequest("user@example.com", "pa55word".toCharArray()));

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("NexonUser".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Two uppercase hex digits per byte, so the 32-byte HMAC gives a 64-character string.
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal("pa55word".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        assertEquals("user@example.com", body.getString("userID"));
        assertEquals(hex.toString(), body.getString("passwd"));
    }

    @Test
    public void otherIdSendsThePasswordItselfEscaped() throws Exception {
        // The password holds a quote and a backslash; getString returning it unchanged shows they
        // were escaped when the JSON was written.
        JSONObject body = body(new NXToyGetNexonSNByNXKLoginRequest("nxkuser", "pa\"ss\\w".toCharArray()));

        assertEquals("nxkuser", body.getString("userID"));
        assertEquals("pa\"ss\\w", body.getString("passwd"));
    }
}
