/*
 * A dialog that first shows a guide view and, once the positive button is pressed on it, requests
 * the login history and swaps in a list view. One swallow-click listener routes the back, negative
 * and positive buttons to three listeners by view id. Two observables, the orientation and whether
 * email info is shown, are handed to the binding and to each list view, so configuration changes
 * and the back handling update the UI without rebuilding it. createView must run before any click
 * or back press, because those handlers read the root view it creates.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBinding;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryGuideView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryView;

public class NXPLoginHistoryDialog extends NPDialogBase {

    /**
     * Root view built in createView; the click handlers and onBackPressed dereference it, so they
     * assume createView has already run.
     */
    private NXPLoginHistoryView nxpLoginHistoryView;

    /**
     * Holds the Configuration orientation value, set in createView and again on each configuration
     * change.
     */
    private final ObservableInt orientation             = new ObservableInt();
    /**
     * True while the email info section is shown; back, a newly built list and popChildView all
     * reset it to false.
     */
    private final ObservableBoolean isEmailInfoShown    = new ObservableBoolean(false);

    /**
     * The listeners it calls are declared below, which works because they are only read when a
     * click arrives, after construction; ids other than the three buttons are ignored.
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            if (view.getId() == R.id.btBack) {
                onClickBackListener.onClick(view);
            } else if (view.getId() == R.id.btNegative) {
                onClickNegativeListener.onClick(view);
            } else if (view.getId() == R.id.btPositive) {
                onClickPositiveListener.onClick(view);
            }
        }
    };

    private final View.OnClickListener onClickBackListener  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back only hides the email info and never leaves the dialog.
            isEmailInfoShown.set(false);
        }
    };

    private final View.OnClickListener onClickNegativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private final View.OnClickListener onClickPositiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final NxpLoginHistoryViewBinding binding    = nxpLoginHistoryView.getBinding();
            // The last child of the frame is the topmost, on-screen view, and its type decides
            // whether to fetch the history or close.
            final View currentView                      = binding.flHistory.getChildAt(nxpLoginHistoryView.getBinding().flHistory.getChildCount() - 1);
            nxpLoginHistoryView.setProgressVisibility(View.VISIBLE);
            if (currentView instanceof NXPLoginHistoryGuideView) {
                final NXPGetLoginHistoryRequest request = new NXPGetLoginHistoryRequest();
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(@NonNull NXToyResult result) {
                        // Hidden first so every path below, including the early returns, clears
                        // the spinner.
                        nxpLoginHistoryView.setProgressVisibility(View.GONE);
                        // Too many accounts requested: shows a dedicated toast and leaves the
                        // guide view in place.
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {
                            NXToastUtil.show(getActivity(), NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_request_exceed_npsns), Toast.LENGTH_LONG);
                            return;
                        }
                        // NO_DATA is handled like SUCCESS and goes on to build the list; any other
                        // code shows a generic failure toast and keeps the guide.
                        if (result.errorCode != NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode() && result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXToastUtil.show(getActivity(), NXToyLocaleManager.getInstance().getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                            return;
                        }
                        // Removing the guide leaves the new list as the only and topmost child.
                        binding.flHistory.removeAllViews();
                        // The cast relies on this request yielding a NXPToyLoginHistoryResult for
                        // both SUCCESS and NO_DATA.
                        NXPToyLoginHistoryResult historyResult = (NXPToyLoginHistoryResult) result;
                        // Gets the same observables, so orientation and the email-info flag also
                        // drive the list.
                        NXPLoginHistoryListView listView = new NXPLoginHistoryListView(applicationContext, orientation, isEmailInfoShown);
                        listView.setLoginHistories(historyResult.result.histories);
                        binding.flHistory.addView(listView);
                        binding.setCurrentChildView(listView);
                        isEmailInfoShown.set(false);
                    }
                });
            } else {
                // On the list view the positive button simply closes the dialog.
                dismiss();
            }
        }
    };

    public static NXPLoginHistoryDialog newInstance(Activity activity) {

        Bundle args = new Bundle();
        NXPLoginHistoryDialog dialog = new NXPLoginHistoryDialog();
        // The theme from getToyDefaultTheme travels in the arguments under the "android:theme"
        // key.
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView() {

        nxpLoginHistoryView = new NXPLoginHistoryView(applicationContext);

        // Seeds the orientation from the current resources before binding, so the layout starts in
        // the matching mode.
        orientation.set(getResources().getConfiguration().orientation);
        nxpLoginHistoryView.getBinding().setOrientation(orientation);
        nxpLoginHistoryView.getBinding().setIsEmailInfoShown(isEmailInfoShown);
        nxpLoginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);

        return nxpLoginHistoryView;
    }

    @Override
    public void onBackPressed() {
        // The guide closes on back; the list first hides email info and closes on a second press;
        // any other child defers to the base class.
        final View currentChildView = nxpLoginHistoryView.getCurrentChildView();
        if (currentChildView instanceof NXPLoginHistoryGuideView) {
            dismiss();
        } else if (currentChildView instanceof NXPLoginHistoryListView) {
            popChildView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the observable changes; bound views react through data binding.
        orientation.set(newConfig.orientation);
    }

    public void popChildView() {
        // Example: with email info open, the first call hides it and the dialog stays; a second
        // call dismisses.
        if (isEmailInfoShown.get() ) {
            isEmailInfoShown.set(false);
        } else {
            dismiss();
        }
    }
}
