/*
 * Base dialog fragment that takes its theme from fragment arguments, not from a subclass. It sends
 * the dialog's back key to an overridable onBackPressed, which by default dismisses while allowing
 * state loss. Showing goes through a transaction committed with state loss allowed, and it is
 * skipped when the activity is finishing.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.toylog.ToyLog;

/**
 * Toy NXPDialogFragment 공통 클래스
 */
public class NXPDialogFragment extends DialogFragment {
    /**
     * This key matches the one DialogFragment uses to restore its theme from saved state.
     */
    public static final String KEY_THEME = "android:theme";

    public static NXPDialogFragment newInstance(int theme) {
        NXPDialogFragment dialogFragment = new NXPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, theme);
        // The theme travels in the arguments, so it is still there when the system recreates the
        // fragment.
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Arguments must be present, as newInstance sets them; a fragment built with the plain
        // constructor has none and fails here. A missing theme falls back to 0.
        int theme = getArguments().getInt(KEY_THEME, 0);
        // The theme is put into the bundle before super.onCreate so the base class reads it as if
        // it had been saved.
        bundle.putInt(KEY_THEME, theme);
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NXPDialogFragment fragment = this;

        // The dialog overrides the back key to call the fragment's onBackPressed, so subclasses
        // override that method instead of the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                fragment.onBackPressed();
            }
        };
    }

    /**
     * Works only once the dialog exists, after onCreateDialog; before that getDialog returns null.
     */
    protected final View findViewById(int id) {
        return getDialog().findViewById(id);
    }

    public boolean isLandscape() {
        return (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Committing with state loss allowed lets the dialog show even after the activity has
            // saved its state; an IllegalStateException is only printed.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    public void onBackPressed() {
        ToyLog.d(getClass().getSimpleName() + " is dismiss");
        dismissAllowingStateLoss();
    }

    public void showDialog(Activity act, String tag) {
        if (!act.isFinishing()) {
            this.show(act.getFragmentManager(), tag);
        }
    }
}
