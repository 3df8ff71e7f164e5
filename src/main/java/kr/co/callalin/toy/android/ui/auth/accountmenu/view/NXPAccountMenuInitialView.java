/*
 * Builds the first account menu screen for the current login type: a localized title, a
 * description with one bolded part, the login type icon, and one of two button groups. initView
 * only finds views and wires the close button, so setLoginType must follow it to fill in text and
 * pick the group. Game Center logins get change-account and add-device buttons. Other logins get
 * either a logout button or a link/change-account button, depending on the Arena setting and
 * whether the user is a guest. Every click except close goes to the listener passed to
 * setOnClickListener.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPAccountMenuInitialView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    private ImageView loginTypeIcon;
    private TextView accountMenuDescription;
    /**
     * Assigned in setLoginType from whichever section the login type selects, so after the latest
     * call these fields refer to that section's views.
     */
    private LinearLayout linearLayout;
    private Button linkAccountButton;
    private Button linkOtherDeviceButton;
    private Button logoutButton;

    private NXToyLocaleManager localeManager;

    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            // Both listeners are called without null checks, so they must be set before any
            // registered button is tapped.
            if (view.getId() == R.id.closeBtn) {
                closeButtonClickListener.onClick(view);
            } else {
                buttonClickListener.onClick(view);
            }
        }
    };

    public NXPAccountMenuInitialView(Context context) {
        super(context);
    }

    public NXPAccountMenuInitialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bolds originString from start through end inclusive, which is why end+1 is passed as the
     * exclusive span end. Example: start 4 and end 9 bold characters 4 to 9.
     */
    private SpannableString createBoldSpannableString(String originString, int start, int end) {
        SpannableString spannableString = new SpannableString(originString);

        // A negative index, which indexOf gives when a bracket or name is not found, or an empty
        // range leaves the text plain.
        if(start < 0 || end < 0 || start >= end) {
            return spannableString;
        }

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private String getLocaleString(int id) {
        // Fetched lazily on first use, without a context, and kept in the field for later calls.
        if (localeManager == null) {
            localeManager = NXToyLocaleManager.getInstance();
        }

        return localeManager.getString(id);
    }

    @Override
    protected void initView() {
        loginTypeIcon = findViewById(R.id.account_menu_current_login_type);
        accountMenuDescription = findViewById(R.id.account_menu_desc);
        View backBtn = findViewById(R.id.backBtn);
        if(backBtn != null) {
            // INVISIBLE hides the back button on this first screen while keeping its space in the
            // layout.
            backBtn.setVisibility(View.INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    public void setLoginType(int loginType) {
        TextView title = findViewById(R.id.title);
        if (title != null) {
            title.setText(getLocaleString(R.string.npres_account_menu_title));
        }


        if (accountMenuDescription != null) {
            SpannableString spannableString;

            // For guests, the formatted description plus a second guest line is searched for
            // square brackets, and the text from [ through ] inclusive is bolded. If either
            // bracket is missing, nothing is bolded.
            if (loginType == NPAccount.LoginTypeGuest) {
                String temp = String.format(getLocaleString(R.string.npres_account_menu_desc), NPLoginUIUtil.getNameFromLoginType(loginType));
                temp += "\n" + getLocaleString(R.string.npres_account_menu_desc_guset);

                spannableString = createBoldSpannableString(temp, temp.indexOf("["), temp.indexOf("]"));
            } else {
                // getSession is used without a null check, so a session must exist for non-guest
                // logins.
                NXToySession session = NXToySessionManager.getInstance().getSession();
                String displayName = session.getDisplayName();

                // A null name is treated as empty. That puts end before start in
                // createBoldSpannableString, so nothing is bolded.
                if (displayName == null) {
                    displayName = "";
                }

                String userNameStr = NPLoginUIUtil.getUserNameAsLoginTypeText(NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType()), displayName);

                // indexOf finds the first occurrence, so if the name also appears earlier in the
                // surrounding text, that earlier spot is the one bolded.
                int nameStart = userNameStr.indexOf(displayName);
                // The helper's end is inclusive: the name's last character.
                spannableString = createBoldSpannableString(userNameStr, nameStart, nameStart + displayName.length() - 1);
            }

            accountMenuDescription.setText(spannableString);
        }


        // loginTypeIcon comes from initView and is used without a null check, so initView must
        // have run and found it.
        loginTypeIcon.setImageResource(NPLoginUIUtil.loginIconType(loginType));

        if (loginType == NPAccount.LoginTypeGameCenter) {
            linearLayout = findViewById(R.id.account_menu_gcid);
            linkAccountButton = findViewById(R.id.account_menu_gcid_link_account_btn);
            linkOtherDeviceButton = findViewById(R.id.account_menu_link_other_device_btn);


            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            if (linkAccountButton != null) {
                linkAccountButton.setText(getLocaleString(R.string.npres_account_menu_change_account_btn));
            }

            if (linkOtherDeviceButton != null) {
                linkOtherDeviceButton.setText(getLocaleString(R.string.npres_account_menu_add_device_btn));
            }

            if (linkAccountButton != null) {
                linkAccountButton.setOnClickListener(onSwallowClickListener);
            }

            if (linkOtherDeviceButton != null) {
                linkOtherDeviceButton.setOnClickListener(onSwallowClickListener);
            }
        } else {
            linearLayout = findViewById(R.id.account_menu_etc);
            linkAccountButton = findViewById(R.id.account_menu_etc_link_account_btn);
            logoutButton = findViewById(R.id.account_menu_sign_out_btn);

            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            boolean isArenaEnvironment = NXToyCommonPreferenceController.getInstance().isAvailableGbArenaEnvironment();
            // With Arena enabled, non-guest users see only the logout button. Guests, and any user
            // without Arena, get the link-account button instead, labelled "link" for guests and
            // "change" for others.
            if (logoutButton != null && isArenaEnvironment && loginType != NPAccount.LoginTypeGuest) {
                logoutButton.setText(getLocaleString(R.string.npres_auth_arena_account_menu_logout_button_text));
                logoutButton.setVisibility(View.VISIBLE);
                logoutButton.setOnClickListener(onSwallowClickListener);
            } else {
                if (linkAccountButton != null) {
                    if (loginType == NPAccount.LoginTypeGuest) {
                        linkAccountButton.setText(getLocaleString(R.string.npres_account_menu_link_account_btn));
                    } else {
                        linkAccountButton.setText(getLocaleString(R.string.npres_account_menu_change_account_btn));
                    }
                    linkAccountButton.setVisibility(View.VISIBLE);
                    linkAccountButton.setOnClickListener(onSwallowClickListener);
                }
            }
        }
    }
}
