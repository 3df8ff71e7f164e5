package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;

/**
 * Tracks only the activity that isMainActivity accepts; every other activity's lifecycle events
 * leave both flags unchanged.
 */
public abstract class EngineActivationStateChecker extends NXPActivityLifecycleCallbackAdapter implements ActivationStateChecker {


    /**
     * 현재 메인엑티비티가 foreground 관리를 위한 변수 - pause시점에 false로 변환됨 - pause 시점에 핸들러가 쌓여있을 수 있으므로 핸들러 작업 보류를 위한 변수 - true일때 이벤트를 메인 스레드에 전달한다.
     */
    private boolean canReceiveCallback;
    /**
     * 현재 메인엑티비티가 background 상태인지 판단하기 위한 변수 - 메인엑티비티가 OnStart가 호출됬을때 true로, OnStop시점에 false로 바뀜.
     */
    private boolean isMainActivityActivate = false;




    /**
     * 메인엑티비티가 foreground인지 여부를 리턴한다.
     *
     * @return 메인엑티비티 존재여부
     */
    @Override
    public boolean canReceiveEvent() {
        return canReceiveCallback;
    }

    /**
     * 메인엑티비티가 background인지 여부를 리턴한다.
     *
     * @return 메인엑티비티 존재여부
     */
    @Override
    public boolean isActivated() {
        return isMainActivityActivate;
    }
    /**
     * 메인엑티비티가 background인지를 판단하기 위한 콜백
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (isMainActivity(activity)) {
            isMainActivityActivate = false;
        }
    }

    /**
     * 메인엑티비티가 background인지를 판단하기 위한 콜백
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (isMainActivity(activity)) {
            isMainActivityActivate = true;
        }
    }

    /**
     * 메인엑티비티가 foreground 상태로 돌아왔을때 이벤트를 메인스레드에 전달하기 위한 콜백
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (isMainActivity(activity)) {
            // Resume and pause gate delivery more tightly than start and stop, so a started but
            // paused main activity reports isActivated true yet canReceiveEvent false.
            canReceiveCallback = true;
        }
    }

    /**
     * 메인엑티비티가 foreground 상태를 판단하기 위한 콜백
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (isMainActivity(activity)) {
            canReceiveCallback = false;
        }
    }

    /**
     * Subclasses decide which activity counts as the main one; both flags depend entirely on this
     * test.
     */
    abstract boolean isMainActivity(Activity activity);
}
