/*
 * Shows, read-only, the game details fetched earlier. newInstance copies the four strings from the
 * game info result into the arguments. createView reads only those arguments, so the dialog does
 * not keep the result object. The close button just dismisses, and no result or listener is
 * involved.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

/**
 * The plate's game info screen: the game's title, age rating and company, as the game info
 * request answered them.
 */
public class NXPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NXPGameInfoDialog";

    private static final String KEY_AGE_RATING = "ageRating";
    private static final String KEY_SERVICE_TITLE = "serviceTitle";
    private static final String KEY_COMPANY_NAME = "companyName";
    private static final String KEY_COMPANY_NO = "companyNo";

    /**
     * Copying the strings into the bundle lets the dialog be rebuilt from its arguments alone.
     */
    public static NXPGameInfoDialog newInstance(Activity activity, NXToyGameInfoResult.ResultSet gameInfo) {
        NXPGameInfoDialog dialog = new NXPGameInfoDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_AGE_RATING, gameInfo.ageRating);
        args.putString(KEY_SERVICE_TITLE, gameInfo.serviceTitle);
        args.putString(KEY_COMPANY_NAME, gameInfo.companyName);
        args.putString(KEY_COMPANY_NO, gameInfo.companyNo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        NXPGameInfoView view = (NXPGameInfoView) View.inflate(applicationContext, R.layout.nxp_game_info_view, null);
        Bundle args = getArguments();
        // The service title fills both the header and the service title field.
        view.setTitle(args.getString(KEY_SERVICE_TITLE));
        view.setServiceTitleText(args.getString(KEY_SERVICE_TITLE));
        view.setAgeRating(args.getString(KEY_AGE_RATING));
        view.setCompanyNameText(args.getString(KEY_COMPANY_NAME));
        view.setCompanyNoText(args.getString(KEY_COMPANY_NO));
        // Closing reports nothing, since this dialog has no result listener.
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
