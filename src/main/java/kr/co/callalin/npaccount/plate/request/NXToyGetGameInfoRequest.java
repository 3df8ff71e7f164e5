/*
 * Builds a POST request with no message body to /sdk/getGameInfo.nx, using the session's auth
 * credential, and parses the response into NXToyGameInfoResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;

public class NXToyGetGameInfoRequest extends NXToyBoltRequest {

    public NXToyGetGameInfoRequest() {
        // Both crypto-type arguments are COMMON, and the credential is read from the session
        // manager at construction time.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) ;
        super.setMethod( NXToyRequestMethod.POST );
        super.addPathToHttpURL( "/sdk/getGameInfo.nx" ) ;
        super.setResultClass( NXToyGameInfoResult.class );
    }
}
