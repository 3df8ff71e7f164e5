/*
 * Shows an NXPWebView inside a Fragment that adds itself over the activity's content view. It
 * implements INXPWeb, so callers can show it, load pages, go back and close it. The settings are
 * kept as a JSON string in the fragment arguments, so loadWebSettings can rebuild them when the
 * field is empty. The field acts as a cache of that string. show stores an initial request that
 * onCreateView loads once the web view exists, and later show calls on an added fragment go
 * straight to load. Work on views and fragment transactions is posted with runOnUiThread.
 */
package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;

public class NXPWebFragment extends Fragment implements INXPWeb {

    /**
     * The arguments key under which NXPWebSettings is stored as JSON.
     */
    private static final String KEY_WEB_SETTINGS = "webSettings";

    private NXPWebSettings webSettings;
    private NXPWebView webView;
    private NXPWebViewListener webViewListener;
    /**
     * Set by show before the view exists and loaded by initContent in onCreateView. It is never
     * cleared, so each recreated view loads it again.
     */
    private NXPWebURLRequest initialRequest;

    private NPCloseListener closeListener;

    /**
     * Does nothing without a listener. webSettings must be non-null here, which close ensures
     * before it calls this.
     */
    private void dispatchCloseResult(int errorCode, String errorDescription) {
        if (closeListener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult(errorCode, errorDescription);
            closeResult.screenName = webSettings.getTag();
            closeListener.onClose(closeResult);
        }
    }

    private void initContent() {
        if (initialRequest == null) {
            return;
        }
        load(initialRequest);
    }

    /**
     * Applies the margins from the settings to the web view's layout params. The fields are read
     * inside the runnable so the values current when it runs are used.
     */
    private void layoutWebView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Local copies keep the null check and the later use on the same objects even if
                // the fields change in between.
                FrameLayout webView = NXPWebFragment.this.webView;
                NXPWebSettings webSettings = NXPWebFragment.this.webSettings;
                if ((webView == null) || (webSettings == null)) {
                    return;
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
                // A view that has no params yet gets match_parent params, which then receive the
                // margins.
                if (params == null) {
                    params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                }

                Rect margin = webSettings.getMargins();
                params.setMargins(
                        margin.left,
                        margin.top,
                        margin.right,
                        margin.bottom);

                webView.setLayoutParams(params);
            }
        });
    }

    private void loadWebSettings() {
        if (webSettings != null) {
            // Runs once. After that, only setWebSettings replaces the cached settings.
            return;
        }

        NXPWebSettings loadedSettings = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String webSettingsString = bundle.getString(KEY_WEB_SETTINGS);
            if (NXStringUtil.isNotNull(webSettingsString)) {
                // A parse failure is logged only. The code then falls through to the default
                // settings below.
                try {
                    loadedSettings = NXJsonUtil.fromObject(webSettingsString, NXPWebSettings.class);
                } catch (Exception e) {
                    ToyLog.d("Exception occurred while NXJsonUtil.fromObject(webSettingsString) : "
                            + e.toString()
                            + ", webSettingsString : " + webSettingsString);
                    e.printStackTrace();
                }
            }
        }

        // After this line, webSettings is never null.
        webSettings = (loadedSettings == null) ? new NXPWebSettings() : loadedSettings;
    }

    public static NXPWebFragment newInstance(NXPWebSettings webSettings) {
        NXPWebFragment fragment = new NXPWebFragment();

        String webSettingsString = null;
        Bundle bundle = new Bundle();
        // A null settings object leaves the bundle empty. A failed serialization still stores the
        // key, with a null string.
        if (webSettings != null) {
            try {
                webSettingsString = NXJsonUtil.toJsonString(webSettings);
            } catch (Exception e) {
                ToyLog.d("Failed toJsonString webSettings : "
                        + webSettings
                        + ", exception : "
                        + e.toString());
                e.printStackTrace();
            }

            bundle.putString(KEY_WEB_SETTINGS, webSettingsString);
        }
        // Arguments survive fragment recreation, which is why the settings travel here rather than
        // only in the field.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public boolean canGoBack() {
        // Returns false until onCreateView has created the web view.
        if (webView == null) {
            return false;
        }

        return webView.canGoBack();
    }

    @Override
    public void close() {
        // The settings supply the screenName of the close result, so they are loaded first.
        if (webSettings == null) {
            loadWebSettings();
        }

        Activity activity = getActivity();
        // With no activity, or one that is finishing, nothing is removed, yet the listener still
        // gets a success result.
        if (activity == null || activity.isFinishing()) {
            dispatchCloseResult(
                    NXToyErrorCode.SUCCESS.getCode(),
                    "");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fragment that was never added, or was already removed, reports success without
                // running a transaction.
                if (isAdded() == false) {
                    NXPWebFragment.this.dispatchCloseResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "");
                    return;
                }

                FragmentTransaction transaction =
                        NXPWebFragment.this.getFragmentManager().beginTransaction();
                transaction.remove(NXPWebFragment.this);
                // commit only schedules the removal, so the listener is told before the fragment
                // has actually been removed.
                transaction.commit();

                NXPWebFragment.this.dispatchCloseResult(
                        NXToyErrorCode.SUCCESS.getCode(),
                        "");
            }
        });
    }

    @Override
    public NXPWebSettings getWebSettings() {
        if (webSettings == null) {
            loadWebSettings();
        }

        return webSettings;
    }

    @Override
    public void goBack() {
        // Kept final so the runnable can check whether this activity is finishing.
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() == true) {
                    return;
                }
                if (webView != null) {
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void load(@NonNull final String url) {
        // A URL passed before the activity exists, or before the web view is created, is dropped.
        // Use show to make the first request.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() == true) {
                    return;
                }
                if (webView != null) {
                    webView.load(url);
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            // Without an activity the fragment returns no view, and no web view is created.
            return null;
        }

        // The settings must be ready before layoutWebView reads their margins.
        loadWebSettings();

        FrameLayout webViewContainer = new FrameLayout(activity);
        webViewContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is transparent, so the activity content stays visible in the margins
        // around the web view.
        webViewContainer.setBackgroundResource(android.R.color.transparent);

        webView = new NXPWebView(activity);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // This applies a listener that was set before the view existed.
        webView.setWebViewListener(webViewListener);

        webViewContainer.addView(webView);

        // onCreateView runs on the UI thread, so runOnUiThread runs the layout step right away,
        // before initContent.
        layoutWebView();

        initContent();

        return webViewContainer;
    }

    @Override
    public void setCloseListener(NPCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void setWebSettings(@NonNull NXPWebSettings settings) {
        // Settings can be set before or after attachment. A missing arguments bundle is created so
        // the JSON can be stored.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }

        String webSettingsString = null;
        try {
            webSettingsString = NXJsonUtil.toJsonString(settings);
        } catch (Exception e) {
            ToyLog.d("Failed toJsonString webSettings : "
                    + settings
                    + ", exception : "
                    + e.toString());
            e.printStackTrace();
        }

        // When serialization fails, both the stored string and the cached settings keep their
        // previous values.
        if (NXStringUtil.isNull(webSettingsString)) {
            return;
        }

        bundle.putString(KEY_WEB_SETTINGS, webSettingsString);
        webSettings = settings;

        // Before attachment, onCreateView applies the margins instead.
        if (isAdded()) {
            layoutWebView();
        }
    }

    @Override
    public void setWebViewListener(NXPWebViewListener listener) {
        webViewListener = listener;

        if (webView != null) {
            webView.setWebViewListener(listener);
        }
    }

    @Override
    public void show(final Activity activity, @Nullable final String url) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() == true) {
                    ToyLog.d("Activity has already been finished.");
                    return;
                }
                // When the fragment is already on screen, the URL is loaded directly instead of
                // adding the fragment a second time.
                if (isAdded()) {
                    ToyLog.d("Fragment has already been added.");
                    if (url != null) {
                        NXPWebFragment.this.load(url);
                    }
                    return;
                }

                // A null URL keeps any request stored by an earlier show.
                if (url != null) {
                    NXPWebFragment.this.initialRequest = new NXPWebURLRequest(url);
                }

                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                // android.R.id.content is the activity's root content container, so the web view
                // is drawn over the existing layout.
                transaction.add(android.R.id.content, NXPWebFragment.this);
                transaction.commit();
            }
        });
    }

    @Override
    public void show(final Activity activity, @Nullable final NXPWebURLRequest urlRequest) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() == true) {
                    ToyLog.d("Activity has already been finished.");
                    return;
                }

                if (isAdded()) {
                    ToyLog.d("Fragment has already been added.");
                    if (urlRequest != null) {
                        NXPWebFragment.this.load(urlRequest);
                    }
                    return;
                }

                if (urlRequest != null) {
                    NXPWebFragment.this.initialRequest = urlRequest;
                }

                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.add(android.R.id.content, NXPWebFragment.this);
                transaction.commit();
            }
        });
    }

    @Override
    public void load(@NonNull final NXPWebURLRequest urlRequest) {
        // Like load(String), the request is dropped when there is no activity or the web view is
        // not yet created.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() == true) {
                    return;
                }
                if (webView != null) {
                    webView.load(urlRequest);
                }
            }
        });
    }

}
