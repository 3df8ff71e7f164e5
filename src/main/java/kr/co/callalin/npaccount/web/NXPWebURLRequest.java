/*
 * Holds what a web view load needs: the start URL, optional request headers, URL lists to open
 * inside the web window or in an external browser, and actions keyed by scheme. Each collection
 * stays null until its first add, so a getter returns null rather than an empty collection when
 * nothing was added. The adders drop null or empty entries. toString() serializes the whole object
 * to JSON through NXJsonUtil.
 */
package kr.co.callalin.npaccount.web;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;

public class NXPWebURLRequest {
    private Map<String, String> requestHeader;
    private String url;
    private List<String> inAppWebLinkURLs;
    private List<String> webLinkURLs;

    /**
     * Keyed by scheme string, so each scheme holds at most one action.
     */
    private Map<String, NXPSchemeAction> schemeActions;

    public NXPWebURLRequest(@NonNull final String url){
        this.url = url;
    }

    /**
     * 웹창 내에서 열 link URL 추가
     * @param inAppWebLinkURL 추가할 URL link
     */
    public void addInAppWebLinkURL(@NonNull final String inAppWebLinkURL) {
        // Null or empty links are ignored silently rather than stored.
        if (NXStringUtil.isNull(inAppWebLinkURL)) {
            return;
        }

        // The list is created lazily on first use, which is why getInAppWebLinkURLs() can return
        // null.
        if (this.inAppWebLinkURLs == null) {
            this.inAppWebLinkURLs = new ArrayList<>();
        }

        this.inAppWebLinkURLs.add(inAppWebLinkURL);
    }

    /**
     * 외부 웹 브라우저에서 열 link URL 추가
     * @param webLinkURL 열고자 하는 URL link
     */
    public void addWebLinkURL(@NonNull final String webLinkURL) {
        if (NXStringUtil.isNull(webLinkURL)) {
            return;
        }

        // Created lazily in the same way, so getWebLinkURLs() returns null until a link has been
        // added. Duplicate links are kept, since this is a plain list.
        if (this.webLinkURLs == null) {
            this.webLinkURLs = new ArrayList<>();
        }

        this.webLinkURLs.add(webLinkURL);
    }

    public List<String> getInAppWebLinkURLs() {
        return inAppWebLinkURLs;
    }

    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public Map<String, NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getWebLinkURLs() {
        return webLinkURLs;
    }

    /**
     * 웹로딩시 필요한 request header
     */
    public void setRequestHeader(Map<String, String> requestHeader) {
        // Keeps the caller's map reference, so later changes to that map show up in this request.
        this.requestHeader = requestHeader;
    }

    /**
     * 특정 scheme에 대한 동작 등록
     * @param scheme 확인할 scheme
     * @param listener scheme 동작 리스너
     */
    public void setSchemeAction(@NonNull String scheme, @NonNull NXPWebSchemeActionListener listener) {
        // A null or empty scheme is ignored, and no action is registered.
        if (NXStringUtil.isNull(scheme)) {
            return;
        }

        if (this.schemeActions == null) {
            this.schemeActions = new HashMap<>();
        }

        // HashMap.put replaces any earlier action for the same scheme, so setting the same scheme
        // twice keeps only the second listener.
        this.schemeActions.put(scheme, new NXPSchemeAction(scheme, listener));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Serializes every field, including the scheme actions, so the output depends on how
        // NXJsonUtil handles those objects.
        return NXJsonUtil.toJsonString(this);
    }
}
