/*
 * Reuses the push setting dialog to collect ad information consent, with the night push switch
 * always shown.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;

import kr.co.callalin.npaccount.push.NXPPushMenuOption;

/**
 * The user's consent to ad information (policy API 2 and later): the push setting screen with both
 * the ad push and the night push switch.
 */
public class NXPAdInformationDialog extends NXPPushSettingDialog {

    public static NXPAdInformationDialog newInstance(Activity activity, NXPPushMenuOption option) {
        return setArguments(new NXPAdInformationDialog(), activity, option);
    }

    /**
     * Ignores the option; the base class decides from the option when this is not overridden.
     */
    @Override
    protected boolean showsNightPush(NXPPushMenuOption option) {
        return true;
    }
}
