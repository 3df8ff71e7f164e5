/*
 * Builds the POST signUpNPAA request, which registers a new account with user ID, password, both
 * device UUIDs, terms version and optional sign-in fields, and decodes the reply as
 * ToyLoginResult. The credential comes from the session manager, and COMMON crypto is used both
 * ways.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToySignUpNPAARequest extends NXToyBoltRequest {
    // 표준 회원가입
    // 메서드:  POST
    // URL:  /sdk/signUpNPAA.nx
    // Request Parameter
    //        •  userID[String] : 계정
    //        •  passwd[String] : 비밀번호
    //        •  uuid[String] : 단말의 UUID
    //        •  uuid2[String] : 단말의 UUID2
    //        •  termsApiVer : 약관 API 버전
    //        •  optional : optional



    public NXToySignUpNPAARequest(String userID, String passwd, NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/signUpNPAA.nx");

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        HashMap<String, Object> messageBody = new HashMap<>();

        messageBody.put("userID", userID);
        // Unlike the sign-in requests, the password arrives as a String and is put in the body as
        // given, with no hashing or placeholder.
        messageBody.put("passwd", passwd);
        // Both UUIDs are read from the common preference controller here, while NXToySignInRequest
        // takes them as parameters.
        messageBody.put("uuid", commonPreferenceController.getUUID());
        messageBody.put("uuid2", commonPreferenceController.getUUID2());

        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());
        // No memType is sent; the body carries only the six keys set here.
        messageBody.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());

        setMessageBody(messageBody);

        setResultClass(ToyLoginResult.class);

    }

}
