/*
 * Builds a POST request to /sdk/getPlate.nx for one plate group, using the session's auth
 * credential and COMMON crypto, and parses the response into NXToyPlateInfoResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;

public class NXToyGetPlateRequest extends NXToyBoltRequest {

    public NXToyGetPlateRequest(int group) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) ;

        super.setMethod( NXToyRequestMethod.POST );
        super.addPathToHttpURL( "/sdk/getPlate.nx" ) ;

        // The body holds a single group entry; for example, new NXToyGetPlateRequest(2) sends
        // group with the int value 2.
        Map<String, Object> body = new HashMap<>() ;
        body.put("group", group) ;

        super.setMessageBody(body) ;
        super.setResultClass(NXToyPlateInfoResult.class) ;
    }
}
