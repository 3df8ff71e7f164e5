/*
 * Keeps one process-wide registry of login provider plugins, keyed by provider code. initialize
 * stores the application context and runs InitializationTask on the UI thread. That task probes
 * for each optional SDK by class name and registers a plugin only when the probe and the
 * constructor both succeed; five plugins are registered unconditionally. Lookups go through
 * getProvider or typed getters. getDecoratedAuthPlugin wraps a plugin with an OTP step chosen by
 * the authentication environment, and the finalizer logs out connected plugins and empties the
 * registry.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.amazon.NXPAmazon;
import kr.co.callalin.android.sns.apple.NXPAppleSignIn;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.android.sns.naver.NXPNaver;
import kr.co.callalin.android.sns.naver.NXPNaverChannel;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxnj.NXPNexonJapan;
import kr.co.callalin.android.sns.twitter.NPTwitter;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.otp.NXPGoogleAuthenticatorOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpProvider;

public class NXPProviderManager {
    /**
     * Holder class: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class Singleton{
        private static final NXPProviderManager instance = new NXPProviderManager();
    }
    /**
     * Teardown hook: walks the registry and logs out every non-null plugin that reports itself
     * connected, passing no listener, so nothing is told of the result.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer(){
        @Override
        public void finalize() {
            NXPProviderManager manager = NXPProviderManager.getInstance();
            SparseArray<NPAuthPlugin> plugins = manager.providerMap;
            for( int i = 0; i < plugins.size(); i++){
                NPAuthPlugin plugin = plugins.valueAt(i);
                if( plugin != null && plugin.isConnected() ){
                    plugin.logout(manager.applicationContext, null);
                }
            }


            // The map is emptied after the logouts, so getProvider returns null for every code
            // afterwards.
            plugins.clear();
        }
    };

    public static NXPProviderManager getInstance(){
        return Singleton.instance;
    }

    /**
     * Set in initialize; getDecoratedAuthPlugin and the finalizer both depend on it having been
     * set.
     */
    private Context applicationContext;
    /**
     * Keyed by each plugin's getProviderCode; a later put with the same code replaces the earlier
     * plugin.
     */
    private SparseArray<NPAuthPlugin> providerMap = new SparseArray<>();
    /**
     * Typed shortcuts to plugins also stored in providerMap; each stays null when its SDK probe or
     * constructor fails.
     */
    private NPFacebook facebookProvider;
    private NPTwitter twitterProvider;
    private NPGoogleGame googleGameProvider;
    private NXPAmazon amazonProvider;
    private NXPKakao kakaoProvider;

    public void initialize(@NonNull Activity activity){
        applicationContext = activity.getApplicationContext();
        final Activity finalActivity = activity;

        // Activity.runOnUiThread runs the task at once when called on the UI thread, otherwise it
        // is posted, so the getters can return null until it has run.
        activity.runOnUiThread(new InitializationTask(finalActivity));

    }

    @Nullable
    public NPAuthPlugin getProvider(int providerCode){
        // Returns null for a code with no registered plugin, for example when its SDK was absent
        // or initialize has not run yet.
        return providerMap.get(providerCode);
    }

    @Nullable
    public NPFacebook getFacebookProvider(){
        return facebookProvider;
    }

    @Nullable
    public NPTwitter getTwitterProvider(){
        return twitterProvider;
    }

    @Nullable
    public NPGoogleGame getGoogleGameProvider(){
        return googleGameProvider;
    }

    @Nullable
    public NXPAmazon getAmazonProvider(){
        return amazonProvider;
    }

    @Nullable
    public NXPKakao getKakaoProvider(){
        return kakaoProvider;
    }

    @NonNull
    public List<NPAuthPlugin> getAllSNSList() {
        // Only the Facebook, Twitter and Amazon plugins are collected, in that order, and only
        // those that were created; with none of them present the list is empty.
        List<NPAuthPlugin> authPluginList = new ArrayList<NPAuthPlugin>();

        /* Facebook */
        if (facebookProvider != null) {
            authPluginList.add(facebookProvider);
        }

        /* Twitter */
        if (twitterProvider != null) {
            authPluginList.add(twitterProvider);
        }

        /* Amazon */
        if (amazonProvider != null) {
            authPluginList.add(amazonProvider);
        }

        return authPluginList;
    }

    @NonNull
    public NPAuthPlugin getDecoratedAuthPlugin(@NonNull NPAuthPlugin authPlugin) {
        NXPAuthenticationEnvironment environment =
                NXPService.getInstance().getAuthenticationEnvironment();

        // TPA and KRPC share one OTP provider and JPPC uses another; each call builds a new
        // wrapper.
        switch (environment) {
            case TPA:
            case KRPC:
                return new NXPDecoratedAuthPlugin(
                        applicationContext, authPlugin, new NXPNexonOtpProvider());
            case JPPC:
                return new NXPDecoratedAuthPlugin(
                        applicationContext, authPlugin, new NXPGoogleAuthenticatorOtpProvider());
        }
        // Any other environment gets the plugin back unwrapped, so sign-in has no OTP step.
        return authPlugin;
    }

    /**
     * Inner class, so it writes straight into the enclosing manager's fields and map.
     */
    private class InitializationTask implements Runnable {
        private Activity activity;

        public InitializationTask(@NonNull Activity activity) {
            this.activity = activity;
        }
        public void run() {
            // Reused for each provider that has no typed field.
            NPAuthPlugin authPlugin;

            /* Facebook */
            try {
                // The class probe throws ClassNotFoundException when the SDK is absent; the catch
                // logs it and leaves the provider unregistered.
                Class.forName("com.facebook.FacebookSdk");
                facebookProvider = new NPFacebook(activity);
                providerMap.put(facebookProvider.getProviderCode(), facebookProvider);
            }
            catch (Exception e) {
                ToyLog.d("Facebook sdk not found :" + e);
            }

            /* Twitter */
            try {
                Class.forName("twitter4j.Twitter");
                twitterProvider = new NPTwitter(activity);
                providerMap.put(twitterProvider.getProviderCode(), twitterProvider);
            }
            catch (Exception e) {
                ToyLog.d("Twitter sdk not found :" + e);
            }

            /* GoogleApiClient */
            try {
                Class.forName("com.google.android.gms.common.api.GoogleApiClient");
                googleGameProvider = new NPGoogleGame(activity);
                providerMap.put(googleGameProvider.getProviderCode(), googleGameProvider);
            }
            catch (Exception e) {
                ToyLog.d("GoogleApiClient not found :" + e);
            }

            /* Google Sign-In */
            try {
                // Same probe as the block above, so both Google plugins are registered or neither,
                // unless a constructor fails.
                Class.forName("com.google.android.gms.common.api.GoogleApiClient");
                authPlugin = new NPGoogleSignIn(activity);
                providerMap.put(authPlugin.getProviderCode(), authPlugin);
            }
            catch (Exception e) {
                ToyLog.d("GoogleApiClient not found :" + e);
            }

            /* Naver */
            try {
                Class.forName("com.nhn.android.naverlogin.OAuthLogin");
                NXPNaver naver = new NXPNaver(activity);
                // The channel plugin wraps the base Naver plugin, and both are registered under
                // their own codes.
                authPlugin = new NXPNaverChannel(activity, naver);

                providerMap.put(naver.getProviderCode(), naver);
                providerMap.put(authPlugin.getProviderCode(), authPlugin);
            }
            catch (Exception e) {
                ToyLog.d("Naver sdk not found :" + e);
            }

            /* Line */
            try {
                Class.forName("com.linecorp.linesdk.api.LineApiClient");
                // Loaded by reflection rather than referenced directly, so this class does not
                // need the plugin class at compile time; a missing class or constructor lands in
                // the catch.
                Class<?> clazz = Class.forName("com.callalin.platform.auth.line.NXPLine");
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                // The constructor takes a Context and receives the activity.
                authPlugin = (NPAuthPlugin) constructor.newInstance(activity);
                providerMap.put(authPlugin.getProviderCode(), authPlugin);
            }
            catch (Exception e) {
                ToyLog.d("Line sdk not found :" + e);
            }

            /* VKontakte */
            try {
                Class.forName("com.vk.sdk.VKSdk");
                Class<?> clazz = Class.forName("com.callalin.platform.auth.NXPVKontakte");
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                authPlugin = (NPAuthPlugin) constructor.newInstance(activity);
                providerMap.put(authPlugin.getProviderCode(), authPlugin);
            }
            catch (Exception e) {
                ToyLog.d("VKontakte sdk not found :" + e);
            }

            /* Amazon */
            try {
                Class.forName("com.amazon.identity.auth.device.api.authorization.AuthorizationManager");
                amazonProvider = new NXPAmazon(activity);
                providerMap.put(amazonProvider.getProviderCode(), amazonProvider);
            }
            catch (Exception e) {
                ToyLog.d("Amazon sdk not found :" + e);
            }

            /* Kakao */
            try {
                Class.forName("com.kakaogame.KGSession");
                kakaoProvider = new NXPKakao(activity);
                providerMap.put(kakaoProvider.getProviderCode(), kakaoProvider);
            }
            catch (Exception e) {
                ToyLog.d("Kakao sdk not found :" + e);
            }

            /* NPNexonCom */
            authPlugin = new NPNexonCom(activity);
            providerMap.put(authPlugin.getProviderCode(), authPlugin);

            /* NPEmail */
            authPlugin = new NPEmail(activity);
            providerMap.put(authPlugin.getProviderCode(), authPlugin);

            /* NXPArena */
            authPlugin = new NXPArena(activity);
            providerMap.put(authPlugin.getProviderCode(), authPlugin);

            /* Apple */
            authPlugin = new NXPAppleSignIn(activity);
            providerMap.put(authPlugin.getProviderCode(), authPlugin);

            /* NXPNexonJapan */
            authPlugin = new NXPNexonJapan(activity);
            providerMap.put(authPlugin.getProviderCode(), authPlugin);

            // release the activity reference once all providers are set up
            activity = null;
        }
    }
}
