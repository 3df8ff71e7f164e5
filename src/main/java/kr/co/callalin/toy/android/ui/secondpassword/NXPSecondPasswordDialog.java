/*
 * Hosts one second-password screen at a time in a single dialog window. createScreen builds a view
 * and its presenter for a screen number and records that view's back handler. showScreen can
 * replace the window's content later. Presenters report how their step ended through the
 * NXPActionListener callbacks. Every result gets this dialog's request tag and goes to the
 * caller's listener. Dismissal is left to the screens; for example, the register presenter calls
 * its view's onDismiss after it reports success.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordRegisterPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordChangePasswordPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordGenerationPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordRegisterPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.setup.NXPSecondPasswordSetupPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForJoinPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForUnregisterPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordPendingView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordRegisterView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordSetupView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordVerifyView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Hosts the second-password screens: each is a view with its presenter, and the presenters tell
 * this dialog how their step ended, which it hands on to the caller's listener.
 */
public class NXPSecondPasswordDialog extends NPDialogBase implements NXPActionListener {

    public static final String TAG = "NXPSecondPasswordDialog";

    /**
     * Screen numbers for newInstance and showScreen. createScreen matches PENDING, SETUP and the
     * two VERIFY values explicitly. Every other value, including SCREEN_REGISTER, falls to the
     * register view, where only CHANGE_PASSWORD picks the change presenter.
     */
    public static final int SCREEN_REGISTER = 0;
    public static final int SCREEN_CHANGE_PASSWORD = 1;
    public static final int SCREEN_PENDING = 2;
    public static final int SCREEN_SETUP = 3;
    public static final int SCREEN_VERIFY = 4;
    public static final int SCREEN_VERIFY_FOR_UNREGISTER = 5;

    private static final String KEY_SCREEN = "screen";
    /**
     * Stamped onto every result in deliver, so the caller can tell which request a result answers.
     */
    private static final String KEY_REQUEST_TAG = "requestTag";

    private NPListener resultListener;
    /**
     * Replaced on every createScreen call, so back always goes to the screen currently shown. It
     * is null until the first screen is built, so onBackPressed needs createView to have run.
     */
    private Runnable backPressedAction;

    public static NXPSecondPasswordDialog newInstance(Activity activity, int screen, int requestTag) {
        NXPSecondPasswordDialog dialog = new NXPSecondPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_SCREEN, screen);
        args.putInt(KEY_REQUEST_TAG, requestTag);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        return createScreen(getArguments().getInt(KEY_SCREEN));
    }

    /**
     * Replaces the shown screen with another in the same dialog.
     */
    public void showScreen(int screen) {
        // Needs the dialog to exist, which means the dialog must already be shown. The new screen
        // also takes over the back handling.
        getDialog().setContentView(createScreen(screen));
    }

    private View createScreen(int screen) {
        Activity activity = getActivity();
        switch (screen) {
            case SCREEN_PENDING: {
                // The pending screen gets this dialog as its fragment and as its presenter's
                // action listener, so its outcome reaches deliver.
                final NXPSecondPasswordPendingView view = (NXPSecondPasswordPendingView) NXPSecondPasswordPendingView.createView(activity);
                view.setFragment(this);
                NXPSecondPasswordRegisterPendingPresenter presenter = new NXPSecondPasswordRegisterPendingPresenter(activity);
                presenter.setActionListener(this);
                presenter.setView(view);
                backPressedAction = view::onBackPressed;
                return view;
            }
            case SCREEN_SETUP: {
                final NXPSecondPasswordSetupView view = (NXPSecondPasswordSetupView) NXPSecondPasswordSetupView.createView(activity);
                view.setFragment(this);
                // The setup presenter receives the dialog itself in its constructor and is given
                // no action listener here.
                new NXPSecondPasswordSetupPresenter(this).setView(view);
                backPressedAction = view::onBackPressed;
                return view;
            }
            case SCREEN_VERIFY:
            case SCREEN_VERIFY_FOR_UNREGISTER: {
                final NXPSecondPasswordVerifyView view = (NXPSecondPasswordVerifyView) NXPSecondPasswordVerifyView.createView(activity);
                view.setFragment(this);
                // Both verify screens share one view class. Only the presenter differs:
                // SCREEN_VERIFY gets the join presenter, and SCREEN_VERIFY_FOR_UNREGISTER gets the
                // unregister presenter.
                NXPSecondPasswordVerifyPresenter presenter = screen == SCREEN_VERIFY
                        ? new NXPSecondPasswordVerifyForJoinPresenter(activity)
                        : new NXPSecondPasswordVerifyForUnregisterPresenter(activity);
                presenter.setActionListener(this);
                presenter.setView(view);
                backPressedAction = view::onBackPressed;
                return view;
            }
            default: {
                final NXPSecondPasswordRegisterView view = (NXPSecondPasswordRegisterView) NXPSecondPasswordRegisterView.createView(activity);
                view.setFragment(this);
                // SCREEN_CHANGE_PASSWORD gets the change presenter; every other value reaching
                // default gets the generation presenter.
                NXPSecondPasswordRegisterPresenter presenter = screen == SCREEN_CHANGE_PASSWORD
                        ? new NXPSecondPasswordChangePasswordPresenter(activity)
                        : new NXPSecondPasswordGenerationPresenter(activity);
                presenter.setActionListener(this);
                presenter.setView(view);
                backPressedAction = view::onBackPressed;
                return view;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to the current view, which decides whether back cancels, asks first or does
        // something else.
        backPressedAction.run();
    }

    @Override
    public void onSuccess(NXToyResult result) {
        deliver(result);
    }

    @Override
    public void onFail(NXToyResult result) {
        deliver(result);
    }

    @Override
    public void onCancel(NXToyResult result) {
        deliver(result);
    }

    /**
     * All three outcomes end here alike; the listener tells them apart only by the result's own
     * fields. The request tag overwrites whatever value the presenter set.
     */
    private void deliver(NXToyResult result) {
        result.requestTag = getArguments().getInt(KEY_REQUEST_TAG);
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }
}
