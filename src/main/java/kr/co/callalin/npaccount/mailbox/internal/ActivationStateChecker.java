/*
 * Adds two yes/no queries on top of the lifecycle callbacks, so one registered object both tracks
 * activities and answers them.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Application;

/**
 * Follows the app's activities to tell the mailbox whether new-mail events can be delivered now
 * and whether the app is in the foreground.
 */
public interface ActivationStateChecker extends Application.ActivityLifecycleCallbacks {
    boolean canReceiveEvent();

    boolean isActivated();
}
