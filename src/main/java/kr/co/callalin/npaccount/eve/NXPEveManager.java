/*
 * Opens an EVE placement page in a dialog. showEve checks the info and builds the page address
 * from a stored or default domain plus the placement ID. It then gives the address, listener and
 * info to NXPEveDialog. Invalid info is reported to the listener with an error code and a
 * localized message, and nothing is shown.
 */
package kr.co.callalin.npaccount.eve;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;

public class NXPEveManager {

	/**
	 * EVE 관리를 위한 객체 반환
	 *
	 * @return NXPEveManager Instance.
	 */
	public static NXPEveManager getInstance() {
		// A holder class makes the instance on first use; the class has no state of its own.
		return LazyHolder.INSTANCE;
	}

	private static class LazyHolder {
		private final static NXPEveManager INSTANCE = new NXPEveManager();
	}

	private NXPEveManager() {
	}

	/**
	 * A stored EVE domain replaces the built-in default unless it is null or blank. Placement "p1"
	 * gives the domain followed by "/eve/ui/placements/p1/index.html".
	 */
	private String requestUrl(String placementID) {
		String domain = "https://placements.example";
		if (NXToyCommonPreferenceController.getInstance().getEveDomain() != null && !NXStringUtil.isNullOrBlank(NXToyCommonPreferenceController.getInstance().getEveDomain())) {
			domain = NXToyCommonPreferenceController.getInstance().getEveDomain();
		}
		return domain + "/eve/ui/placements/" + placementID + "/index.html";
	}


	/**
	 * @param activity  Activity
	 * @param eveInfo   {@link NXPEveInfo}
	 * @param eveLister {@link NXPEveListener}
	 */
	public void showEve(@NonNull final Activity activity, @NonNull final NXPEveInfo eveInfo, final NXPEveListener eveLister) {
		// Null is checked despite the annotation, and both IDs must be non-empty. With a null
		// listener the failure is silent.
		if (eveInfo == null || NXStringUtil.isNullOrEmpty(eveInfo.getPlacementID()) || NXStringUtil.isNullOrEmpty(eveInfo.getCharacterID())) {
			if (eveLister != null) {
				NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
				eveLister.onResult(new NXPEveResult(NXToyErrorCode.EVE_INVALID_EVE_INFO.getCode(), localeManager.getString(R.string.npres_request_failed)));
			}
			return;
		}

		final String url = requestUrl(eveInfo.getPlacementID());
		ToyLog.it(NXToyIntegrationTestCode.ShowEve, "ShowEve. ", "url", url);
		// The listener and info are attached before the dialog is shown, under the tag
		// "NXPEveDialog"; the listener may be null here.
		NXPEveDialog eveDialog = NXPEveDialog.newInstance(activity, new NXPWebInfo(url));
		eveDialog.setEveListener(eveLister);
		eveDialog.setEveInfo(eveInfo);
		eveDialog.showDialog(activity, "NXPEveDialog");
	}
}
