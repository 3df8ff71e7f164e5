/*
 * Hosts the community pages in a web view and turns links that belong to the community into native
 * actions through NXPCommunityLinkHandler. Only the constructor that takes communityInfo and
 * handler sets them. With the other constructors handler is null, and handleUrl leaves every URL
 * to the base class. createWebView caches one NXPAndroidWebView. On KitKat and older, that view
 * wraps its input connection so delete keys go through a BaseInputConnection. handleUrl checks the
 * host, then the first path segment against communityInfo.alias, then the second segment, and
 * calls the matching handler method.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

public class NXPCommunityWebView extends NXPWebView {

    class NXPAndroidWebView extends WebView {
        public NXPAndroidWebView(Context context) {
            super(context);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            InputConnection ic = super.onCreateInputConnection(outAttrs);
            // Releases newer than KitKat get the platform connection unchanged. Only KitKat and
            // older are wrapped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                return ic;
            }
            try {
                // A non-editor BaseInputConnection on this view. It is used only to send delete
                // key events.
                final InputConnection baseInputConnection = new BaseInputConnection(this, false);
                InputConnectionWrapper inputConnectionWrapper = new InputConnectionWrapper(ic, true) {
                    @Override
                    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                        // A one-character backspace is turned into DEL down and DEL up key events.
                        // Because of the &&, the up event is sent only if the down event was
                        // accepted.
                        if (beforeLength == 1 && afterLength == 0) {
                            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                        }
                        return super.deleteSurroundingText(beforeLength, afterLength);
                    }

                    @Override
                    public boolean sendKeyEvent(KeyEvent event) {
                        // Every DEL key event, whether it comes from the branch above or directly
                        // from the keyboard, goes to baseInputConnection. Other keys go to the
                        // wrapped connection.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                            return baseInputConnection.sendKeyEvent(event);
                        } else {
                            return super.sendKeyEvent(event);
                        }
                    }
                };
                return inputConnectionWrapper;
            } catch (Exception e) {
                ToyLog.e("onCreateInputConnection exception cause:"+e.getCause()+", toString:"+e);
                // If building the wrapper fails, the plain connection is returned, so text input
                // still works.
                return ic;
            }
        }
    }

    private NXPCommunityLinkHandler handler;
    private NXToyGetCommunityResult communityInfo;

    private NXPAndroidWebView webView;

    public NXPCommunityWebView(@NonNull Context context) {
        super(context);
    }

    public NXPCommunityWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NXPCommunityWebView(@NonNull Context context, NXToyGetCommunityResult communityInfo, NXPCommunityLinkHandler handler) {
        super(context);

        this.communityInfo = communityInfo;
        this.handler = handler;
    }

    @NonNull
    protected WebChromeClient createWebChromeClient() {
        NXWebChromeClient newWebChromeClient = new NXWebChromeClient(getActivity(), this);
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext().getApplicationContext());
        // Sets a localized title for the chooser's runtime permission prompt.
        newWebChromeClient.setFileChooserPermissionTitle(localeManager.getString(R.string.npres_community_runtime_permission_title));
        return newWebChromeClient;
    }

    @NonNull
    @Override
    protected WebView createWebView(@NonNull Context context)
    {
        // The instance is cached, so repeated calls return the same view that the webView field
        // refers to.
        if ( webView == null )
        {
            webView = new NXPAndroidWebView(context);
        }
        return webView;
    }

    @Override
    public boolean handleUrl(String url, BrowserAction action) {
        if ( handler == null )
        {
            return super.handleUrl(url, action);
        }

        // The segments come from the URL path. For example, a path of "/X/board_list" gives ["X",
        // "board_list"].
        Uri uri = Uri.parse(url);

        List<String> pathSegments = uri.getPathSegments();
        String host = uri.getHost();

        // Only URLs with a host other than "community" are examined here. URLs with no host, or
        // with the host "community", go to the base class.
        if ( !NXStringUtil.isNull(host) && !"community".equals(host) )
        {
            String first = "";

            // first stays "" when the path has no segments, so the alias check below fails and the
            // URL is opened outside.
            if ( pathSegments != null && pathSegments.size() > 0 )
            {
                first = pathSegments.get(0);
            }

            // sdk 관련 페이지는 여기서 처리하지 않는다.
            if ( "sdk".equalsIgnoreCase(first) )
            {
                // Returns false without calling the base class or the handler.
                return false;
            }

            // A first segment equal to the community alias marks a page that opens as a native
            // view. The second segment chooses which one.
            if ( communityInfo.alias.equals(first) )
            {
                String second = null;

                if ( pathSegments.size() >= 2 )
                {
                    second = pathSegments.get(1);
                }

                // 하위 경로가 없거나 main 이면 홈 탭으로 이동
                if (NXStringUtil.isNull(second)||second.equals("main"))
                {
                    handler.changeTab(NXPCommunityDialog.NXPCommunityTab.HOME);
                    return true;
                }

                int type = -1;
                // Maps the second segment to a type code: board_write gives 0, profile 1,
                // board_list 2 and board_view 3. Any other value stays -1 and shows the fail page.
                switch ( second )
                {
                    case "board_list":
                        type = 2;
                        break;
                    case "board_view":
                        type = 3;
                        break;
                    case "profile":
                        type = 1;
                        break;
                    case "board_write":
                        type = 0;
                        break;
                }

                switch ( type )
                {
                    // A board parameter wins over search. For example, "?board=b&search=s" opens
                    // board b. When neither parameter is set, the fail page is shown.
                    case 2:
                        {
                            // 특정 보드일 때 유효한 URL 인가?
                            String boardAlias = uri.getQueryParameter("board");

                            // 찾으면 해당 게시판으로 이동
                            if ( NXStringUtil.isNotNull(boardAlias) )
                            {
                                handler.showBoard(boardAlias);
                            }
                            else
                            {
                                String query = uri.getQueryParameter("search");

                                // 쿼리 스트링이 있다면 검색결과
                                if ( NXStringUtil.isNotEmpty(query) )
                                {
                                    handler.showSearch(query);
                                }
                                else {
                                    handler.showFailPage();
                                }
                            }
                        }
                        break;
                    case 3:
                        {
                            // Passed as is, which is null when the thread parameter is absent, so
                            // the handler must deal with a missing id.
                            String threadId = uri.getQueryParameter("thread");

                            handler.showThread(threadId);
                        }
                        break;
                    case 0:
                        {
                            // As with the thread id, a missing board parameter reaches showWrite
                            // as null.
                            String boardId = uri.getQueryParameter("board");

                            handler.showWrite(boardId);
                        }
                        break;
                    case 1:
                        handler.changeTab(NXPCommunityDialog.NXPCommunityTab.PROFILE);
                        break;
                    default:
                        handler.showFailPage();
                        break;
                }

                // Every alias-matched URL counts as consumed, including ones that led to the fail
                // page.
                return true;
            }

            // 알수 없는 url 은 외부로 처리하도록 한다.
            handler.openBrowser(uri);
            return true;
        }

        return super.handleUrl(url, action);
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // With multiple windows off, page requests for a new window do not lead to onCreateWindow
        // calls on the chrome client.
        webView.getSettings().setSupportMultipleWindows(false);
    }
}
