/*
 * Runs the service-entry handshake for the account layer. enterToy stores the caller's listener,
 * makes sure an advertising id is cached, and then calls requestEnterToy. That method either
 * replays a maintenance response that is still valid or posts an entry request built from the
 * parsed carrier codes. The server response is saved into this singleton and into shared
 * preferences. It then passes through a chain of listeners that connect third-party sign-ins,
 * start NGSM, sample network quality, check OTP status, show the reward dialog and settle terms
 * agreement and login state, before the ban handler and a one-shot dispatcher deliver it. Getters
 * such as getAuthenticationEnvironment read the saved service data, so they only return real
 * answers after a response has been saved.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.preference.model.NXToyMaintenanceEnterToyResultInfo;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.ngsm.Ngsm;
import com.callalin.ngsm.NgsmResult;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPAuthenticationEnvironment;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.ping.NXPToyPing;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Process-wide singleton. The state that enterToy writes is read later by the static nested
 * listeners through getInstance(), so those listeners depend on saveToyBaseInfo having run earlier
 * in the same response.
 */
public class NXPService {
    /**
     * Caller's listener for the current enterToy call. callbackDispatchDecorator clears it so that
     * the listener is invoked at most once.
     */
    private NPListener enterToyListener;
    /**
     * Service section of the last saved entry response. It is null until a response carrying a
     * service has been saved, and null again after the finalizer runs.
     */
    @Nullable
    private NXToyService currentService;
    /**
     * Taken from the Activity passed to enterToy, so it is null until enterToy has been called.
     */
    @Nullable
    private Context applicationContext;
    private NXToyLocaleManager localeManager;
    private NXToyAuthManager authManager;
    /**
     * Copied from the last saved response by saveToyBaseInfo and read by
     * YoutubeRewardEventDecorator through getUseYoutubeReward.
     */
    @Nullable
    private boolean useYoutubeRewardEvent;
    /**
     * Raw string from the last response, converted to a count by
     * getYoutubeRewardDialogResponseCount.
     */
    @Nullable
    private String gpgCycle;
    /**
     * Takes the pending listener and sets the field to null before calling it. A second dispatch
     * for the same enterToy call therefore finds null and does nothing.
     */
    private NPListener callbackDispatchDecorator = new NPListener() {
        @Override
        public void onResult(NXToyResult result) {
            NPListener callback = enterToyListener;
            enterToyListener = null;
            if (callback != null) {
                callback.onResult(result);
            }
        }
    };

    /**
     * Holder idiom: the JVM builds INSTANCE once, when getInstance first touches this class, and
     * class initialization makes that construction thread-safe.
     */
    private static class LazyHolder {
        private static final NXPService INSTANCE = new NXPService();
    }

    public static NXPService getInstance() {
        return LazyHolder.INSTANCE;

    }

    /**
     * True once saveToyBaseInfo has stored a non-null service from a server response.
     */
    public boolean isLoaded() {
        return currentService != null;
    }

    /**
     * Fields are set before any request is made, because saveToyBaseInfo and the getters later
     * read localeManager and applicationContext from this instance.
     */
    public void enterToy(Activity activity, NPListener listener) {

        enterToyListener = listener;
        applicationContext = activity.getApplicationContext();
        authManager = NXToyAuthManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // Final stage of the result chain. When the ban handler reports both isBan and
        // needSignout, the user is logged out and the caller receives TOYSERVER_AUTH_NOT_VALID
        // with the get-userinfo-fail text. In every other case the result is forwarded unchanged.
        final NPListener enterToyCallback = new NXPBanUserHandler(activity, new NXPBanUserHandler.NXPBanUserCallback() {
            @Override
            public void onHandled(boolean isBan, boolean needSignout, NXToyResult result) {
                if (isBan && needSignout) {
                    NXToyAuthManager.getInstance().logout(activity, new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            String errorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
                            callbackDispatchDecorator.onResult(
                              new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, errorMessage, NXToyRequestTag.EnterToy.getValue()));
                        }
                    });
                } else {
                    callbackDispatchDecorator.onResult(result);
                }
            }
        });

        // The request goes out only after an advertising id has been cached or a fetch attempt has
        // finished. The fetch callback ignores its own result, so the request is sent even if the
        // fetch fails.
        if (NXStringUtil.isNotNull(NXAdsUtil.getCachedAdvertisingId())) {
            requestEnterToy(activity, enterToyCallback);
        } else {
            NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    requestEnterToy(activity, enterToyCallback);
                }
            });
        }

    }

    /**
     * Posts the entry request and builds the listener chain that processes its response. The
     * maintenance cache can short-circuit this method before any network call.
     */
    private void requestEnterToy(final Activity activity, final NPListener processed) {

        NXToyCommonPreferenceController cpc = NXToyCommonPreferenceController.getInstance();

        // A cached maintenance response whose next sending time is still in the future is passed
        // straight to processed. It skips the decorator chain and saveToyBaseInfo, so the service
        // fields stay as they were.
        NXToyMaintenanceEnterToyResultInfo enterToyResultInfo = cpc.getMaintenanceEnterToyResultInfo();
        if (enterToyResultInfo != null && enterToyResultInfo.getEnterToyResult() != null) {
            if (enterToyResultInfo.getNextSendingTime() > System.currentTimeMillis()) {
                ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Remain response cache expire millisecond time is " + (enterToyResultInfo.getNextSendingTime() - System.currentTimeMillis()) + ", country is " + NXToyCommonPreferenceController.getInstance().getCountry());
                if (processed != null) {
                    NXToyResult enterToyResult = enterToyResultInfo.getEnterToyResult();
                    ToyLog.it(NXToyIntegrationTestCode.EnterToyCallback, "Callback to EnterToy.", "resultJsonStr", enterToyResult);

                    processed.onResult(enterToyResult);
                }
                return;
            } else {
                // An expired cache entry is removed, and a fresh request is then sent.
                cpc.removeMaintenanceEnterToyResultInfo();
            }
        }

        String mcc = NXTelephonyUtil.getMcc(applicationContext);
        String mnc = NXTelephonyUtil.getMnc(applicationContext);
        int intMnc = 0;
        int intMcc = 0;
        // The MNC is parsed into a temporary before either field is assigned. If either parse
        // fails, both intMcc and intMnc stay 0; for example, mcc "450" with a non-numeric mnc
        // sends 0 and 0.
        try {
            int parsedMnc = mnc == null ? 0 : Integer.parseInt(mnc);
            intMcc = mcc == null ? 0 : Integer.parseInt(mcc);
            intMnc = parsedMnc;
        } catch (Exception e) {
            //Integer.parseInt exception
        }

        // The raw strings are stored whether or not parsing succeeded.
        cpc.setMNC(mnc);
        cpc.setMCC(mcc);

        //카카오톡 소셜 부분 초기화 및 세션 열기
        NXPKakaoSocialManager.getInstance().startKakao(activity);

        NXToyRequestPostman postman = NXToyRequestPostman.getInstance();
        NXToyEnterToyRequest request = new NXToyEnterToyRequest(intMnc, intMcc);

        // The response is saved before the chain runs, because the later decorators read
        // currentService, useYoutubeRewardEvent and the preferences through getInstance().
        postman.postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                // The cast assumes the postman returns an NXToyEnterResult for this request type.
                // result may be null on failure, in which case nothing is saved.
                NXToyEnterResult enterToyResult = (NXToyEnterResult) result;
                NXToyEnterResult.ResultSet resultSet = enterToyResult.result;
                if (resultSet != null) {
                    saveToyBaseInfo(resultSet);
                    if (currentService != null) {
                        // With buildVer 2, sending logs to the server follows the response's
                        // enablePlexLogging flag. Any other buildVer turns it on. Without a
                        // service, the setting is left untouched.
                        if (currentService.buildVer == 2) {
                            ToyLog.setSendToServer(enterToyResult.result.enablePlexLogging);
                        } else {
                            ToyLog.setSendToServer(true);
                        }
                    }
                }

                // The login type is read when the response arrives, and
                // ThirdPartyAccountPreProcess uses that value for its branch choice.
                int loginType = NXToySessionManager.getInstance().getSession().getType();
                NXToyCommonPreferenceController cpc = NXToyCommonPreferenceController.getInstance();
                NXToySession session = NXToySessionManager.getInstance().getSession();
                String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

                // Built from the inside out, so the call order is ThirdPartyAccountPreProcess,
                // NGSM init, network sampling, OTP check, reward dialog, result handler, and
                // finally processed.
                EnterToyResultHandler enterToyResultHandler = new EnterToyResultHandler(activity, processed);
                YoutubeRewardEventDecorator youtubeRewardEventDecorator = new YoutubeRewardEventDecorator(activity, enterToyResultHandler);
                NexonOTPDecorator otpDecorator = new NexonOTPDecorator(youtubeRewardEventDecorator, applicationContext, authManager);
                UserNetworkQualityMeasurementDecorator qualityMeasurementDecorator = new UserNetworkQualityMeasurementDecorator(otpDecorator, activity, serviceId, cpc.getAdvertisingId(), session.getNpsn());
                NgsmInitDecorator ngsmInitDecorator = new NgsmInitDecorator(activity, qualityMeasurementDecorator);

                // Starts the chain with the raw server result.
                new ThirdPartyAccountPreProcess(activity, ngsmInitDecorator, loginType).onResult(enterToyResult);
            }
        });
    }

    /**
     * Copies the response into memory and preferences. Nullable sections are skipped, so any
     * preference whose section is absent keeps its earlier value.
     */
    private void saveToyBaseInfo(NXToyEnterResult.ResultSet resultSet) {

        ToyLog.d("Save enterToyResult.");

        // Assigned even when null, which makes isLoaded false after a response that has no
        // service.
        currentService = resultSet.service;
        NXToyCommonPreferenceController pf = NXToyCommonPreferenceController.getInstance();

        if (currentService != null) {
            pf.setServiceTitle(currentService.title);
            pf.setLoginUIType(currentService.loginUIType);
            pf.setNxkATL(currentService.nxkATL);
            pf.setServiceClientId(currentService.clientId);
            pf.setUseMemberships(NXJsonUtil.toJsonString(currentService.useMemberships));
            pf.setPolicyApiVer(currentService.policyApiVer);
            pf.setTermsApiVer(currentService.termsApiVer);  // 서비스 약관 호출 버전.
            pf.setUseTPA(currentService.useTPA == 1); //TPA 로그인 서비스 여부
            pf.setGRBRating(currentService.grbRating); //GRB RATING 정보
            pf.setUseGbNpsn(currentService.useGbNpsn == 1); //NPSN 서비스 여부
            pf.setUseGbKrpc(currentService.useGbKrpc == 1); //PC방 인증 서비스 여부
            pf.setUseGbArena(currentService.useGbArena == 1); //Arena 서비스 여부
            pf.setUseGbJppc(currentService.useGbJppc == 1); // JP PC방 인증서비스 여부
            pf.setUseBanDialog(currentService.useToyBanDialog == 1); //접근제한 메시지 사용 여부.
            pf.setNkMemberAccessCode(currentService.nkMemberAccessCode);

            // Only sets the flag to true when a membership matches the game-center login type. It
            // never clears the flag, so a value set by an earlier response remains.
            for (int membershipType : currentService.useMemberships) {
                if (membershipType == NXToyLoginType.LoginTypeGameCenter.getValue()) {
                    pf.setUseGCID(true);
                }
            }
        }

        NXToyBanner endingBanner = resultSet.endBanner;
        if (endingBanner != null) {
            pf.setEndingBanner(NXJsonUtil.toJsonString(endingBanner));
        }

        if (resultSet.basePlate != null) {
            // The base plate is stored under the current locale code, which keeps one entry per
            // locale.
            pf.setBasePlate(localeManager.getLocale().getLocaleCode(), NXJsonUtil.toJsonString(resultSet.basePlate));
        }

        String countryData = resultSet.country;
        if (NXStringUtil.isNotEmpty(countryData)) {
            if ("".equals(pf.getInitCountryFlag())) {

                //initCountryFlag 가 아직 비어 있을 때만 country 값을 설정한다.
                pf.setCountry(countryData);
            }
            // Updated on every non-empty country. After the first one, the flag is no longer empty
            // and later countries change only the flag.
            pf.setInitCountryFlag(countryData);
        }

        NXPToyOfferwall offerwall = resultSet.offerwall;
        if (offerwall != null) {
            pf.setOfferwall(NXJsonUtil.toJsonString(offerwall));
        }

        pf.setUserArenaRegion(resultSet.userArenaRegion);

        useYoutubeRewardEvent = resultSet.useYoutubeRewardEvent;

        gpgCycle = resultSet.gpgCycle;

        NXPToyEve eve = resultSet.eve;

        if (eve != null) {
            pf.setEveDomain(eve.domain);
        }

    }

    /**
     * Maps the saved service flags to an environment. Within the NPSN branch, the KR check wins
     * over JP, and JP wins over Arena. Example: useGbNpsn 1, useGbKrpc 1, useGbJppc 1,
     * useRegionLock 0, country Japan gives a failed KR test (no lock, not Korea) and then JPPC.
     */
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        NXPAuthenticationEnvironment environment;

        if (currentService == null) {
            ToyLog.d("service information not found");
            environment = NXPAuthenticationEnvironment.UNKNOWN;

        } else if (currentService.useGbNpsn == 1) {
            // localeManager is always set here, because currentService can only be non-null after
            // enterToy has assigned it.
            NXLocale.COUNTRY country = localeManager.getCountry();
            // A region lock value of 1 makes the country irrelevant, so a KR-enabled service gets
            // KRPC even outside Korea.
            if (currentService.useGbKrpc == 1 && (currentService.useRegionLock == 1 || country == NXLocale.COUNTRY.Korea)) {
                environment = NXPAuthenticationEnvironment.KRPC;
            } else if (currentService.useGbJppc == 1 && (currentService.useRegionLock == 1 || country == NXLocale.COUNTRY.Japan)) {
                environment = NXPAuthenticationEnvironment.JPPC;
            } else if (currentService.useGbArena == 1) {
                environment = NXPAuthenticationEnvironment.ARENA;
            } else {
                // NPSN is on but none of the three membership flags applies, so the flags are
                // logged as an error and TOYNPSN is used as the fallback.
                ToyLog.e("enterToy server response error",
                    "useGbKrpc", currentService.useGbKrpc,
                    "useGbJppc", currentService.useGbJppc,
                    "useGbArena", currentService.useGbArena,
                    "membershipList", currentService.useMemberships
                );
                environment = NXPAuthenticationEnvironment.TOYNPSN;
            }
        } else if (currentService.useTPA == 1) {
            // TPA is only reachable when NPSN is off.
            environment = NXPAuthenticationEnvironment.TPA;
        } else {
            environment = NXPAuthenticationEnvironment.TOYNPSN;
        }

        return environment;
    }

    /**
     * Returns false until a response has been saved, because a primitive boolean field starts as
     * false.
     */
    public boolean getUseYoutubeReward() {
        return useYoutubeRewardEvent;
    }

    /**
     * Returns -1 when no value was received. Otherwise it returns the parsed string, so "3" gives
     * 3.
     */
    public int getYoutubeRewardDialogResponseCount() {
        if (gpgCycle == null) {
            return -1;
        }

        return Integer.parseInt(gpgCycle);
    }

    /**
     * Requires the service's OTP flag and an environment of KRPC or TPA. Example: useNexonOTP 1
     * with the ARENA environment returns false.
     */
    public boolean isAvailableNexonOTP() {
        if (currentService == null) {
            return false;
        }

        NXPAuthenticationEnvironment environment = getAuthenticationEnvironment();
        return currentService.useNexonOTP == 1 && (environment == NXPAuthenticationEnvironment.KRPC || environment == NXPAuthenticationEnvironment.TPA);
    }

    /**
     * Checks only the service flag, ignoring the environment. NexonOTPDecorator uses this looser
     * test.
     */
    public boolean useNexonOTP() {
        if (currentService == null) {
            return false;
        }

        return currentService.useNexonOTP == 1;
    }

    /**
     * Private, so LazyHolder is the only place that creates an instance.
     */
    private NXPService() {
    }

    /**
     * Clears the service data and context references on the singleton, so isLoaded returns false
     * until the next saved response. localeManager and the reward fields are left as they are.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            LazyHolder.INSTANCE.currentService = null;
            LazyHolder.INSTANCE.applicationContext = null;
            LazyHolder.INSTANCE.authManager = null;
        }
    };

    /**
     * Turns the raw entry response into the result the caller sees: a terms-agreement outcome,
     * not-logged-in, a copied server error, or a maintenance result that is also cached.
     */
    private static class EnterToyResultHandler implements NPListener {

        private NPListener listener;
        private Activity activity;

        private EnterToyResultHandler(@NonNull Activity activity, @NonNull NPListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            // Fetches the managers again instead of using NXPService fields, because this class is
            // static and has no access to the instance.
            NXToyAuthManager authManager = NXToyAuthManager.getInstance();
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            NXToyCommonPreferenceController cpc = NXToyCommonPreferenceController.getInstance();
            NXToySession session = NXToySessionManager.getInstance().getSession();
            String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

            // 특정 서비스에서 저장된 전화번호 플래그를 한 번만 초기화
            if (serviceId != null) {
                // For service ids containing any of these three substrings, the phone-number flag
                // is removed once. The initialized flag then stops it from being removed again on
                // later entries.
                if (serviceId.contains("1492") || serviceId.contains("1430") || serviceId.contains("1431")) {
                    if (!cpc.getIsInitializedHasPhoneNumberFlag()) {
                        cpc.removePhoneNumberFlag();
                        cpc.setIsInitializedHasPhoneNumberFlag();
                    }
                }
            }

            // 1. 진입 결과 처리
            NXToyResult enterToyResult = new NXToyResult();
            // Success combined with a logged-in session hands control to terms agreement. That
            // path returns early, so it never reaches the maintenance caching at the bottom.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyEnterResult enterResult = (NXToyEnterResult) result;
                int loginType = session.getType();
                if (loginType != NXToyLoginType.LoginTypeNotLogined.getValue()) {

                    // On successful agreement, the listener receives a fresh result in which only
                    // the request tag is set. On failure, the user is logged out first and then
                    // TOYSERVER_AUTH_NOT_VALID is reported with the login-cancel text.
                    NPListener termsAndPolicyAgreeListener = new NPListener() {
                        @Override
                        public void onResult(NXToyResult agreeResult) {

                            NXToyResult enterToyAgreeResult = new NXToyResult();
                            enterToyAgreeResult.requestTag = NXToyRequestTag.EnterToy.getValue();

                            if (agreeResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                listener.onResult(enterToyAgreeResult);

                            } else { // 실패이면 로그아웃

                                // Logging out happens before the error is reported, so the caller
                                // never sees a signed-in session with unaccepted terms.
                                authManager.logout(activity, new NPListener() {
                                    @Override
                                    public void onResult(NXToyResult result) {
                                        String errorMessage = localeManager.getString(R.string.npres_logincancel);

                                        enterToyAgreeResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                                        enterToyAgreeResult.errorText = errorMessage;
                                        enterToyAgreeResult.errorDetail = errorMessage;
                                        enterToyAgreeResult.requestTag = NXToyRequestTag.EnterToy.getValue();
                                        listener.onResult(enterToyAgreeResult);
                                    }
                                });
                            }
                        }
                    };

                    // Passes the terms and privacy fields from the response. The listener runs
                    // after any extra agreement has been shown, or skipped.
                    authManager.agreeTermsIfHasAdditionalTerms(activity, enterResult.result.termsAgree, enterResult.result.isPrivacyConsigned, termsAndPolicyAgreeListener);
                    return;

                } else {

                    // A success response without a signed-in session is still reported to the
                    // caller as TOYSERVER_AUTH_NOT_VALID.
                    ToyLog.d("Handle EnterToyResult. getLoginType() is LoginTypeNotLogined so set 5001 to errorCode.");

                    //1-1. 현재 로그인 상태가 아닌 경우
                    enterToyResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    enterToyResult.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                    enterToyResult.errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
                    enterToyResult.requestTag = NXToyRequestTag.EnterToy.getValue();
                }

            } else {
                // Server errors are copied field by field into a new result, and the request tag
                // is set to EnterToy.
                enterToyResult.errorCode = result.errorCode;
                enterToyResult.errorDetail = result.errorDetail;
                enterToyResult.errorText = result.errorText;
                enterToyResult.requestTag = NXToyRequestTag.EnterToy.getValue();
            }

            // Caches the maintenance result together with the current time. requestEnterToy
            // replays it while its next sending time is still ahead.
            if (enterToyResult.errorCode == NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode()) {
                cpc.setMaintenanceEnterToyResultInfo(new NXToyMaintenanceEnterToyResultInfo(System.currentTimeMillis(), enterToyResult));
                ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Set expire millisecond time is " + System.currentTimeMillis() + ", country is " + cpc.getCountry());
            }
            listener.onResult(enterToyResult);
        }
    }

    /**
     * Reports network condition for a sample of users and always forwards the result unchanged.
     */
    private static class UserNetworkQualityMeasurementDecorator implements NPListener {
        private NPListener listener;
        private Activity activity;
        private String serviceId;
        private String advertisingId;
        private long npsn;

        private UserNetworkQualityMeasurementDecorator(@NonNull NPListener listener, @NonNull Activity activity, @NonNull String serviceId, @NonNull String advertisingId, long npsn) {
            this.listener = listener;
            this.activity = activity;
            this.serviceId = serviceId;
            this.advertisingId = advertisingId;
            this.npsn = npsn;
        }

        @Override
        public void onResult(NXToyResult result) {
            // Anything other than an entry result, such as the cached maintenance replay, is
            // passed through without sampling.
            if (!(result instanceof NXToyEnterResult)) {
                listener.onResult(result);
                return;
            }

            NXToyEnterResult enterResult = (NXToyEnterResult) result;

            // Example: service "100", advertising id "abc" and npsn 42 give "100_abc_42".
            String userId = serviceId + "_" + advertisingId + "_" + npsn;

            NXToyEnterResult.ResultSet resultSet = enterResult.result;
            if (resultSet == null) {
                listener.onResult(result);
                return;
            }

            // A forced ping gives 100. Otherwise the service's sample rate is used, and it stays 0
            // when there is no service, which skips reporting.
            float probability = 0.0f;
            if (resultSet.enableForcePingLogging) {
                probability = 100.0f;
            } else if (resultSet.service != null) {
                probability = resultSet.service.networkCheckSampleRate;
            }

            if (probability > 0.0f) {
                NXPToyPing.reportNetworkCondition(activity, probability, NXLocale.getCountryCode(resultSet.country), userId);
            }

            listener.onResult(result);
        }
    }

    /**
     * Acts only on a successful entry where no user is signed in but a member SN for automatic
     * sign-in is stored. It checks that account's security state before the entry continues.
     */
    private static class NexonOTPDecorator implements NPListener {

        private NPListener listener;
        private Context context;
        private NXToyAuthManager authManager;

        private NexonOTPDecorator(@NonNull NPListener listener, Context context, NXToyAuthManager authManager) {
            this.listener = listener;
            this.context = context;
            this.authManager = authManager;
        }

        @Override
        public void onResult(NXToyResult toyResult) {
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();
            // Errors and signed-in sessions pass straight through, so the OTP check only runs when
            // no normal session exists.
            if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode() || sessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                listener.onResult(toyResult);
                return;
            }

            long memberSNForAutoSignIn = sessionManager.getOtpUserSession().getMemberSNForAutoSignIn();
            // A member SN of 0 means there is no account to check.
            if (!NXPService.getInstance().useNexonOTP() || memberSNForAutoSignIn == 0) {
                listener.onResult(toyResult);
                return;
            }

            // NXPService.getInstance() is used here instead of an outer field, because this class
            // is static.
            authManager.getUserSecurityInfo(context, NXPIdentifierUtil.generateOtpAuthIdentifier(), memberSNForAutoSignIn, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // Tags the security-info result as EnterToy so that any error forwarded from
                    // it carries the entry tag.
                    result.requestTag = NXToyRequestTag.EnterToy.getValue();

                    // An inactive account is mapped to TOYSERVER_AUTH_NOT_VALID with the
                    // get-userinfo-fail text.
                    if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                        String errorMessage = NXToyLocaleManager.getInstance(context).getString(R.string.npres_get_userinfo_fail);
                        listener.onResult(new NXToyEnterResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, errorMessage));
                        return;
                    }

                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(new NXToyEnterResult(result.errorCode, result.errorText, result.errorDetail));
                        return;
                    }

                    // The cast is reached only on success, when the result is the security-info
                    // type.
                    int securityState = ((NXToyGetUserSecurityInfoResult) result).result.securityState;
                    // An account without OTP has its pending user cleared and its provider logged
                    // out. Then the original entry result continues down the chain, whatever the
                    // logout outcome.
                    if (securityState == NXToyGetUserSecurityInfoResult.SECURITY_STATE_NOT_OTP_USER) {
                        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
                        int loginType = sessionManager.getOtpUserSession().getType();
                        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(loginType);
                        NXToySessionManager.getInstance().onUpdateUser(null);
                        plugin.logout(context, new NPAuthListener() {
                            @Override
                            public void onResult(int errorCode, String errorText, Bundle extra) {
                                listener.onResult(toyResult);
                            }
                        });
                    } else {
                        // Any other security state stops the entry with NEED_OTP_AUTHENTICATION.
                        listener.onResult(new NXToyEnterResult(NXToyErrorCode.NEED_OTP_AUTHENTICATION.getCode(),
                                "Need to Nexon OTP Authentication",
                                "Need to Nexon OTP Authentication"));
                    }
                }
            });
        }
    }

    /**
     * Shows the reward dialog on a successful signed-in entry when the saved response enables it.
     * The original result is forwarded either way.
     */
    private static class YoutubeRewardEventDecorator implements NPListener {
        private NPListener listener;
        private Activity activity;

        private YoutubeRewardEventDecorator(@NonNull Activity activity, @Nullable NPListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult enterToyResult) {
            NXPService nxpService = NXPService.getInstance();
            boolean useYoutubeReward = nxpService.getUseYoutubeReward();
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();
            // useYoutubeReward comes from the response that saveToyBaseInfo stored just before
            // this chain ran.
            if (enterToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode() && sessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue() && useYoutubeReward) {
                NXPYoutubeRewardManager.getInstance().showYoutubeRewardEventDialog(activity,
                        // 접속시 호출을 의미하는 것으로 true 로 고정.
                        true, new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                // The dialog's own result is ignored, so dismissing or failing the
                                // dialog does not change the entry result.
                                if (listener != null) {
                                    listener.onResult(enterToyResult);
                                }
                            }
                        });
            } else {
                if (listener != null) {
                    listener.onResult(enterToyResult);
                }
            }
        }
    }

    /**
     * Reconnects the third-party service that matches the login type captured when the response
     * arrived. The original entry result is forwarded after it finishes.
     */
    private static class ThirdPartyAccountPreProcess implements NPListener {
        private NPListener listener;
        private int currentLoginType;
        private Activity activity;

        private ThirdPartyAccountPreProcess(@NonNull Activity activity, @NonNull NPListener listener, int currentLoginType) {
            this.listener = listener;
            this.currentLoginType = currentLoginType;
            this.activity = activity;
        }

        @Override
        public void onResult(final NXToyResult enterToyResult) {
            NXToyAuthManager nxToyAuthManager = NXToyAuthManager.getInstance();
            // Game-center and fast-login types both connect the game-center manager. The connect
            // result is ignored.
            if (currentLoginType == NXToyLoginType.LoginTypeGameCenter.getValue() || nxToyAuthManager.isFastLogin(currentLoginType)) {
                NXPGameCenterManager gameCenterManager = NXPGameCenterManager.getInstance();
                gameCenterManager.connect(activity, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        listener.onResult(enterToyResult);
                    }
                });

            } else if (currentLoginType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
                // Facebook sessions ask for data access again before the entry result moves on.
                nxToyAuthManager.reauthorizeDataAccessUsingFacebook(activity, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        listener.onResult(enterToyResult);
                    }
                });

            } else {
                listener.onResult(enterToyResult);
            }
        }
    }

    /**
     * Starts NGSM when the option is enabled and waits for it to initialize. The entry result is
     * forwarded unchanged either way.
     */
    private static class NgsmInitDecorator implements NPListener {
        private NPListener listener;
        private Activity activity;

        private NgsmInitDecorator(Activity activity, NPListener listener) {
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onResult(final NXToyResult result) {

            if (NPOptionManager.getInstance().getOptions().isNgsmEnabled()) {
                ToyLog.it(NXToyIntegrationTestCode.UseNGSM, "Try turn on NGSM.", "NGSM Version", Ngsm.getInst().getVersion(), "NGSM native Version", Ngsm.getInst().getNativeVersion());

                // The configured service id must be a decimal integer for Integer.valueOf to
                // accept it.
                int serviceId = Integer.valueOf(NXPApplicationConfigManager.getInstance().getServiceId());

                // The NGSM result is only received, not inspected, so a failed init still lets the
                // entry continue.
                Ngsm.getInst().ngsmInit(activity, serviceId, new Ngsm.OnInitListener() {
                    @Override
                    public void onInit(NgsmResult ngsmResult) {
                        ToyLog.it(NXToyIntegrationTestCode.EnterToyCallback, "Callback to EnterToy.", "result", result);
                        listener.onResult(result);
                    }
                });
            } else {
                ToyLog.it(NXToyIntegrationTestCode.EnterToyCallback, "Callback to EnterToy.", "result", result);
                listener.onResult(result);
            }
        }
    }
}
