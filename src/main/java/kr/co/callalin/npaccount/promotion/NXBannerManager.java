/*
 * Lazily created singleton that fetches, filters, shows and handles clicks on promotion banners:
 * starting banners in a full-screen dialog and the closing (ending) banner in its own dialog.
 * showBanner requests the banner list, drops banners the user hid for today, and hands the rest to
 * showBanners, which builds the dialog on the UI thread. Clicks arrive through clickBanner and
 * clickClosingBanner. These count the click on the server, then act on the banner's land type:
 * open a URL, show a web page, survey or community, or pass landInfo to the app's listener. The
 * two app listeners are kept in fields, so each show call replaces the listener used by later
 * clicks.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner.NXToyBannerCommunity;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner.NXToyBannerLandType;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXBannerManager {
	private static NXBannerManager instance = null;
	/**
	 * When this finalizer runs, instance is reset, so the next getInstance call creates a fresh
	 * manager with a new locale manager.
	 */
	private static NXPFinalizer finalizer = new NXPFinalizer(){
		@Override
		public void finalize() {
			instance = null;
		}
	};

	/**
	 * Group codes sent with click-count requests: ending banners use "0" and starting banners use
	 * "1".
	 */
	public static final String BANNER_GROUPCODE_ENDING_BANNER = "0";
	public static final String BANNER_GROUPCODE_STARTING_BANNER = "1";
	/**
	 * Click type values for the starting banner; clickBanner forwards its type argument unchanged
	 * to the click-count request.
	 */
	public static final int REQ_BANNER_CLICK_IMG = 0;
	public static final int REQ_BANNER_CLICK_BTN = 1;
	/**
	 * Ending-banner event types handled by clickClosingBanner. Image and button clicks are counted
	 * and acted on, while end and dismiss only notify the listener.
	 */
	public static final int REQ_ENDINGBANNER_CLICK_IMG = 0;
	public static final int REQ_ENDINGBANNER_CLICK_BTN = 1;
	public static final int REQ_ENDINGBANNER_CLICK_END = 2;
	public static final int REQ_ENDINGBANNER_DISMISS = 3;
	/**
	 * Set by every showBanner or showBanners call and read later when a starting banner is clicked
	 * or dismissed; a newer show call replaces it.
	 */
	private NPBannerListener bannerListener;
	/**
	 * Set by showEndingBanner. It may be null, so every use here checks it first.
	 */
	private NPEndingBannerListener endingBannerListener;
	private NXToyLocaleManager localeManager;

	private NXToyCommonPreferenceController commonPrefCtl = NXToyCommonPreferenceController.getInstance();

	private NXBannerManager(Context context)
	{
		this.localeManager = NXToyLocaleManager.getInstance(context);
	}

	/**
	 * Double-checked creation. The context matters only on the first call; later calls return the
	 * existing manager whatever context they pass.
	 */
	public static NXBannerManager getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (NXBannerManager.class)
			{
				if (instance == null)
				{
					instance = new NXBannerManager(context);
				}
			}
		}

		return instance;
	}
	
	/**
	 * Takes the image fields when type is REQ_ENDINGBANNER_CLICK_IMG and the button fields for any
	 * other type, then acts on the land type. Enum valueOf throws IllegalArgumentException for a
	 * string matching no constant, and NullPointerException for null.
	 */
	private void handleClosingBannerClick(final Activity endingBannerActivity, final NXPClosingBannerDialog endingBannerDialog, final NXToyBanner banner, int type){
		NXToyBannerLandType endingBannerLandType = null;
		String landURL = null;
		String landInfo = null;
		NXToyBannerCommunity communityInfo = null;
		String eMessageUri = "endingBanner button uri moving failed. exception:";
		if(type == REQ_ENDINGBANNER_CLICK_IMG) {
			endingBannerLandType = NXToyBannerLandType.valueOf(banner.imgLandType);
			landURL = banner.imgLandURL;
			landInfo = banner.imgLandInfo;
			communityInfo = banner.imgCommunity;
			eMessageUri = "endingBanner image uri moving failed. exception:";
		}
		else{
			endingBannerLandType = NXToyBannerLandType.valueOf(banner.landType);
			landURL = banner.landURL;
			landInfo = banner.landInfo;
			communityInfo = banner.community;
			eMessageUri = "endingBanner button uri moving failed. exception:";
		}

		switch(endingBannerLandType){
		case NONE:
			break;
		case OPEN_URL:
			// A null URL does nothing. Any exception from parsing or starting the intent is
			// logged, and the dialog stays open.
			if(NXStringUtil.isNotNull(landURL)) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(landURL));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					endingBannerActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToyLog.d(eMessageUri + e.toString());
				}
			}
			break;
		default:
			// every other land type is handed to the app's listener
			endingBannerDialog.dismiss();
			if(endingBannerListener!=null){
				endingBannerListener.onBannerClick(endingBannerActivity, landInfo);
			}
			break;
		// Placing this case after default is legal Java; COMMUNITY still matches its own label.
		case COMMUNITY:
			handleEndingBannerToCommunity(endingBannerActivity, endingBannerDialog, communityInfo);
			break;
		}
	}
	
	/**
	 * Opens the community screen, at the banner's thread when one is given. A banner click inside
	 * the community closes the ending dialog, forwards landInfo, then reports a dismiss.
	 */
	private void handleEndingBannerToCommunity(final Activity endingBannerActivity, final NXPClosingBannerDialog endingBannerDialog, NXToyBannerCommunity community)
	{
		if(NXActivityUtil.isNotRunningActivity(endingBannerActivity))
			return;
		
		Map<String, String> params = new HashMap<String, String>();
		// Without community info, the params map stays empty and showCommunity receives no
		// threadId.
		if(community != null)
			params.put("threadId", String.valueOf(community.threadId));
			
		NXPCommunityManager.getInstance().showCommunity(endingBannerActivity, params, new NPBannerClickListener()
		{
			@Override
			public void onClickBanner(String landInfo)
			{
				endingBannerDialog.dismiss();
				if (endingBannerListener != null)
				{
					endingBannerListener.onBannerClick(endingBannerActivity, landInfo);
					endingBannerListener.onDismissBanner();
				}
			}
		}, new NPCloseListener()
		{
			@Override
			public void onClose(NXToyCloseResult result)
			{
			}
		}, new NPListener()
		{
			@Override
			public void onResult(NXToyResult result)
			{				
				// A restricted-country code shows nothing, an invalid-parameter code shows the
				// coming-soon popup, and any other code shows the unavailable popup.
				if(NXActivityUtil.isNotRunningActivity(endingBannerActivity)) 
					return;
				
				if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode())
					return;
				
				if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode())
				{
					NXPCommunityManager.showComingSoonPopup(endingBannerActivity, null);
					return;
				}
				
				NXPCommunityManager.showUnavailablePopup(endingBannerActivity, null);
			}
		});
	}

	private void incrBannerClickCount(final String groupCode, final int sn, final int type)
	{
		// Posted with a null listener, so the request's outcome is never seen here.
		NXToyIncrBannerClickCountRequest request = new NXToyIncrBannerClickCountRequest(groupCode, sn, type);
		NXToyRequestPostman.getInstance().postRequest(request, null);
	}
	
	public void clickBanner(final Activity bannerActivity, final NPFullBannerDialog bannerDialog, NXToyBanner banner, int type)
	{
		// The click is counted before the land type is examined, so it is sent even when the land
		// type is NONE or navigation fails.
		incrBannerClickCount(BANNER_GROUPCODE_STARTING_BANNER, banner.sn, type);

		final NXToyBannerLandType bannerLandType = NXToyBannerLandType.valueOf(banner.landType);
		switch (bannerLandType)
		{
			case NONE:
				break;
			case OPEN_URL:
				try
				{				
					Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(banner.landURL));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					bannerActivity.startActivity(intent);
				} 
				catch (Exception e)
				{
					ToyLog.d("FullBanner uri moving failed. exception:" + e.toString());
				}
				break;
			case META:
				// META closes the banner dialog and hands landInfo to the app listener.
				bannerDialog.closeBanner();
				if(bannerListener!=null){
					bannerListener.onBannerClick(bannerActivity, banner.landInfo);
				}
				break;
			case WEB_VIEW: case NOTICE:
			{				
				// WEB_VIEW and NOTICE share the same full-screen event web view of landURL; SURVEY
				// below uses the survey screen without the event flag.
				NXPWebInfo webInfo = new NXPWebInfo(banner.landURL);
				webInfo.setFullScreen(true);
				webInfo.setEventWeb(true);
				NXBoardManager.getInstance(bannerActivity.getApplicationContext()).showWeb(bannerActivity, webInfo, null);
				break;
			}			
			case SURVEY: 
			{
				NXPWebInfo webInfo = new NXPWebInfo(banner.landURL);
				webInfo.setFullScreen(true);
				NXBoardManager.getInstance(bannerActivity.getApplicationContext()).showSurvey(bannerActivity, webInfo, null);
				break;
			}			
			case COMMUNITY:
			{	
				// This return only skips opening the community, because nothing follows the
				// switch.
				if(NXActivityUtil.isNotRunningActivity(bannerActivity)) 
					return;

				Map<String, String> params = new HashMap<String, String>();
				NXToyBannerCommunity communityInfo = banner.community;
				if(communityInfo != null) {
					params.put("threadId", String.valueOf(communityInfo.threadId));
				}
					
				NXPCommunityManager.getInstance().showCommunity(bannerActivity, params, new NPBannerClickListener()
				{
					@Override
					public void onClickBanner(String landInfo)
					{
						bannerDialog.closeBanner();
						if (bannerListener != null)
						{
							bannerListener.onBannerClick(bannerActivity, landInfo);
							bannerListener.onDismissBanner();
						}
					}
				}, new NPCloseListener()
				{
					@Override
					public void onClose(NXToyCloseResult result)
					{
					}
				}, new NPListener()
				{
					@Override
					public void onResult(NXToyResult result)
					{				
						if(NXActivityUtil.isNotRunningActivity(bannerActivity)) 
							return;
						
						if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode())
							return;
						
						if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode())
						{
							NXPCommunityManager.showComingSoonPopup(bannerActivity, null);
							return;
						}
						
						NXPCommunityManager.showUnavailablePopup(bannerActivity, null);
					}
				});
				break;
			}	
		}
	}
	
	public void clickClosingBanner(final Activity endingBannerActivity , final NXPClosingBannerDialog endingBannerDialog, final NXToyBanner banner, int type){
    	// Type values outside the four ending-banner constants match no case and do nothing.
    	switch (type)
    	{
	    	case REQ_ENDINGBANNER_CLICK_IMG: case REQ_ENDINGBANNER_CLICK_BTN:
	    	{
	    		incrBannerClickCount(BANNER_GROUPCODE_ENDING_BANNER, banner.sn, type);
	    		handleClosingBannerClick(endingBannerActivity , endingBannerDialog, banner, type);
	    		break;
	    	}    	
	    	case REQ_ENDINGBANNER_CLICK_END:
			{
				if(endingBannerListener!=null){
					endingBannerListener.onExit(endingBannerActivity);
				}
				break;
			}
	    	case REQ_ENDINGBANNER_DISMISS:
			{
			   if(endingBannerListener!=null){
				   endingBannerListener.onDismissBanner();
			   }
				break;
			}
    	}
	}
	/**
	 * Dismisses the given dialog and reports the dismiss to the starting-banner listener, not the
	 * ending-banner one.
	 */
	public void dismissBannerDialog(Dialog dialog){
		dialog.dismiss();
		if(bannerListener!=null){
			bannerListener.onDismissBanner();
		}
	}

	public Uri parseUriFromUrlString(final String url)
	{
		// Returns null for null or empty input. Otherwise surrounding whitespace is trimmed before
		// parsing, so "  a/b " parses as "a/b".
		if (NXStringUtil.isNullOrEmpty(url))
		{
			ToyLog.d("In parseUriFromUrlString, url is empty string:[" + url + "]");
			return null;
		}
		
		return Uri.parse(url.trim());
	}	
	public void setNotShowDateForBanner(int sn, String notShowDate)
	{
		// showBanner later skips this banner for as long as the stored string equals the current
		// date formatted as yyyyMMdd.
		commonPrefCtl.setNotShowDateForBanner(sn, notShowDate);
	}

	public void getBanners(int type, NPListener listener) {
		// Passes the raw list result to the listener, with no filtering, tagging or display.
		NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(type);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if(listener != null)
					listener.onResult(result);
			}
		});
	}
	
	/**
	 * Failure paths each report through onFailed. A request error is forwarded as is, an empty
	 * list becomes NOT_REGISTERED_BANNER, and a list in which every banner is hidden today becomes
	 * HAVENT_SHOW_BANNER. Both built results use the localized not-registered text.
	 */
	public void showBanner(final Activity activity, final int groupCode, final NPBannerListener bannerListener){
		this.bannerListener = bannerListener;
		NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(groupCode);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				
				ToyLog.it(NXToyIntegrationTestCode.ShowBannerCallback, "Callback to show banner.", "resultJsonStr", result);
				
				if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
					bannerListener.onFailed(result);
				}else{
					NXToyBannerListResult bannerListResult = (NXToyBannerListResult)result;
					// Copied so the filter loop iterates a separate list from the one it later
					// replaces.
					ArrayList<NXToyBanner> totalList = new ArrayList<NXToyBanner>(bannerListResult.result.bannerList);

					if(totalList.size()==0){
						result = new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
						result.requestTag = NXToyRequestTag.GetBannerList.getValue();
						bannerListener.onFailed(result);
						return;
					}
						
					
					ArrayList<NXToyBanner> bannerList = new ArrayList<NXToyBanner>();
					// Each banner's stored not-show date is compared case-insensitively with this
					// string. A banner whose stored date equals today's string is skipped; any
					// other stored date lets it through.
					String currentDateStr = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
					
					// skip banners the user chose not to see again today
					for(NXToyBanner bannerInfo : totalList){
						if (!commonPrefCtl.getNotShowDateForBanner(bannerInfo.sn).equalsIgnoreCase(currentDateStr))
						{
							bannerList.add(bannerInfo);
						}
					}
					
					if(bannerList.size()==0){
						NXToyBannerListResult notRegisterBannerResult = new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
						notRegisterBannerResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
						bannerListener.onFailed(notRegisterBannerResult);
						return;
					}
					
					// The filtered list replaces the result's list before display.
					bannerListResult.result.bannerList = bannerList;
					showBanners(activity, bannerListResult.result.bannerList, groupCode, bannerListener);
					
				}

			}
		});
	}

	/**
	 * Shows banners already at hand on the full banner dialog; its clicks and dismiss reach
	 * bannerListener.
	 */
	public void showBanners(final Activity activity, final List<NXToyBanner> bannerList, final int groupCode, final NPBannerListener bannerListener){
		this.bannerListener = bannerListener;
		// The dialog is built inside runOnUiThread, so this method can be called from any thread,
		// including showBanner's request callback.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				NPFullBannerDialog fullBannerDialog = NPFullBannerDialog.newInstance(activity);
				fullBannerDialog.setBannerInfoList(bannerList);
				fullBannerDialog.setGroupCode(groupCode);
				fullBannerDialog.showDialog(activity, "NPFullBannerDialog");
			}
		});
	}
	
	public void showEndingBanner(final Activity activity, final NPEndingBannerListener endingBannerListener)
	{
		// Shows the closing banner stored in common preferences. No request is made, and the
		// dialog is shown directly on the calling thread.
		this.endingBannerListener = endingBannerListener;
		NXPClosingBannerDialog endingBannerDialog = NXPClosingBannerDialog.newInstance(activity, commonPrefCtl.getEndingBanner());
		endingBannerDialog.showDialog(activity, "NXPClosingBannerDialog");
	}
}
