/*
 * Asks the user to confirm leaving their membership, and shows the title, login-type icon and
 * display name passed to newInstance. Pressing the unregister button calls NPAccount's unregister
 * method. Success is reported to the optional result listener and then closes the dialog. One
 * specific error code is ignored silently, and any other failure shows an alert while the dialog
 * stays open. The close button only dismisses the dialog and notifies no one.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPNexonUnregisterView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPNexonUnregisterDialog extends NPUserInfoDialog {

    /**
     * Receives only the successful unregister result. Failures and the close button never reach
     * it.
     */
    private NPListener resultListener;

    public static NXPNexonUnregisterDialog newInstance(Activity activity, String title, int loginType, String displayName) {
        NXPNexonUnregisterDialog dialog = new NXPNexonUnregisterDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("title", title);
        args.putInt("loginType", loginType);
        args.putString("displayName", displayName);
        dialog.setArguments(args);

        return dialog;
    }

    private void onNexonUnregister() {
        NPAccount.getInstance().unregisterNexonMembership(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult resultItem) {
                // This error code ends the callback with no alert, no listener call and no
                // dismiss, so the dialog stays as it was.
                if (resultItem.errorCode == NXToyErrorCode.NOT_USED_UNREGISTER_NEXON_ATL_2_USER.getCode()) {
                    return;
                }
                else if (resultItem.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    // Other failures show the server's error text and keep the dialog open so the
                    // user can retry or close it.
                    new NXPAlertDialog.Builder(getActivity())
                            .setMessage(resultItem.errorText)
                            .show();
                    return;
                }

                if (resultListener != null) {
                    resultListener.onResult(resultItem);
                }
                dismiss();
            }
        });
    }

    @Override
    public View createView() {

        NXPNexonUnregisterView view = (NXPNexonUnregisterView) View.inflate(applicationContext, R.layout.nxp_unregister_view, null);

        // The header and the unregister button both read the title argument, but each has its own
        // fallback text when the argument is absent.
        view.setTitle(getArguments().getString("title", "계정 탈퇴"));
        final int loginType = getArguments().getInt("loginType", 0);
        view.setLoginTypeIcon(loginType);

        final String displayName = getArguments().getString("displayName", "");
        final NXToyLoginType loginTypeE = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        // Trimmed before the span offsets are computed, so the indexes match the text actually
        // displayed.
        final String userNameAndLoginTypeText = NPLoginUIUtil.getUserNameAsLoginTypeText(loginTypeE, displayName).trim();

        SpannableString userNameSpan = new SpannableString(userNameAndLoginTypeText);
        // Only the display name inside the longer text is bolded. For example, if the text were
        // "player1 account" with name "player1", the span would run from 0 to 7.
        final int spanStart = userNameAndLoginTypeText.indexOf(displayName);
        final int spanEnd = spanStart + displayName.length();
        userNameSpan.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, 0);
        view.setUserNameText(userNameSpan);

        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });

        view.setOnNexonUnregisterButton(getArguments().getString("title", "넥슨 계정 탈퇴"), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onNexonUnregister();
            }
        });

        return view;
    }

    public void setResultListener(NPListener listener) {
        resultListener = listener;
    }
}
