package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the SDK's web pages that let the user attach a picture: a page's file input
 * opens NXPFileChooser (after the camera and storage permissions, asked under the title given by
 * setFileChooserPermissionTitle) and gets the picked file back.
 */
public class NXWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private String fileChooserPermissionTitle;

    /**
     * @param owner the screen that shows the page
     */
    public NXWebChromeClient(Activity activity, Object owner) {
        this.activity = activity;
    }

    public void setFileChooserPermissionTitle(String fileChooserPermissionTitle) {
        this.fileChooserPermissionTitle = fileChooserPermissionTitle;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        NXPFileChooser.show(activity, fileChooserPermissionTitle, new NXPFileChooserListener() {
            @Override
            public void onReceiveResult(String filePath) {
                filePathCallback.onReceiveValue(filePath == null ? null : new Uri[]{Uri.parse(filePath)});
            }
        });
        return true;
    }
}
