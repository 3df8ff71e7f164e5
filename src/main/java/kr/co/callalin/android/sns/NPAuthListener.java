/*
 * One callback for every provider call; several providers here pass a null bundle.
 */
package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Result of an SNS provider call (login, logout, user info, token ...): errorCode 0 is success,
 * and the data travels in the bundle.
 */
public interface NPAuthListener {
    void onResult(int errorCode, String errorText, Bundle extra);
}
