package kr.co.callalin.mdev.android.web;

/**
 * Called when a web view loads a URL of a registered custom scheme, with the scheme and the URL.
 */
public interface NXPWebSchemeActionListener {
    void actionPerformed(String scheme, String data);
}
