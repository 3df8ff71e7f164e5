/*
 * Exposes an image picker to page JavaScript under the name "toyGalleryJS". A script call to
 * callGallery, with an optional tag, runs NXPFileChooser on the held activity. The resulting URI
 * string, or null, comes back to the listener together with the same tag. The activity is held
 * only weakly.
 */
package kr.co.callalin.mdev.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.web.NXPFileChooser;
import kr.co.callalin.mdev.android.web.NXPFileChooserListener;

public class NXPToyGalleryJsInterface implements NXPWebJavascriptInterface
{
    private static final String NAME = "toyGalleryJS";

    /**
     * Held weakly so the interface, which the WebView keeps, does not keep a finished activity
     * alive.
     */
    private WeakReference<Activity> weakActivity;

    private String requestPermissionTitle;
    private NXPToyGalleryJsListener listener;

    public NXPToyGalleryJsInterface(@NonNull Activity activity, @Nullable String requestPermissionTitle, NXPToyGalleryJsListener listener)
    {
        this.weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    @JavascriptInterface
    public void callGallery()
    {
        // For scripts that pass no tag; the listener then gets a null tag.
        callGallery(null);
    }

    @JavascriptInterface
    public void callGallery(final String tag)
    {
        Activity activity = weakActivity.get();
        // If the activity is gone or finishing, the call is ignored and the listener is never
        // called.
        if (activity != null && !activity.isFinishing())
        {
            NXPFileChooser.show(activity, requestPermissionTitle, new NXPFileChooserListener()
            {
                @Override
                public void onReceiveResult(String filePath)
                {
                    if (listener != null)
                    {
                        // The tag is echoed back so the page can match each result to its request;
                        // filePath is null after a denial, a cancel or a failure.
                        listener.onResult(filePath, tag);
                    }
                }
            });
        }
    }

    public interface NXPToyGalleryJsListener
    {
        void onResult(String filePath, String tag);
    }

    @NonNull
    @Override
    public String getName()
    {
        return NAME;
    }
}
