/*
 * A web dialog built on NPNXComWebDialog whose arguments carry a theme, a login session under
 * "session" and a search type. createView lets the parent build the view and then calls
 * initSearchID or initSearchPW for that type; loadingMessage supplies the localized progress text.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPNXComSearchIDPWDialog extends NPNXComWebDialog {

	public final static String TAG = "NPNXComSearchIDPWDialog";
	public final static String KEY_SEARCH_TYPE = "searchType";

	public final static int CODE_SEARCH_TYPE_ID = 0;
	public final static int CODE_SEARCH_TYPE_PW = 1;

	public static NPNXComSearchIDPWDialog newInstance(Activity activity, String loginSignSession, int searchType) {
		NPNXComSearchIDPWDialog fragment = new NPNXComSearchIDPWDialog();

		Bundle args = new Bundle();

		int themeResId = NPDialogBase.getToyDefaultTheme(activity);
		args.putInt("android:theme", themeResId);
		args.putInt(KEY_SEARCH_TYPE, searchType);
		args.putString("session", loginSignSession);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View createView() {
		View rootView = super.createView();

		Bundle args = getArguments();

		// A missing type counts as the ID search; a value other than 0 or 1 sets up neither
		// search.
		int searchType = args.getInt(KEY_SEARCH_TYPE, CODE_SEARCH_TYPE_ID);

		if (searchType == CODE_SEARCH_TYPE_ID) {
			initSearchID();
		} else if (searchType == CODE_SEARCH_TYPE_PW) {
			initSearchPW();
		}

		return rootView;
	}

	@Override
	public String loadingMessage() {
		return getString(R.string.progress_loading);
	}
}
