/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.callalin.stub.signin.DeviceAccounts;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares and game requests of the signed-in account; with none signed in the dialog is cancelled.
 * It keeps what was shared ("title description url image") for reading back; requests go to the
 * account's invited list.
 */
public class ShareDialog {
    public interface Callback {
        void onSuccess(String postId);

        void onCancel();
    }

    private static final List<String> shared = new ArrayList<>();

    private ShareDialog() {
    }

    public static synchronized List<String> shared() {
        return new ArrayList<>(shared);
    }

    public static void share(Activity activity, String title, String description, String url, String imageUrl, Callback callback) {
        post(title + " " + description + " " + url + " " + imageUrl, callback);
    }

    public static void shareImage(Activity activity, Bitmap image, Callback callback) {
        post("image " + image.getWidth() + "x" + image.getHeight(), callback);
    }

    /**
     * The Facebook SDK sends game requests through GameRequestDialog; here the recipients join the
     * account's invited list and the result id only counts them.
     */
    public static void sendGameRequest(Activity activity, List<String> to, String title, String message, final Callback callback) {
        final DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.FACEBOOK);
        if (account != null) {
            account.invited.addAll(to);
        }
        answer(account, "request-" + to.size(), callback);
    }

    private static void post(String content, Callback callback) {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.FACEBOOK);
        int postId;
        synchronized (ShareDialog.class) {
            if (account != null) {
                shared.add(content);
            }
            postId = shared.size();
        }
        answer(account, "post-" + postId, callback);
    }

    private static void answer(final DeviceAccounts.Account account, final String id, final Callback callback) {
        DeviceAccounts.answer(() -> {
            if (account != null) {
                callback.onSuccess(id);
            } else {
                callback.onCancel();
            }
        });
    }
}
