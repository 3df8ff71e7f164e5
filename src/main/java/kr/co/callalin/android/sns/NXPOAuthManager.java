/*
 * Hands out one cached OAuth provider per login-type code, through a lazily created single
 * instance. getProvider first maps the code to a known provider type and returns null for any code
 * outside that set. A cached provider is returned when present; otherwise only the Google type
 * builds a new one (NXPGoogleOAuth), which is stored in the map for later calls. Facebook, Naver
 * and Apple are recognised but get no provider, so each call for them returns null and nothing is
 * cached.
 */
package kr.co.callalin.android.sns;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.google.NXPGoogleOAuth;

public final class NXPOAuthManager {
    // <editor-fold desc="Static Member">
    enum OAuthProviderType {
        FACEBOOK(NXToyLoginType.LoginTypeFaceBook.getValue()),
        GOOGLE(NXToyLoginType.LoginTypeGoogle.getValue()),
        NAVER(NXToyLoginType.LoginTypeNaver.getValue()),
        APPLE(NXToyLoginType.LoginTypeApple.getValue());

        private final int value;

        OAuthProviderType(int i) {
            this.value = i;
        }

        /**
         * Linear scan over the four constants; a code that matches none of the login-type values
         * yields null, which getProvider treats as unsupported.
         */
        public static OAuthProviderType getType(int i) {
            for (OAuthProviderType type : values()) {
                if (type.value == i) return type;
            }
            return null;
        }
    }
    // </editor-fold>

    /**
     * @return NXPOAuthManager Instance
     * @brief NXPOAuthManager 인스턴스를 반환한다.
     */
    public static NXPOAuthManager getInstance() {
        return NXPOAuthManager.LazyHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is built once
     * and on demand.
     */
    private static class LazyHolder {
        private static final NXPOAuthManager INSTANCE = new NXPOAuthManager();
    }


    // <editor-fold desc="Constructor / Destructor">
    private NXPOAuthManager() {
    }
    // </editor-fold>

    // <editor-fold desc="Initializer">
    private Map<Integer, NXPOAuthProvider> nxpOAuthProvider = new HashMap<>();
    // </editor-fold>

    @Nullable
    public NXPOAuthProvider getProvider(int providerType) {
        OAuthProviderType type = OAuthProviderType.getType(providerType);
        if (type == null) {
            return null;
        }

        if (nxpOAuthProvider.containsKey(providerType)) {
            return nxpOAuthProvider.get(providerType);
        }

        NXPOAuthProvider oAuthProvider = null;
        switch (type) {
            case GOOGLE: {
                oAuthProvider = new NXPGoogleOAuth(providerType);
                break;
            }
            // These types leave oAuthProvider null, so the null check below skips caching and the
            // caller receives null.
            case APPLE:
            case NAVER:
            case FACEBOOK: {
                break;
            }
        }
        if (oAuthProvider != null) {
            nxpOAuthProvider.put(providerType, oAuthProvider);
        }
        return oAuthProvider;
    }
}
