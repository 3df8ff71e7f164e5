/*
 * Builds a POST request that validates an ID and password, using the session credential and COMMON
 * crypto both ways. The body holds the ID, the stored UUID and the password, and how the password
 * travels depends on the email check. For an email ID the password is HMAC-SHA256 hashed to hex
 * and the base class serializes the map. Otherwise a placeholder sits in the map, and the
 * overriding setMessageBody swaps in the escaped raw password bytes after JSON serialization and
 * then encrypts the body itself.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;

public class NXPValidateNXLoginRequest extends NXToyBoltRequest {
    public NXPValidateNXLoginRequest(@NonNull String id, @NonNull char[] password) {
        this(id, password, "/sdk/validateNXKLogin.nx", NXPValidateNXLoginResult.class);
    }

    /**
     * The same body sent to another path, answered with another result class.
     */
    protected NXPValidateNXLoginRequest(@NonNull String id, @NonNull char[] password, String path, Class<? extends NXToyResult> resultClass) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(path);
        super.setResultClass(resultClass);

        Map<String, Object> requestBody  = new HashMap<>();

        requestBody.put(KEY_ID, id);
        requestBody.put(KEY_UUID, NXToyCommonPreferenceController.getInstance().getUUID());

        if(NXStringUtil.isValidEmail(id))
        {
            try {
                byte[] passwd = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
                String encryptedPassword
                        = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY,passwd);
                requestBody.put(KEY_PASSWORD, encryptedPassword);
            } catch (Exception e) {
                // If hashing throws, the failure is logged and the body goes out with no passwd
                // key, since nothing was put.
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            // This calls NXToyBoltRequest's setMessageBody, not the override below, so the body is
            // sent without a byte replacement.
            super.setMessageBody(requestBody);
        }
        else
        {
            // tempPassword must be assigned before the override below runs, because it supplies
            // the bytes that replace the placeholder.
            tempPassword = NXByteUtil.charArrayToBytes(NXCharUtil.escape(password));
            // Only the placeholder reaches the JSON serializer, so in this branch the password
            // never becomes a String.
            requestBody.put(KEY_PASSWORD, DEFAULT_PASSWD_BODY_ARGS_VALUE);
            setMessageBody(requestBody);
        }
    }

    // Swaps the password placeholder in the serialized body for the raw password bytes, then encrypts it
    @Override
    protected void setMessageBody(Map<String, Object> messageBod) {
        byte[] passwordValue =DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();

        // Example: with escaped password bytes abc, the serialized "passwd":"PASSWORD" becomes
        // "passwd":"abc" in the byte copy before encryption.
        String jsonString = NXJsonUtil.toJsonString(messageBod);
        byte[] body = jsonString.getBytes();
        byte[] encryptedBody = NXByteUtil.replace(body, passwordValue, tempPassword);

        NXCrypto crpyto = new NXCrypto();
        // Encrypts with this request's own encrypt type and key, then passes the result to the
        // byte[] form of setMessageBody.
        byte[] bodyByte = crpyto.encrypt(encryptedBody, getEncryptType(), getCryptoKey());

        // The placeholder bytes, the plain JSON and the substituted copy are zeroed once the
        // encrypted copy exists.
        Arrays.fill(passwordValue, (byte)0);
        Arrays.fill(body, (byte)0);
        Arrays.fill(encryptedBody, (byte)0);

        super.setMessageBody(bodyByte);
    }

    private byte[] tempPassword;

    private static final String KEY_ID = "userID";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_PASSWORD = "passwd";

    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";
}
