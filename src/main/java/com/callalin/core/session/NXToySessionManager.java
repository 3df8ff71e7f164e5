/*
 * Process-wide singleton that owns the current login session, keeps it in SharedPreferences and
 * notifies registered observers when it changes. initialize(Context) must run before any call that
 * touches preferences or the SNS data. It opens the preference file and loads the saved session,
 * the SNS enable flags and the SNS user info. User updates arriving through onUpdateUser,
 * onUpdateToken or onDeleteToken build a new or copied NXToySession and choose whether it is
 * stored as the regular session or as a separate OTP-user session. They then dispatch either a
 * change event (logout or different npsn) or an update event. sessionLock guards currentSession
 * and the cached request credential, which is rebuilt lazily from the session's npsn and token.
 */
package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXPPendingAuthRequestCredentialEvent;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.NXPUserUpdateEvent;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NXToySessionManager implements NXPUserUpdateEvent, NXPPendingAuthRequestCredentialEvent {
    private static final String KEY_SESSION = "toy";
    /**
     * The OTP-user session lives under its own key. While it is in use, the regular session key is
     * removed.
     */
    private static final String KEY_OTP_USER_SESSION = "toyOtpUserSession";
    private static final String KEY_SNS_STATUS = "snsStatus";
    private static final String KEY_SNS_USER_INFO = "snsUserinfo";

    private static NXToySessionManager instance = null;
    /**
     * When this finalizer's finalize() runs, the singleton reference is dropped. The next
     * getInstance() then builds a new manager that has no preferences loaded until initialize is
     * called again.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    /**
     * Copy-on-write means the dispatch loops iterate over a snapshot. Observers may therefore add
     * or remove themselves inside onChange or onUpdate without a ConcurrentModificationException.
     */
    private List<NXPToySessionObserver> sessionObserverList;
    private SharedPreferences preference;
    private String serviceId;
    private HashMap<String, Boolean> snsEnableMap;
    private NXToyUserInfo snsUserinfo;

    @Nullable
    private NXPAuthRequestCredential authRequestCredential = null;
    private final Object sessionLock = new Object();
    private NXPPendingAuthenticationInfo pendingAuthenticationInfo;
    private NXPProviderAuthenticationInfo lastNexonSNAuthenticationInfo;
    private NXToySession lastSession;

    private NXToySession currentSession;

    private NXToySessionManager() {
        this.sessionObserverList = new CopyOnWriteArrayList<>();
    }

    private void clearAuthRequestCredential() {
        synchronized (sessionLock) {
            authRequestCredential = null;
        }
    }

    /**
     * Observers run on the caller's thread. From onUpdateUser they run while sessionLock is held.
     * A null argument signals logout.
     */
    private void dispatchSessionChangeEvent(@Nullable NXToySession session) {
        for (NXPToySessionObserver observer : sessionObserverList) {
            observer.onChange(session);
        }
    }

    private void dispatchSessionUpdateEvent(@NonNull NXToySession session) {
        for (NXPToySessionObserver observer : sessionObserverList) {
            observer.onUpdate(session);
        }
    }

    /**
     * Each call returns a new Editor. Every write in this class therefore pairs one put with its
     * own commit(), which writes synchronously.
     */
    private SharedPreferences.Editor getEditor() {
        return preference.edit();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once an instance exists. The
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static NXToySessionManager getInstance() {
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null) {
                    instance = new NXToySessionManager();
                }
            }
        }

        return instance;
    }

    /**
     * A missing key falls back to "{}", so on first launch each value is parsed from an empty JSON
     * object rather than from a missing string. Flag keys are strings because JSON object keys are
     * strings.
     */
    private void loadSession() {
        currentSession = NXJsonUtil.fromObject(preference.getString(KEY_SESSION, "{}"), NXToySession.class);

        Type targetType = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        String startString = preference.getString(KEY_SNS_STATUS, "{}");
        snsEnableMap = NXJsonUtil.fromObject(startString, targetType);
        startString = preference.getString(KEY_SNS_USER_INFO, "{}");
        snsUserinfo = NXJsonUtil.fromObject(startString, NXToyUserInfo.class);
    }

    /**
     * A null user deletes the OTP session, since putString with null is equivalent to remove in
     * SharedPreferences. Otherwise the stored OTP session is read back, and only the login type
     * and member SN from the user are laid over it. For example, a user carrying loginType 3 and
     * no member SN changes only the stored type. Other user fields are never written here.
     */
    private void onUpdateOtpUser(@Nullable NXPUpdatedUser user) {
        synchronized (sessionLock) {
            if (user == null) {
                getEditor().putString(KEY_OTP_USER_SESSION, null).commit();
            } else {
                NXToySession session = getOtpUserSession().copy();

                Integer loginType = user.getLoginType();
                if (loginType != null) {
                    session.setType(loginType);
                }

                Long memberSNForAuthSignIn = user.getMemberSNForAuthSignIn();
                if(memberSNForAuthSignIn != null) {
                    session.setMemberSNForAutoSignIn(memberSNForAuthSignIn);
                }

                getEditor().putString(KEY_OTP_USER_SESSION, NXJsonUtil.toJsonString(session)).commit();
            }
        }
    }

    /**
     * Callers must hold sessionLock because the credential is reset here without locking.
     * snsEnableMap must already be loaded by initialize or the clear() call fails. The three keys
     * are committed separately, not as one atomic write.
     */
    private void removeSession() {
        currentSession = new NXToySession();
        authRequestCredential = null;
        snsEnableMap.clear();
        snsUserinfo = new NXToyUserInfo();
        getEditor().putString(KEY_SESSION, NXJsonUtil.toJsonString(currentSession)).commit();
        getEditor().putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(snsEnableMap)).commit();
        getEditor().putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(snsUserinfo)).commit();
    }

    /**
     * Registering the same observer twice is ignored and only logged, so each observer receives
     * each event once.
     */
    public void addToySessionObserver(@NonNull NXPToySessionObserver listener) {
        if (sessionObserverList.contains(listener)) {
            ToyLog.d("Already exist. observer:" + listener);
            return;
        }
        sessionObserverList.add(listener);
    }

    /**
     * The credential is built on first use from the session's current npsn and nptoken, then
     * cached. For example, after onUpdateToken("t2") the cache is cleared, and the next call
     * builds a credential from the same npsn with "t2".
     */
    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        synchronized (sessionLock) {
            if (authRequestCredential == null) {
                authRequestCredential = new NXPAuthRequestCredential(currentSession.getNpsn(), currentSession.getNptoken());
            }

            return authRequestCredential;
        }
    }

    @Nullable
    public NXPProviderAuthenticationInfo getLastNexonAuthenticationInfo() {
        return lastNexonSNAuthenticationInfo;
    }

    /**
     * Parsed from preferences on every call, so each call returns a new object and changes to it
     * are not saved. onUpdateUser compares the result's type with not-logged-in to tell whether an
     * OTP session is stored.
     */
    @NonNull
    public NXToySession getOtpUserSession() {
        return NXJsonUtil.fromObject(preference.getString(KEY_OTP_USER_SESSION, "{}"), NXToySession.class);
    }

    @Nullable
    public NXPPendingAuthenticationInfo getPendingAuthenticationInfo() {
        return pendingAuthenticationInfo;
    }

    /**
     * Returns the live object, not a copy. Updates and logout swap in a new session instead of
     * mutating this one, so a reference held by a caller keeps the values it had when fetched.
     */
    public NXToySession getSession() {
        synchronized (sessionLock) {
            return currentSession;
        }
    }

    /**
     * Flags are keyed by the string form of the SNS type to match the JSON map. A type never set
     * reads as false.
     */
    public boolean getSnsEnable(int snsType) {
        Boolean enable = snsEnableMap.get(String.valueOf(snsType));
        return enable == null ? false : enable.booleanValue();
    }

    public NXToyUserInfo getSnsUserInfo() {
        return snsUserinfo;
    }

    /**
     * Must be called before any method that reads preferences or the SNS map. The session load
     * runs under sessionLock so it cannot interleave with a concurrent update.
     */
    public void initialize(Context context) {
        preference = context.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);

        ToyLog.d("Load preference. preference : " + preference);

        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        ToyLog.d("Set service id. serviceId : " + serviceId);
        this.serviceId = serviceId;
        synchronized (sessionLock) {
            loadSession();
        }
    }

    @Override
    public void onDeleteToken() {
        // Deleting the token is treated as a full logout through the null-user path.
        onUpdateUser(null);
    }

    @Override
    public void onDiscardCredential() {
        clearAuthRequestCredential();
    }

    @Override
    public void onUpdateCredential(@NonNull NXPAuthRequestCredential credential) {
        synchronized (sessionLock) {
            authRequestCredential = credential;
        }
    }

    @Override
    public void onUpdatePendingAuthInfo(@Nullable NXPPendingAuthenticationInfo authInfo) {
        // Stored without sessionLock, unlike the credential.
        pendingAuthenticationInfo = authInfo;
    }

    @Override
    public void onUpdateToken(@NonNull String token) {
        // The update carries only the token, so npsn is null. The update path therefore copies the
        // current session, replaces its token, clears the cached credential and sends an update
        // event rather than a change event.
        onUpdateUser(new NXPUpdatedUser.Builder()
                .setNpToken(token)
                .build());
    }

    @Override
    public void onUpdateUser(@Nullable NXPUpdatedUser user) {
        synchronized (sessionLock) {
            if (user == null) {
                // logout
                int prevLoginType = currentSession.getType();

                // local session, credential, otp session 모두 remove
                removeSession();
                onUpdateOtpUser(null);

                // Observers hear about logout only if someone was logged in, so a repeated delete
                // while logged out fires nothing.
                if (prevLoginType != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                    dispatchSessionChangeEvent(null);
                }
            } else {
                NXToySession session;

                long prevNpsn = currentSession.getNpsn();
                Long npsn = user.getNpsn();
                // A null npsn never counts as a change. For example, with a previous npsn of 100,
                // a user npsn of 200 gives true, 100 gives false, and null gives false. The Long
                // is unboxed, so the comparison is numeric.
                boolean isSessionChanged = (npsn != null) && (prevNpsn != npsn); // 기존 계정의 npToken이 변경되는 경우는 제외.
                if (isSessionChanged) {
                    // npsn이 변경되었으면, 기존 세션의 연속선상을 유지할 필요가 없으니 새 세션으로 구성
                    session = new NXToySession();
                } else {
                    // npsn이 변경되지 않았으면, 기존 세션의 연속선상으로 유지
                    session = currentSession.copy();
                }

                // Every field below is overwritten only when the update supplies it. On the copied
                // path, omitted fields keep their earlier values; on the new-session path, they
                // keep constructor defaults.
                if (npsn != null) {
                    session.setNpsn(npsn);
                }

                String npToken = user.getNpToken();
                if (npToken != null) {
                    session.setNPToken(npToken);
                }

                String npaCode = user.getNpaCode();
                if (npaCode != null) {
                    session.setNpaCode(npaCode);
                }

                String userMasterKey = user.getUserMasterKey();
                if (userMasterKey != null) {
                    session.setUMKey(userMasterKey);
                }

                Integer loginType = user.getLoginType();
                if (loginType != null) {
                    session.setType(loginType);
                }

                List<NXToyTerm> loginTermsList = user.getLoginTermsList();
                if (loginTermsList != null) {
                    session.setLoginTermsList(loginTermsList);
                }

                String emailId = user.getEmail();
                if (emailId != null) {
                    session.setEmailId(emailId);
                }

                String externalAuthId = user.getExternalAuthId();
                if (externalAuthId != null) {
                    session.setExternalAuthId(externalAuthId);
                }

                String externalAuthToken = user.getExternalAuthToken();
                if (externalAuthToken != null) {
                    session.setExternalAuthToken(externalAuthToken);
                }

                String gcId = user.getGcId();
                if (gcId != null) {
                    session.setGcId(gcId);
                    // The same id is stored as both gcId and gpgId.
                    session.setGpgId(gcId);
                }

                String agcId = user.getAgcId();
                if (agcId != null) {
                    session.setAgcId(agcId);
                }

                String name = user.getName();
                if (name != null) {
                    session.setName(name);
                }

                String displayName = user.getDisplayName();
                if (displayName != null) {
                    session.setDisplayName(displayName);
                }

                String maskedEmailId = user.getMaskedEmail();
                if (maskedEmailId != null) {
                    session.setMaskedEmailId(maskedEmailId);
                }

                Long nexonSN = user.getNexonSN();
                if (nexonSN != null) {
                    session.setNexonSn(nexonSN);
                }

                Integer nexonAuthLevel = user.getNexonAuthLevel();
                if (nexonAuthLevel != null) {
                    session.setNexonAuthLevel(nexonAuthLevel);
                }

                String nexonNickName = user.getNexonNickName();
                if (nexonNickName != null) {
                    session.setNexonNickName(nexonNickName);
                }

                String sessionToken = user.getSessionToken();
                if (sessionToken != null) {
                    session.setSessionToken(sessionToken);
                }

                // Assigned before the credential is cleared, so a later getAuthRequestCredential
                // builds from the new npsn and token.
                currentSession = session;

                if (npsn != null || npToken != null) {
                    clearAuthRequestCredential();
                }

                // OTP 유저 관련 정보 처리
                Long memberSNForAutoSignIn = null;
                // OTP handling: a changed session takes its member SN from the update. An
                // unchanged session keeps the OTP path only if an OTP session is already stored.
                if (isSessionChanged) {
                    // 세션이 변경됐으면, user에 포함된 멤버십 키를 사용.
                    memberSNForAutoSignIn = user.getMemberSNForAuthSignIn();
                } else {
                    // 세션이 그대로 유지됐으면, 기존 OTP 유저 정보를 사용
                    if (getOtpUserSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                        // getMemberSNForAutoSignIn returns a primitive long, which is boxed here.
                        // Any stored OTP session therefore yields a non-null value, even 0, and
                        // stays on the OTP path.
                        memberSNForAutoSignIn = getOtpUserSession().getMemberSNForAutoSignIn();
                    }
                }
                // On the OTP path, the update goes to the OTP key and the regular session key is
                // removed, while currentSession in memory still holds the new values. Otherwise
                // the OTP key is deleted and the regular session is saved. onUpdateOtpUser
                // re-enters sessionLock, which Java's reentrant monitors allow.
                if (memberSNForAutoSignIn != null) {
                    // OTPUser 정보 저장
                    onUpdateOtpUser(user);
                    // 현재 세션 제거
                    getEditor().remove(KEY_SESSION).commit();
                } else {
                    // 정식 멤버 정보 저장
                    onUpdateOtpUser(null);
                    // 현재 세션 저장
                    getEditor().putString(KEY_SESSION, NXJsonUtil.toJsonString(currentSession)).commit();
                }

                // Both events are sent while sessionLock is still held, after storage has been
                // written.
                if (isSessionChanged) {
                    dispatchSessionChangeEvent(currentSession);
                } else {
                    dispatchSessionUpdateEvent(currentSession);
                }
            }
        }
    }

    public void removeToySessionObserver(@NonNull NXPToySessionObserver listener) {
        sessionObserverList.remove(listener);
    }

    /**
     * The whole map is serialized and committed on every change, so the stored flags always match
     * memory.
     */
    public void setSnsEnable(int snsType, boolean value) {
        snsEnableMap.put(String.valueOf(snsType), value);
        getEditor().putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(snsEnableMap)).commit();
    }

    public void setSnsUserInfo(NXToyUserInfo userInfo) {
        snsUserinfo = userInfo;
        getEditor().putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(snsUserinfo)).commit();
    }

    /**
     * A LinkedHashMap keeps insertion order: SNS flags come first, then session, serviceId,
     * preference and user info. The session is inserted as its own JSON string, so it appears
     * nested as a quoted string. This requires initialize to have run, since preference and
     * snsUserinfo are dereferenced.
     */
    @NonNull
    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (snsEnableMap != null) {
            for (String key : snsEnableMap.keySet()) {
                map.put(key, snsEnableMap.get(key));
            }
        }
        map.put("session", currentSession.toString());
        map.put("serviceId", serviceId);
        map.put("preference", preference.toString());
        map.put("snsUserInfo", snsUserinfo.toMap());

        return NXJsonUtil.toJsonString(map);
    }

    /**
     * Set without sessionLock, unlike the credential.
     */
    public void updateLastNexonAuthenticationInfo(@Nullable NXPProviderAuthenticationInfo lastNexonSNAuthenticationInfo) {
        this.lastNexonSNAuthenticationInfo = lastNexonSNAuthenticationInfo;
    }
}
