/*
 * Application config whose client, game and service identifiers and service key can be overridden
 * at runtime from one service key string. Each getter returns the override when it is set and
 * otherwise falls back to the parent's value. setServiceKey reads three fields from the key at
 * indexes 0, 1 and 2 before touching any field, so a malformed key leaves all four overrides
 * unchanged and returns false.
 */
package kr.co.callalin.npaccount;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToyApplicationInfoUtil;

public class NXPToyApplicationConfig extends NXPDefaultApplicationConfig {

    /**
     * These four stay null until setServiceKey succeeds; null means the getter defers to the
     * parent.
     */
    private String clientId;
    private String gameId;
    private String serviceId;
    private String serviceKey;

    public NXPToyApplicationConfig(@NonNull final NXPContextInterface nxContextInterface) {
        super(nxContextInterface);
    }

    /**
     * Private constructor that takes NXPApplicationManager's shared instance as the context.
     */
    private NXPToyApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    @Override
    @NonNull
    public String getClientId() {
        return clientId == null ? super.getClientId() : clientId;
    }

    @Override
    @NonNull
    public String getGameId() {
        return gameId == null ? super.getGameId() : gameId;
    }

    @Override
    @NonNull
    public String getServiceId() {
        return serviceId == null ? super.getServiceId() : serviceId;
    }

    @Override
    @NonNull
    public String getServiceKey() {
        return serviceKey == null ? super.getServiceKey() : serviceKey;
    }

    /**
     * ServiceKey를 설정한다.
     * 적합한 ServiceKey가 아닌 경우에는 반영이 되지 않으며, false를 리턴한다.
     *
     * @param serviceKey ServiceKey
     * @return ServiceKey가 정상적으로 반영된 경우 true, 반영할 수 없는 경우 false를 리턴한다.
     */
    public boolean setServiceKey(@NonNull final String serviceKey) {
        String parsedServiceId = null;
        String parsedClientId = null;
        String parsedGameId = null;

        // All three lookups must succeed before anything is assigned; any exception from one of
        // them aborts with false.
        try {
            parsedServiceId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 0);
            parsedClientId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 1);
            parsedGameId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 2);
        } catch (Exception e) {
            ToyLog.d("Invalid ServiceKey. Exception: " + e.toString());
            e.printStackTrace();
            return false;
        }

        // Written together after parsing, so after a success all four overrides come from the same
        // key.
        this.serviceKey = serviceKey;
        this.serviceId = parsedServiceId;
        this.clientId = parsedClientId;
        this.gameId = parsedGameId;

        return true;
    }
}
