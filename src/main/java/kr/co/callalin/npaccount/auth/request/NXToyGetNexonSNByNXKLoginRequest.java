package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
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

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * Resolves the Nexon SN of an NXK (Nexon membership) login, with the password handled as the NXK
 * login validation does: for an email ID it goes in as an HMAC hex string; otherwise a placeholder
 * is serialized and then swapped for the escaped raw password bytes before encryption, so the
 * password never passes through a String.
 */
public class NXToyGetNexonSNByNXKLoginRequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByNXKLoginRequest(@NonNull String id, @NonNull char[] password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx");
        super.setResultClass(NXToyNexonSNResult.class);

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put(KEY_ID, id);
        requestBody.put(KEY_UUID, NXToyCommonPreferenceController.getInstance().getUUID());

        if (NXStringUtil.isValidEmail(id)) {
            try {
                byte[] passwd = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
                requestBody.put(KEY_PASSWORD, NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwd));
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            super.setMessageBody(requestBody);
        } else {
            // Must be set before setMessageBody runs, because the override reads it.
            tempPassword = NXByteUtil.charArrayToBytes(NXCharUtil.escape(password));
            requestBody.put(KEY_PASSWORD, DEFAULT_PASSWD_BODY_ARGS_VALUE);
            setMessageBody(requestBody);
        }
    }

    // Swaps the password placeholder in the serialized body for the raw password bytes, then encrypts it.
    @Override
    protected void setMessageBody(Map<String, Object> messageBody) {
        byte[] passwordValue = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
        byte[] body = NXJsonUtil.toJsonString(messageBody).getBytes();
        byte[] plainBody = NXByteUtil.replace(body, passwordValue, tempPassword);

        byte[] encryptedBody = new NXCrypto().encrypt(plainBody, getEncryptType(), getCryptoKey());

        Arrays.fill(passwordValue, (byte) 0);
        Arrays.fill(body, (byte) 0);
        Arrays.fill(plainBody, (byte) 0);

        super.setMessageBody(encryptedBody);
    }

    private byte[] tempPassword;

    private static final String KEY_ID = "userID";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_PASSWORD = "passwd";

    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";
}
