/*
 * Builds the POST signInWithGCID request, which signs in by gcid with UUIDs and login type, and
 * decodes the reply as NXToyLoginWithGCIDResult. The caller supplies the credential, and COMMON
 * crypto is used both ways. The npsn goes in a message header, not the body, and terms version and
 * device model come from the common preference controller.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLoginWithGCIDResult;

/**
 * 계정로그인
 * signinRequest
 *
 * 계정로그인요청
 * 메서드: POST
 * URL:  /sdk/signInWithGCID.nx
 */
public class NXToySignInWithGCIDRequest extends NXToyBoltRequest {

    public NXToySignInWithGCIDRequest(@NonNull NXPAuthRequestCredential credential, @NonNull String npsn,
                                      @NonNull String gcid, @NonNull String uuid, @NonNull String uuid2, int memType) {

        super(credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/signInWithGCID.nx");

        // npsn is the only value sent as a header; putMessageHeader receives it as a one-entry
        // map.
        HashMap<String, String> headerArgs = new HashMap<>();
        headerArgs.put("npsn", npsn);
        super.putMessageHeader(headerArgs);

        HashMap<String, Object> bodyArgs = new HashMap<>();
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        bodyArgs.put("gcId", gcid);
        bodyArgs.put("uuid", uuid);
        bodyArgs.put("uuid2", uuid2);
        bodyArgs.put("memType", memType);
        bodyArgs.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        // This optional map has three keys, and unlike the recoverUserWithGcid body it has no
        // carrierName; name and email are always sent empty.
        HashMap<String, String> optional = new HashMap<>();
        optional.put("device", commonPreferenceController.getDeviceModel());
        optional.put("name", "");
        optional.put("email", "");

        bodyArgs.put("optional", optional);

        // The base setter is called explicitly, so the map goes to the base class unchanged.
        super.setMessageBody(bodyArgs);
        super.setResultClass(NXToyLoginWithGCIDResult.class);
    }
}
