package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The façade that a game calls (engine code through NPAccountJNISupport): one instance, which keeps
 * the game's current activity and hands each job on to its manager.
 */
public class NPAccount {

    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();
    public static final int LoginTypeGameCenter = NXToyLoginType.LoginTypeGameCenter.getValue();

    private static NPAccount instance;

    private Activity activity;

    private NPAccount(Activity activity) {
        this.activity = activity;
    }

    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount(activity);
        } else if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * The instance once the game has called getInstance(Activity); null before that.
     */
    public static NPAccount getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The game hands on its activity's results: the sign-in plug-ins and the store wait for theirs here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToyLog.d("NPAccount onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        NexonStore.handleActivityResult(requestCode, resultCode, data);
    }

    // J1 service and J2 country, locale and device

    // J3 sign-in, J15 Play Games

    // J4 account menu, backup and restore, J5 membership, J6 second password

    public void setupSecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, listener);
    }

    public void verifySecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().verifySecondPassword(activity, listener);
    }

    // J7 terms and policies, J11 promotions, banners and today, J14 plate

    // J8 push, J10 mailbox

    // J9 purchases, J12 Eve

    // J13 web screens

    // J16 game metadata, J20 logs, J21 Crashlytics, J22 Twitch Prime, J23 permissions

    // J17 Kakao, J18 Kakao guild chat, J19 Facebook, friends and sharing, J4's SNS links
}
