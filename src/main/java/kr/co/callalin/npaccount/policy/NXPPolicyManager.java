/*
 * Coordinates the user's consent policies for push notifications, email collection, phone number
 * collection and the funds settlement notice, matching them against the terms the user agreed to
 * and was shown. setAllEnabledPolicy is the main path: it fetches the V2 policy list, picks one
 * policy per type, and decides for each whether to register, delete or leave the server record.
 * Push calls are gated by NXPPush.getPushServiceVersion. Phone number and funds settlement work
 * goes through a V1 or V2 implementation chosen from the policy API version stored in preferences.
 * Every call is asynchronous and reports through NPListener callbacks.
 */
package kr.co.callalin.npaccount.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidatePolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.NXPPushPolicy;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementDialog;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementItemConfirmDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Keeps no instance state; every method reads what it needs from the session, locale, preference
 * and permission singletons, so callers cannot affect each other through this object.
 */
public class NXPPolicyManager {

    //none, Full confirmation, Failed confirm
    public static final int POLICY_NONE = 0, POLICY_AGREE = 1, POLICY_DISAGREE = 2;

    /**
     * Server policy codes. CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER is sent to validatePolicy and
     * matched in the V1 policy list. In getSmsEnabled, a validate reply whose code equals
     * CODE_POLICY_NONE_TARGET_USER is the one case that sets isEnable to true.
     */
    public static final int
            CODE_POLICY_NONE = 2500,
            CODE_POLICY_NONE_TARGET_USER = 2501,
            CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS = 2502,
            CODE_POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE = 2503,
            CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE = 2504,
            CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;

    /**
     * Compared with NXPPolicy.getType() when setAllEnabledPolicy sorts the V2 list, and stamped as
     * the type on the policy the email helpers attach; the funds settlement type is not picked out
     * there.
     */
    public static final int
            CODE_POLICY_TYPE_PHONE_NUMBER = 1,
            CODE_POLICY_TYPE_EMAIL = 2,
            CODE_POLICY_TYPE_FUNDS_SETTLEMTNT = 3,
            CODE_POLICY_TYPE_AD_PUSH = 4,
            CODE_POLICY_TYPE_NIGHT_PUSH = 5;

    /**
     * Values for the "method" entry of the validatePolicy data map;
     * setPersonalInformationConsignmentState sends put and getSmsEnabled sends get.
     */
    public static final String
            CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get",
            CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put",
            CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

    /**
     * Keys of the data map handed to NXToyValidatePolicyRequest.
     */
    public static final String
            CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE = "isTermsAgree",
            CODE_VALIDATE_POLICY_DATA_PHONE = "phone",
            CODE_VALIDATE_POLICY_DATA_METHOD = "method";

    /**
     * Type argument for getPolicyListV1; getSmsEnabled asks for the terms list.
     */
    public static final String
            TYPE_POLICY_TERMS = "terms",
            TYPE_POLICY_PURCHASE = "purchase";

    //region Singleton
    private static volatile NXPPolicyManager instance;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private NXPPolicyManager() {
    }

    public static NXPPolicyManager getInstance() {
        // Double-checked locking: the first check keeps later calls lock-free, the second check
        // inside the lock stops two threads that both saw null from making two instances, and the
        // volatile field makes the fully built object visible to other threads.
        if (instance == null) {
            synchronized (NXPPolicyManager.class) {
                if (instance == null) {
                    instance = new NXPPolicyManager();
                }
            }
        }
        return instance;
    }
    //endregion

    /**
     * Collects the device phone number and sends it to the server,
     * if the phone permission is declared in the manifest.
     * A notice dialog is shown before the permission is requested.
     *
     * @param activity
     * @param listener
     */
    private void collectionPhoneNumberIfAvailable(final Activity activity, final NPListener listener) {
        // The flow continues only when the phone permission is declared in the manifest.
        // READ_PHONE_STATE is checked up to Android 10 (Q) and READ_PHONE_NUMBERS above it, the
        // same split used everywhere in this class.
        int build = android.os.Build.VERSION.SDK_INT;
        boolean isTarget = false;
        if (build <= android.os.Build.VERSION_CODES.Q) {
            isTarget = !NXRuntimePermissionManager.getInstance().isPermissionFromManifest(activity, android.Manifest.permission.READ_PHONE_STATE);
        } else {
            isTarget = !NXRuntimePermissionManager.getInstance().isPermissionFromManifest(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
        }
        // isTarget is true when the permission is absent from the manifest. In that case the flow
        // ends with FAILED_GET_PHONE_NUMBER before any dialog or permission request.
        if (isTarget) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()
                        , ""
                        , ""));
            }
            return;
        }
        // The session number keys the per-user phone number flag in preferences; the listener
        // below clears that flag whenever no number can be obtained.
        final long npsn = NXToySessionManager.getInstance().getSession().getNpsn();

        /**
         * 전화번호 조회 및 업데이트 리스너
         */
        final NPListener getPhoneNumberListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("collectPhoneNumber Result : " + result.toString());
                // This listener receives what getPhoneNumberAfterGrantPermission delivers: a plain
                // result with PERMISSION_DENIED when the user refused, otherwise an
                // NXToyPhoneNumberResult, which is why the cast in the else branch fits.
                if (result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {
                    ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(npsn, false);
                    // On refusal the server record is deleted with an empty number. The caller
                    // always gets PERMISSION_DENIED, whatever the delete request returned.
                    deletePhoneNumberPolicy("", new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            if (listener != null) {
                                listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                            }
                        }
                    });
                } else {
                    NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) result;
                    String phoneNumber = phoneNumberResult.result.phoneNumber;
                    // A result without a usable number clears the user's flag and reports
                    // FAILED_GET_PHONE_NUMBER instead of registering anything.
                    if (NXStringUtil.isNull(phoneNumber)) {
                        ToyLog.d("Not found phone number. errorText : " + result.errorText);
                        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(npsn, false);
                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()
                                    , ""
                                    , ""));
                        }
                    } else {
                        // With a number in hand, registration goes to the versioned phone number
                        // implementation, and its result goes straight to the caller.
                        putPhoneNumberPolicy(phoneNumber, listener);
                    }
                }
            }
        };

        boolean hasPermission = false;
        if (build <= android.os.Build.VERSION_CODES.Q) {
            hasPermission = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
        } else {
            hasPermission = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
        }
        // The stored per-user flag and the number that can be read right now together decide
        // whether the notice dialog is worth showing.
        boolean isStoredToList = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(npsn);
        String phoneNumber = "";
        if (hasPermission) {
            phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
        }
        // No stored flag and no readable number ends with FAILED_GET_PHONE_NUMBER; this includes
        // the case where permission is not granted, because no number is read then. A stored flag
        // or a readable number leads to the notice dialog.
        if (!isStoredToList && NXStringUtil.isNull(phoneNumber)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()
                        , ""
                        , ""));
            }
        } else {
            // The notice dialog reports success on both confirm and cancel, so the permission
            // request and number lookup always follow once it closes, even when permission is
            // already granted.
            showPermissionNoticeDialog(activity, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    getPhoneNumberAfterGrantPermission(activity, getPhoneNumberListener);
                }
            });
        }
    }

    /**
     * 정책 목록(V2) 조회 후 푸쉬, 이메일, 전화번호 수집 정책을 모두 설정
     *
     * @param activity
     * @param listener
     */
    public void setAllEnabledPolicy(final Activity activity
            , final List<NXToyTerm> signUpTermsList
            , final List<NXToyTerm> displayTermsList
            , final NPListener listener) {

        // All work runs in the V2 list callback. A failed list request is passed to the caller
        // unchanged, and no policy is touched.
        getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("setAllEnabledPolicy : " + result);
                NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) result;

                if (policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }
                NXPPolicy phoneNumberPolicy = null;
                NXPPolicy emailPolicy = null;
                NXPPolicy adPushPolicy = null;
                NXPPolicy nightPushPolicy = null;

                List<NXPPolicy> policyList = policyListResult.result.policyList;

                // If the list holds two policies of the same type, the later one wins. Types other
                // than these four, such as funds settlement, are ignored.
                for (NXPPolicy policy : policyList) {
                    int policyType = policy.getType();
                    if (policyType == CODE_POLICY_TYPE_PHONE_NUMBER) {
                        phoneNumberPolicy = policy;
                    } else if (policyType == CODE_POLICY_TYPE_EMAIL) {
                        emailPolicy = policy;
                    } else if (policyType == CODE_POLICY_TYPE_AD_PUSH) {
                        adPushPolicy = policy;
                    } else if (policyType == CODE_POLICY_TYPE_NIGHT_PUSH) {
                        nightPushPolicy = policy;
                    }
                }

                // Push setup always runs, even with both push policies null, because null policies
                // still yield defaults. It runs in the background, and its outcome never reaches
                // listener.
                processSetupPolicyWithPushReceiveAgreement(activity
                        , signUpTermsList
                        , displayTermsList
                        , adPushPolicy
                        , nightPushPolicy
                );

                // Email setup is fire-and-forget as well; only the phone number branch decides
                // when the caller is notified and with what result.
                if (emailPolicy != null) {
                    processSetupPolicyWithEmailCollection(signUpTermsList
                            , displayTermsList
                            , emailPolicy
                    );
                }

                // Without a phone number policy the caller gets an empty SUCCESS at once, possibly
                // before the push and email requests have finished.
                if (phoneNumberPolicy != null) {
                    processSetupPolicyWithPhoneNumberConllection(activity, signUpTermsList, displayTermsList, phoneNumberPolicy, listener);
                } else {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                    }
                }
            }
        });
    }

    //region Push notify policy function

    /**
     * Registers push policy with ad and night push enabled if no policy is registered for the user.
     *
     * @param applicationContext
     * @param listener
     */
    public void setDefaultPushPolicyIfNotRegistered(final Context applicationContext, final NPListener listener) {
        // Push service V1 keeps no policy record here, so the listener gets a default result and
        // nothing is sent.
        if (NXPPush.getPushServiceVersion() == NXPPush.VERSION1) {
            if (null != listener) {
                listener.onResult(new NXToyResult());
            }
            return;
        }

        NXPPush.getPolicy(applicationContext, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("getPushPolicyResult: " + result);
                // Every branch ends with a freshly built default NXToyResult. The caller learns
                // only that the check finished, never whether a policy existed or whether
                // registration worked.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    if (null != listener) {
                        listener.onResult(new NXToyResult());
                    }
                } else if (result.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()) {   // Setting to push enabled
                    boolean adPushEnabled = true;
                    boolean nightPushEnabled = true;

                    NXPPushPolicies pushPolicies = new NXPPushPolicies();
                    pushPolicies.setEnableAdPolicy(adPushEnabled);
                    pushPolicies.setEnableNightPolicy(nightPushEnabled);
                    NXPPush.setPolicy(applicationContext, pushPolicies, new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            if (null != listener) {
                                listener.onResult(new NXToyResult());
                            }
                        }
                    });
                } else {
                    //ignore
                    if (null != listener) {
                        listener.onResult(new NXToyResult());
                    }
                }
            }
        });
    }

    /**
     * 광고성, 야간 Push 정책 수신 동의
     *
     * @param activity
     * @param agreeTermsList
     * @param displayedTerms
     * @param adPushPolicy
     * @param nightPushPolicy
     */
    private void processSetupPolicyWithPushReceiveAgreement(final Activity activity
            , final List<NXToyTerm> agreeTermsList
            , List<NXToyTerm> displayedTerms
            , final NXPPolicy adPushPolicy
            , final NXPPolicy nightPushPolicy) {
        // -------------------------------------------
        //Set push policy if push version V2
        // -------------------------------------------
        if (NXPPush.getPushServiceVersion() == NXPPush.VERSION1) {
            // Only push service V2 and later keep these policies, so V1 skips the step silently.
            return;
        }

        NXPPush.getPolicy(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("in Get push policy Listener. agreeTermsList:" + String.valueOf(agreeTermsList)
                        + ", adPushPolicy:" + String.valueOf(adPushPolicy)
                        + ", nightPushPolicy:" + String.valueOf(nightPushPolicy));
                //All agree terms
                boolean isAddTermForAdNEnableAdPush = isEnabledPushPolicy(agreeTermsList, adPushPolicy);
                // Both flags come from isEnabledPushPolicy. A missing policy gives true; a present
                // policy gives true only when every linked term is agreed.
                boolean isAddTermForAdNightPush = isEnabledPushPolicy(agreeTermsList, nightPushPolicy);

                NXPPushPolicies pushPolicies;
                // When a record exists, a push type is overwritten only if its policy exists and
                // one of its terms was on the displayed list. The other type keeps its server
                // value, so terms the user never saw cannot change an earlier choice.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGetPushPolicyResult pushPolicyResult = (NXToyGetPushPolicyResult) result;
                    pushPolicies = pushPolicyResult.result.policies;
                    if (adPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, adPushPolicy.getTermsList())) {
                        pushPolicies.setEnableAdPolicy(isAddTermForAdNEnableAdPush);
                    }
                    if (nightPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, nightPushPolicy.getTermsList())) {
                        pushPolicies.setEnableNightPolicy(isAddTermForAdNightPush);
                    }
                } else if (result.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()) {
                    // With no record yet, a fresh policy set is built from the two flags and then
                    // narrowed by country below.
                    pushPolicies = new NXPPushPolicies();

                    //Without a linked push policy, push is disabled by default only in Korea.
                    if (adPushPolicy == null) {
                        if (NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
                            isAddTermForAdNEnableAdPush = false;
                            isAddTermForAdNightPush = false;
                        }
                    } else {
                        if (nightPushPolicy == null) {
                            //Only for Night Push
                            if (NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
                                isAddTermForAdNightPush = false;
                            }
                        }
                    }
                    // Night push can only be on when ad push is on. Example: in Korea, with an
                    // agreed adPushPolicy and a null nightPushPolicy, ad is true and night becomes
                    // false. Outside Korea with both policies null, both flags stay true and both
                    // pushes are enabled.
                    isAddTermForAdNightPush = isAddTermForAdNEnableAdPush && isAddTermForAdNightPush;

                    pushPolicies.setEnableAdPolicy(isAddTermForAdNEnableAdPush);
                    pushPolicies.setEnableNightPolicy(isAddTermForAdNightPush);
                } else {    //ignore
                    // Any other error leaves the server record untouched.
                    return;
                }

                ToyLog.d("Set push policy. pushPolicies : " + pushPolicies.toString());
                // The outcome is only logged. On success, this overload also sends an app push
                // change log when the set holds game policies.
                setPushPolicy(activity
                        , pushPolicies
                        , new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                ToyLog.d("setPushPolicy result :  " + String.valueOf(result.toString()));
                            }
                        }
                );
            }
        });
    }

    /**
     * Outside Korea the argument is overridden to true, so ad push is enabled regardless; in Korea
     * it is used as given. Only the ad flag is set.
     */
    private NXPPushPolicies makeV1PushPolicies(boolean didAgreeAdPushTerms) {
        if (NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
            ToyLog.d("didAgreeAdPushTerms:" + didAgreeAdPushTerms);
        } else {
            didAgreeAdPushTerms = true;
        }
        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        pushPolicies.setEnableAdPolicy(didAgreeAdPushTerms);
        return pushPolicies;
    }

    /**
     * Same country rule as makeV1PushPolicies, applied to both flags: in Korea the two arguments
     * are used as given, and any other country enables both ad and night push.
     */
    private NXPPushPolicies makeV2PushPolicies(boolean didAgreeAdPushTerms, boolean didAgreeNightPushTerms) {
        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        if (NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
            ToyLog.d("didAgreeAdPushTerms:" + didAgreeAdPushTerms + ", didAgreeNightPushTerms:" + didAgreeNightPushTerms);
            pushPolicies.setEnableAdPolicy(didAgreeAdPushTerms);
            pushPolicies.setEnableNightPolicy(didAgreeNightPushTerms);
        } else {
            pushPolicies.setEnableAdPolicy(true);
            pushPolicies.setEnableNightPolicy(true);
        }
        return pushPolicies;
    }

    /**
     * Push 정책 설정 (Push service V1)
     *
     * @param context
     * @param enable   1 : ad push on, otherwise off
     * @param listener
     */
    public void setPushPolicy(final Context context, int enable, final NPListener listener) {
        // This int overload is the V1 path. For any other version it answers
        // UnSupportedVersionError without contacting the server, tagged OnPush when enable is 1
        // and OffPush otherwise.
        if (NXPPush.getPushServiceVersion() != NXPPush.VERSION1) {
            int requestTag = (enable == 1 ? NXToyRequestTag.OnPush : NXToyRequestTag.OffPush).getValue();
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult toyResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), requestTag);

            if (null != listener) {
                listener.onResult(toyResult);
            }
            return;
        }

        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        // Any enable value other than 1, such as 0 or 2, turns ad push off.
        pushPolicies.setEnableAdPolicy(enable == 1);
        NXPPush.setPolicy(context, pushPolicies, listener);
    }

    /**
     * Push 정책 설정
     *
     * @param context
     * @param pushPolicies
     * @param listener
     */
    public void setPushPolicy(final Context context, NXPPushPolicies pushPolicies, final NPListener listener) {
        final NXPPushPolicies policies = pushPolicies;
        // Unlike the int overload, this one requires push service V2 or later.
        if (NXPPush.getPushServiceVersion() < NXPPush.VERSION2) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult toyResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());

            if (null != listener) {
                listener.onResult(toyResult);
            }
            return;
        }

        // A null policy set is answered with ParameterInvalid and is not sent.
        if (null == policies) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.ParameterInvalid;
            NXToyResult toyResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());

            if (null != listener) {
                listener.onResult(toyResult);
            }
            return;
        }

        NXPPush.setPolicy(context, policies, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // After a successful save, each game policy becomes one log entry holding its key,
                // its enabled flag as "true" or "false", and its name. All entries go out in a
                // single TOY_AppPushChange log with the service id; an empty game list sends no
                // log.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    List<NXPPushPolicy> gamePolicyList = policies.getGamePolicyList();
                    if (gamePolicyList.size() > 0) {
                        ArrayList<Map<String, String>> policyLogEntries = new ArrayList<>();
                        for (NXPPushPolicy item : gamePolicyList) {
                            Map<String, String> inner = new HashMap<>();
                            inner.put("apppushpolicykey", item.getKey());
                            inner.put("apppushflag", Boolean.toString(item.isEnabled()));
                            inner.put("apppushpolicyname", item.getName());

                            policyLogEntries.add(inner);
                        }

                        Map<String, Object> nxlogData = new HashMap<>();
                        nxlogData.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
                        nxlogData.put("apppushpolicyarray", policyLogEntries);
                        NXLog.getInstance().sendNXLog("TOY_AppPushChange", NXJsonUtil.toJsonString(nxlogData));
                    }
                }

                // The listener gets the raw setPolicy result whether or not a log was sent.
                if (null != listener) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Shows the push setting dialog (Push service V1 only).
     *
     * @param activity
     * @param listener
     */
    public void showPushNSmsSetting(final Activity activity, final NPListener listener) {
        // Both showPushNSmsSetting overloads are V1 only; on any other version they reply
        // UnSupportedVersionError tagged ShowPushNSMSSetting without opening a dialog.
        if (NXPPush.getPushServiceVersion() != NXPPush.VERSION1) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult toyResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(),
                    errorCode.getMessage(), NXToyRequestTag.ShowPushNSMSSetting.getValue());
            if (null != listener) {
                listener.onResult(toyResult);
            }
            return;
        }
        NXPPush.showPushSettingDialog(activity, null, listener);
    }

    /**
     * Shows the push setting dialog with menu options (Push service V1 only).
     *
     * @param activity
     * @param listener
     */
    public void showPushNSmsSetting(final Activity activity, String menuName, String deviceTypeName, String appName, final NPListener listener) {
        if (NXPPush.getPushServiceVersion() != NXPPush.VERSION1) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult toyResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(),
                    errorCode.getMessage(), NXToyRequestTag.ShowPushNSMSSetting.getValue());
            if (null != listener) {
                listener.onResult(toyResult);
            }
            return;
        }
        // The three strings travel together as one menu option; the first overload passes null
        // instead.
        NXPPush.showPushSettingDialog(activity, new NXPPushMenuOption(menuName, deviceTypeName, appName), listener);
    }

    /**
     * Shows the push setting dialog (Push service V2 or later).
     *
     * @param activity The Activity
     * @param listener Callback for onResult
     */
    public void showPolicySettings(Activity activity, final NPListener listener) {
        // V2 counterpart of showPushNSmsSetting: it opens the same dialog, but only from version 2
        // on, and otherwise replies with a ShowPushMenu-tagged error.
        if (NXPPush.getPushServiceVersion() < NXPPush.VERSION2) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult toyResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.ShowPushMenu.getValue());
            if (null != listener) {
                listener.onResult(toyResult);
            }
            return;
        }

        NXPPush.showPushSettingDialog(activity, null, listener);
    }

    /**
     * 등록된 Push Policy 조회
     *
     * @param context  The context
     * @param listener Callback for onResult
     */
    public void getPushPolicy(Context context, final NPListener listener) {
        // not support version
        if (NXPPush.getPushServiceVersion() < NXPPush.VERSION2) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            // Early errors are built as NXToyGetPushPolicyResult, so callers can cast the result
            // to that type on these paths too.
            NXToyResult toyResult = new NXToyGetPushPolicyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
            toyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if (null != listener) {
                listener.onResult(toyResult);
            }

            return;
        }

        // 미로그인자일 경우 바로 실패 리턴
        if (NXToyLoginType.LoginTypeNotLogined.getValue() == NXToySessionManager.getInstance().getSession().getType()) {
            // A logged-out session is answered locally with TOYSERVER_AUTH_NOT_VALID, without a
            // network call.
            NXToyResult toyResult = new NXToyGetPushPolicyResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    "not logged in user",
                    "not logged in user"
            );
            toyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if (null != listener) {
                listener.onResult(toyResult);
            }
            return;
        }

        NXPPush.getPolicy(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()) {    // 정보 없음은 에러 아님
                    NXToyGetPushPolicyResult policyResult = (NXToyGetPushPolicyResult) result;
                    // The error fields are cleared on the same object, so the caller sees a normal
                    // success rather than "no record".
                    policyResult.errorCode = NXToyErrorCode.SUCCESS.getCode();
                    policyResult.errorText = "";
                    policyResult.errorDetail = "";

                    // 정책 설정 없음일 경우 기본값 두개 다 OFF
                    NXPPushPolicies emptyPolicy = new NXPPushPolicies();
                    emptyPolicy.setEnableAdPolicy(false);
                    emptyPolicy.setEnableNightPolicy(false);

                    policyResult.result.policies = emptyPolicy;

                    if (null != listener) {
                        listener.onResult(policyResult);
                    }
                } else {
                    if (null != listener) {
                        listener.onResult(result);
                    }
                }
            }
        });
    }
    //endregion

    //region Policy V2 function

    /**
     * @param displayTermsList 안내된 디스플레이 약관 정보
     * @param policyTermsList  정책에 할당된 약관 목록
     * @return 정책 약관 중 하나라도 디스플레이 약관에 포함되어 있는지 여부
     */
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayTermsList, List<NXToyTerm> policyTermsList) {
        // An empty list on either side means no match. Otherwise the displayed terms are keyed by
        // termID, and the first policy term found among them returns true. Example: policy terms 7
        // and 9 against displayed 3 and 9 gives true; against displayed 3 alone, false.
        if (policyTermsList.isEmpty()) {
            ToyLog.d("policyTermsList is empty");
            return false;
        }
        if (displayTermsList.isEmpty()) {
            ToyLog.d("Policy DisplayTermsList is empty.");
            return false;
        }

        Map<Integer, NXToyTerm> displayTermsListMap = NXPTermsManager.getInstance().termsListToTermsMap(displayTermsList);
        for (NXToyTerm policyTerm : policyTermsList) {
            if (displayTermsListMap.containsKey(policyTerm.termID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 푸쉬 수신 허용 여부
     *
     * @param agreeTermsList 사용자가 동의/비동의한 약관 목록
     * @param pushPolicy     해당 푸쉬에 대한 정책 데이터
     * @return 정책이 있고 연결된 약관에 완전 동의하지 않은 경우에만 false
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy pushPolicy) {
        // A null policy stays POLICY_NONE and returns true, so a push type with no linked policy
        // counts as allowed.
        int pushPolicyStatus = POLICY_NONE;
        if (pushPolicy != null) {
            //                    (0:None, 1:Agree, 2:Disagree)
            pushPolicyStatus = getPolicyStatus(agreeTermsList, pushPolicy);
            ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + pushPolicyStatus);

            // NONE is folded into DISAGREE here. With a policy present, status 1 gives true and 0
            // or 2 give false, so linked terms missing from the agreed list block that push.
            pushPolicyStatus = (pushPolicyStatus == NXPPolicyManager.POLICY_AGREE) ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE;
            ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + pushPolicyStatus);
        }
        return pushPolicyStatus == POLICY_DISAGREE ? false : true;
    }

    /**
     * 정책에 연결된 약관을 사용자가 모두 동의했는지 여부 반환 함수
     *
     * @param signUpTermsList 사용자의 약관 목록 리스트
     * @param policy          정책 데이터
     * @return 정책에 연결된 약관 수와 동의한 약관 수가 같으면 true
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy policy) {
        // Counts are compared, not IDs. A policy with no linked terms gives 0 == 0 and counts as
        // fully agreed. Example: three linked terms with two agreed gives 2 != 3, false.
        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(signUpTermsList, policy);
        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:" + alreadyAgreeTermsCountLinkedToPolicy + ", termsListLinkedToPolicy.size:" + policy.getTermsList().size());
        return alreadyAgreeTermsCountLinkedToPolicy == policy.getTermsList().size();
    }

    /**
     * @param signUpTermsList : 가입 약관목록 정보
     * @param policy          : 정책에 연결 약관목록
     * @return :                정책에 연결된 약관 중 동의한 약관 수
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy policy) {
        // Policy terms absent from the sign-up list are skipped, and terms present but not agreed
        // are not counted. Each policy list entry is looked up on its own, so a termID listed
        // twice counts twice.
        int matchCount = 0;
        //가입 약관 정보 사용자 동의/미동의 데이터 terms ID 별 매칭 및 해당 데이터 필터
        HashMap<Integer, NXToyTerm> signUpTermsListMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);
        List<NXToyTerm> policyTermsList = policy.getTermsList();

        for (NXToyTerm policyTerm : policyTermsList) {
            NXToyTerm signUpTerm = signUpTermsListMap.get(policyTerm.termID);
            if (signUpTerm == null) {
                ToyLog.d("Not exist in signUpTerm.  policyTermsId:" + policyTerm.termID);
                continue;
            }

            if (signUpTerm.isAgree == NXPTermsManager.TERMS_AGREE) {
                matchCount++;
                ToyLog.d("Get agree terms. AgreeTermsId :" + signUpTerm.termID + ", matchCount:" + matchCount);
            }
        }
        return matchCount;
    }


    /**
     * 이메일 정책 데이터 수집
     *
     * @param signUpTermsList
     * @param displayTermsList
     * @param emailCollectionPolicy
     */
    private void processSetupPolicyWithEmailCollection(final List<NXToyTerm> signUpTermsList
            , final List<NXToyTerm> displayTermsList
            , final NXPPolicy emailCollectionPolicy) {

        ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. emailPolicyStatus:" + emailCollectionPolicy.getStatus()
                + ", signUpTermsList.size:" + signUpTermsList.size()
                + ", displayTermsList.size:" + displayTermsList.size()
        );

        // The session email is the value sent to the server, so a missing session or an empty
        // email ends setup with nothing sent.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session == null) {
            ToyLog.d("Email collection status : session is null");
            return;
        }

        String email = session.getEmailId();
        if (NXStringUtil.isNull(email)) {
            ToyLog.d("Email collection status : email is null or empty emailId :[" + NXStringUtil.getMaskedEmail(email) + "]");
            return;
        }

        List<NXToyTerm> termsListLinkedToPolicy = emailCollectionPolicy.getTermsList();

        //Put when no status yet and the linked terms are empty or all agreed.
        if (emailCollectionPolicy.getStatus() == NXPPolicyManager.POLICY_NONE &&
                (
                termsListLinkedToPolicy.isEmpty()
                        || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailCollectionPolicy)
                )
        ) {     //PUT
            // First-time registration: with no server status yet and linked terms that are empty
            // or all agreed, the email is put without checking which terms were displayed.
            putEmailPolicy(email, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("Email policy result :  " + result);
                }
            });
            return;
        }

        //Skip case : none of the policy terms were displayed.
        if (!isAddedTermsOfPolicy(displayTermsList, termsListLinkedToPolicy)) {
            ToyLog.d("Not exist added terms list in email policy");
            return;
        }

        // Reaching here means the policy already has a server status or not every linked term is
        // agreed, and at least one linked term was displayed. Example: linked terms 4 and 5 with 5
        // declined gives POLICY_DISAGREE and a delete; both agreed gives POLICY_AGREE and a put.
        int emailPolicyStatus = getPolicyStatus(signUpTermsList, emailCollectionPolicy);

        //Delete case
        if (emailPolicyStatus != NXPPolicyManager.POLICY_AGREE) {
            ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(email));
            // The delete passes a null listener, so deleteEmailPolicy only logs that there is no
            // listener and drops the result.
            deleteEmailPolicy(email, null);
        } else {        //PUT
            putEmailPolicy(email, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("Email policy result :  " + result);
                }
            });
        }
    }
    //endregion

    /**
     * 금융거래고지 정책 등록
     *
     * @param context
     * @param val      정책 값
     * @param listener 콜백 리스너
     */
    public void putFundsSettlementPolicy(final Context context, String val, final NPListener listener) {
        // The implementation is chosen fresh on each call from the stored policy API version; the
        // wrapper only forwards the result when a listener is given.
        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.putPolicy(context, val, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (null != listener) {
                    listener.onResult(result);
                }
            }
        });
    }

    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        int policyVersion = getPolicyVersion();
        NXPFundsSettlementPolicy fundsSettlementPolicy;
        // Only version 1 selects the V1 implementation; any other stored value, including 0,
        // selects V2. createPhoneNumberPolicy follows the same rule.
        if (policyVersion == 1) {
            fundsSettlementPolicy = new NXPFundsSettlementPolicyImplV1();
        } else {
            fundsSettlementPolicy = new NXPFundsSettlementPolicyImplV2();
        }
        return fundsSettlementPolicy;
    }

    //region Korea Phonenumber collection polcy function
    public void putPhoneNumberPolicy(String phoneNumber, final NPListener listener) {
        // Delegates to the implementation chosen by createPhoneNumberPolicy and passes the
        // listener through unchanged.
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.putPolicy(phoneNumber, listener);
    }

    /**
     * Deletes the phone number policy
     *
     * @param phoneNumber
     * @param listener
     */
    public void deletePhoneNumberPolicy(String phoneNumber, final NPListener listener) {
        // The permission-denied path in collectionPhoneNumberIfAvailable calls this with an empty
        // number.
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.deletePolicy(phoneNumber, listener);
    }

    public void getPhoneNumberPolicy(Activity activity, String phoneNumber, final NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        // getSmsEnabled uses this on policy version 2 and reads isSubscription from the
        // NXToyPhoneNumberPolicyResult it gets on success.
        phoneNumberPolicy.getPolicy(activity, phoneNumber, listener);
    }

    /**
     * 정책 버전에 맞는 전화번호 수집 정책 객체 생성
     *
     * @return
     */
    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        NXPPhoneNumberPolicy phoneNumberPolicy;
        int policyVersion = getPolicyVersion();
        // A new object is made on every call; nothing is cached between requests.
        if (policyVersion == 1) {
            phoneNumberPolicy = new NXPPhoneNumberPolicyImplV1();
        } else {
            phoneNumberPolicy = new NXPPhoneNumberPolicyImplV2();
        }
        return phoneNumberPolicy;
    }
    //endregion

    //region email collection polcy function
    /**
     * 이메일 수집 정책 삭제 요청
     *
     * @param emailId
     * @param listener
     */
    public void deleteEmailPolicy(String emailId, final NPListener listener) {
        ToyLog.d("EmailPolicy V2(Delete)");
        // The request is posted asynchronously; without a listener the server answer is dropped
        // uncast.
        NXToyDeleteEmailPolicyRequest request = new NXToyDeleteEmailPolicyRequest(emailId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener == null) {
                    ToyLog.d("EmailPolicy V2(Delete) : listener is null");
                    return;
                }

                // The response's policy is replaced with a new NXPPolicy typed as email, so
                // callers get the request tag and type but no policy fields from the response.
                // putEmailPolicy and getEmailPolicy shape their results the same way.
                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
                emailPolicyResult.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();
                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                ToyLog.d("EmailPolicy V2(Delete) : return result - " + result.toString());
                listener.onResult(emailPolicyResult);
            }
        });
    }

    /**
     * 이메일 수집 정책 등록 요청
     *
     * @param emailId
     * @param listener
     */
    public void putEmailPolicy(String emailId, final NPListener listener) {
        ToyLog.d("EmailPolicy V2(Put)");
        // Mirrors deleteEmailPolicy, differing only in the request sent and the PutEmailPolicy
        // tag.
        NXToyPutEmailPolicyRequest request = new NXToyPutEmailPolicyRequest(emailId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener == null) {
                    ToyLog.d("EmailPolicy V2(Put) : listener is null");
                    return;
                }
                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
                emailPolicyResult.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();
                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);
                ToyLog.d("EmailPolicy V2(Put) : return result - " + result.toString());
                listener.onResult(emailPolicyResult);
            }
        });
    }

    //policy status from the linked terms. (0:None, 1:Agree, 2:Disagree)
    public int getPolicyStatus(List<NXToyTerm> signUpTermsList, @NonNull NXPPolicy policy) {
        // Example with linked terms 1 and 2: a sign-up list agreeing to both gives POLICY_AGREE;
        // agreeing to 1 but not 2 gives POLICY_DISAGREE; a list lacking 2 gives POLICY_NONE. No
        // linked terms gives POLICY_AGREE at once.
        List<NXToyTerm> termsListLinkedToPolicy = policy.getTermsList();
        if (termsListLinkedToPolicy.isEmpty()) {
            return POLICY_AGREE;
        }

        HashMap<Integer, NXToyTerm> signUpTermsListMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);

        // This check must come first, because the loop below dereferences map.get without a null
        // check and so needs every linked term to be present. An empty sign-up list also makes it
        // false, giving POLICY_NONE.
        if (!isAllIncludedTermsFromPolicy(signUpTermsListMap, termsListLinkedToPolicy)) {
            return POLICY_NONE;
        }

        for (NXToyTerm nxToyTerm : termsListLinkedToPolicy) {
            int agree = signUpTermsListMap.get(nxToyTerm.termID).isAgree;
            if (agree != NXPTermsManager.TERMS_AGREE) {
                return NXPPolicyManager.POLICY_DISAGREE;
            }
        }
        return POLICY_AGREE;
    }


    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> signUpTermsListMap, List<NXToyTerm> termsListFromPolicy) {
        // An empty map or an empty policy list returns false; getPolicyStatus has already handled
        // the empty policy list before calling.
        if (signUpTermsListMap.isEmpty() || termsListFromPolicy.isEmpty()) {
            return false;
        }

        for (NXToyTerm term : termsListFromPolicy) {
            if (!signUpTermsListMap.containsKey(term.termID)) {
                return false;
            }
        }
        return true;
    }
    //endregion


    /**
     * @return policy API version stored in preferences
     */
    private int getPolicyVersion() {
        // Read from preferences on each call, so a version stored elsewhere takes effect on the
        // next request.
        return NXToyCommonPreferenceController.getInstance().getPolicyApiVer();
    }

    public void setPersonalInformationConsignmentState(
            final Activity activity,
            String country,
            int isTermsAgree,
            final NPListener listener) {

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXPAuthRequestCredential oldCredential = sessionManager.getAuthRequestCredential();
        // Before the validate request is posted, the session credential is replaced with one that
        // keeps the same npsn but carries the given country.
        sessionManager.onUpdateCredential(new NXPAuthRequestCredential(oldCredential.getNpsn(), country));

        Map<String, Object> data = new HashMap<>();
        // The put is sent with an empty phone and the user's agreement value; the number itself is
        // only sent later, by the collection flow.
        data.put(CODE_VALIDATE_POLICY_DATA_PHONE, "");
        data.put(CODE_VALIDATE_POLICY_DATA_METHOD, CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        data.put(CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE, isTermsAgree);

        validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The SIM codes are read once the server answers. With neither available, the flow
                // stops there and the validate result is returned.
                final String mnc = NXTelephonyUtil.getMnc(activity);
                final String mcc = NXTelephonyUtil.getMcc(activity);

                //ignore the value because no phone and country.
                if (NXStringUtil.isNull(mnc) && NXStringUtil.isNull(mcc)) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                // isTermsAgree == 1 means the user agreed to the policy; only then is the number collected.
                if (isTermsAgree == 1) {
                    // Collection starts whatever error code the validate request returned. When it
                    // runs, the caller receives the collection result instead of the validate
                    // result.
                    collectionPhoneNumberIfAvailable(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        });
    }


    /**
     * 전화번호 수집 정책 관련 서버 정책 조회 이후 수행
     *
     * @param activity
     * @param listener
     */
    private void processSetupPolicyWithPhoneNumberConllection(final Activity activity,
                                                              final List<NXToyTerm> signUpTermsList,
                                                              final List<NXToyTerm> displayTermsList,
                                                              final NXPPolicy phoneNumberCollectionPolicy,
                                                              final NPListener listener) {
        // (0:None, 1:Agree, 2:Disagree)
        if (phoneNumberCollectionPolicy.getStatus() == NXPPolicyManager.POLICY_NONE &&
                (phoneNumberCollectionPolicy.getTermsList().isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberCollectionPolicy))    // 정책 연결된 약관 리스트가 비었거나, 사용자가 모두 동의한 경우
        ) {
            // Same first-time rule as email: no server status and linked terms that are empty or
            // all agreed start collection without checking the displayed terms.
            collectionPhoneNumberIfAvailable(activity, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    ToyLog.d("Phone number policy result : " + result);

                    // Like the other callbacks in this class, listener is checked for null here
                    // and below.
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
            return;
        }

        // One shared SUCCESS result is handed back on every path that ends without a server call.
        NXToyResult emptyResult = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "");

        // If none of the policy's terms were shown, the earlier choice stands and the caller just
        // gets SUCCESS.
        if (!isAddedTermsOfPolicy(displayTermsList, phoneNumberCollectionPolicy.getTermsList())) {
            ToyLog.d("Not exist added terms list in phone number policy");

            if (listener != null) {
                listener.onResult(emptyResult);
            }
        } else {
            int phoneNumberPolicyStatus = getPolicyStatus(signUpTermsList, phoneNumberCollectionPolicy);

            //delete.
            if (phoneNumberPolicyStatus != NXPPolicyManager.POLICY_AGREE) {
                // A delete needs the number, and the number can only be read with the phone
                // permission. Without it, the caller gets SUCCESS and the server record stays in
                // place.
                NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
                boolean isGrantedPhoneState = false;
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
                    isGrantedPhoneState = permissionManager.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
                } else {
                    isGrantedPhoneState = permissionManager.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
                }

                if (!isGrantedPhoneState) {
                    ToyLog.d("Phone number collection status : not used permission : " + isGrantedPhoneState);
                    if (listener != null) {
                        listener.onResult(emptyResult);
                    }
                    return;
                }

                // The device number read now is the one whose record is deleted.
                final String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                deletePhoneNumberPolicy(phoneNumber, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        ToyLog.d("Phone number collection status : delete phone number : ", "phoneNumber", phoneNumber);
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            } else {    //Add new policy
                // With POLICY_AGREE the collection flow runs, which may show the notice dialog and
                // the permission prompt.
                collectionPhoneNumberIfAvailable(activity, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        ToyLog.d("Phone number policy result : " + result);
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends a validate policy request.
     *
     * @param policyCode the policy code
     * @param data       the validate data
     * @param listener   Callback for onResult
     */
    public void validatePolicy(int policyCode, Map<String, Object> data, final NPListener listener) {
        // Thin asynchronous wrapper: the data map goes to the request as is, and the raw result
        // goes to the listener.
        NXToyValidatePolicyRequest request = new NXToyValidatePolicyRequest(policyCode, data);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * @param context
     * @param listener : 공통 리스너 - PolicyList 정보가 반환됨.
     */
    public void getPolicyListV2(Context context, final NPListener listener) {
        final String mccString = NXTelephonyUtil.getMcc(context);
        final String mncString = NXTelephonyUtil.getMnc(context);

        // Null codes become 0. A code that is not an integer, including an empty string, throws
        // and resets both to 0 even if the other one parsed. Example: mcc "310" with mnc "ab"
        // sends 0 and 0.
        int mccInt = 0;
        int mncInt = 0;
        try {
            mccInt = mccString == null ? 0 : Integer.parseInt(mccString);
            mncInt = mncString == null ? 0 : Integer.parseInt(mncString);
        } catch (Exception e) {
            mccInt = 0;
            mncInt = 0;
        }

        // The raw result is passed on; setAllEnabledPolicy casts it to NXToyGetPolicyListResult.
        NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(mccInt, mncInt);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void getEmailPolicy(final NPListener listener) {
        ToyLog.d("EmailPolicy V2(Get)");
        // Same result shaping as the put and delete calls, tagged GetEmailPolicy.
        NXToyGetEmailPolicyRequest request = new NXToyGetEmailPolicyRequest();
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener == null) {
                    ToyLog.d("EmailPolicy V2(Get) : listener is null");
                    return;
                }

                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
                emailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                ToyLog.d("EmailPolicy V2(Get) : return result - " + result.toString());
                listener.onResult(emailPolicyResult);
            }
        });
    }

    /**
     * 금융거래고지 정책 상태에 따라 안내 팝업 표시
     *
     * @param activity
     * @param itemName
     * @param itemPrice
     * @param productId
     * @param listener
     */
    public void showFundsSettlement(final Activity activity , final String itemName, final String itemPrice,final String productId, final NPListener listener) {
        // Every answer, including the early error, is turned into an
        // NXToyFundsSettlementPolicyResult that carries the item name, price and product id.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // not logged in user or session expired

        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType()) == NXToyLoginType.LoginTypeNotLogined) {
            if (listener != null) {
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
                String errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
                // The error is tagged to match the request the current policy version would have
                // made: GetPolicy for version 1, GetPolicyList otherwise.
                NXToyRequestTag requestTag = getPolicyVersion() == 1 ? NXToyRequestTag.GetPolicy : NXToyRequestTag.GetPolicyList;

                NXToyResult result = new NXToyResult(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                        errorText, "", requestTag.getValue());
                listener.onResult(makeFundsSettlementPolicyResult(result,itemName,itemPrice, productId));
            }
            return;
        }

        // Relays the dialogs' outcome to the caller; for policy version 2 it retags the result
        // GetPolicyList before wrapping it.
        final NPListener policyListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (listener != null) {
                    if (getPolicyVersion() == 2) {
                        result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                    }
                    NXToyFundsSettlementPolicyResult policyResult = makeFundsSettlementPolicyResult(result,itemName, itemPrice, productId);
                    listener.onResult(policyResult);
                }
            }
        };

        final NPListener getPolicyListener = new NPListener() {
            @Override
            public void onResult(NXToyResult toyResult) {
                // Wrapping happens first, so the early returns below already carry the item
                // fields.
                NXToyFundsSettlementPolicyResult result = makeFundsSettlementPolicyResult(toyResult,itemName,itemPrice, productId);
                // ignore not success case
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("Method Name : showFundsSettlement : error result : " + result.toString());

                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                NXPPolicy fundsSettlePolicy = result.result.policy;
                if (fundsSettlePolicy == null) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                // The status decides the UI. POLICY_DISAGREE opens the notice dialog so the user
                // can agree to the policy's terms; POLICY_AGREE opens the item confirm dialog; any
                // other status, such as POLICY_NONE, returns the result without a dialog.
                if (fundsSettlePolicy.getStatus() == NXPPolicyManager.POLICY_DISAGREE) {
                    //Setup Terms.
                    NPFundsSettlementDialog dialog = NPFundsSettlementDialog.newInsatnce(activity, itemName,itemPrice);
                    dialog.setResultListener(policyListener);
                    dialog.setPolicyTerms(fundsSettlePolicy.getTermsList());

                    dialog.showDialog(activity, "NPFundsSettlementDialog");
                } else if (fundsSettlePolicy.getStatus() == NXPPolicyManager.POLICY_AGREE) {
                    NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, itemName,itemPrice, false);
                    dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                        @Override
                        public void onCancel() {
                            // A back press only logs; the caller's listener is not called on this
                            // path.
                            ToyLog.d("Back button visibility is gone");
                            ToyLog.d("On click back button - NPFundsSettlementItemConfirmDialog");
                        }

                        @Override
                        public void onClose(NXToyResult result) {

                            // Close and confirm both go through policyListener, so the caller can
                            // tell them apart only by the result each passes.
                            if (policyListener != null) {
                                policyListener.onResult(result);
                            }
                        }

                        @Override
                        public void onConfirm(NXToyResult result) {
                            if (policyListener != null) {
                                policyListener.onResult(result);
                            }
                        }
                    });
                    dialog.setPolicyTerms(fundsSettlePolicy.getTermsList());
                    dialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");
                } else {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        };

        // The fetch uses the same versioned implementation choice as putFundsSettlementPolicy.
        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.getPolicy(activity, getPolicyListener);
    }

    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult result, final String itemName, final String itemPrice, final String productId) {
        NXToyFundsSettlementPolicyResult fundsSettlementPolicyResult;
        // A result already of this type is reused and changed in place. Any other result is copied
        // field by field into a new one, which is how error results also gain the item fields.
        if (result instanceof NXToyFundsSettlementPolicyResult) {
            fundsSettlementPolicyResult = (NXToyFundsSettlementPolicyResult) result;
        } else {
            fundsSettlementPolicyResult = new NXToyFundsSettlementPolicyResult();
            fundsSettlementPolicyResult.errorCode = result.errorCode;
            fundsSettlementPolicyResult.errorText = result.errorText;
            fundsSettlementPolicyResult.errorDetail = result.errorDetail;
            fundsSettlementPolicyResult.requestTag = result.requestTag;
        }


        // Null or empty item values become "", so these fields are never null in the result.
        fundsSettlementPolicyResult.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
        fundsSettlementPolicyResult.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
        fundsSettlementPolicyResult.result.productId = NXStringUtil.isNull(productId) ? "" : productId;
        return fundsSettlementPolicyResult;
    }


    public void getSmsEnabled(final Activity activity, final NPListener listener) {
        // One result object is built up front as a success with isEnable false, and whichever path
        // answers fills it in. Outside Korea it is returned untouched.
        final NXToyGetSmsEnabledResult smsEnabledResult = new NXToyGetSmsEnabledResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        smsEnabledResult.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        smsEnabledResult.result.isEnable = false;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // Korean only
        if (localeManager.getCountry() != NXLocale.COUNTRY.Korea) {
            if (listener != null) {
                listener.onResult(smsEnabledResult);
            }
            return;
        }

        NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
        // permission denied
        boolean granted = true;
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
            granted = permissionManager.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
        } else {
            granted = permissionManager.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
        }

        // Without the phone permission the result becomes PERMISSION_DENIED with the localized
        // message, and no server call is made.
        if (!granted) {
            if (listener != null) {
                smsEnabledResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                smsEnabledResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_common_msg);
                listener.onResult(smsEnabledResult);
            }
            return;
        }

        int policyVersion = getPolicyVersion();

        // version 2
        if (policyVersion == 2) {
            getPhoneNumberPolicy(activity, NXTelephonyUtil.getPhoneNumber(activity), new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // Errors from the policy lookup are copied over, so a failure reports its own
                    // code while isEnable stays false.
                    smsEnabledResult.errorCode = result.errorCode;
                    smsEnabledResult.errorText = result.errorText;
                    smsEnabledResult.errorDetail = result.errorDetail;

                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) result;
                        // Only isSubscription == 1 counts as enabled.
                        smsEnabledResult.result.isEnable = phoneNumberPolicyResult.result.isSubscription == 1;
                    }

                    if (listener != null) {
                        listener.onResult(smsEnabledResult);
                    }
                }
            });
        } else {
            getPolicyListV1(activity, TYPE_POLICY_TERMS, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // Version 1 takes two steps: first find an agreed phone number collection
                    // entry in the terms policy list, then ask validatePolicy with method get and
                    // the device number.
                    smsEnabledResult.errorCode = result.errorCode;
                    smsEnabledResult.errorText = result.errorText;
                    smsEnabledResult.errorDetail = result.errorDetail;

                    NXToyPolicyResult policyResult = (NXToyPolicyResult) result;
                    List<NXToyPolicy> policyList = policyResult.result.policy;

                    boolean isGetSms = false;
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && policyList != null) {
                        for (NXToyPolicy data : policyList) {
                            // Only an agreed entry with the phone number collection code goes on
                            // to validation. Without one, the caller gets the copied list result
                            // with isEnable false.
                            if (data.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && data.isTermsAgree == 1) {
                                // 전화번호 수집 정책 동의
                                isGetSms = true;
                                break;
                            }
                        }
                    }

                    if (isGetSms) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put(CODE_VALIDATE_POLICY_DATA_METHOD, CODE_VALIDATE_POLICY_DATA_METHOD_GET);
                        data.put(CODE_VALIDATE_POLICY_DATA_PHONE, NXTelephonyUtil.getPhoneNumber(activity));

                        validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                smsEnabledResult.errorCode = result.errorCode;
                                smsEnabledResult.errorText = result.errorText;
                                smsEnabledResult.errorDetail = result.errorDetail;

                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult) result;
                                    // The validate reply decides: isEnable is true only when its
                                    // code is CODE_POLICY_NONE_TARGET_USER. Example: code 2501
                                    // gives true, and 2505 gives false.
                                    smsEnabledResult.result.isEnable = (validatePolicyResult.result.code == CODE_POLICY_NONE_TARGET_USER);
                                }

                                if (listener != null) {
                                    listener.onResult(smsEnabledResult);
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onResult(smsEnabledResult);
                        }
                    }
                }
            });
        }
    }

    /**
     * Gets the policy list.
     *
     * @param context  The context
     * @param type     the policy type (terms / purchase)
     * @param listener Callback for onResult
     */
    public void getPolicyListV1(Context context, String type, final NPListener listener) {
        final String mccStr = NXTelephonyUtil.getMcc(context);
        final String mncStr = NXTelephonyUtil.getMnc(context);

        int mcc = 0;
        int mnc = 0;
        try {
            // Same parsing rule as getPolicyListV2: null becomes 0, and any unparsable code resets
            // both to 0. The type string is sent along with the codes.
            mcc = mccStr == null ? 0 : Integer.parseInt(mccStr);
            mnc = mncStr == null ? 0 : Integer.parseInt(mncStr);
        } catch (Exception e) {
            mcc = 0;
            mnc = 0;
        }


        NXToyGetPolicyRequest toyRequest = new NXToyGetPolicyRequest(mcc, mnc, type);
        NXToyRequestPostman.getInstance().postRequest(toyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });

    }

    /**
     * this method show permission guide dialog when request and check status phone number permission.
     *
     * @param activity
     * @param listener
     */
    public void showPermissionNoticeDialog(final @NonNull Activity activity, final NPListener listener) {
        // The dialog is built inside runOnUiThread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);

                String topMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_top);
                String textMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg);
                String bottomMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.nxp_permission_confirm_alert_view, null);

                final Button confirmButton = view.findViewById(R.id.permissionConfirmButton);
                TextView topMsg = view.findViewById(R.id.permissionConfirmMessageTop);
                TextView centerMsg = view.findViewById(R.id.permissionConfirmMessage);
                TextView bottomMsg = view.findViewById(R.id.permissionConfirmMessageBottom);

                topMsg.setText(topMessage);
                centerMsg.setText(textMessage);
                centerMsg.setTypeface(centerMsg.getTypeface(), Typeface.BOLD);
                bottomMsg.setText(bottomMessage);

                confirmButton.setText(localeManager.getString(R.string.confirm));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The instance from create() is not kept. show() builds and shows a new dialog,
                // and that returned instance is the one given the listeners and dismissed.
                builder.setView(view).create();

                final AlertDialog alertDialog = builder.show();
                // Touching outside does not close the dialog. A back press cancels it, and the
                // cancel listener also reports that as success.
                alertDialog.setCanceledOnTouchOutside(false);

                confirmButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                        }
                        // dismiss does not fire the cancel listener, so confirm reports exactly
                        // once.
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                        }
                    }
                });
            }
        });
    }

    // region internal method

    /**
     * Requests the phone permission and returns the device phone number.
     *
     * @param activity
     * @param listener
     */
    public void getPhoneNumberAfterGrantPermission(final Activity activity
            , final NPListener listener) {
        String [] permission = null;
        // Requests the same permission the rest of the class checks, split at Android 10.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
            permission = new String[]{android.Manifest.permission.READ_PHONE_STATE};
        } else {
            permission = new String[]{android.Manifest.permission.READ_PHONE_NUMBERS};
        }
        NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        permissionManager.requestPermissionsWithoutExplanation(activity,
                permission, 10001,
                new NXRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        // An empty grant array takes the denied branch, as does a denied first
                        // entry.
                        if (grantResults.length >= 1 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                            String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                            NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(NXToyErrorCode.SUCCESS.getCode(), "success", "");
                            phoneNumberResult.result.phoneNumber = phoneNumber;
                            // Permission granted but no readable number gives
                            // FAILED_GET_PHONE_NUMBER in an NXToyPhoneNumberResult; a readable
                            // number gives SUCCESS with the number set.
                            if (NXStringUtil.isNull(phoneNumber)) {
                                if (listener != null) {
                                    listener.onResult(
                                            new NXToyPhoneNumberResult(
                                                    NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()
                                                    , "Not found phone number"
                                                    , "")
                                    );
                                }
                                return;
                            }
                            if (listener != null) {
                                listener.onResult(phoneNumberResult);
                            }
                        } else {
                            // On denial an explanatory alert is shown, and PERMISSION_DENIED is
                            // reported only when its button is clicked, so the caller waits on the
                            // user.
                            permissionManager.showPermissionAlert(activity
                                    , localeManager.getString(R.string.npres_runtime_permission_message_after)
                                    , new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NXToyResult toyResult = new NXToyResult();
                                            toyResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                                            toyResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                                            toyResult.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);

                                            ToyLog.d("failed to get permission. " + toyResult.toString());
                                            if (null != listener) {
                                                listener.onResult(toyResult);
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }
    //endregion
}
