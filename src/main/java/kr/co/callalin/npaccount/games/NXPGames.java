/*
 * Front end for the games meta-info calls: delete, get, set by world and character, and a list
 * fetch for several npsns. Each public method first runs validateAuthStatus, which calls back
 * right away with either an auth failure or a Bundle holding the session npsn. On success the
 * method builds the matching request and posts it through the shared request postman. The
 * postman's result is then re-tagged with the operation's request tag and handed to the caller's
 * listener. Every listener may be null, and the request is still posted in that case.
 */
package kr.co.callalin.npaccount.games;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.games.request.NXPCreateMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPDeleteMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoListByNpsnsRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoRequest;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGames {

    /**
     * Bundle key that carries the npsn from validateAuthStatus to the per-operation callbacks.
     */
    private static final String KEY_NPSN = "npsn";

    private NXPGames() {

    }

    /**
     * The holder class is initialized on the first call here, so the single instance is created
     * lazily and only once.
     */
    public static NXPGames getInstance() {
        return Singleton.instance;
    }

    private static class Singleton {
        private static final NXPGames instance = new NXPGames();
    }

    /**
     * Runs synchronously and invokes the listener exactly once before returning, so callers'
     * callbacks run on the calling thread.
     */
    private void validateAuthStatus(final Context context, NPAuthListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());

        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
        // A zero npsn is taken as having no signed-in user; the Bundle is null on this path, so
        // callbacks must not read args before checking the status.
        if(npsn == 0) {
            listener.onResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_get_userinfo_fail), null);
            return;
        }
        Bundle bundle = new Bundle();
        // The npsn is passed as text, for example 12345 becomes "12345", because the request
        // bodies take it as a String.
        bundle.putString(KEY_NPSN, String.valueOf(npsn));
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    public void deleteMetaInfo(Context context, final String worldId, final String characterId, final NPListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int statusCode, String message, Bundle args) {
                // On auth failure no request is posted; the same message fills both the result and
                // system message fields.
                if(statusCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null)
                        listener.onResult(new NXToyResult(statusCode, message, message, NXToyRequestTag.DeleteGameMetaInfo.getValue()));
                    return;
                }

                // Safe to read only past the status check above, since args is non-null only on
                // success.
                String npsn = args.getString(KEY_NPSN);

                final NXPDeleteMetaInfoRequest request = new NXPDeleteMetaInfoRequest(npsn, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            // Overwrites whatever tag the postman set, so the listener always sees
                            // DeleteGameMetaInfo; the plain NXToyResult is passed through uncast
                            // because the delete request asks for that result class.
                            nxToyResult.requestTag = NXToyRequestTag.DeleteGameMetaInfo.getValue();
                            listener.onResult(nxToyResult);
                        }
                    }
                });
            }
        });
    }

    public void getMetaInfo(Context context, final String worldId, final String characterId, final NXPGameMetaInfoListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int statusCode, String message, Bundle args) {
                if(statusCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null)
                        listener.onResult(new NXPGameMetaInfoResult(statusCode, message, message, NXToyRequestTag.GetGameMetaInfo.getValue()));
                    return;
                }

                String npsn = args.getString(KEY_NPSN);

                final NXPGetMetaInfoRequest request = new NXPGetMetaInfoRequest(npsn, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            // The cast relies on the postman building the result class that
                            // NXPGetMetaInfoRequest registers, NXPGameMetaInfoResult.
                            NXPGameMetaInfoResult result = (NXPGameMetaInfoResult) nxToyResult;
                            result.requestTag = NXToyRequestTag.GetGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the auth check gates this call; the session npsn in the Bundle is not used and the
     * given list is sent unchanged.
     */
    public void getMetaInfoListByNpsns(Context context, List<String> npsns, final NXPGameMetaInfoListListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int statusCode, String message, Bundle args) {
                if(statusCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null)
                        listener.onResult(new NXPGameMetaInfoListResult(statusCode, message, message, NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue()));
                    return;
                }

                final NXPGetMetaInfoListByNpsnsRequest request = new NXPGetMetaInfoListByNpsnsRequest(npsns);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            // Matches the NXPGameMetaInfoListResult class the list request
                            // registers.
                            NXPGameMetaInfoListResult result = (NXPGameMetaInfoListResult) nxToyResult;
                            result.requestTag = NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null meta map is allowed; the request then leaves the meta key out of the body.
     */
    public void setMetaInfo(Context context, final String worldId, final String characterId, final Map<String, String> meta, final NXPGameMetaInfoListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int statusCode, String message, Bundle args) {
                if(statusCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null)
                        listener.onResult(new NXPGameMetaInfoResult(statusCode, message, message, NXToyRequestTag.SetGameMetaInfo.getValue()));
                    return;
                }

                String npsn = args.getString(KEY_NPSN);

                // Set goes to the createMetaInfo endpoint, so the same call both creates and
                // updates, as far as this client is concerned.
                final NXPCreateMetaInfoRequest request = new NXPCreateMetaInfoRequest(npsn, worldId, characterId, meta);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if(listener != null) {
                            // Re-tagged as SetGameMetaInfo even though the endpoint is
                            // createMetaInfo, letting callers tell this result apart by tag.
                            NXPGameMetaInfoResult result = (NXPGameMetaInfoResult) nxToyResult;
                            result.requestTag = NXToyRequestTag.SetGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }
}
