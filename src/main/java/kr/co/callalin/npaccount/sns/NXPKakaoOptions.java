/*
 * Holds two popup settings, one for connect and one for disconnect, each made of an enabled flag,
 * a title and a message. A new instance starts with both popups enabled and with empty title and
 * message.
 */
package kr.co.callalin.npaccount.sns;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXStringUtil;

public class NXPKakaoOptions {

    private PopupOptions connectPopup;
    private PopupOptions disconnectPopup;

    public NXPKakaoOptions() {
        connectPopup = new PopupOptions();
        disconnectPopup = new PopupOptions();
    }

    @NonNull
    public PopupOptions getConnectPopupOptions() {
        return connectPopup;
    }

    @NonNull
    public PopupOptions getDisconnectPopupOptions() {
        return disconnectPopup;
    }

    public void setConnectPopupOptions(PopupOptions popupOptions) {
        this.connectPopup = popupOptions;
    }

    public void setDisconnectPopupOptions(PopupOptions popupOptions) {
        this.disconnectPopup = popupOptions;
    }

    /**
     * After a setter call, the stored title or message is either text that NXStringUtil.isNotBlank
     * accepted or an empty string.
     */
    public static class PopupOptions {

        private boolean enabled;
        private String title;
        private String message;

        public PopupOptions() {
            this(true, "", "");
        }

        /**
         * Values given here are stored as passed, without the isNotBlank check that the setters
         * apply.
         */
        public PopupOptions(boolean enabled, String title, String message) {
            this.enabled = enabled;
            this.title = title;
            this.message = message;
        }

        @NonNull
        public String getMessage() {
            return message;
        }

        @NonNull
        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setMessage(String message) {
            // Text that NXStringUtil.isNotBlank rejects is stored as an empty string. Accepted
            // text is kept exactly as given, since nothing is trimmed.
            this.message = NXStringUtil.isNotBlank(message) ? message : "";
        }

        public void setTitle(String title) {
            this.title = NXStringUtil.isNotBlank(title) ? title : "";
        }
    }
}
