/*
 * Fetches community data from the server and either opens the community dialog or reports failure.
 * showCommunity picks a board-list, board or thread request from the meta data and posts it. When
 * the reply arrives, some error codes are shifted into the community range, one code shows a popup
 * instead, and maintenance details are parsed from the error detail. On success or maintenance the
 * dialog is opened on the UI thread, unless one is already attached. Other failures reach the
 * failed listener as a plain NXToyResult tagged ShowCommunity. One shared instance is reached
 * through getInstance.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityInfoRequest;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityRequest;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCommunityManager {
	/**
	 * The same three keys are used to read the errorDetail JSON and to key the map handed to the
	 * dialog.
	 */
	public static final String KEY_MAINTENANCE_INFO_STARTDATE = "startDate";
	public static final String KEY_MAINTENANCE_INFO_ENDDATE = "endDate";
	public static final String KEY_MAINTENANCE_INFO_CONTENT = "content";

	/*
	 *
	 * SINGLETON
	 *
	 */

	/**
	 * @return NXPCommunityManager
	 */
	public static NXPCommunityManager getInstance() {
		// The nested holder class is initialized on the first call, and the JVM runs that
		// initialization only once, so every call returns the same instance.
		return Singleton.instance;
	}
	
	private static class Singleton {
		public final static NXPCommunityManager instance = new NXPCommunityManager();
	}

	/**
	 * Only the three error fields are copied, and the request tag is forced to ShowCommunity. With
	 * a null listener the failure is dropped without a trace.
	 */
	private void sendFailedResultToListener(final NXToyGetCommunityResult result, final NPListener listener) {
		if (listener != null) {
			NXToyResult failedResult = new NXToyResult();
			failedResult.errorCode = result.errorCode;
			failedResult.errorText = result.errorText;
			failedResult.errorDetail = result.errorDetail;
			failedResult.requestTag = NXToyRequestTag.ShowCommunity
					.getValue();

			listener.onResult(failedResult);
		}
	}
	
	/**
	 * Cancelling the dialog calls the same click listener with a null View. A confirm or a
	 * dismissal therefore both reach the caller once, and the handler must accept a null view.
	 */
	public static void showComingSoonPopup(Activity activity, final View.OnClickListener onClickListener) {
		NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		builder.setMessage(localeManager.getString(R.string.npres_community_error_coming_soon))
		.setPositiveButton(localeManager.getString(R.string.confirm), onClickListener)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onClickListener != null) {
					onClickListener.onClick(null);
				}
			}
		})
		.show();
	}
	
	public static void showUnavailablePopup(Activity activity, final View.OnClickListener onClickListener) {
		NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		builder.setMessage(localeManager.getString(R.string.npres_community_error_in_baseplate))
		.setPositiveButton(localeManager.getString(R.string.confirm), onClickListener)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onClickListener != null) {
					onClickListener.onClick(null);
				}
			}
		})
		.show();
	}

	/**
	 * Shows the NPG Community. (board list)
	 *
	 * @param activity
	 * @param bannerClickListener
	 *            Callback for banners
	 */
	public void showCommunity(final Activity activity, NPBannerClickListener bannerClickListener, final NPCloseListener closeListener, final NPListener failedListener) {
		// A null metaData makes the five-argument overload send the board-list request.
		showCommunity(activity, null, bannerClickListener, closeListener, failedListener);
	}

	/**
	 * Shows the NPG Community. (board list or board)
	 *
	 * @param activity
	 * @param metaData
	 * 			Meta data
	 * @param bannerClickListener
	 *            Callback for banners
	 */
	public void showCommunity(final Activity activity, final Map<String,String> metaData, final NPBannerClickListener bannerClickListener, final NPCloseListener closeListener, final NPListener failedListener) {
		NXToyCommonPreferenceController cpc = NXToyCommonPreferenceController.getInstance();
		final String serviceClientId = cpc.getServiceClientId();
		final String countryCode = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getCountry().getCountryCode();

		NXToyCommunityRequest request;

		// A null or empty map asks for the board list by service client id and country.
		if (metaData == null || metaData.isEmpty()) {
			request = new NXToyGetCommunityRequest(serviceClientId, countryCode);
		} else {
			// boardId is checked first, so a map holding both boardId and threadId opens the board
			// and ignores the thread.
			if (NXStringUtil.isNotEmpty(metaData.get("boardId"))) {
				String boardId = metaData.get("boardId");
				request = new NXToyGetCommunityInfoRequest("board", boardId, countryCode);
			} else if (NXStringUtil.isNotEmpty(metaData.get("threadId"))) {
				String threadId = metaData.get("threadId");
				request = new NXToyGetCommunityInfoRequest("thread", threadId, countryCode);
			} else {
				// A non-empty map with neither key ends here. The method logs and returns without
				// calling any listener.
				request = null;
			}
		}

		if (request == null) {
			ToyLog.d("invalid request");
			return;
		}

		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(final NXToyResult result) {
				final NXToyGetCommunityResult communityResult = (NXToyGetCommunityResult) result;

				// Codes 1, 4, 7, 8, 14 and 99 get the COMMUNITY_NOT_AVAILABLE code added to them.
				// For example, 4 becomes that code plus 4, which keeps the original value
				// recoverable. Unlisted codes pass through unchanged.
				switch (communityResult.errorCode) {
				case 4:
				case 14:
				case 99:
				case 1:
					communityResult.errorCode += NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
					break;

				// Coming Soon 팝업을 보여준다
				case 33920:
					// This path returns before the maintenance and success checks, so no dialog
					// opens. The failed listener is called only after the popup is confirmed or
					// cancelled.
					showComingSoonPopup(activity, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendFailedResultToListener(communityResult, failedListener);
						}
					});
					return;

				case 7:
				case 8:
					communityResult.errorCode += NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
					break;
				}
				
				// error detail parsing START
				boolean isMaintenance = (communityResult.errorCode == NXToyErrorCode.COMMUNITY_MAINTENANCE.getCode());
				HashMap<String,String> maintenanceInfo = null;
				
				if (isMaintenance) {
					try
					{
						// The map is created before parsing. A maintenance dialog therefore always
						// receives a non-null map, which stays empty if the detail lacks any of
						// the three keys or fails to parse. Exceptions are printed and swallowed.
						maintenanceInfo = new HashMap<String, String>();
						
						JsonObject maintenanceInfoJson = NXJsonUtil.fromJsonString(result.errorDetail);
						if(maintenanceInfoJson != null &&
								maintenanceInfoJson.has(KEY_MAINTENANCE_INFO_STARTDATE) &&
								maintenanceInfoJson.has(KEY_MAINTENANCE_INFO_ENDDATE) &&
								maintenanceInfoJson.has(KEY_MAINTENANCE_INFO_CONTENT))
						{
							String startDate = maintenanceInfoJson.get(KEY_MAINTENANCE_INFO_STARTDATE).getAsString();
							String endDate = maintenanceInfoJson.get(KEY_MAINTENANCE_INFO_ENDDATE).getAsString();
							String content = maintenanceInfoJson.get(KEY_MAINTENANCE_INFO_CONTENT).getAsString();
							maintenanceInfo.put(KEY_MAINTENANCE_INFO_STARTDATE, startDate);
							maintenanceInfo.put(KEY_MAINTENANCE_INFO_ENDDATE, endDate);
							maintenanceInfo.put(KEY_MAINTENANCE_INFO_CONTENT, content);
						}
					}
					catch(Exception e )
					{
						e.printStackTrace();
					}
				}
				// error detail parsing END
				
				// ErrorCode is Success or Maintenance. go to showd Community
				if (communityResult.errorCode == NXToyErrorCode.SUCCESS.getCode() || (isMaintenance))
				{
					// The check runs before anything is posted to the UI thread. A stopped
					// activity ends the call silently, with no listener notified.
					if (NXActivityUtil.isNotRunningActivity(activity)) {
						ToyLog.d("Failed showCommunity. Activity is not running.");
						return;
					}
					
					// This copy is needed because the anonymous Runnable can only capture final
					// locals, and maintenanceInfo is reassigned above.
					final HashMap<String, String> finalMaintenanceInfo = maintenanceInfo;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final String TAG = NXPCommunityDialog.TAG;

							// If the community (which is not child) is exists,
							// do not show the new community.
							FragmentManager fm = activity.getFragmentManager();

							// An attached fragment under the dialog TAG blocks a second dialog,
							// and no listener is told.
							if (fm.findFragmentByTag(TAG) != null) {
								ToyLog.d("Failed showCommunity. Community has already been shown.");

								return;
							}

							NXPCommunityDialog communityDialog = NXPCommunityDialog.newInstance(communityResult, metaData, finalMaintenanceInfo);
							communityDialog.setBannerClickListener(bannerClickListener);
							communityDialog.setCloseListener(closeListener);
							communityDialog.showDialog(activity, TAG);
						}
					});
				}
				else
				{
					// Every other code, including the shifted ones, goes to the failed listener.
					sendFailedResultToListener(communityResult, failedListener);
				}
			}
		});
	}
}
