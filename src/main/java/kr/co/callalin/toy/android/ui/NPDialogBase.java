/*
 * Base for full-screen dialog fragments, whose subclasses supply their content in createView and
 * start their work in activityCreated. onCreateDialog declines to build a dialog when restoring
 * from saved state or when the host activity is finishing or destroyed. The later callbacks then
 * find no dialog: onCreateView builds nothing, and onActivityCreated dismisses the fragment. A
 * created dialog also sets up the context and loading dialog used by the progress helpers.
 */
package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXPDialogFragment;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;

public abstract class NPDialogBase extends NXPDialogFragment {
    public static final String TAG = "NPDialogBase";

    public interface NPDialogDismissDelegate {
        void dismiss();
    }

    protected Context applicationContext = null;
    protected NPLoadingDialog progressDialog = null;
    private Handler handler = null;

    private NPDialogDismissDelegate dismissDelegate = null;

    /**
     * Chooses the full-screen theme only when FLAG_FULLSCREEN is among the host window's flags.
     * The other flags do not affect the choice.
     */
    public static int getToyDefaultTheme(Activity activity) {
        int flagInWindow = activity.getWindow().getAttributes().flags;
        if ((flagInWindow & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return R.style.ToyDialogThemeFullScreen;
        } else {
            return R.style.ToyDialogTheme;
        }
    }

    public void setDismissDelegate(NPDialogDismissDelegate dismissDelegate) {
        this.dismissDelegate = dismissDelegate;
    }

    /**
     * When a delegate is set, it alone handles dismissal. Otherwise dismissAllowingStateLoss is
     * used, so dismissing does not throw after the activity has saved its state.
     */
    @Override
    public void dismiss() {
        if (dismissDelegate != null) {
            dismissDelegate.dismiss();
        } else {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ToyLog.d("onCreateDialog(). saved Instance State : " + savedInstanceState + ", child class : " + NPDialogBase.this);

        // A restored instance is dropped instead of shown again. Returning null here leaves the
        // later callbacks with no dialog.
        if (savedInstanceState != null || isNotRunningActivity()) {
            // dialog를 보여주고 싶지 않음을 표현.
            setShowsDialog(false);
            return null;
        }

        // 어떤 액티비티에서 요청되었는지 context를 확보.
        Activity activity = getActivity();
        // Both fields are set only on this path. When no dialog was created, progressDialog stays
        // null and the progress helpers just log and return.
        applicationContext = activity.getApplicationContext();
        progressDialog = new NPLoadingDialog(activity);

        NPAccount.getInstance(activity);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Enable hardware acceleration for the dialog window.
        Window window = dialog.getWindow();
        if (null == window) {
            return dialog;
        }
        window.addFlags(0x1000000);

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // No dialog means onCreateDialog declined to build one. The empty fragment is dismissed,
        // through the delegate if one is set, and activityCreated is skipped.
        if (dialog == null) {
            dismiss();
            return;
        }

        activityCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Make the dialog window fill the screen.
        Dialog dialog = (Dialog) getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // The activity may start finishing after the dialog was created, so this check is repeated
        // on every start.
        if (dialog != null && isNotRunningActivity()) {
            dialog.dismiss();
        }
    }

    /**
     * Hook for subclasses. It runs only when a dialog exists and is empty by default.
     */
    protected void activityCreated() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        ToyLog.d("onCreateView(). saved Instance State : " + savedInstanceState + ", child class : " + NPDialogBase.this);
        // With no dialog, no view is built, so createView is never called for a dropped fragment.
        if (getDialog() == null) {
            return null;
        }

        return createView();
    }

    abstract public View createView();

    protected boolean isNotRunningActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }

        // Activity.isDestroyed exists only from API 17, so older devices can check only
        // isFinishing.
        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    protected boolean isRunningActivity() {
        return !isNotRunningActivity();
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            ToyLog.d("progressDialog is null.");
            return;
        }

        // The isShowing guards make repeated show or dismiss calls harmless.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog == null) {
            ToyLog.d("progressDialog is null.");
            return;
        }

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected boolean isShowingProgressDialog() {
        if (progressDialog == null) {
            return false;
        }
        return progressDialog.isShowing();
    }

    protected Handler getMainHandler() {
        // The handler is created on first use and then reused, and it is always bound to the main
        // looper.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected void runOnUiThread(@NonNull Runnable runnable) {
        // On the main thread, the runnable runs before this method returns. From any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
