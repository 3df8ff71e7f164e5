/*
 * Shows a menu of plate items parsed from JSON handed in through the fragment arguments, and turns
 * each tapped item into a screen, a browser launch or a callback. createView rebuilds the fields
 * account, plateInfo and params from the arguments, and every click handler reads them, so
 * createView must run before any item is tapped. onItemClick picks a private handler by the item's
 * code. Outcomes go to the optional NXPPlateViewActionListener as a string key plus an
 * NXToyResult, and the key tells the host which item produced the result.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.plate.NXToyPlateManager;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPBaseplateView;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NXPBasePlateDialog extends NPDialogBase implements NXPBaseplateView.BaseplateItemClickListener {

	/**
	 * Public tag for the host to use when showing or finding this dialog.
	 */
	public static final String TAG = NXPBasePlateDialog.class.getSimpleName();
	/**
	 * Argument keys under which newInstance stores the two JSON strings that createView parses.
	 */
	private static final String KEY_PLATE_INFO = "plateInfo";
	private static final String KEY_PARAM_DATA = "params";

	private NPAccount account;
	private NXToyBasePlate plateInfo;
	private Map<String, Object> params;

	/**
	 * Optional receiver of every result; each send is skipped while it is null.
	 */
	private NXPPlateViewActionListener plateListener;

	public interface NXPPlateViewActionListener {
		/**
		 * key names the source: an item code, the plate group number as text, or "" for a plain
		 * close.
		 */
		void onResult(String key, NXToyResult resultItem);
	}

	/**
	 * Only JSON strings go into the Bundle, so the arguments stay serializable and survive
	 * recreation. createView decodes them again on every call.
	 */
	public static NXPBasePlateDialog newInstance(Activity activity, String plateToJSON, String paramDataToJSON) {
		NXPBasePlateDialog dialog = new NXPBasePlateDialog();
		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_PLATE_INFO, plateToJSON);
		args.putString(KEY_PARAM_DATA, paramDataToJSON);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View createView() {
		NXPBaseplateView view = (NXPBaseplateView) View.inflate(applicationContext, R.layout.nxp_baseplate_view, null);
		account = NPAccount.getInstance(getActivity());
		// Gson returns null for a null or empty argument. The plate-dependent setup below is then
		// skipped, but the click wiring still runs.
		plateInfo = new Gson().fromJson(getArguments().getString(KEY_PLATE_INFO), NXToyBasePlate.class);
		// An untyped Map, so Gson picks the value types itself. This map is passed as-is to the
		// help center and re-encoded as JSON for the support dialog.
		params = new Gson().fromJson(getArguments().getString(KEY_PARAM_DATA), Map.class);

		if (plateInfo != null) {
			view.setTitle(plateInfo.title);
			view.setBaseplateInfo(plateInfo);

			// Scrolling stays at the view default only when there are at least this many items.
			// For example, with a count of 5, three items turn scrolling off and five leave it on.
			int scrollableCount = getResources().getInteger(R.integer.baseplate_view_scroll_enable_count);
			ToyLog.d("Create baseplate view. scrollableCount:" + scrollableCount);
			List<NXToyPlateInfo> items = plateInfo.items;
			if (items == null || items.size() < scrollableCount) {
				view.setScrollEnabled(false);
			}
		}
		view.setItemClickListener(this);
		view.setOnCloseButtonClickListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				// Routed through onBackPressed so that closing with the button also sends the
				// PlateClosed result.
				onBackPressed();
			}
		});
		return view;
	}

	@Override
	public void onBackPressed() {
		if (plateListener != null) {
			NXToyResult result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
			result.requestTag = NXToyRequestTag.PlateClosed.getValue();
			plateListener.onResult("", result);
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Dialog dialog = getDialog();
		if (dialog != null) {
			// Rebuilds the whole content view for the new configuration. This runs createView
			// again, which re-parses the arguments and reassigns account, plateInfo and params.
			dialog.setContentView(createView());
		}
	}

	@Override
	public void onItemClick(NXToyPlateInfo plateItem) {
		// Codes are compared without regard to case, and a code matching none of the branches does
		// nothing.
		String code = plateItem.code;
		Activity activity = getActivity();
		if (code.equalsIgnoreCase("notice")) {
			account.showNotice(activity);
		} else if (code.equalsIgnoreCase("faq")) {
			account.showFAQ(activity);
		} else if (code.equalsIgnoreCase("probability")) {
			account.showItemProbability(activity);
		} else if (code.equalsIgnoreCase("terms")) {
			account.showTermsList(activity, plateItem.title);
		} else if (code.equalsIgnoreCase("account")) {
			account.showMyAccount(activity, plateItem.title);
		} else if (code.equalsIgnoreCase("gameinfo")) {
			account.showGameInfo(activity);
		} else if (code.equalsIgnoreCase("cc")) {
			account.showHelpCenter(activity, params);
		} else if (code.equalsIgnoreCase("url")) {
			handleURL(plateItem);
		} else if (code.equalsIgnoreCase("url_extern")) {
			handleURLExtern(plateItem);
		} else if (code.equalsIgnoreCase("meta_js")) {
			handleMeta(plateItem);
		} else if (code.equalsIgnoreCase("forum")) {
			handleForum(plateItem);
		} else if (code.equalsIgnoreCase("game_data_migration_backup")) {
			handleDataBackup(plateItem);
		} else if (code.equalsIgnoreCase("game_data_migration_restore")) {
			handleDataRestore(plateItem);
		} else if (code.equalsIgnoreCase("push_sms")) {
			handlePushSetting(plateItem);
		} else if(code.equalsIgnoreCase("today")) {
			// Passes the Activity already fetched above, not the item, because handleToday works
			// from the plate's group, not from item data.
			handleToday(activity);
		} else if(code.equalsIgnoreCase("community")) {
			handleCommunity(plateItem);
		} else if (code.equalsIgnoreCase("account_withdrawal")) {
			handleNexonUnregister(plateItem.title);
		} else if (code.equalsIgnoreCase("kakao_account")) {
			handleKakaoAccount(plateItem);
		} else if (code.equalsIgnoreCase("google_play_games")) {
			// The google_play_games code opens the reward screen through the plate manager.
			handleYoutubeReward(plateItem);
		}
	}

	public void setPlateListener(NXPPlateViewActionListener listener) {
		plateListener = listener;
	}

	private void handleURL(NXToyPlateInfo plateItem) {
		Activity activity = getActivity();
		// params is encoded back to JSON only for the support dialog branch below.
		String paramsJson = new Gson().toJson(params, Map.class);
		String internalUrl = makeWebUrlFromMeta(plateItem.meta);
		NXPWebInfo info = new NXPWebInfo(internalUrl);
		info.setTitle(plateItem.title);
		ToyLog.dd("internal url:" + internalUrl);
		// URLs on the support host open in NPNCSDialog together with the params JSON. Every other
		// URL, including an empty one from missing meta, goes to the generic web view.
		if (internalUrl.contains("support.callalin.com")) {
			NPNCSDialog.newInstance(activity,info,paramsJson).showDialog(activity,"NPNCSDialog");
		}else{
			account.showWeb(activity,info,null);
		}
	}

	private void handleURLExtern(NXToyPlateInfo plateItem) {
		String extUrl = makeWebUrlFromMeta(plateItem.meta);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extUrl));
		// NEW_TASK lets the external app open in its own task. A failure, such as no app being
		// able to handle the URI, is only logged and the plate stays open.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getActivity().startActivity(intent);
		} catch (Exception e) {
			ToyLog.d("exception :" + e);
		}
	}

	private void handleMeta(NXToyPlateInfo plateItem) {
		// Result code 0 with the PlateButtonClick tag. The item's meta map is serialized to a JSON
		// string so the host can read it as one value.
		NXToyPlateActionPerformedResult result = new NXToyPlateActionPerformedResult(0, "", "");
		result.requestTag = NXToyRequestTag.PlateButtonClick.getValue();

		if (plateItem.meta != null) {
			ToyLog.d("meta " + plateItem.meta.toString());
			result.result = new JSONObject(plateItem.meta).toString();
		} else {
			result.result = "";
		}
		if (plateListener != null) {
			plateListener.onResult("meta_js", result);
		}
		// The plate closes even when no listener is set. dismiss() skips onBackPressed, so no
		// PlateClosed result follows.
		dismiss();
	}


	private void handleYoutubeReward(NXToyPlateInfo plateItem) {
		NXToyPlateManager.getInstance().showYoutubeRewardEvent(getActivity(), null);
	}

	private void handleForum(NXToyPlateInfo plateItem) {
		// -1 is what showForum receives when meta has no forumId.
		int communityID = -1;
		if (plateItem.meta.containsKey("forumId")) {
			communityID = Integer.valueOf(plateItem.meta.get("forumId").toString());
		}
		account.showForum(getActivity(), communityID);
	}

	private void handleDataBackup(NXToyPlateInfo plateItem) {
		// The backup result is relayed under its code, and the plate stays open whatever the
		// outcome.
		account.showDataBackup(getActivity(), plateItem.title, new NPListener() {
			@Override
			public void onResult(NXToyResult resultItem) {
				if (plateListener != null) {
					plateListener.onResult("game_data_migration_backup", resultItem);
				}
			}
		});
	}

	private void handleDataRestore(NXToyPlateInfo plateItem) {
		account.showDataRestore(getActivity(), plateItem.title, new NPListener() {
			@Override
			public void onResult(NXToyResult resultItem) {
				if (plateListener != null) {
					plateListener.onResult("game_data_migration_restore", resultItem);
				}
				// Unlike backup, a successful restore (errorCode 0) also closes the plate. A
				// failure leaves it open.
				if (resultItem.errorCode == 0) {
					dismiss();
				}
			}
		});
	}

	private void handlePushSetting(NXToyPlateInfo plateItem) {
		NXPPushMenuOption pushOption = new NXPPushMenuOption();

		// Each label stays "" unless meta carries the matching key, so a missing key gives an
		// empty label, not null.
		String pushName = "";
		String smsName = "";
		String emailName = "";
		String nightPushName = "";

		if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("push_label")) {
			pushName = plateItem.meta.get("push_label").toString();
		}

		if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("phone_label")) {
			smsName = plateItem.meta.get("phone_label").toString();
		}

		if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("night_push_label")) {
			nightPushName = plateItem.meta.get("night_push_label").toString();
		}

		if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("email_label")) {
			emailName = plateItem.meta.get("email_label").toString();
		}

		pushOption.setTitle(plateItem.title);
		pushOption.setPushLabelName(pushName);
		pushOption.setSmsLabelName(smsName);
		pushOption.setNightPushLabelName(nightPushName);
		pushOption.setEmailLabelName(emailName);

		NXPPush.showPushSettingDialog(getActivity(), pushOption, new NPListener() {
			@Override
			public void onResult(NXToyResult resultItem) {
				if (plateListener != null) {
					plateListener.onResult("push_sms", resultItem);
				}
			}
		});
	}

	private void handleToday(final Activity activity){
		// The group is copied to a final local so the anonymous listener can use it as its result
		// key. For example, group 3 is reported under "3".
		final int _group = plateInfo.group;
		account.showToday(activity, _group, false, new NPTodayListener() {
			@Override
			public void onClose(NXToyCloseResult nxToyCloseResult) {

			}

			@Override
			public void onClick(String gotoUrl) {
				// The chosen URL goes out as a PlateButtonClick result. The onBackPressed call
				// after it then sends a second result tagged PlateClosed, so the host sees two
				// callbacks in that order.
				NXToyPlateActionPerformedResult result = new NXToyPlateActionPerformedResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
				result.requestTag = NXToyRequestTag.PlateButtonClick.getValue();
				result.result = gotoUrl;
				if (plateListener != null) {
					plateListener.onResult(String.valueOf(_group), result);
				}
				onBackPressed();
			}
		});
	}

	private void handleCommunity(NXToyPlateInfo plateItem){
		// The whole action depends on a listener. With none set, tapping community neither reports
		// nor closes the plate.
		if (plateListener != null) {
			NXToyPlateActionPerformedResult result = new NXToyPlateActionPerformedResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
			// Tagged PlateClosed, not PlateButtonClick, with meta as JSON when present and the
			// default result otherwise.
			result.requestTag = NXToyRequestTag.PlateClosed.getValue();
			if (plateItem.meta != null) {
				result.result = new JSONObject(plateItem.meta).toString();
			}
			plateListener.onResult("community", result);
			dismiss();
		}
	}

	private void handleNexonUnregister(final String title){
		NXToyPlateManager.getInstance().showNexonUnregister(getActivity(), title, new NPListener() {
			@Override
			public void onResult(NXToyResult resultItem) {
				if (plateListener != null) {
					plateListener.onResult("account_withdrawal", resultItem);
				}
				// Closes after any result, success or not, once the listener has been told.
				dismiss();
			}
		});
	}

	private void handleKakaoAccount(NXToyPlateInfo plateItem) {
		NXToyPlateManager.getInstance().showKakaoAccountSettings(getActivity());
	}


	/**
	 * Builds url plus query from meta. It returns "" when meta is null or empty, has no url key,
	 * or its url fails NXStringUtil.isNull, and it returns the bare url when the query is missing
	 * or fails the same check. For example, url "/page" with query "id=7" gives "/page?id=7", and
	 * url "/page?" with query "id=7" gives "/page?id=7" with no extra separator.
	 */
	private String makeWebUrlFromMeta(Map meta) {
		StringBuilder builder = new StringBuilder();

		if (meta == null || meta.isEmpty()) {
			return "";
		}

		if (!meta.containsKey("url")) {
			return "";
		}
		String baseUrl = meta.get("url").toString();

		if (NXStringUtil.isNull(baseUrl)) {
			return "";
		}
		builder.append(baseUrl);

		if (!meta.containsKey("query")) {
			return builder.toString();
		}
		String query = meta.get("query").toString();
		// Query가 없는 경우 다음 처리를 하지 않고 종료
		if (NXStringUtil.isNull(query)) {
			return builder.toString();
		}

		// Base URL의 끝이 "?"로 끝나지 않거나
		// Query의 시작이 "?"로 시작하지 않는 경우에만 "?" 문자를 추가
		if (!baseUrl.endsWith("?") && !query.startsWith("?")) {
			builder.append("?");
		}

		builder.append(query);
		return builder.toString();
	}

}
