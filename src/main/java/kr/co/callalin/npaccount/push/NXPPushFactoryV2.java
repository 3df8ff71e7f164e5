/*
 * Builds the V2 push parts. Each create call returns a new object, so no setting, service or menu
 * is shared between calls.
 */
package kr.co.callalin.npaccount.push;

import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;

/**
 * Push service V2: the push server keeps the device's token, the user's policies (ad, night and
 * the game's own) and the clicks on pushes.
 */
public class NXPPushFactoryV2 implements NXPPushFactory {
    @Override
    public NXPPushSetting createSetting() {
        return new NXPPushSettingImplV2();
    }

    @Override
    public NXPPushService createService() {
        return new NXPPushServiceImplV2();
    }

    /**
     * The same menu class is what the V1 factory returns.
     */
    @Override
    public NXPPushMenu createMenu() {
        return new NXPPushMenuImplV2();
    }
}
