/*
 * Runs a reward event dialog after a successful result when a session is logged in and the service
 * option is on. The caller's listener still receives the original result, but only after the
 * dialog reports back; in every other case it receives it at once. The activity and listener are
 * cleared on dispatch, so one instance serves one result.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.toy.listener.NPListener;

public class NXPYoutubeRewardHandler implements NPListener
{
    private Activity activity;
    private NPListener listener;

    public NXPYoutubeRewardHandler(@NonNull Activity activity, @Nullable NPListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void dispatchResult(NXToyResult result)
    {
        NPListener tempListener = listener;
        {
            // Nulled before the call so a nested dispatch delivers nothing twice.
            activity = null;
            listener = null;
            if (tempListener != null) {
                tempListener.onResult(result);
            }
        }
    }

    @Override
    public void onResult(final NXToyResult result)
    {
        final boolean useYoutubeReward = NXPService.getInstance().getUseYoutubeReward();
        NXToySessionManager sessionMgr = NXToySessionManager.getInstance();

        // All three must hold: success code, a logged-in session type, and the reward option.
        if(result.errorCode == NXToyErrorCode.SUCCESS.getCode() &&
                sessionMgr.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue() &&
                useYoutubeReward)
        {
            // 다이얼로그가 닫히면 원래 결과를 전달
            NPListener youtubeRewardListener = new NPListener() {
                @Override
                public void onResult(final NXToyResult dialogResult) {
                    // The dialog's own result is ignored; the caller sees the result that
                    // triggered the dialog.
                    dispatchResult(result);
                }
            };

            NXPYoutubeRewardManager.getInstance().showYoutubeRewardEventDialog(activity, true, youtubeRewardListener);
        }
        else{
            dispatchResult(result);            
        }
    }
}
