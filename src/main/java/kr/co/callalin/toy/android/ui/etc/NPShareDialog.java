/*
 * Offers every share network as a cell in a grid. It builds one list of share types, excluding
 * ALL, and one list of labels in the same order, so a clicked position indexes both. Picking a
 * cell dismisses the dialog and hands the title, message and URL from the arguments to
 * NXPSNSManager.share. That call passes the result listener through, so the network reports the
 * outcome itself. The close button reports a cancel instead.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.npaccount.sns.NXPSNSManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.etc.view.NXPShareView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The share picker (share type ALL): one cell per network; the network picked gets the share
 * through NXPSNSManager.share, whose result goes to the result listener. Closing reports a cancel.
 */
public class NPShareDialog extends NPDialogBase {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_URL = "url";

    private NPListener resultListener;

    public static NPShareDialog newInstance(Activity activity, String title, String message, String url) {
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_URL, url);
        NPShareDialog dialog = new NPShareDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        // Kept final so the click listener can read the title, message and URL after createView
        // returns.
        final Bundle args = getArguments();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final List<NXToyShareType> shareTypes = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Parallel lists: labels.get(i) names shareTypes.get(i). The adapter below shows labels in
        // this order, so a cell's position maps straight to its share type.
        for (NXToyShareType shareType : NXToyShareType.values()) {
            if (shareType != NXToyShareType.ALL) {
                shareTypes.add(shareType);
                // The label comes from the login-button text for the same type number.
                labels.add(NPLoginUIUtil.getLoginTypeButtonDisplayText(shareType.getType()));
            }
        }

        NXPShareView shareView = (NXPShareView) View.inflate(applicationContext, R.layout.nxp_share_view, null);
        shareView.setTitle(localeManager.getString(R.string.npres_share_title));
        // The title argument serves both as the description shown here and as the share title
        // passed to share.
        shareView.setDescriptionText(args.getString(KEY_TITLE));
        shareView.setListAdapter(new ArrayAdapter<>(applicationContext, android.R.layout.simple_list_item_1, labels));
        shareView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
                if (resultListener != null) {
                    // Closing reports LOGIN_USER_CANCELED. shareAppNo is set to ALL's type because
                    // no single network was picked.
                    NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), localeManager.getString(R.string.npres_sns_canceled));
                    result.result.shareAppNo = NXToyShareType.ALL.getType();
                    resultListener.onResult(result);
                }
            }
        });
        ((GridView) shareView.findViewById(R.id.share_type_Info)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity is read before dismiss, so share still receives the activity that
                // hosted the dialog.
                Activity activity = getActivity();
                dismiss();
                // The result listener goes to share unchanged, which is why this dialog reports
                // nothing itself after a pick.
                NXPSNSManager.getInstance().share(activity, shareTypes.get(position).getType(),
                        args.getString(KEY_TITLE), args.getString(KEY_MESSAGE), args.getString(KEY_URL), resultListener);
            }
        });
        return shareView;
    }
}
