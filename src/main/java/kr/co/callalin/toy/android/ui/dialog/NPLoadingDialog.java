/*
 * A loading dialog that shows a progress layout on a transparent background and can be shown or
 * dismissed from any thread. show and dismiss run their work on the main thread and skip it when
 * the owner activity is finishing. Both keep an isShow flag, which isShowing reports instead of
 * the window's state. Back presses close the dialog only after setCancelable(true), and outside
 * touches are turned off in onCreate.
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXDialog;

public class NPLoadingDialog extends NXDialog {

    private boolean isShow = false;
    private boolean isCancelable = false;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler handler;

    public NPLoadingDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        handler = new Handler(Looper.getMainLooper());
    }

    private void runOnUiThread(Runnable runnable)
    {
        // On the main thread the work runs at once; from any other thread it is posted and runs
        // later.
        if(Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            handler.post(runnable);
    }

    @Override
    public void dismiss() {

        // Cleared before the finishing check, so isShowing returns false even when the window is
        // left alone.
        isShow = false;

        if(getOwnerActivity().isFinishing())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                NPLoadingDialog.super.dismiss();
            }
        });
    }

    @Override
    public boolean isShowing() {
        return isShow;
    }

    @Override
    public void onBackPressed()
    {
        if(isCancelable)
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the layout is set
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (null != window)
        {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.nx_progressbar_big_style);
    }

    @Override
    public void setCancelable(boolean cancelable)
    {
        super.setCancelable(cancelable);
        // Mirrored in a field because onBackPressed needs the value.
        isCancelable = cancelable;
    }

    @Override
    public void show() {

        // Set before the posted show runs, so a call from a background thread makes isShowing true
        // at once. It is reset to false if the activity turns out to be finishing.
        isShow = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if(getOwnerActivity().isFinishing())
                {
                    isShow = false;
                    return;
                }

                NPLoadingDialog.super.show();
            }
        });
    }
}
