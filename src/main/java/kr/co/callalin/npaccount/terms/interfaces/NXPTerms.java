package kr.co.callalin.npaccount.terms.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Terms operations shared by the V1 and V2 implementations.
 */
public interface NXPTerms {
    /**
     * Receives a new npToken when the terms dialog refreshes it.
     */
    interface NXPUpdateNpTokenCallback {
        void onUpdate(@NonNull final String npToken);
    }
    /**
     * Receives the agreement result, on success or failure. Implementations may pass a null
     * listener, and V2 checks for that.
     */
    interface NXPAgreeTermsListener {
        void onResult(final NXToyAgreeTermResult result);
    }

    /**
     * 약관 동의 알림
     */
    void agree(final Activity activity, List<NXToyTerm> agreeTermsList, final NXPAgreeTermsListener listener);

    /**
     * V2 약관 동의(토큰 작업 없음)
     */
    void agreeTermsWithoutUpdateToyToken(final List<NXToyTerm> agreeTermsList, final NPListener listener);

    /**
     * 약관 목록 조회 요청
     */
    void getTermsList(NPListener listener);

    /**
     * 약관 동의 창 표시 요청
     *
     * @param activity Activity
     * @param agreeTermsList 동의 약관 리스트
     * @param isCancelConfirmFlag 취소 확인창 표시 여부 true: 표시 false: 미표시
     * @param listener 결과 리스너
     * @param updateNpTokenCallback {@link NXPUpdateNpTokenCallback}
     */
    void show(final Activity activity, List<NXToyTerm> agreeTermsList, boolean isCancelConfirmFlag, NPListener listener, NXPUpdateNpTokenCallback updateNpTokenCallback);

    /**
     * 사전 약관 동의 창 표시 요청
     */
    void showPreAgreement(Activity activity, NPListener listener);
}
