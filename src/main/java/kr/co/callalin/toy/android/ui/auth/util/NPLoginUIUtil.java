/*
 * Static helpers that turn integer login-type codes into what the login screens show: a sort
 * priority, a button or icon drawable ID, and localized labels. Each integer method first converts
 * the code with NXToyLoginType.convertIntLoginTypeToEnumLoginType and then switches on the enum,
 * so a code with no case gets that method's fallback (100, -1 or an empty string).
 * filterDisplayableMembershipList and sortDisplayPriority change the caller's list in place, and
 * the sort orders it by the values from getDisplayPriorityForIntegrationAccount. The text methods
 * read strings from the NXToyLocaleManager singleton, and getOrientation reads the resources of
 * the given Context; the class holds no state of its own.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import android.content.Context;
import android.content.res.Configuration;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * This class is the UI manager class used in the login module. 
 *
 */
public class NPLoginUIUtil {

    /**
     * Keeps only the login types that can be displayed in the membership list.
     * @param membershipList membership array.
     * @return the filtered array.
     */
    public static List<Integer> filterDisplayableMembershipList(List<Integer> membershipList) {
        // retainAll removes, in place, every element not in this whitelist and keeps the order and
        // any duplicates of the rest, so the caller's list itself changes. For example, [Guest,
        // Kakao, Google] becomes [Guest, Google]. A null list throws NullPointerException here. A
        // fixed-size or unmodifiable list throws UnsupportedOperationException once an element has
        // to be removed.
        membershipList.retainAll(Arrays.asList(
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue(),
                NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeNXArena.getValue(),
                NXToyLoginType.LoginTypeTwitter.getValue(),
                NXToyLoginType.LoginTypeNaverChannel.getValue(),
                NXToyLoginType.LoginTypeEmail.getValue(),
                NXToyLoginType.LoginTypeVKontakte.getValue(),
                NXToyLoginType.LoginTypeGameCenter.getValue(),
                NXToyLoginType.LoginTypeGuest.getValue(),
                NXToyLoginType.LoginTypeNXJapan.getValue(),
                NXToyLoginType.LoginTypeLine.getValue()));

        // The same list object that was passed in is returned, not a copy, so the caller's
        // reference and the result are one list.
        return membershipList;
    }

    /**
     * Sort membership list by priority for display. 
     * @param membershipList membership array.
     */
    public static void sortDisplayPriority(List<Integer> membershipList) {

        // Logging runs before the null check; string concatenation prints a null list as "null",
        // so this line cannot throw.
        ToyLog.d("setMembershipList :" + membershipList);

        // A null list is only logged and left alone, so callers get no error and nothing changes.
        if (membershipList == null) {
            ToyLog.d("membershipList is null");
            return;
        }
        // Lists of zero or one element are already in order, so the sort is skipped.
        if (membershipList.size() < 2) {
            return;
        }

        // Collections.sort is stable, so login types that share a priority (all unlisted types get
        // 100) keep their order relative to each other. Elements are unboxed for the comparison,
        // so a null element throws NullPointerException.
        Collections.sort(membershipList, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Subtracting priorities is safe from int overflow because every priority lies
                // between 0 and 9999. For example, [Guest, Email, Google] compares as 9999, 11 and
                // 1 and sorts to [Google, Email, Guest].
                return getDisplayPriorityForIntegrationAccount(lhs) - getDisplayPriorityForIntegrationAccount(rhs);
            }
        });

    }

    /**
     * Returns the priority of the integrated account. 
     * @param loginTypeInt login type.
     * @return priority.
     */
    public static int getDisplayPriorityForIntegrationAccount(int loginTypeInt) {
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginTypeInt);
        switch (loginType) {
            case LoginTypeFaceBook:
                return 0;

            case LoginTypeGoogle:
                return 1;

            case LoginTypeNaver:
                return 2;

            case LoginTypeApple:
                return 3;

            case LoginTypeNaverChannel:
                return 10;

            case LoginTypeTwitter:
                return 4;

            case LoginTypeNXCom:
                return 6;

            case LoginTypeNXArena:
                return 7;

            case LoginTypeNXJapan:
                return 8;

            case LoginTypeEmail:
                return 11;

            case LoginTypeVKontakte:
                return 9000;
                
            case LoginTypeGameCenter:
                return 9998;
                
            case LoginTypeGuest:
                return 9999;

            case LoginTypeLine:
                return 5;
    
            // Types without a case, such as NXNet or Kakao, get 100, which places them after Email
            // and before VKontakte, GameCenter and Guest.
            default:
                return 100;
        }
    }

    /**
     * Returns the drawable resource ID of the login button selector.
     * @param loginType login type.
     * @return resource ID, or -1 if there is none.
     */
    public static int getLoginSelectorResourceId(int loginType) {
        // Several types share one drawable: NaverChannel uses the Naver button, and NXCom, NXNet,
        // NXJapan and NXArena all use the same nexon button.
        NXToyLoginType nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (nxLoginType) {
            case LoginTypeFaceBook:
                return R.drawable.btn_facebook_signin_selector;

            case LoginTypeGameCenter:
                return R.drawable.btn_gamecenter_signin_selector;
                
            case LoginTypeApple:
                return R.drawable.btn_apple_signin_selector;

            case LoginTypeGoogle:
                return R.drawable.btn_google_signin_selector;

            case LoginTypeNaverChannel:
            case LoginTypeNaver:
                return R.drawable.btn_naver_signin_selector;

            case LoginTypeLine:
                return R.drawable.btn_line_signin_selector;
                
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXJapan:
                return R.drawable.btn_nexon_signin_selector;

            case LoginTypeNXArena:
                return R.drawable.btn_nexon_signin_selector;

            case LoginTypeTwitter:
                return R.drawable.btn_twitter_signin_selector;

            case LoginTypeEmail:
                return R.drawable.btn_email_signin_selector;
                
            case LoginTypeGuest:
                return R.drawable.btn_guest_signin_selector;
                
            case LoginTypeVKontakte:
                return R.drawable.btn_vkontakte_signin_selector;
                
            default:
                break;
        }

        // Types without a case (for example Kakao) fall through to -1, which is not a valid
        // resource ID, so callers must check for it before loading the drawable.
        return -1;
    }

    /**
     * The authentication UI method used in the module.
     * @param loginType	login type
     * @return the resource ID of the login button
     * 
     */
    public static int getTPALoginSelectorResourceId(int loginType) {
        // Only Facebook, Apple, Google, Naver and Guest have a drawable in this set. Every other
        // type, including NaverChannel, which has a button in getLoginSelectorResourceId, returns
        // -1.
        NXToyLoginType nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (nxLoginType) {
            case LoginTypeFaceBook:
                return R.drawable.btn_facebook_login_tpa_selector;
                
            case LoginTypeApple:
                return R.drawable.btn_apple_signin_tpa_selector;

            case LoginTypeGoogle:
                return R.drawable.btn_google_login_tpa_selector;

            case LoginTypeNaver:
                return R.drawable.btn_naver_login_tpa_selector;
                
            case LoginTypeGuest:
                return R.drawable.btn_guest_login_tpa_selector;
                
            default:
                break;
        }

        return -1;
    }
    
    /**
     * Returns the resource ID of the image that corresponds to the login type.
     * @param loginType authentication type.
     * @return resource ID.
     */
    public static int loginIconType(int loginType) {
        // The icon set follows the same grouping as the button set (Naver and NaverChannel share
        // one icon, and the four NX types share one), but it returns -1 straight from the default
        // case. GameCenter maps to the btn_account_playgame_white drawable.
        NXToyLoginType nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (nxLoginType) {
            case LoginTypeFaceBook:
                return R.drawable.btn_account_facebook;

            case LoginTypeGoogle:
                return R.drawable.btn_account_google;

            case LoginTypeNaver:
                return R.drawable.btn_account_naver;

            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXJapan:
                return R.drawable.btn_account_nexon;

            case LoginTypeNXArena:
                return R.drawable.btn_account_nexon;

            case LoginTypeTwitter:
                return R.drawable.btn_account_twitter;

            case LoginTypeNaverChannel:
                return R.drawable.btn_account_naver;

            case LoginTypeEmail:
                return R.drawable.btn_account_email;

            case LoginTypeVKontakte:
                return R.drawable.btn_account_vkontakte;

            case LoginTypeGameCenter:
                return R.drawable.btn_account_playgame_white;

            case LoginTypeGuest:
                return R.drawable.btn_account_guest;
                
            case LoginTypeApple:
                return R.drawable.btn_account_apple;

            case LoginTypeLine:
                return R.drawable.btn_account_line;
    
            default:
                return -1;
        }
    }

	/**
	 * Returns the screen orientation; portrait when the screen is too narrow for two login buttons.
	 * @param context current context.
	 * @return screen orientation.
	 */
	public static int getOrientation(Context context) {
		// Starts from the orientation in the current configuration, which may be landscape,
		// portrait or undefined.
		int orientation = context.getResources().getConfiguration().orientation;
		
        // Both sides are in pixels: the screen width is compared with twice the dimension-resource
        // width of one login button. For example, with 180 px buttons a 320 px wide screen gives
        // 320 < 360, so portrait is forced even when the device reports landscape. At 360 px or
        // wider the configured orientation is kept.
        if (context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDimensionPixelSize(R.dimen.login_selector_login_button_width) * 2)
        {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
		
		return orientation;
	}
	
    /**
     * Returns the name of the login type.
     * @param loginType authentication type.
     * @return name.
     */
    public static String getNameFromLoginType(int loginType) {
        // Starts as the empty string, so types with no case, such as NXNet's neighbours that are
        // not listed, return "" rather than null.
        String name = "";

        // Fetched once before the switch; every case reads its label from this singleton.
        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
        NXToyLoginType nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (nxLoginType) {
        // The four NX types all resolve to the same nexon label. NXArena has its own case, but it
        // returns the same string.
        case LoginTypeNXCom:
        case LoginTypeNXNet:
        case LoginTypeNXJapan:
            name = toyLocaleManager.getString(R.string.nplogin_type_nexon_btn);
            break;
        case LoginTypeNXArena:
            name = toyLocaleManager.getString(R.string.nplogin_type_nexon_btn);
            break;

        case LoginTypeFaceBook:
            name = toyLocaleManager.getString(R.string.nplogin_type_facebook_btn);
            break;

        case LoginTypeGoogle:
            name = toyLocaleManager.getString(R.string.nplogin_type_gplus_btn);
            break;

        case LoginTypeNaver:
        case LoginTypeNaverChannel:
            name = toyLocaleManager.getString(R.string.nplogin_type_naver_btn);
            break;

        case LoginTypeTwitter:
            name = toyLocaleManager.getString(R.string.nplogin_type_twitter_btn);
            break;

        case LoginTypeKakao:
            name = toyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            break;
            
        case LoginTypeLine:
            name = toyLocaleManager.getString(R.string.nplogin_type_line_btn);
            break;

        case LoginTypeEmail:
            name = toyLocaleManager.getString(R.string.nplogin_type_email_btn);
            break;

        case LoginTypeVKontakte:
            name = toyLocaleManager.getString(R.string.nplogin_type_vkontakte_btn);
            break;

        // This uses nplogin_type_gamecenter_btn, while getLoginTypeButtonDisplayText uses
        // nplogin_type_gamecenter_btn2 for GameCenter; the other cases of the two methods read the
        // same strings.
        case LoginTypeGameCenter:
            name = toyLocaleManager.getString(R.string.nplogin_type_gamecenter_btn);
            break;

        case LoginTypeGuest:
            name = toyLocaleManager.getString(R.string.nplogin_type_guest_btn);
            break;

        case LoginTypeApple:
            name = toyLocaleManager.getString(R.string.nplogin_type_apple_signin_btn);
            break;

        case LoginTypeMapleId:
            name = toyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            break;

        case LoginTypePlayPark:
            name = toyLocaleManager.getString(R.string.nplogin_type_playpark_btn);
            break;

        default:
            break;
        }

        return name;
    }
	
    
    /**
     * Returns the sign-in text shown on the login button.
     * @param loginType authentication type.
     * @return sign-in text.
     */
    public static String getLoginButtonDisplayText(int loginType)
    {
        // Unlike getNameFromLoginType, the result has no initial value, so every branch, including
        // default, must assign it before the return.
        String result;
        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
        NXToyLoginType nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (nxLoginType) 
        {
        // Most types read an npres_sign_in_* string, while Kakao, MapleId and PlayPark below use
        // their nplogin_type_* name strings, because this switch has no sign-in string for them.
        case LoginTypeFaceBook:
            result = toyLocaleManager.getString(R.string.npres_sign_in_facebook);
            break;
            
        case LoginTypeGoogle:
            result = toyLocaleManager.getString(R.string.npres_sign_in_google);
            break;
            
        case LoginTypeNaver:
        case LoginTypeNaverChannel:
            result = toyLocaleManager.getString(R.string.npres_sign_in_naver)    ;
            break;
            
        case LoginTypeNXCom:
        case LoginTypeNXNet:
        case LoginTypeNXArena:
        case LoginTypeNXJapan:
            result = toyLocaleManager.getString(R.string.npres_sign_in_nexon);
            break;
            
        case LoginTypeEmail:
            result = toyLocaleManager.getString(R.string.npres_sign_in_email);
            break;
            
        case LoginTypeTwitter:
            result = toyLocaleManager.getString(R.string.npres_sign_in_twitter);
            break;
            
        case LoginTypeVKontakte:
            result = toyLocaleManager.getString(R.string.npres_sign_in_vkontakte);
            break;
            
        case LoginTypeGameCenter:
            result = toyLocaleManager.getString(R.string.npres_sign_in_gamecenter);
            break;
            
        case LoginTypeGuest:
            result = toyLocaleManager.getString(R.string.npres_sign_in_guest);
            break;
            
        case LoginTypeApple:
            result = toyLocaleManager.getString(R.string.npres_sign_in_apple);
            break;
            
        case LoginTypeLine:
            result = toyLocaleManager.getString(R.string.npres_sign_in_line);
            break;
            
        case LoginTypeKakao:
            result = toyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            break;
            
        case LoginTypeMapleId:
            result = toyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            break;
            
        case LoginTypePlayPark:
            result = toyLocaleManager.getString(R.string.nplogin_type_playpark_btn);
            break;
            
        // Any type with no case yields "", never null.
        default:
            result = "";
            break;
        }
        
        return result;
    }
    
    
    /**
     * Returns the login type text. 
     * @param loginType authentication type.
     * @return login type text.
     */
    public static String getLoginTypeButtonDisplayText(int loginType)
    {
        // This is the same mapping as getNameFromLoginType, except that GameCenter reads the
        // nplogin_type_gamecenter_btn2 string.
        String result;
        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
        NXToyLoginType nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (nxLoginType) 
        {
        case LoginTypeFaceBook:
            result = toyLocaleManager.getString(R.string.nplogin_type_facebook_btn);
            break;
            
        case LoginTypeGoogle:
            result = toyLocaleManager.getString(R.string.nplogin_type_gplus_btn);
            break;
            
        case LoginTypeNaver:
        case LoginTypeNaverChannel:
            result = toyLocaleManager.getString(R.string.nplogin_type_naver_btn)	;
            break;
            
        case LoginTypeNXCom:
        case LoginTypeNXNet:
        case LoginTypeNXArena:
        case LoginTypeNXJapan:
            result = toyLocaleManager.getString(R.string.nplogin_type_nexon_btn);
            break;
            
        case LoginTypeEmail:
            result = toyLocaleManager.getString(R.string.nplogin_type_email_btn);
            break;
            
        case LoginTypeTwitter:
            result = toyLocaleManager.getString(R.string.nplogin_type_twitter_btn);
            break;
            
        case LoginTypeVKontakte:
            result = toyLocaleManager.getString(R.string.nplogin_type_vkontakte_btn);
            break;
            
        case LoginTypeGameCenter:
            result = toyLocaleManager.getString(R.string.nplogin_type_gamecenter_btn2);
            break;
            
        case LoginTypeGuest:
            result = toyLocaleManager.getString(R.string.nplogin_type_guest_btn);
            break;
            
        case LoginTypeApple:
            result = toyLocaleManager.getString(R.string.nplogin_type_apple_signin_btn);
            break;
            
        case LoginTypeLine:
            result = toyLocaleManager.getString(R.string.nplogin_type_line_btn);
            break;
            
        case LoginTypeKakao:
            result = toyLocaleManager.getString(R.string.nplogin_type_kakao_btn);
            break;
            
        case LoginTypeMapleId:
            result = toyLocaleManager.getString(R.string.nplogin_type_mapleid_btn);
            break;
            
        case LoginTypePlayPark:
            result = toyLocaleManager.getString(R.string.nplogin_type_playpark_btn);
            break;
            
        default:
            result = "";
            break;
        }
        
        return result;
    }
    

    /**
     * Returns the login type text. 
     * @param loginType authentication type.
     * @param userName user name.
     * @return login type text.
     */
    public static String getUserNameAsLoginTypeText(NXToyLoginType loginType, String userName)
    {
        // Returned unchanged when the locale manager is null, so the caller gets "" rather than an
        // exception.
        String result = "";
        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
        if( toyLocaleManager == null )
            return result;
        
        // Replaces a user name that NXStringUtil.isNull treats as missing with "", so that
        // String.format below does not insert the word "null".
        if( NXStringUtil.isNull( userName ) == true )
            userName = "";
        
        // The enum is switched on directly with no integer conversion, so a null loginType throws
        // NullPointerException here.
        switch (loginType) 
        {
        case LoginTypeFaceBook:
            // Each template is expected to hold one format specifier that takes the user name. For
            // example, a "%s" template with the name "Kim" gives "Kim", and a missing name leaves
            // just the template text.
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_facebook), userName);
            break;
            
        case LoginTypeGoogle:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_google), userName);
            break;
            
        case LoginTypeNaver:
        case LoginTypeNaverChannel:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_naver),userName);
            break;
            
        case LoginTypeNXCom:
        case LoginTypeNXNet:
        case LoginTypeNXArena:
        case LoginTypeNXJapan:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_nxcom),userName);
            break;
            
        case LoginTypeEmail:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_email), userName);
            break;
            
        case LoginTypeTwitter:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_twitter), userName);
            break;
            
        case LoginTypeVKontakte:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_vkontakte), userName);
            break;
            
        case LoginTypeGameCenter:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_gamecenter), userName);
            break;
            
        // The guest message is used as it is, with no formatting, so the user name is ignored for
        // guests.
        case LoginTypeGuest:
            result = toyLocaleManager.getString(R.string.nplogin_login_text_msg_guest);
            break;
            
        case LoginTypeApple:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_apple), userName);
            break;
            
        case LoginTypeLine:
            result = String.format(toyLocaleManager.getString(R.string.nplogin_login_text_msg_line), userName);
            break;
            
        // Kakao, MapleId and PlayPark have labels in the other text methods but no case here, so
        // they, like any other type without a case, get "".
        default:
            result = "";
            break;
        }
        
        return result;
    }
}
