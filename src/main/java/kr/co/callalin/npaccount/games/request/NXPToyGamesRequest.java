/*
 * Base for the games requests: it sets POST, a JSON content type and the URL path
 * "/toy/sdk/games/" plus the subclass endpoint. Subclasses add the body and the result class in
 * their own constructors, which run after this setup.
 */
package kr.co.callalin.npaccount.games.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public abstract class NXPToyGamesRequest extends NXToyBoltRequest {

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    /**
     * The default constructor used by every subclass takes the credential from the current session
     * and uses the NPSN crypto type for both request and response.
     */
    public NXPToyGamesRequest() {
        this(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
    }

    public NXPToyGamesRequest(@NonNull NXPAuthRequestCredential authRequestCredential, NXToyCryptoType reqCryptoType, NXToyCryptoType resCryptoType) {
        super(authRequestCredential, reqCryptoType, resCryptoType);
        super.setMethod(NXToyRequestMethod.POST);
        // Called while the base constructor runs, before subclass constructor bodies, so
        // getEndPoint must return a constant and not rely on subclass fields; for example
        // "getMetaInfo" gives "/toy/sdk/games/getMetaInfo".
        super.addPathToHttpURL("/toy/sdk/games/" + getEndPoint());

        HashMap<String, String> messageHeader = new HashMap<>();
        messageHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(messageHeader);
    }

    /**
     * Last path segment of the games URL for each request type.
     */
    abstract protected String getEndPoint();
}
