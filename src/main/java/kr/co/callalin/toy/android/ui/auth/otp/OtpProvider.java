/*
 * Single-method contract for an OTP step: implementations receive provider info that may be null
 * and report the outcome through the non-null listener.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

public interface OtpProvider {

    void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo resultInfo, @NonNull NXPProviderAuthenticationListener listener);

}
