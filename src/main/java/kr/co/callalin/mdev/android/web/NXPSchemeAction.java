package kr.co.callalin.mdev.android.web;

import android.net.Uri;

/**
 * A custom URL scheme that a web view hands to its listener instead of loading it.
 */
public class NXPSchemeAction {
    private final String scheme;
    /**
     * Transient: web infos and requests travel as JSON (into a dialog's arguments), which holds no
     * listener.
     */
    private transient NXPWebSchemeActionListener schemeActionListener;

    public NXPSchemeAction(String scheme, NXPWebSchemeActionListener schemeActionListener) {
        this.scheme = scheme;
        this.schemeActionListener = schemeActionListener;
    }

    public String getScheme() {
        return scheme;
    }

    public NXPWebSchemeActionListener getSchemeActionListener() {
        return schemeActionListener;
    }

    /**
     * Hands an address that starts with this scheme to the listener, with the address's query.
     *
     * @return whether the address was this scheme's
     */
    public boolean perform(String url) {
        if (!url.startsWith(scheme)) {
            return false;
        }
        if (schemeActionListener != null) {
            String query = Uri.parse(url).getEncodedQuery();
            schemeActionListener.actionPerformed(scheme, query == null ? "" : query);
        }
        return true;
    }

    public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
        this.schemeActionListener = schemeActionListener;
    }
}
