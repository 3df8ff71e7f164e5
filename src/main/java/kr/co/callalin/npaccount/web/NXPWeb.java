package kr.co.callalin.npaccount.web;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.listener.NXPWebListener;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;
import kr.co.callalin.toy.android.ui.web.INXPWeb;
import kr.co.callalin.toy.android.ui.web.NXPWebFragment;
import kr.co.callalin.toy.android.ui.web.NXPWebViewListener;

/**
 * NXPWeb 클래스
 */
public class NXPWeb {
    /**
     * Stays non-null after construction. The null checks in the methods below guard only against
     * newInstance returning null.
     */
    private INXPWeb web;
    private int webId;
    private NPCloseListener closeListener;
    private NXPWebListener onStartedLoadingListener;
    private NXPWebListener onFinishedLoadingListener;
    private NXPWebListener onReceivedErrorListener;

    /**
     * A static registry that keeps each NXPWeb reachable by ID until it closes. Because it holds
     * strong references, an instance that never closes stays in memory for the life of the
     * process.
     */
    private static NXPWebCache webCache = new NXPWebCache();
    private static class NXPWebCache {
        private int lastWebId = 0;
        private SparseArray<NXPWeb> cachedWebs = new SparseArray<>();

        private void addToCache(NXPWeb web) {
            // IDs start at 1 and only increase, so a closed web's ID is never reused. If lastWebId
            // overflows it wraps around.
            web.webId = ++lastWebId;
            cachedWebs.put(web.webId, web);
        }

        private NXPWeb get(int webId) {
            return cachedWebs.get(webId);
        }

        private void removeFromCache(int webId) {
            cachedWebs.remove(webId);
        }
    }

    /**
     * NXPWeb 생성자
     *
     * @param webSettings 웹 설정
     */
    private NXPWeb(NXPWebSettings webSettings) {
        // A null webSettings is passed through as given, since create allows it.
        INXPWeb web = NXPWebFragment.newInstance(webSettings);
        web.setWebViewListener(new NXPWebViewListener() {
            @Override
            public void onFinishedLoading(String url) {
                ToyLog.d("onFinishedLoading : " + url);
                dispatchFinishedLoadingCallback(url);
            }

            @Override
            public void onReceivedError(NXPToyWebResult result) {
                ToyLog.d("onReceivedError : " + result);
                dispatchReceivedErrorCallback(result);
            }

            @Override
            public void onStartedLoading(String url) {
                ToyLog.d("onStartedLoading : " + url);
                dispatchStartedLoadingCallback(url);
            }
        });
        web.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                ToyLog.d("onClose : " + result);
                if (closeListener != null) {
                    // The tag is set only when a listener exists, because the result is used only
                    // by that listener.
                    result.requestTag = NXToyRequestTag.InAppWebView.getValue();
                    closeListener.onClose(result);
                }
                // The entry is removed from the cache whether or not a close listener is set, so
                // findWebById returns null after close.
                webCache.removeFromCache(webId);
            }
        });
        this.web = web;
    }

    /**
     * NXPWeb 객체 생성
     * <p>
     * webSettings는 설정하지 않아도 됩니다.
     *
     * @param webSettings 웹 설정
     * @return NXPWeb 객체
     */
    public static NXPWeb create(@Nullable NXPWebSettings webSettings) {
        ToyLog.d("create webSettings : " + webSettings);
        NXPWeb webController = new NXPWeb(webSettings);
        // The instance is registered only after construction, so webId is 0 while the constructor
        // runs.
        webCache.addToCache(webController);
        return webController;
    }

    private void dispatchFinishedLoadingCallback(String url) {
        if (onFinishedLoadingListener == null) return;

        NXPToyWebResult result = new NXPToyWebResult();
        result.result.url = url;
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onFinishedLoadingListener.onResult(result);
    }

    private void dispatchReceivedErrorCallback(NXPToyWebResult result) {
        if (onReceivedErrorListener == null) return;
        // This overwrites the tag on the caller-supplied result object rather than copying it.
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onReceivedErrorListener.onResult(result);
    }

    private void dispatchStartedLoadingCallback(String url) {
        if (onStartedLoadingListener == null) return;

        NXPToyWebResult result = new NXPToyWebResult();
        result.result.url = url;
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onStartedLoadingListener.onResult(result);
    }

    /**
     * 주어진 ID를 이용하여 NXPWeb 객체 조회
     *
     * @param webId 웹 ID
     * @return NXPWeb 객체
     */
    public static NXPWeb findWebById(int webId) {
        // Returns null for unknown or already closed IDs.
        return webCache.get(webId);
    }

    /**
     * 웹 이동 히스토리에 여유가 있는지 여부를 반환합니다(뒤로가기 가능 여부).
     *
     * @return 히스토리 여유 존재시 true, 아닐 경우 false
     */
    public boolean canGoBack() {
        if (web == null) {
            ToyLog.d("Failed to check canGoBack. Web is null");
            return false;
        }

        boolean result = web.canGoBack();
        ToyLog.d("canGoBack : " + (result ? "true" : "false"));
        return result;
    }

    /**
     * 웹 닫기
     * <p>
     * 웹을 닫습니다.
     */
    public void close() {
        if (web != null) {
            web.close();
        }
    }

    /**
     * 웹 설정 반환
     * <p>
     * 웹에 설정된 옵션을 가져옵니다.
     *
     * @return NXPWebSettings 객체
     */
    public NXPWebSettings getWebSettings() {
        if (web == null) {
            ToyLog.d("Cannot get webSettings. Web is null");
            return null;
        }

        return web.getWebSettings();
    }

    /**
     * 웹 히스토리 뒤로가기
     * <p>
     * 히스토리의 이전 페이지로 이동합니다.
     */
    public void goBack() {
        if(web == null) {
            ToyLog.d("Cannot go back. Web is null");
            return;
        }

        ToyLog.d("goBack");
        web.goBack();
    }

    /**
     * 웹 URL 로딩
     * <p>
     * URL을 이용하여 웹을 로딩합니다.
     *
     * @param url 표시할 URL
     */
    public void load(String url) {
        // A null or empty URL is ignored silently, so no callback fires.
        if(NXStringUtil.isNull(url)) {
            ToyLog.d("url is null or empty.");
            return;
        }

        if(web == null) {
            ToyLog.d("Web is null. Cannot load " + url);
            return;
        }

        ToyLog.d("NXPWeb load url. url : " + url);
        web.load(url);
    }

    /**
     * 웹 URL 및 옵션 설정
     * <p>
     * request에 설정된 URL 및 헤더를 이용하여 웹을 로딩합니다.
     *
     * @param request 웹 설정 정보를 포함한 Request 객체
     */
    public void load(NXPWebURLRequest request) {
        if(request == null) {
            ToyLog.d("request is null.");
            return;
        }

        if(web == null) {
            ToyLog.d("Web is null. Cannot load request : " + request);
            return;
        }

        ToyLog.d("Load request : " + request);
        web.load(request);
    }

    /**
     * 웹 닫기 콜백 등록
     * <p>
     * 웹이 닫힐 때 호출됩니다.
     */
    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 웹 로딩 완료 콜백 등록
     * <p>
     * 웹로딩이 완료되면 콜백됩니다.
     */
    public void setOnFinishedLoadingListener(NXPWebListener onFinishedLoadingListener) {
        this.onFinishedLoadingListener = onFinishedLoadingListener;
    }

    /**
     * 웹 오류 콜백 등록
     * <p>
     * 웹로딩 중 오류가 발생하였을 때 콜백됩니다.
     */
    public void setOnReceivedErrorListener(NXPWebListener onReceivedErrorListener) {
        this.onReceivedErrorListener = onReceivedErrorListener;
    }

    /**
     * 웹 시작 콜백 등록
     * <p>
     * 웹로딩이 시작되면 콜백됩니다.
     */
    public void setOnStartedLoadingListener(NXPWebListener onStartedLoadingListener) {
        this.onStartedLoadingListener = onStartedLoadingListener;
    }

    /**
     * 웹 설정 재설정
     * <p>
     * 설정할 옵션을 webSettings에 추가하여 웹에 적용합니다.
     *
     * @param webSettings 설정을 위해 웹에 추가할 정보를 포함한 webSettings
     */
    public void setWebSettings(NXPWebSettings webSettings) {
        if(webSettings == null) {
            ToyLog.d("Failed setWebSettings. webSettings is null");
            return;
        }

        if(web == null) {
            ToyLog.d("Cannot set webSettings. Web is null");
            return;
        }

        web.setWebSettings(webSettings);
    }

    /**
     * 주어진 URL을 이용하여 표시
     * <p>
     * url을 이용하여 화면에 표시합니다.
     *
     * @param activity Activity 객체
     * @param url 표시할 URL 주소
     */
    public void show(@NonNull Activity activity, String url) {
        if(web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }
        ToyLog.d("show web, url : " + url);
        web.show(activity, url);
    }

    /**
     * 요청 정보를 이용하여 표시
     * <p>
     * 설정할 옵션을 request에 추가하여 표시합니다.
     *
     * @param activity Activity 객체
     * @param request 웹 설정 정보를 포함한 Request
     */
    public void show(@NonNull Activity activity, NXPWebURLRequest request) {
        if(web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }

        ToyLog.d("show web, request : " + request);
        web.show(activity, request);
    }
}
