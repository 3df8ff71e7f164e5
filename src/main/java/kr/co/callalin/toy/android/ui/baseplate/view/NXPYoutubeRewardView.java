/*
 * Screen for linking a gamer name to a reward event: a header with title and close button, the
 * linked name, link and unlink buttons, and a note. initView fills all fixed texts from
 * NXToyLocaleManager using the stored context. updateUI then switches the name line and buttons
 * between the linked and unlinked states. Only the constructor taking attributes exists.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPYoutubeRewardView extends NXPConstraintLayout {
    /**
     * Kept so that initView and updateUI can get the locale manager.
     */
    private Context context;
    private ImageButton closeButton;
    private TextView titleTextView;
    private TextView gpgNickNameDescTextView;
    private TextView gpgNickNameTextView;
    private Button unlinkButton;
    private Button linkButton;
    private TextView noteTitleTextView;
    private TextView noteMessageTextView;

    public NXPYoutubeRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void initView() {
        titleTextView = (TextView)findViewById(R.id.title);
        closeButton = (ImageButton)findViewById(R.id.closeBtn);

        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        gpgNickNameDescTextView = (TextView)findViewById(R.id.gpgNickNameDesc);
        gpgNickNameTextView = (TextView)findViewById(R.id.gpgNickName);
        unlinkButton = (Button)findViewById(R.id.unlink);
        linkButton = (Button)findViewById(R.id.link);
        noteTitleTextView = (TextView)findViewById(R.id.noteTitle);
        noteMessageTextView = (TextView)findViewById(R.id.noteMessage);

        // Unlike the setters, the lookups here are used without null checks, so every id must
        // exist in the layout.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        gpgNickNameDescTextView.setText(localeManager.getString(R.string.npres_youtube_reward_gpg_gamer_name));
        titleTextView.setText(localeManager.getString(R.string.npres_youtube_reward_event));

        // The note title is the localized word wrapped in square brackets.
        String strNoteTitle = "[" + localeManager.getString(R.string.npres_note) + "]";
        noteTitleTextView.setText(strNoteTitle);

        String strNote1 = localeManager.getString(R.string.npres_youtube_reward_warning_change_account);
        String strNote2 = localeManager.getString(R.string.npres_youtube_reward_change_gamer_name_need_register);

        // Both notes appear as bullet lines, the second on a new line.
        noteMessageTextView.setText("• " + strNote1 + "\n" + "• " + strNote2);
        unlinkButton.setText(localeManager.getString(R.string.npres_delete));
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Link and unlink listeners are set independently. Per updateUI, the link button serves both
     * register and change.
     */
    public void setOnLinkButtonClickListener(View.OnClickListener listener) {
        if (linkButton != null) {
            linkButton.setOnClickListener(listener);
        }
    }

    public void setOnUnlinkButtonClickListener(View.OnClickListener listener) {
        if (unlinkButton != null) {
            unlinkButton.setOnClickListener(listener);
        }
    }

    /**
     * Chooses the state from NXStringUtil.isNotNull. With a name, it is shown in black, the unlink
     * button is visible and the link button reads change. Otherwise a no-registered-info text is
     * shown in a fixed opaque grey, unlink is GONE so it takes no space, and the link button reads
     * register.
     */
    public void updateUI(String nickName) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        if (NXStringUtil.isNotNull(nickName)) {
            gpgNickNameTextView.setText(nickName);
            gpgNickNameTextView.setTextColor(Color.BLACK);
            unlinkButton.setVisibility(View.VISIBLE);
            linkButton.setText(localeManager.getString(R.string.npres_change));
        } else {
            gpgNickNameTextView.setText(localeManager.getString(R.string.npres_youtube_reward_no_registered_info));
            gpgNickNameTextView.setTextColor(0xFFC3C3C3);
            unlinkButton.setVisibility(View.GONE);
            linkButton.setText(localeManager.getString(R.string.npres_register));
        }
    }
}
