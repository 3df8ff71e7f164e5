/*
 * Builds the POST unlinkMemIDtoNPSN request, which asks the server to unlink a linked account of
 * the given type, and decodes the reply as NXToyUnlinkMemIDtoNPSNResult. The credential comes from
 * the session manager, and NPSN crypto is used both ways. A member key is added only when one is
 * given.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUnlinkMemIDtoNPSNResult;

public class NXToyUnlinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    //게임 계정의 연동 해제를 요청한다.
    //메서드:  POST
    //URL:  /sdk/unlinkMemIDtoNPSN.nx
    //
    //Request Parameter
    //        •  memType[Integer] : 계정유형 {필수}
    //        •  memberKey[String] : 넥슨회원키 (비어있으면 보내지 않음)

    public NXToyUnlinkMemIDtoNPSNRequest(int memType) {
        // Same as passing a null key, so the body holds only memType.
        this(memType, null);
    }

    public NXToyUnlinkMemIDtoNPSNRequest(int memType, String memberKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        // Null and empty keys both leave the memberKey entry out of the body entirely, not sent as
        // null.
        if (NXStringUtil.isNotEmpty(memberKey)){
            messageBody.put("memberKey", memberKey);
        }

        setMessageBody(messageBody);

        setResultClass(NXToyUnlinkMemIDtoNPSNResult.class);
    }
}
