/*
 * Callback with a status, a message and an options bundle; the check dialog puts its result JSON
 * under "toyresult".
 */
package kr.co.callalin.android.sns.email;

import android.os.Bundle;

/**
 * Result of the email login and reset-password dialogs.
 */
public interface NPEmailListener {
    void onComplete(int status, String message, Bundle options);
}
