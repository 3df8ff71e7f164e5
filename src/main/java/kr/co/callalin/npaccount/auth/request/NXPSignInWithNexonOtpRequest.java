/*
 * Builds the OTP sign-in POST request, answered with ToyLoginResult, using a caller-supplied
 * credential and COMMON crypto both ways. The body holds the user ID (omitted for guests), an
 * autoLogin flag, both caller-given UUIDs, the login type, the stored terms API version, an
 * encoded password and the optional sign-in fields. The password follows the same two branches as
 * the recover request: HMAC-SHA256 then Base64 for an NXCom email ID, plain Base64 otherwise.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

import androidx.annotation.NonNull;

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
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXPSignInWithNexonOtpRequest extends NXToyBoltRequest {

    public NXPSignInWithNexonOtpRequest(@NonNull NXPAuthRequestCredential requestCredential,
                                        @NonNull String uuid,
                                        @NonNull String uuid2,
                                        @NonNull NXPProviderAuthenticationInfo product,
                                        @NonNull NXToySignInRequestOptionalBody optional) {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithNexonOTP.nx");
        setResultClass(ToyLoginResult.class);

        Map<String, Object> requestBody = new HashMap<>();

        String userID = product.getId();
        int memType = product.getLoginType();

        // Guest logins send no userID key at all. Any other type sends it, with a null ID turned
        // into the empty string.
        if (memType != NXToyLoginType.LoginTypeGuest.getValue()) {
            requestBody.put("userID", (userID == null) ? "" : userID);
        }

        // autoLogin is true only for an NXPKrpcProviderAuthenticationInfo whose ID is null. That
        // same class with an ID present, or any other provider class, gives false.
        if (product instanceof NXPKrpcProviderAuthenticationInfo && product.getId() == null) {
            requestBody.put("autoLogin", true);
        } else {
            requestBody.put("autoLogin", false);
        }

        NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // The UUIDs come from the arguments; only the terms API version is read from stored
        // preferences here.
        requestBody.put("uuid", uuid);
        requestBody.put("uuid2", uuid2);
        requestBody.put("memType", memType);
        requestBody.put("termsApiVer", nxToyCommonPreferenceController.getTermsApiVer());

        // A null password becomes an empty array, and the chars are copied before conversion.
        char[] passwordChars = product.getPasswordChars() == null ? "".toCharArray() : product.getPasswordChars();
        byte[] passwd = NXByteUtil.charArrayToBytes(Arrays.copyOf(passwordChars, passwordChars.length));

        String encrypteData = "";

        if (memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userID)) {
            try {
                encrypteData = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwd);
                encrypteData = NXStringUtil.base64EncodeStr(encrypteData);
            } catch (Exception e) {
                // If hashing throws, the error is logged and passwd is sent as the empty string.
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            encrypteData = NXStringUtil.base64EncodeStr(passwd, Base64.DEFAULT);
        }

        requestBody.put("passwd", encrypteData);
        requestBody.put("optional", optional.getSignInRequestOptionalBody());
        // Zeroes the password bytes once the encoded string exists.
        java.util.Arrays.fill(passwd, (byte) 0);

        super.setMessageBody(requestBody);
    }

    private static final String NXCOM_CRYPTO_KEY = "NexonUser";
}
