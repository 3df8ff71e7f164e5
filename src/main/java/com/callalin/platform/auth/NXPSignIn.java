package com.callalin.platform.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 외부 프로바이더를 이용해서 사용자 인증 및 계정 정보 등록을 담당
 */
public interface NXPSignIn {

    /**
     * 외부 프로바이더로 사용자 인증 및 개인 정보를 커널에 등록
     *
     * @param activity - Login 페이지 노출을 위한 activity
     * @param callback - 프로바이더 인증의 결과를 받기 위한 callback
     */
    void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener callback);
}
