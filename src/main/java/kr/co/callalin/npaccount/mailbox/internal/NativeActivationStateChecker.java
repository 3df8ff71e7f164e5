package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.toylog.ToyLog;

public class NativeActivationStateChecker extends NXPActivityLifecycleCallbackAdapter implements ActivationStateChecker{

    /**
     * 애플리케이션이 foreground 상태인지 판단하기 위한 변수 - 첫 액티비티의 OnStart 시점에 true로, 모든 액티비티가 OnStop되면 false로 바뀜.
     */
    private boolean isApplicationActivated;

    /**
     * 시작된 액티비티 수를 유지하기 위한 변수 - OnStart 시점에 증가, OnStop 시점에 감소하며 0이 되면 백그라운드 상태이다.
     */
    private int activityStartCount = 0;


    /**
     * 애플리케이션이 foreground인지 여부를 리턴한다.
     *
     * @return 애플리케이션 활성화 여부
     */
    @Override
    public boolean canReceiveEvent() {
        return isApplicationActivated;
    }


    /**
     * 애플리케이션이 foreground인지 여부를 리턴한다.
     *
     * @return 애플리케이션 활성화 여부
     */
    @Override
    public boolean isActivated() {
        return isApplicationActivated;
    }



    /**
     * 애플리케이션이 background인지를 판단하기 위한 콜백
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so an unmatched stop, such as one for an activity started before
        // registration, cannot make the count negative.
        activityStartCount--;
        if (activityStartCount < 0) {
            activityStartCount = 0;
        }
        if (activityStartCount == 0) {
            ToyLog.d("[mailbox] Application did stopped");
            isApplicationActivated = false;
        }
    }

    /**
     * 애플리케이션이 foreground인지를 판단하기 위한 콜백
     */
    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount++;
        // Only the transition from zero to one marks the application as foreground; further starts
        // just raise the count.
        if (activityStartCount == 1) {
            isApplicationActivated = true;
            ToyLog.d("[mailbox] Application did started");
        }
    }



}
