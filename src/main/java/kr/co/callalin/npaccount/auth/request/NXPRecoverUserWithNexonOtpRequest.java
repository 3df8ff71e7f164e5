/*
 * Builds a POST request that recovers a user through the OTP path and is answered with
 * ToyLoginResult, under COMMON crypto. The body carries the provider's ID and login type, the
 * stored UUID and terms API version, an encoded password and the caller's optional sign-in fields.
 * The password is either HMAC-SHA256 hashed and then Base64 encoded, or only Base64 encoded,
 * depending on login type and whether the ID looks like an email.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXPRecoverUserWithNexonOtpRequest extends NXToyBoltRequest {
    public NXPRecoverUserWithNexonOtpRequest(final NXPAuthRequestCredential requestCredential,
                                             NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                             final NXToySignInRequestOptionalBody optionToySignInRequestOptionalBody) {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUserWithNexonOTP.nx");
        super.setResultClass(ToyLoginResult.class);

        Map<String, Object> requestBody = new HashMap<>();

        String userID = providerAuthenticationInfo.getId();
        int memType = providerAuthenticationInfo.getLoginType();

        requestBody.put("userID", userID);
        NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // The UUID comes from stored preferences, whereas the sign-in request takes uuid and uuid2
        // as arguments.
        requestBody.put("uuid", nxToyCommonPreferenceController.getUUID());
        requestBody.put("memType", memType);
        requestBody.put("termsApiVer", nxToyCommonPreferenceController.getTermsApiVer());

        // A null password is treated as empty, so passwd then holds zero bytes. The chars are
        // copied first so the conversion works on its own array.
        char[] passwordChars = providerAuthenticationInfo.getPasswordChars() == null ? "".toCharArray() : providerAuthenticationInfo.getPasswordChars();
        byte[] passwd = NXByteUtil.charArrayToBytes(Arrays.copyOf(passwordChars, passwordChars.length));

        String encrypteData = "";

        // Hashing applies only to the NXCom login type with an ID that passes the email check.
        // Every other case, including NXCom with a non-email ID, sends plain Base64 of the
        // password bytes.
        if(memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userID)) {
            try {
                encrypteData = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwd);
                encrypteData = NXStringUtil.base64EncodeStr(encrypteData);
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        }
        else {
            encrypteData = NXStringUtil.base64EncodeStr(passwd, Base64.DEFAULT);
        }

        requestBody.put("passwd", encrypteData);
        // A null optional body throws a NullPointerException here, before the body is set.
        requestBody.put("optional", optionToySignInRequestOptionalBody.getSignInRequestOptionalBody());
        // The password bytes are zeroed once the encoded string has been built from them.
        Arrays.fill(passwd, (byte) 0);
        super.setMessageBody(requestBody);
    }

    private static final String NXCOM_CRYPTO_KEY = "NexonUser";
}
