/*
 * Declares the menu entry point; activity and setting must not be null, while option and listener
 * carry no such mark.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;

import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Shows the push settings menu, which reads and writes through the given setting.
 */
public interface NXPPushMenu {
    void showMenu(@NonNull Activity activity, @NonNull NXPPushSetting setting, NXPPushMenuOption option, NPListener listener);
}
