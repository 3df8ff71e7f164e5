/*
 * Builds the POST recoverUser request, which sends a user ID, password, device UUID, login type,
 * terms API version and optional sign-in fields, and decodes the reply as ToyLoginResult. The
 * caller passes the credential in, and COMMON crypto is used both ways. The password is sent as
 * plain text or as an HMAC-SHA256 hex digest, chosen by login type and by whether the ID looks
 * like an email.
 */
package kr.co.callalin.npaccount.auth.request;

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

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToyRecoverUserRequest extends NXToyBoltRequest {

    /**
     * @param 	credential
     * @param 	userID				계정 아이디
     * @param 	passwd 				계정 비밀번호
     * @param 	memType        		계정 계정유형
     * @param 	signInRequestOptionalBody	optional
     */

    public NXToyRecoverUserRequest(NXPAuthRequestCredential credential, String userID, char[] passwd, int memType, @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        super(credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/recoverUser.nx");

        // The result class is set before the body; the two calls are independent, so their order
        // does not matter here.
        setResultClass(ToyLoginResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("userID", userID);

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        messageBody.put("uuid", commonPreferenceController.getUUID());
        messageBody.put("memType", memType);
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());
        messageBody.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());

        // Every login type other than LoginTypeNXCom sends the password as a plain String built
        // from the char array.
        if(memType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            messageBody.put("passwd", new String(passwd));
        } else {
            // Stays empty if the HMAC call below throws, so in that case the request goes out with
            // an empty passwd value.
            String encryptedPassWord = "";

            // Under LoginTypeNXCom, only an ID that passes the email check has its password hashed
            // with HMAC-SHA256 under a fixed key; any other ID sends plain text.
            if(NXStringUtil.isValidEmail(userID)) {

                try {
                    // Arrays.copyOf passes a copy of the caller's char array to the byte
                    // conversion, not the array itself.
                    encryptedPassWord = NXCrypto.encodeHmacSha256ToHexString("NexonUser", NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length)));
                } catch (Exception e) {
                    ToyLog.e("encodeHmacSha256ToHexString failed :"+e);
                }

            } else {
                encryptedPassWord = new String(passwd);
            }

            messageBody.put("passwd", encryptedPassWord);
        }

        setMessageBody(messageBody);
    }
}
