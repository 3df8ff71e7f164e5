/*
 * Builds the V1 push parts: V1's own setting and service, paired with the V2 menu class.
 */
package kr.co.callalin.npaccount.push.v1;

import kr.co.callalin.npaccount.push.NXPPushMenuImplV2;
import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;

/**
 * Push service V1: the push key is registered with the SDK server, and the user turns push on or
 * off there. Its menu is the same as V2's (it picks its dialog by the policy API version).
 */
public class NXPPushFactoryV1 implements NXPPushFactory {
    @Override
    public NXPPushSetting createSetting() {
        return new NXPPushSettingImplV1();
    }

    @Override
    public NXPPushService createService() {
        return new NXPPushServiceImplV1();
    }

    @Override
    public NXPPushMenu createMenu() {
        // Shared with V2; the menu reads and writes only through the setting it is given, so here
        // it talks to the V1 setting.
        return new NXPPushMenuImplV2();
    }
}
