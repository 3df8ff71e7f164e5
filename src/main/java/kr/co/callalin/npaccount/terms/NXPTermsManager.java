package kr.co.callalin.npaccount.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV1;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV2;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAdInformationConsignmentDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 약관이력, 약관 동의를 관리하는 클래스입니다.
 */
public class NXPTermsManager {

	public static final int TERMS_TYPE_REQUIRED = 0;
	public static final int TERMS_TYPE_OPTIONAL = 1;
	public static final int TERMS_NONE = 0;
	public static final int TERMS_AGREE = 1;
	public static final int TERMS_DISAGREE = 2;
	
	private static volatile NXPTermsManager instance;

	private NXPTermsManager() {

	}

	/**
	 * Double-checked locking; the volatile field keeps another thread from seeing a partly built
	 * instance.
	 */
	public static NXPTermsManager getInstance() {
		if (instance == null) {
			synchronized (NXPTermsManager.class) {
				if (instance == null)
					instance = new NXPTermsManager();
			}
		}
		return instance;
	}

	/**
	 * 약관 이력 가져오기<br>
	 * @param callback NXPListener
	 */
	public void getTermsList(final NPListener callback) {
		NXPTerms terms = createNXPTerms();
		terms.getTermsList( callback);
	}

	/**
	 * 현재 api에 보여지는 약관이력과 기존에 가지고 있는 토이토큰의 loginResult의 약관이력과 대조 해서 타이틀을 추가된(변경된) 타이틀로 변경
	 */
	public void getTermsList(final List<NXToyTerm> oldTermsList,
							 final NPListener callback) {

		final NXToyCommonPreferenceController preferencePersonal = NXToyCommonPreferenceController
				.getInstance();
		// Pre-agreement results are cached by showTermsOfAgree; once the flag is set, this path
		// answers from the preference instead of the terms API.
		if (preferencePersonal.getIsTermsOfAgree()) {
			NXToyTermResult.ResultSet model = NXJsonUtil.fromObject(
					preferencePersonal.getSaveTerms(),
					NXToyTermResult.ResultSet.class);

			if (callback != null) {
				NXToyTermsListResult result = new NXToyTermsListResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
				result.requestTag = NXToyRequestTag.GetTermsList.getValue();
				// The saved pre-agreement terms supply the returned entries and oldTermsList
				// supplies titles. No network call is made while the pre-agreement flag is set.
				// model is dereferenced without a null check, so the saved JSON must parse
				// whenever the flag is true.
				result.result.terms = compareCurrentTermsListToLoginTermsList(oldTermsList, model.terms);
				callback.onResult(result);
			}
			return;
		}
		
		getTermsList( new NPListener() {
			
			@Override
			public void onResult(NXToyResult result) {
				// A null callback is checked only after the request finishes, so the request is
				// still sent and its result dropped.
				if( callback== null) {
					ToyLog.d("NPListener is null");
					return;
				}
				
				if ( result.errorCode != NXToyErrorCode.SUCCESS.getCode() )  {
				    ToyLog.d("Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText );
					callback.onResult(result);
					return;
				}
				
				NXToyTermsListResult termsListResult = ((NXToyTermsListResult)result);
				// Argument order is reversed from the cached branch above: here the fresh API list
				// supplies titles and the old login list is returned, so the result holds the old
				// login entries with current titles.
				termsListResult.result.terms = compareCurrentTermsListToLoginTermsList(termsListResult.result.terms, oldTermsList);
				callback.onResult(termsListResult);
			}
		});

	}

	/**
	 * 받아온 약관 리스트와 기존 약관 리스트를 비교
	 * 현재 약관정보에 저장 되어 있는 타이틀중 기존(로그인결과)에 동일한 termId를 가진 termItem의 타이틀이 없을 경우 현재(약관 api 결과) termItem의 타이틀을 유지한다.
	 */
	private List<NXToyTerm> compareCurrentTermsListToLoginTermsList(
			List<NXToyTerm> loginCurrentTermsList,
			List<NXToyTerm> loginTermsList) {

		// Returns the loginTermsList argument itself, mutated in place: titles are overwritten by
		// those of same-termID entries in the first list. When the second list is null a new empty
		// list is returned and the first list is only read.
		List<NXToyTerm> tempCurrentTermsList = loginCurrentTermsList;
		List<NXToyTerm> currentTermsList = new ArrayList<NXToyTerm>();
		List<NXToyTerm> terms = loginTermsList;
		HashMap<Integer, NXToyTerm> currentTermsMap = new HashMap<Integer, NXToyTerm>();

		if (tempCurrentTermsList != null)
			currentTermsList = tempCurrentTermsList;
		if (terms == null) {
			terms = new ArrayList<NXToyTerm>();
		}

		// terms의 NXToyTerm의 타이틀을 동일한 termId를 가진 currenTerms의 NXToyTerm으로 교체
		for (NXToyTerm term : currentTermsList) {
			currentTermsMap.put(term.termID, term);

		}
		for (NXToyTerm term : terms) {
			NXToyTerm currentTerm = currentTermsMap.get(term.termID);
			if( currentTerm != null )
			{
				term.title = currentTerm.title;
			}
		}
		return terms;
	}

	/**
	 * 유저가 새롭게 약관을 동의한 정보를 저장한다.
	 * @param needsModifiedContent
	 *            동의 처리할 약관리스트
	 * @param termsList
	 *            약관리스트
	 * @return 동의 상태가 반영된 약관리스트
	 */
	public List<NXToyTerm> changeTermsAgreementStatus(
			List<NXToyTerm> termsList, List<NXToyTerm> needsModifiedContent) {

		// Any term whose termID appears in needsModifiedContent is set to agreed (1), whatever the
		// isAgree value on that entry. Entries of termsList are changed in place, and termsList
		// must be non-null.
		HashMap<Integer, NXToyTerm> needsModifiedContentMap = termsListToTermsMap(needsModifiedContent);
		for (NXToyTerm term : termsList) {
			if (needsModifiedContentMap.containsKey(term.termID)) {
				term.isAgree = TERMS_AGREE;
			}
		}
		return termsList;
	}

	public HashMap<Integer, NXToyTerm> termsListToTermsMap(
			List<NXToyTerm> termsList) {
		HashMap<Integer, NXToyTerm> termsMap = new HashMap<Integer, NXToyTerm>();
		if (termsList == null || termsList.isEmpty())
			return termsMap;
		for (NXToyTerm term : termsList) {
			// With duplicate termIDs the later entry wins.
			termsMap.put(term.termID, term);
		}
		return termsMap;
	}

	/**
	 * 현재 보유중인 약관 중 새롭게 동의된 약관리스트에 없거나 동의되지 않은 약관 리스트를 구한다.
	 * 
	 * @param currentHoldingTermsList
	 *            유저의 현재 보유중인 약관리스트
	 * @param newModifiedTermsList
	 *            새롭게 동의된 약관리스트
	 * @return 추가로 동의가 필요한 약관리스트
	 */
	public List<NXToyTerm> getAdditionalTermsList(
			List<NXToyTerm> currentHoldingTermsList,
			List<NXToyTerm> newModifiedTermsList) {

		int isShowTerms = 0;

		List<NXToyTerm> additionalTerms = new ArrayList<NXToyTerm>();
		// Despite the name, this map is built from newModifiedTermsList. A held term is reported
		// when it has no entry there or its entry has isAgree 0, so an empty or null new list
		// returns every held term.
		HashMap<Integer, NXToyTerm> currentHoldingTermsMap = termsListToTermsMap(newModifiedTermsList);

		for (NXToyTerm term : currentHoldingTermsList) {
			NXToyTerm existTerm = currentHoldingTermsMap
					.get(Integer.valueOf(term.termID));

			isShowTerms = 0;
			if ((existTerm == null) || existTerm.isAgree == TERMS_NONE) {
				isShowTerms = 1;
			}
			if (isShowTerms == 1) {
				additionalTerms.add(term);
			}

		}

		return additionalTerms;
	}

	/**
	 * 보유하고 있는 약관 리스트를 구한다.
	 */
	public List<NXToyTerm> getLoginTermsList() {
		NXToySession session = NXToySessionManager.getInstance().getSession();
		if (session != null) {
			return session.getLoginTermsList();
		}
		return new ArrayList<NXToyTerm>();

	}

	/**
	 * 필수약관에 모두 동의했는지 확인 합니다.<br>
	 * @param termsList 약관 item
	 * @return boolean true: 모두동의false: 동의하지않음
	 */
	public boolean isAgreeAllRequiredTerms(List<NXToyTerm> termsList) {
		boolean isAgreeAllRequiredTerms = true;
		if (termsList != null && !termsList.isEmpty()) {
			for (NXToyTerm term : termsList) {
				// Only required terms count, so an optional term left undecided or disagreed still
				// passes. A null or empty list counts as all agreed.
				if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
					isAgreeAllRequiredTerms = false;
					break;
				}
			}
		}
		return isAgreeAllRequiredTerms;
	}

	/**
	 * 약관 동의 API(약관 리스트에 포함된 모든 약관 동의)<br>
	 * @param activity android.app.activity
	 * @param termsList 약관 item
	 * @param listener NXPAgreeTermsListener 
	 */
	public void agree(Activity activity, final List<NXToyTerm> termsList, NXPTerms.NXPAgreeTermsListener listener) {
		NXPTerms terms = createNXPTerms();
		terms.agree(activity, termsList, listener);
	}

	/**
	 * Activity를 전달 받지 않고 Applicaiton Context 로 약관동의 요청 및 네트워크 통신 이후 Callback 결과 받아야 하는 경우 사용
     * @param termsList 약관 리스트
     * @param listener 결과 처리 리스너
     */
	public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener listener ) {
		NXPTerms terms = createNXPTerms();
		terms.agreeTermsWithoutUpdateToyToken(termsList, listener);
	}
    
    private void sendRegistrationCompleteNXLog()
    {
    	Map<String, String> extras = new HashMap<String, String>();
    	// Offset 0 with a UTC-style 'Z' pattern stamps the event time in ISO 8601 form, for
    	// example 2024-05-01T09:30:00.000Z.
    	extras.put("time", NXDateUtil.changeHour(null,  "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0));
		NXLog.getInstance().sendNXLog("TOY_RegistrationComplete", NXJsonUtil.toJsonString(extras));
    }
    
    /**
	 * 약관 동의를 위한 페이지를 로드합니다.(WebView)<br>
	 * @param activity android.app.activity
	 * @param termsList 최종 동의된 약관 item
	 * @param isAgreeTerms 약관동의 여부
	 * @param listener NPListener
	 * @param callback NXPUpdateNpTokenCallback
	 */
	public void goTermsAgree(Activity activity, List<NXToyTerm> termsList, boolean isAgreeTerms, final NPListener listener,
			NXPTerms.NXPUpdateNpTokenCallback callback) {
        // 가입 완료 로그 전송
        sendRegistrationCompleteNXLog();
        NXPTerms terms = createNXPTerms();
        terms.show(activity, termsList, isAgreeTerms, listener, callback);
    }

	/** 
	 * 사전 약관 동의<br>
	 * @param activity android.app.activity
	 * @param listener NPListener
	 */
	public void showTermsOfAgree(Activity activity, final NPListener listener) {

		NPListener returnListener = new NPListener() {

			public void onResult(NXToyResult result) {
				result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
				NXToyCommonPreferenceController preferencePersonal = NXToyCommonPreferenceController
						.getInstance();
				// On success the whole result set is stored as JSON so getTermsList can later
				// rebuild it without a request. On failure the flag is cleared and the error is
				// replaced by SAVE_TERMS_OF_AGREE_FAIL with empty texts, hiding the original
				// cause.
				if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXToyTermResult termResult = (NXToyTermResult) result;
					ToyLog.d("Show terms of agree. terms Result : "
							+ new Gson().toJson(termResult.result.terms));
					preferencePersonal.setIsTermsOfAgree(true);
					preferencePersonal.setSaveTerms(new Gson()
							.toJson(termResult.result));
				} else {
					preferencePersonal.setIsTermsOfAgree(false);
					result.errorCode = NXToyErrorCode.SAVE_TERMS_OF_AGREE_FAIL
							.getCode();
					result.errorText = "";
					result.errorDetail = "";
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		};

		NXPTerms terms = createNXPTerms();
		terms.showPreAgreement(activity, returnListener);
	}

	private int getTermsVersion() {
		int version = NXToyCommonPreferenceController.getInstance().getTermsApiVer();
		return version;
	}

	private NXPTerms createNXPTerms() {
		NXPTerms terms;
		// The preference value picks the implementation on every call: only exactly 1 selects V1,
		// and any other value, including unset, gets V2. No instance is cached, so a changed
		// preference takes effect on the next call.
		if (getTermsVersion() == 1) {
			terms = new NXPTermsV1();
		} else {
			terms = new NXPTermsV2();
		}
		return terms;
	}

	/**
	 * 약관에 대한 최신 이력을 갖는 page서버 
	 * @return page서버 url
	 */
	private String getPageServerURL() {
		NXPApplicationConfigManager applicationConfiguration = NXPApplicationConfigManager.getInstance();
		return applicationConfiguration
				.getServerURL(NXPApplicationConfigInterface.ServerType.Page);
	}

	/**
	 * 요약약관페이지에서 상세약관 보기 (전체 화면)<br>
	 * @param activity android.app.activity
	 * @param termID 약관 ID
	 */
	public void showTermsDetail(final Activity activity, int termID) {
		// Builds <page server>/term/<termID> and opens it full screen, for example termID 12 gives
		// <page server>/term/12. The title overload below uses /term/text/ and is not full screen.
		StringBuilder sb = new StringBuilder();
		sb.append(getPageServerURL());
		sb.append("/term/");
		sb.append(termID);
		NXPWebInfo info = new NXPWebInfo(sb.toString());
		info.setFullScreen(true);
		NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity, info, null);
	}

	/**
	 * 약관 동의API에서 전달받은 title을 가지고 상세약관 보기 <br>
	 * @param activity android.app.activity
	 * @param title 약관 title
	 * @param termID 약관 ID
	 */
	public void showTermsDetail(final Activity activity, String title, int termID) {
		StringBuilder sb = new StringBuilder();
		sb.append(getPageServerURL());
		sb.append("/term/text/");
		sb.append(termID);
		NXPWebInfo info = new NXPWebInfo(sb.toString());
		info.setTitle(title);
		NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity, info, null);
	}

	/** 
	 * 위탁고지 사항을 선택할 경우, 위탁고지사항 전용 화면을 노출하도록 처리
	 * @param activity Context
	 * @param title 다이얼로그 타이틀
	 * @param termId termId
	 * @param listener listener
	 */
	public void showPersonalInformationConsignment(final Activity activity, final String title, final int termId, final NPListener listener){
		// Dialog views must be built on the UI thread, so callers may use this from any thread.
		// listener must be non-null.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				View dialogContents = activity.getLayoutInflater().inflate(R.layout.nxp_personal_info_consignment_alert_view, null);

				TextView titleView = (TextView)dialogContents.findViewById(R.id.personal_info_consignment_title);
				final Button agreeBtn = (Button)dialogContents.findViewById(R.id.personal_info_consignment_agree);
				final Button disagreeBtn = (Button)dialogContents.findViewById(R.id.personal_info_consignment_disagree);
				TextView contentsView = (TextView)dialogContents.findViewById(R.id.personal_info_consignment_contents);

				titleView.setText(title);
				SpannableString modTitle = new SpannableString(activity.getResources().getString(R.string.npres_privacy_information_consigment_contents_view_btn));
				modTitle.setSpan(new UnderlineSpan(), 0, modTitle.length(), 0);
				contentsView.setText(modTitle);

				// create alert dialog
				dialogBuilder.setView(dialogContents).create();
				final AlertDialog alertDialog = dialogBuilder.show();
				// Outside taps cannot close the dialog, but the back key still can, which reports
				// USER_CANCEL through the cancel listener below.
				alertDialog.setCanceledOnTouchOutside(false);

				agreeBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						listener.onResult( new NXToyResult( NXToyErrorCode.SUCCESS.getCode(), "agree", "" ));
						// dismiss() does not fire the cancel listener, so each button reports
						// exactly one result.
						alertDialog.dismiss();
					}
				});

				disagreeBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						listener.onResult( new NXToyResult( NXToyErrorCode.USER_CANCEL.getCode(), "disagree", "" ));
						alertDialog.dismiss();
					}
				});

				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						listener.onResult( new NXToyResult( NXToyErrorCode.USER_CANCEL.getCode(), "disagree", "" ));
					}
				});

				contentsView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Opening the detail page keeps the dialog open, so a decision is still
						// required afterwards.
						NXPTermsManager.getInstance().showTermsDetail(activity, termId);
					}
				});
			}
		});
	}

    /**
     * 야간푸시/광고성 정보 받기 동의 체크해서 토스트 띄워야하는지 체크 해서야 할 경우 띄워줌.
     * @param activity Parent activity
     * @param preselectedTermsList 약관 리스트
     */
    public void showPushAgreementToastIfNeeded(Activity activity, List<NXToyTerm> preselectedTermsList) {
        if (preselectedTermsList == null || preselectedTermsList.isEmpty()) {
            return;
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        String adToastStringRes = null;
        String nightToastStringRes = null;

        // 토스트 string res가 필요한 type의 custom key를 찾는다.
        // 야간 또는 광고성 약관에 동의(TERMS_AGREE)한 경우에만 문자열을 저장
        for (NXToyTerm term : preselectedTermsList) {
            if (term.type == null || term.type.isEmpty()) {
                continue;
            }
            else {
                for (String temp : term.type) {
                    // Each toast is prepared at most once, and only for a term with that type tag
                    // that was agreed. Disagreed or undecided terms show nothing.
                    if (temp.equals("adToast") && adToastStringRes == null && term.isAgree == TERMS_AGREE) {
                        adToastStringRes = localeManager.getStringEx(R.string.npres_ad_information_toast_on, "");
                    }
                    else if (temp.equals("nightToast") && nightToastStringRes == null && term.isAgree == TERMS_AGREE) {
                        nightToastStringRes = localeManager.getStringEx(R.string.npres_night_push_receive_on, "");
                    }
                }
                
               // Both messages are found, so scanning can stop early.
               if (adToastStringRes != null && nightToastStringRes != null) {
                    // 더이상 검색할 필요가 없음.
                    break;
                }
            }
        }
        
        String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        if (NXStringUtil.isNotNull(adToastStringRes)) {
            // {%DATE} in the localized string is replaced with today's date, for example
            // 2024-05-01.
            String adToastDisplayText = adToastStringRes.replace("{%DATE}", currentDate);
            NXToastUtil.show(activity.getApplicationContext(), adToastDisplayText, Toast.LENGTH_SHORT);
        }

        if (NXStringUtil.isNotNull(nightToastStringRes)) {
            String nightToastDisplayText = nightToastStringRes.replace("{%DATE}", currentDate);
            NXToastUtil.show(activity.getApplicationContext(), nightToastDisplayText, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 개별 정책 약관 동의 다이얼로그를 띄웁니다.
     * @param activity 현재 화면의 activity
     * @param preselectedTermsList 정책 약관 아이템 리스트
     * @param defaultTermsList 동의 약관 아이템 리스트
     * @param listener 약관 동의 결과 확인용 리스너
     */
    public void showTermsAgreementFromPolicyDialog(final Activity activity, final List<NXToyTerm> preselectedTermsList, final List<NXToyTerm> defaultTermsList,
                                                        final NPListener listener) {
        // The dialog is created and shown on the UI thread. The result goes straight to listener,
        // with no handling here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAdInformationConsignmentDialog dialog = NXPAdInformationConsignmentDialog.newInstance(activity);
                dialog.setTermsList(defaultTermsList, preselectedTermsList);
                dialog.setResultListener(listener);
                dialog.showDialog(activity, "NXPAdInformationConsignmentDialog");
            }
        });
    }

	/**
	 * 게임 진입 시 약관 노출처리 대응 필요
	 */
	public void checkAdditionalTermsFromEnterToy(final Activity activity, List<NXToyTerm> termsList, int isAgreeTerms, final NPListener listener, NXPTerms.NXPUpdateNpTokenCallback callback) {
		// Terms agreed before sign-in (showTermsOfAgree) are sent as the user's answers instead.
		if (NXToyCommonPreferenceController.getInstance().getIsTermsOfAgree()) {
			agreePreAgreedTerms(activity, listener, callback);
			return;
		}
		// Version 1 shows only the terms still at TERMS_NONE, and proceeds without the screen only
		// if there are none and isAgreeTerms is nonzero. Other versions show the full list unless
		// every term has been decided.
		if (NXToyCommonPreferenceController.getInstance().getTermsApiVer() == 1) {
			List<NXToyTerm> termsForDisplay = getAdditionalTermsList(termsList);
			if (termsForDisplay.isEmpty() && isAgreeTerms != 0) {
				// The default NXToyResult is passed on as the success result for entering; only
				// the request tag is set here.
				NXToyResult result = new NXToyResult();
				result.requestTag = NXToyRequestTag.EnterToy.getValue();
				listener.onResult(result);
			} else {
				goTermsAgree(activity, termsForDisplay, true, listener, callback);
			}
		} else {
			if (didCheckAllTerms(termsList)) {
				NXToyResult result = new NXToyResult();
				result.requestTag = NXToyRequestTag.EnterToy.getValue();
				listener.onResult(result);
			} else {
				goTermsAgree(activity, termsList, true, listener, callback);
			}
		}
	}

	/**
	 * Sends the saved pre-agreement, titled after the sign-in answer's terms, then clears its flag.
	 */
	private void agreePreAgreedTerms(final Activity activity, final NPListener listener, final NXPTerms.NXPUpdateNpTokenCallback callback) {
		getTermsList(getLoginTermsList(), new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				agree(activity, ((NXToyTermsListResult) result).result.terms, new NXPTerms.NXPAgreeTermsListener() {
					@Override
					public void onResult(NXToyAgreeTermResult agreeResult) {
						if (agreeResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
							NXToyCommonPreferenceController.getInstance().setIsTermsOfAgree(false);
							if (NXStringUtil.isNotEmpty(agreeResult.result.npToken)) {
								callback.onUpdate(agreeResult.result.npToken);
							}
						}
						agreeResult.requestTag = NXToyRequestTag.EnterToy.getValue();
						listener.onResult(agreeResult);
					}
				});
			}
		});
	}

	public boolean didCheckAllTerms(List<NXToyTerm> termsList) {
		boolean didCheckAllTerms = true;
		if (termsList != null && !termsList.isEmpty()) {
			for (NXToyTerm term : termsList) {
				// Stricter than isAgreeAllRequiredTerms: an optional term must also have a
				// decision. Either agree or disagree passes, but TERMS_NONE fails. A null or empty
				// list returns true.
				if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
					didCheckAllTerms = false;
					break;
				} else if (term.optional == TERMS_TYPE_OPTIONAL && term.isAgree == TERMS_NONE) {
					didCheckAllTerms = false;
					break;
				}
			}
		}
		return didCheckAllTerms;
	}

	/**
	 * 현재 보유 중인 텀즈 리스트에서 아직 동의 하지 않은 텀즈 리스트를 불러옵니다.
	 */
	public List<NXToyTerm> getAdditionalTermsList(List<NXToyTerm> termsList) {
		List<NXToyTerm> additionalTermsList = new ArrayList<>();
		if (termsList != null && termsList.size() != 0) {
			for (NXToyTerm term : termsList) {
				if (term.isAgree == TERMS_NONE) {
					additionalTermsList.add(term);
				}
			}
		}

		return additionalTermsList;
	}

}
