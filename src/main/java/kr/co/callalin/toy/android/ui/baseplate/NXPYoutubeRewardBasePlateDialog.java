/*
 * Shows whether a Google Play Games player is linked for the YouTube reward event, and lets the
 * user link, re-link or unlink it. playerId and displayName hold the current link. They start from
 * the arguments, change only after a successful link or unlink callback, and updateUI pushes them
 * to the view. A progress dialog covers each server call, and back presses are ignored while it
 * shows, so the dialog cannot close while a call is in flight. Re-linking and unlinking both ask
 * for confirmation first.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.Collections;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameProfileInfoListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardLinkType;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPYoutubeRewardView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPYoutubeRewardBasePlateDialog extends NPDialogBase {
    public static final String TAG = "NXPYoutubeRewardDialog";
    public static final String KEY_PLAYER_ID = "playerId";
    public static final String KEY_DISPLAY_NAME = "displayName";
    /**
     * Kept in a field because both updateUI and the async callbacks refresh it after createView
     * returns.
     */
    private NXPYoutubeRewardView youtubeRewardView;
    /**
     * null means no linked player. The link button branches on displayName, while unlink sends
     * playerId.
     */
    private String playerId = null;
    private String displayName = null;

    public static NXPYoutubeRewardBasePlateDialog newInstance(@NonNull Activity activity) {
        NXPYoutubeRewardBasePlateDialog dialog = new NXPYoutubeRewardBasePlateDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView() {
        youtubeRewardView = (NXPYoutubeRewardView) View.inflate(applicationContext, R.layout.nxp_baseplate_youtube_reward_view, null);

        // newInstance puts neither key: NXToyPlateManager.showYoutubeRewardEvent adds both when the
        // server has a player linked, else both start null.
        playerId = getArguments().getString(KEY_PLAYER_ID, null);
        displayName = getArguments().getString(KEY_DISPLAY_NAME, null);

        setOnClickListener(youtubeRewardView);
        updateUI();

        return youtubeRewardView;
    }

    @Override
    public void onBackPressed() {
        // Swallows the back press while a link or unlink request is running, and the close button
        // is covered too since it calls this method.
        if (isShowingProgressDialog()) {
            return;
        }

        super.onBackPressed();
    }

    private void setOnClickListener(@NonNull final NXPYoutubeRewardView view) {
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        view.setOnLinkButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // When the service has the reward feature off, only a notice is shown and no
                // sign-in starts.
                if (!NXPService.getInstance().getUseYoutubeReward()) {
                    NXPAlertDialog.show(getActivity(), R.string.npres_register_change, Collections.singletonList(R.string.npres_youtube_reward_not_event_period_country), null);
                    return;
                }

                // With no linked name, linking starts at once. Otherwise the user must confirm
                // replacing the current link first.
                if (displayName == null) {
                    signInGooglePlayGameAndLink();
                } else {
                    // Of the two listeners, the first does nothing and the second starts the new
                    // link.
                    NXPAlertDialog.show(getActivity(), R.string.npres_change, Arrays.asList(R.string.npres_youtube_reward_not_received_guide, R.string.npres_youtube_reward_change_info), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            signInGooglePlayGameAndLink();
                        }
                    });
                }
            }
        });

        view.setOnUnlinkButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // Unlinking always asks first. As with the link prompt, only the second listener
                // acts.
                NXPAlertDialog.show(getActivity(), R.string.npres_delete, Arrays.asList(R.string.npres_youtube_reward_not_received_guide, R.string.npres_youtube_reward_delete_info), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUnlinkGooglePlayGame();
                    }
                });
            }
        });
    }

    private void requestUnlinkGooglePlayGame() {
        showProgressDialog();
        // Sends the stored playerId together with this app's package name.
        NXPYoutubeRewardManager.getInstance().unlinkGooglePlayGame(playerId, getActivity().getPackageName(), new NPListener() {
            @Override
            public void onResult(NXToyResult resultItem) {
                dismissProgressDialog();

                // The link state is cleared only on success. On failure the fields and the view
                // stay as they were, and no message is shown here.
                if (resultItem.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    displayName = null;
                    playerId = null;
                    updateUI();
                }
            }
        });
    }

    private void signInGooglePlayGameAndLink() {
        showProgressDialog();
        // Signs in with the BasePlate link type. The progress dialog stays up until this callback
        // arrives.
        NXPYoutubeRewardManager.getInstance().signInGooglePlayGameAndLink(getActivity(), NXPYoutubeRewardLinkType.BasePlate, true, new NXPGooglePlayGameProfileInfoListener() {
            @Override
            public void onResult(NXPGetGooglePlayerInfoResult resultItem) {
                dismissProgressDialog();
                // Both fields are replaced only on success, so a failed or cancelled sign-in keeps
                // any earlier link.
                if (resultItem.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    playerId = resultItem.result.playerId;
                    displayName = resultItem.result.displayName;
                    updateUI();
                }
            }
        });
    }

    private void updateUI() {
        // displayName is the only state handed to the view. A null value is the unlinked case.
        youtubeRewardView.updateUI(displayName);
    }
}
