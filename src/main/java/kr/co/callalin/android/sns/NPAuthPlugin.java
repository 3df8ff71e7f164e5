package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for each SNS login plugin. The KEY_* strings name the fields plugins put into results for
 * the session and listeners, so changing a value breaks every reader that looks it up by that
 * string.
 */
public abstract class NPAuthPlugin {
	
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * SNS user key<br/>
	 * value type : String
	 */
	public static final String KEY_ID = "KEY_ID";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * access token<br/>
	 * value type : String
	 */
	public static final String KEY_ACCESSTOKEN = "KEY_ACCESSTOKEN";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * secret token<br/>
	 * value type : String
	 */
	public static final String KEY_SECRETTOKEN = "KEY_SECRETTOKEN";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * friend list
	 */
	public static final String KEY_FRIENDS_JSON = "KEY_FRIENDS_JSON";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * friend id list
	 */
	public static final String KEY_FRIENDS_IDS_JSON = "KEY_FRIENDS_IDS_JSON";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * email address<br/>
	 * value type : String
	 */
	public static final String KEY_EMAIL = "KEY_EMAIL";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * person name<br/>
	 * value type: String
	 */
	public static final String KEY_NAME = "KEY_PERSON_NAME";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * person first name<br/>
	 * value type: String
	 */
	public static final String KEY_FIRSTNAME = "KEY_FIRSTNAME";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * person last name<br/>
	 * value type: String
	 */
	public static final String KEY_LASTNAME = "KEY_LASTNAME";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * person middle name<br/>
	 * value type: String
	 */
	public static final String KEY_MIDDLENAME = "KEY_MIDDLENAME";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * person gender<br/>
	 * value type: int (GENDER_MALE, GENDER_FEMALE, GENDER_OTHER, GENDER_NONE)
	 */
	public static final String KEY_GENDER = "KEY_GENDER";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * birthday
	 */
	public static final String KEY_BIRTHDAY = "KEY_BIRTHDAY";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * account name<br/>
	 * value type: String
	 */
	public static final String KEY_ACCOUNTNAME = "KEY_ACCOUNTNAME";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * SNS name<br/>
	 * value type: String
	 */
	public static final String KEY_SNS_NAME = "KEY_SNS_NAME";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * 플레이어 스탯 정보
	 */	
	public static final String KEY_PLAYER_STATS = "KEY_PLAYER_STATS";

	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * 플레이어 점수 정보
	 */	
	public static final String KEY_PLAYER_SCORE = "KEY_PLAYER_SCORE";	
	
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * profile image url<br/>
	 * value type: String
	 */	
	public static final String KEY_PICTURE_URL = "KEY_PICTURE_URL";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * url to profile page<br/>
	 * value type: String
	 */
	public static final String KEY_URL = "KEY_URL";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * post id<br/>
	 * value type: String
	 */	
	public static final String KEY_POST_ID = "KEY_POST_ID";
	/**
	 * Business의 connect결과를 받을 때, NPAuthListener이 사용하는 필드입니다.<br/>
	 * Age range min<br/>
	 * value type: int
	 */
	public static final String KEY_AGERANGE_MIN = "KEY_AGERANGE_MIN";
	/**
	 * Business의 connect결과를 받을 때, NPAuthListener이 사용하는 필드입니다.<br/>
	 * Age range max<br/>
	 * value type: int
	 */
	public static final String KEY_AGERANGE_MAX = "KEY_AGERANGE_MAX";
	/**
	 * Business의 connect결과를 받을 때, NPAuthListener이 사용하는 필드입니다.<br/>
	 * 에러코드<br/>	 
	 */	
	public static final String KEY_TOY_RESULT = "toyresult";
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * 다음 페이지 존재 여부
	 */
	public static final String KEY_HAS_NEXT = "KEY_HAS_NEXT";
	
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * ServerAuthCode <br/>
	 * value type: String
	 */
	public static final String KEY_SERVER_AUTH_CODE = "KEY_SERVER_AUTH_CODE";
	
	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * IdToken <br/>
	 * value type: String
	 */
	public static final String KEY_SERVER_ID_TOKEN = "KEY_SERVER_ID_TOKEN";

	/**
	 * Business의 connect요청을 보낼 때, NPSNSSession이 사용하는 필드입니다.<br/>
	 * legacy auth info(email and arena)
	 */
	public static final String KEY_LEGACY_AUTH_INFO = "legacy_auth_info_for_email_and_arena";
// Achievement 관련 키값들. // [START] ////////////////////////////////////////////////////

	public static final String KEY_ACH_LIST = "KEY_ACH_LIST"; 		// 업적리스트
	/**
	 * Achievement fields used inside entries of the KEY_ACH_LIST result.
	 */
	public static final String KEY_ACH_ID = "KEY_ACH_ID"; 			// 업적 ID
	public static final String KEY_ACH_NAME = "KEY_ACH_NAME";		// 업적이름
	public static final String KEY_ACH_TYPE = "KEY_ACH_TYPE";		// 업적종류
	public static final String KEY_ACH_STATE = "KEY_ACH_STATE";		// 달성여부
	public static final String KEY_ACH_CUR_STEP = "KEY_ACH_CUR_STEP";
	public static final String KEY_ACH_TOTAL_STEP = "KEY_ACH_TOTAL_STEP";
// Achievement 관련 키값들. // [END] ////////////////////////////////////////////////////

	/**
	 * Facebook Business 그룹 User access token
	 */
	public static final String KEY_FB_BIZ_TOKEN = "KEY_FB_BIZ_TOKEN";

	/**
	 * Held for the plugin's lifetime to open preferences and read the package name, so callers
	 * should pass the application context, not an Activity.
	 */
	protected Context applicationContext;
	/**
	 * Free-form data from setExtraData; stays null until it is set, and subclasses must allow for
	 * that.
	 */
	protected String extraData;
	public NPAuthPlugin(Context ctx){
		this.applicationContext = ctx;
	}
	public void setExtraData(String extras){
		extraData = extras;
	}

	/**
	 * Lazily opened by getPref and then reused.
	 */
	private SharedPreferences pref;

	/**
	 * Double-checked creation, locked on the class, so every plugin instance shares one lock. The
	 * field is not volatile; a second call to getSharedPreferences with the same name returns the
	 * same preferences, so a duplicate open only costs time.
	 */
	protected SharedPreferences getPref(){
		if(pref == null){
			synchronized(NPAuthPlugin.class){
				if(pref == null){
					// All plugins share the "NPSNSPref" file, so each subclass must use keys that
					// do not clash with the others.
					pref = applicationContext.getSharedPreferences("NPSNSPref",Context.MODE_PRIVATE);
				}
			}
		}
		return pref;
	}

	/**
	 * Each call returns a new editor, and changes take effect only once that editor is committed
	 * or applied.
	 */
	protected SharedPreferences.Editor getEditor(){
		return getPref().edit();
	}

	/**
	 * The sample app's package gets a page size of 10; any other package gets 100.
	 */
	protected int getFriendLimitCount(){
		return ("com.callalin.platform.sdk.sample".equals(applicationContext.getPackageName()))? 10:100;
	}

	public abstract boolean isConnected();

	public abstract void isConnect(Context context,NPAuthListener listener);

	public abstract void login(Activity activity,NPAuthListener listener);

	public abstract void logout(Context context,NPAuthListener listener);
	
	public abstract void getAccessToken(Context context,NPAuthListener listener);

	public abstract void getUserInfo(Context context,NPAuthListener listener);
	
	public abstract int getProviderCode();

	public abstract String getServiceName();

	/**
	 * nextPage=false starts from the first page and true continues from the previous page, so a
	 * plugin has to keep its paging position between calls.
	 */
	public abstract void getFriends(Context context,boolean nextPage,NPAuthFriendsListener listener);

	/**
	 * SNS서비스로부터 친구 정보를 모두 가져오는 메소드.
	 * 다음 페이지가 있으면 getFriends를 반복 호출하여 결과를 모은다.
	 * @param context Application context
	 * @param listener SNS로부터 받아온 응답 정보를 처리할 listener
     */
	public void getFriendsAll(final Context context,final NPAuthFriendsListener listener){
		// Accumulates the pages across recursive callbacks and is handed to the caller only once
		// the last page has arrived.
		final List<NPAuthUser> userList = new ArrayList<NPAuthUser>();
		final int CODE_SUCCESS = NXToyErrorCode.SUCCESS.getCode();
		getFriends(context, false, new NPAuthFriendsListener() {
			@Override
			public void onResult(int code, @Nullable String info, boolean hasNext, @Nullable List<NPAuthUser> list) {
				// Any failing page ends the whole walk: pages gathered so far are dropped and the
				// caller gets a null list.
				if (code != CODE_SUCCESS) {
					listener.onResult(code, info, false, null);
					return;
				}

				// A null or empty page is allowed, and paging goes on as long as hasNext is true.
				if (list != null && !list.isEmpty())
					userList.addAll(list);

				// Passing this same listener keeps collecting into userList. A provider that
				// always reports hasNext=true would never finish.
				if (hasNext)
					getFriends(context, true, this);
				else
					listener.onResult(CODE_SUCCESS, "", false, userList);
			}
		});
	}
	// 회원 ID를 NPSN에 연결해야 하는지 여부
	public boolean needToLinkMemIdToNpsn(){
		// Default for all plugins; a subclass overrides it to opt out.
		return true;
	}

	/**
	 * 게스트 계정도 소셜 인증이 가능한지 여부.
	 * @return true - 게스트 계정도 소셜 인증 가능함 / false - 게스트 계정은 소셜 인증 불가능(일반 계정은 소셜 가능)
	 * **/
	public boolean supportSocialConnectWithGuest(){
		// By default guest accounts cannot link a social login; a plugin overrides this to allow
		// it.
		return false;
	}


	// <editor-fold desc="Error Code">

	/**
	 * 지원되지 않는 기능.
	 **/
	public static final int CODE_NOT_SUPPORT = 90200;
	/**
	 * 사용자의 의해 취소됨
	 **/
	public static final int CODE_USER_CANCEL = 90201;
	/**
	 * 그 외의 이유로 발생한 처리되지 않은 예외
	 */
	public static final int CODE_UNKNOWN_ERROR = 90202;
	/**
	 * invite 요청 실패.
	 */
	public static final int CODE_INVITE_FAIL = 90203;
	// </editor-fold>
	
	// <editor-fold desc="Gender">
	/**
	 * 남자
	 **/
	public static final int GENDER_MALE = 0;
	/**
	 * 여자
	 **/
	public static final int GENDER_FEMALE = 1;
	/**
	 * 기타
	 **/
	public static final int GENDER_OTHER = 2;
	/**
	 * 비공개
	 **/
	public static final int GENDER_NONE = 3;
	// </editor-fold>
}
