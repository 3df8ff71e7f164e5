/*
 * Implements an account sign-in plugin. It keeps the connected flag under a key in getPref(), and
 * keeps the last signed-in account id in its own private SharedPreferences file. signIn opens a
 * dialog prefilled with the cached id and caches the new id on success. The dialog calls back into
 * this object through NXPNexonComEventDelegate for sign-up and ID/password search. Sign-up either
 * opens an in-app web view, whose success scheme carries an encrypted email that is decrypted and
 * cached, or opens an external browser, chosen by a stored flag. Callbacks from the sign-up web
 * view are re-posted to the main thread before they close the page or notify the listener.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSearchIDPWDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.listener.NPListener;

public class NPNexonCom extends NPAuthPlugin implements NXPNexonComEventDelegate, NXPSignIn {
    /**
     * Bundle key under which the in-app sign-up result hands back the cached account id.
     */
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    /**
     * Key and file name of the private account-id cache read by getCachedNexonAccountId and
     * written by cacheNexonAccountId.
     */
    private static final String NEXON_ACCOUNT_ID_SHARED_KEY = "nxid";
    private static final String NEXON_COM_SHARED_PREFERENCE_NAME = "nxinfo";
    /**
     * Key in getPref() whose non-empty value marks the plugin as connected; logout removes it.
     */
    private static final String NPSNS_PREF_NXCOM = "nxcom";
    /**
     * Intent extra read and then removed by signIn(Activity, listener); when it is absent, sign-up
     * support defaults to true.
     */
    public static final String KEY_SUPPORT_SIGN_UP = "NXPSupportSignUp";
    private SharedPreferences sharedPreferences;
    private NPAuthListener pendingRealNameVerificationCallback;
    /**
     * Created lazily by getMainLooperHandler and reused afterwards.
     */
    private Handler handler;
    public static String SERVICE_NAME = "nexon";

    public NPNexonCom(Context context) {
        super(context);

        // This file is separate from getPref(), so logout clears the connected flag but keeps the
        // cached account id.
        this.sharedPreferences = context.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public void isConnect(Context context, final NPAuthListener listener) {
        // Reports 90200 when the stored value is empty or absent, and 0 when it is present.
        // isConnected applies the same test as a boolean.
        if (NXStringUtil.isNull(getPref().getString(NPSNS_PREF_NXCOM, ""))) {
            listener.onResult(90200, null, null);
        } else {
            listener.onResult(0, null, null);
        }
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public void login(Activity activity, NPAuthListener authListener) {
        // Always throws, so callers must go through signIn instead.
        throw new IllegalStateException("do not support anymore. use signIn method");
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public void logout(Context context, NPAuthListener authListener) {
        // commit writes synchronously, so the key is already gone when the listener is called.
        getEditor().remove(NPSNS_PREF_NXCOM).commit();

        if (authListener != null) {
            authListener.onResult(0, null, null);
        }
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public boolean isConnected() {
        return NXStringUtil.isNotNull(getPref().getString(NPSNS_PREF_NXCOM, ""));
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // Returns no profile data: the listener receives exactly isConnect's code, with a null
        // message and a null bundle.
        isConnect(context, new NPAuthListener() {

            @Override // kr.co.callalin.android.sns.NPAuthListener
            public void onResult(int result, String message, Bundle extraOutputData) {
                listener.onResult(result, message, extraOutputData);
            }
        });
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public void getAccessToken(Context context, NPAuthListener listener) {
        // Reports success with empty strings under both token keys, because no token is kept.
        Bundle result = new Bundle();
        result.putString("KEY_ACCESSTOKEN", "");
        result.putString("KEY_SECRETTOKEN", "");
        listener.onResult(0, null, result);
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        listener.onResult(CODE_NOT_SUPPORT, null, false, null);
    }

    @Override // kr.co.callalin.android.sns.NPAuthPlugin
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXCom.getValue();
    }

    @Override // kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate
    public void onSignUpNXCom(Activity activity, final NPAuthListener listener) {
        showSignUpDialog(activity, listener);
    }

    @Override // kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate
    public void onSearchID(Activity activity) {
        showSearchIDDialog(activity);
    }

    @Override // kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate
    public void onSearchPassword(Activity activity) {
        showSearchPasswordDialog(activity);
    }

    public void showSearchIDDialog(Activity activity) {
        ToyLog.d("Search ID");
        // This ID flow passes mode 0 while the password flow passes 1, and the empty result
        // listener ignores every outcome.
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 0);
        dialog.setResultListener(new NPAuthListener() {

            @Override // kr.co.callalin.android.sns.NPAuthListener
            public void onResult(int result, String message, Bundle extraOutputData) {
            }
        });
        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    public void showSearchPasswordDialog(Activity activity) {
        ToyLog.d("Search PW");
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 1);
        dialog.setResultListener(new NPAuthListener() {

            @Override // kr.co.callalin.android.sns.NPAuthListener
            public void onResult(int result, String message, Bundle extraOutputData) {
            }
        });
        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    /**
     * When getUseGbKrpc is true, sign-up runs in the in-app web view and reports back through
     * listener. Otherwise the external browser is opened and listener is never called.
     */
    public void showSignUpDialog(final Activity activity, final NPAuthListener listener) {
        NXToyCommonPreferenceController prefCtrl = NXToyCommonPreferenceController.getInstance();
        boolean useGbKrpc = prefCtrl.getUseGbKrpc();

        if (useGbKrpc) {
            nxcomSignupInAppWebview(activity, prefCtrl.getNkMemberAccessCode(), listener);
        } else {
            nxcomSignupInBrowser(activity, prefCtrl.getNxkATL(), prefCtrl.getNkMemberAccessCode());
        }
    }

    private Handler getMainLooperHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return  handler;
    }

    /**
     * Code already on the main looper runs inline, with no extra post delay. Code on any other
     * thread is queued on the main-looper handler.
     */
    private void runOnUiThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainLooperHandler().post(runnable);
        }
    }

    /**
     * Splits on "&" and then on "=", keeping only pairs with exactly two parts and a non-empty
     * value. Later duplicates overwrite earlier ones, and values are not URL-decoded. Example:
     * "a=1&b=&c=x=y" gives {a=1}, because "b=" splits into just ["b"] since String.split drops
     * trailing empty strings, and "c=x=y" has three parts.
     */
    public static HashMap<String, String> parseQueryString(String query) {
        HashMap<String, String> hashMap = new HashMap<>();
        String[] entries = query.split("&");
        for (int i = 0; i < entries.length; i++) {
            String[] keyValue = entries[i].split("=");
            if (keyValue.length == 2 && !NXStringUtil.isNull(keyValue[1])) {
                hashMap.put(keyValue[0], keyValue[1]);
            }
        }
        return hashMap;
    }

    /**
     * Opens the full-screen sign-up page in the board manager's web view (pagetype=2). The page's
     * custom schemes drive closing, and the close listener delivers the result.
     */
    private void nxcomSignupInAppWebview(final Activity activity, String nkMemberAccessCode, final NPAuthListener listener) {
        final NXBoardManager boardManager = NXBoardManager.getInstance(applicationContext);

        String url = "https://member.vendor.example/mobile/join/mobilejoin.aspx?accesscode="
                + nkMemberAccessCode + "&pagetype=2";
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        // On the success scheme, the email parameter is read as hex, decoded to bytes, decrypted
        // with the NXCOMSIGNUP crypto type, turned into a string and cached. Then the page is
        // closed, which leads onClose to report that cached id.
        webInfo.addSchemeAction("nxp://NexonComJoinSuccess", new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> params = parseQueryString(url);

                        String email = params.get("email");
                        // When the email parameter is missing or empty, the cache is left
                        // untouched, so onClose reports the previously cached id or "".
                        if (NXStringUtil.isNotNull(email)) {
                            byte[] bytes = NXByteUtil.HexStringToBytes(email);
                            NXCrypto nxCrypt = new NXCrypto();
                            bytes = nxCrypt.decrypt(bytes, NXToyCryptoType.NXCOMSIGNUP, 0L);
                            // new String(bytes) decodes with the platform default charset.
                            String accountId = new String(bytes);
                            cacheNexonAccountId(accountId);
                        }

                        boardManager.closeWeb();
                    }
                });
            }
        });

        webInfo.addSchemeAction("nxp://webviewclose", new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String host) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boardManager.closeWeb();
                    }
                });
            }

        });

        // This runs however the page closes, including through the webviewclose scheme. It always
        // reports code 0 with whatever id is cached at that moment, so listener must be non-null.
        boardManager.showWeb(activity, webInfo, new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_NEXON_ACCOUNT_ID, getCachedNexonAccountId());
                        listener.onResult(0, "", bundle);
                    }
                });
            }
        });
    }

    /**
     * The int comes from getNxkATL: a value of 2 sets needverify=1, and any other value sets 0.
     * This browser flow uses pagetype=1 and reports no result back.
     */
    private void nxcomSignupInBrowser(final Activity activity, int isRealNameVerification, String nkMemberAccessCode) {
        final String url = "https://member.vendor.example/mobile/join/mobilejoin.aspx?accesscode="
                + nkMemberAccessCode + "&pagetype=1&needverify=" + (isRealNameVerification == 2 ? "1" : "0");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Bundle bundle = new Bundle();
                bundle.putBoolean("create_new_tab", true);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    private String getCachedNexonAccountId() {
        // Returns "" when no id has been cached yet.
        return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
    }

    private void cacheNexonAccountId(String accountId) {
         // apply updates the in-memory preferences at once and writes to disk in the background,
         // so a following getCachedNexonAccountId already sees the new id.
         sharedPreferences.edit().putString(NEXON_ACCOUNT_ID_SHARED_KEY, accountId).apply();
    }

    /**
     * Opens the membership withdrawal page in the web view. Both of its schemes only close the
     * page, without re-posting to the main thread. Any close reports code 0 to listener, which may
     * be null.
     */
    public void unregisterNexonMembership(final Activity activity, String appCrypt, String nkMemberAccessCode, final NPListener listener) {
        final NXBoardManager boardManager = NXBoardManager.getInstance(applicationContext);

        String url = "https://member.vendor.example/mobile/secede/mobilesecede.aspx?appcrypt="
                + appCrypt + "&accesscode=" + nkMemberAccessCode + "&pagetype=2";
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        webInfo.addSchemeAction("nxp://webviewclose", new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String host) {
                boardManager.closeWeb();
            }
        });
        webInfo.addSchemeAction("nxp://NexonComSecedeSuccess", new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String host) {
                boardManager.closeWeb();
            }
        });

        boardManager.showWeb(activity, webInfo, new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {

                if (listener != null) {
                    listener.onResult(new NXToyResult(0, ""));
                }
            }
        });
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        // Reading and then removing the extra makes it apply to a single sign-in; later calls with
        // the same intent default to true.
        boolean supportSignUp = activity.getIntent().getBooleanExtra(KEY_SUPPORT_SIGN_UP, true);
        activity.getIntent().removeExtra(KEY_SUPPORT_SIGN_UP);
        signIn(activity, supportSignUp, listener);
    }

    public void signIn(Activity activity, boolean supportSignUp, final NXPProviderAuthenticationListener listener) {

        final String accountId = getCachedNexonAccountId();
        // The dialog is prefilled with the cached id, or "" if none is cached.
        final NXPNXComSignInDialog signInDialog = NXPNXComSignInDialog.newInstance(activity, accountId, supportSignUp);
        // Routes the dialog's sign-up and search events back to onSignUpNXCom, onSearchID and
        // onSearchPassword.
        signInDialog.setEventHandler(this);
        signInDialog.setResultListener(new NXPProviderAuthenticationListener() {
            @Override
            public void onFailure(@NonNull NXPAuthError e) {

                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                String nexonAccountId = providerAuthenticationInfo.getId();
                // The id is cached before listener is notified, so the next sign-in dialog is
                // prefilled with it even when listener is null.
                cacheNexonAccountId(nexonAccountId);

                if (listener != null) {
                    listener.onSuccess(providerAuthenticationInfo);
                }
            }
        });
        signInDialog.showDialog(activity, "NXPNXComSignInDialog");
    }
}
