/*
 * Shows the push setting menu for a logged-in user. For a session that is not logged in, it stops
 * early and returns an auth error result. When no option is given, it fills in a default localized
 * title. It then picks one of two dialogs by the policy API version stored in preferences, and
 * passes the listener to that dialog so the dialog can report the outcome.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.toy.android.ui.baseplate.NXPAdInformationDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPPushSettingDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushMenuImplV2 implements NXPPushMenu {
    public NXPPushMenuImplV2() {
    }

    @Override
    public void showMenu(@NonNull Activity activity, @NonNull NXPPushSetting setting, NXPPushMenuOption option, NPListener listener) {
        // A session that is not logged in gets TOYSERVER_AUTH_NOT_VALID tagged ShowPushMenu; the
        // listener is called only if it is non-null, and no dialog is shown.
        if(NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "Not loggined user.", "", NXToyRequestTag.ShowPushMenu.getValue());
            if(listener != null) {
                listener.onResult(result);
            }
            return;
        }

        // With no option passed, only the title is set, from the localized advertisement receipt
        // string; the other labels stay as the empty strings from the no-argument constructor.
        if (option == null) {
            option = new NXPPushMenuOption();
            String alarmSetting = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_advertisement_receiption_setting_title);
            option.setTitle(alarmSetting);
        }

        // A stored policy API version of exactly 1 shows NXPPushSettingDialog; any other value,
        // such as 0 or 2, shows NXPAdInformationDialog. Each dialog is shown under its own name
        // string.
        int apiVersion = NXToyCommonPreferenceController.getInstance().getPolicyApiVer();
        if (apiVersion == 1) {
            NXPPushSettingDialog dialog = NXPPushSettingDialog.newInstance(activity, option);
            dialog.setResultListener(listener);
            dialog.showDialog(activity, "NXPPushSettingDialog");
        } else {
            NXPAdInformationDialog dialog = NXPAdInformationDialog.newInstance(activity, option);
            dialog.setResultListener(listener);
            dialog.showDialog(activity, "NXPAdInformationDialog");
        }
    }
}
