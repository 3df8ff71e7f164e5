/*
 * Builds the POST unregisterPush request, which sends one push key to delete the stored push
 * information, and decodes the reply as NXToyUnregisterPushResult. It uses the session's auth
 * credential.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUnregisterPushResult;

public class NXToyUnregisterPushRequest extends NXToyBoltRequest {
    //푸쉬정보를 삭제한다.
    //메서드:  POST
    //URL:  /sdk/unregisterPush.nx
    //
    //Request Parameter
    //        •  pushKey[String] : 푸쉬KEY {필수}

    public NXToyUnregisterPushRequest(String pushKey) {
        // The request is COMMON-encrypted, but the response crypto type is NONE, unlike every
        // other request in this package.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/unregisterPush.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("pushKey", pushKey);

        setMessageBody(messageBody);

        setResultClass(NXToyUnregisterPushResult.class);
    }
}
