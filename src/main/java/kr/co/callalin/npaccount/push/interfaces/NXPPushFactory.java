/*
 * Lets callers build a matching setting, service and menu for one push version.
 */
package kr.co.callalin.npaccount.push.interfaces;

/**
 * Makes the parts of one version of the push service: its settings, its service and its menu.
 */
public interface NXPPushFactory {
    NXPPushSetting createSetting();

    NXPPushService createService();

    NXPPushMenu createMenu();
}
