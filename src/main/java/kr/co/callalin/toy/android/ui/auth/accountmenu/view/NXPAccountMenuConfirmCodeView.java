/*
 * Collects a link code typed across four boxes, each taking up to four letters or digits shown in
 * capitals. As a box fills, focus jumps to the next box after it that is not yet full. When no
 * such box remains, the confirm button is enabled. Shortening any box below four characters
 * disables the button again and hides the error text. getLinkCode joins the boxes in order for the
 * caller. Every click except close goes to the listener given through setOnClickListener, and the
 * soft keyboard is hidden after it.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.common.NXPEditText;
import kr.co.callalin.toy.android.ui.util.NXPPatternFilter;

public class NXPAccountMenuConfirmCodeView extends NXPLinearLayout implements NXPAccountMenuOnClickListener, NXPEditText.NXPTextWatcher {
    /**
     * Maximum characters per box, and also the length at which a box counts as full and focus
     * moves on.
     */
    private static final int LENGTH_FILTER_SIZE = 4;
    /**
     * Box ids in input order. This order fixes both the focus sequence and the order in which
     * getLinkCode joins the text.
     */
    private List<Integer> linkCodeIdList = Arrays.asList(R.id.account_menu_link_code1, R.id.account_menu_link_code2, R.id.account_menu_link_code3, R.id.account_menu_link_code4);
    /**
     * Filled by initView with only the boxes it actually found, so an index here can differ from
     * the id's position in linkCodeIdList.
     */
    private List<NXPEditText> linkCodeEditTextList;
    private Button linkOtherDeviceButton;
    private TextView linkOtherDeviceErrorCdoe;
    private TextView linkOtherDeviceCodeDescription;

    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            // Close is routed to its own listener. Back, confirm and any other registered view
            // share buttonClickListener, which tells them apart by view id.
            if(view.getId() == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(view);
                }
            } else {
                if(buttonClickListener != null) {
                    buttonClickListener.onClick(view);
                }
                // The keyboard is hidden after the caller's listener runs. It uses the root view's
                // window token, so it works whichever box has focus.
                View rootView = getRootView();
                if (rootView != null) {
                    Context context = rootView.getContext();
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        }
    };

    public NXPAccountMenuConfirmCodeView(Context context) {
        super(context);
    }

    public NXPAccountMenuConfirmCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void requestNextViewFocus(View v) {
        // indexOf returns -1 for a view that is not one of the tracked boxes, and that ends the
        // walk without touching focus.
        int index = linkCodeEditTextList.indexOf(v);

        ToyLog.d("current TextView index:" + index);

        if(index == -1) {
            return;
        }

        index = index + 1;
        if(index < linkCodeEditTextList.size()) {
            try {
                NXPEditText nextTextView = linkCodeEditTextList.get(index);

                // A full next box is skipped by recursing from it, so focus lands on the first box
                // after v that still has room. Example: typing the fourth character in box 1 while
                // boxes 2 and 3 are full moves focus to box 4.
                if(nextTextView.getText().length() == LENGTH_FILTER_SIZE) {
                    requestNextViewFocus(nextTextView);
                } else {
                    nextTextView.requestFocus();
                    // Places the cursor after any existing text so that further typing appends.
                    nextTextView.setSelection(nextTextView.getText().length());
                }
            }catch (IndexOutOfBoundsException e) {
                ToyLog.e("exception:" + e.toString());
            }
        } else {
            // Reached when v is the last box or every box after it is full. Only the boxes after v
            // are checked here.
            setRestorelinkOtherDeviceButtonEnable(true);
        }
    }

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(View v, Editable s) {
        if(v instanceof TextView == false) {
            return;
        }

        TextView editText = (TextView) v;

        // Any change that leaves fewer than four characters, such as deleting one from "AB12",
        // disables confirm and hides a shown error. A full box moves focus instead and leaves the
        // button state to requestNextViewFocus.
        if (editText.getText().length() < LENGTH_FILTER_SIZE) {
            setRestorelinkOtherDeviceButtonEnable(false);
            setErrorDescriptionVisibility(GONE);
            return;
        }

        requestNextViewFocus(v);
    }

    public String getLinkCode() {
        StringBuilder stringBuilder = new StringBuilder();
        // Boxes are joined with no separator. Four full boxes give sixteen characters, and partly
        // filled boxes give a shorter string.
        for(EditText item : linkCodeEditTextList) {
            stringBuilder.append(item.getText());
        }

        return stringBuilder.toString();
    }

    @Override
    protected void initView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());
        TextView title = findViewById(R.id.title);

        if(title != null) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        linkOtherDeviceCodeDescription = findViewById(R.id.account_menu_link_other_device_code_desc);

        if(linkOtherDeviceCodeDescription != null) {
            linkOtherDeviceCodeDescription.setText(localeManager.getString(R.string.npres_account_menu_receive_link_other_device_code_desc));
        }

        linkOtherDeviceErrorCdoe = findViewById(R.id.account_menu_link_other_device_error_code);

        linkOtherDeviceButton = findViewById(R.id.account_menu_link_other_device_code_btn);
        if(linkOtherDeviceButton != null) {
            linkOtherDeviceButton.setText(localeManager.getString(R.string.confirm));
            linkOtherDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        View backBtn = findViewById(R.id.backBtn);
        if(backBtn != null) {
            backBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        // The regex accepts only ASCII letters and digits. How NXPPatternFilter applies it to each
        // edit is defined in that class.
        NXPPatternFilter patternFilter = new NXPPatternFilter("^[a-zA-Z0-9]+$");
        // Filters run in array order, so the length cap is applied before AllCaps turns lower case
        // into upper case. This one array instance is shared by all boxes.
        InputFilter[] filterArray = new InputFilter[3];

        filterArray[0] = patternFilter;
        filterArray[1] = new InputFilter.LengthFilter(LENGTH_FILTER_SIZE);
        filterArray[2] = new InputFilter.AllCaps();

        linkCodeEditTextList = new ArrayList<>();

        for(int i=0 ; i<linkCodeIdList.size() ; i++) {
            NXPEditText linkCodeView = findViewById(linkCodeIdList.get(i));

            // A missing box is skipped rather than failing, which leaves fewer boxes in the list
            // and a shorter code.
            if(linkCodeView == null) {
                ToyLog.d("linkCode TextView not found.");
                continue;
            }

            linkCodeView.setFilters(filterArray);

            linkCodeView.setTextWatcher(this);

            linkCodeEditTextList.add(linkCodeView);

            if(i == 0) {
                linkCodeView.requestFocus();
            }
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

    public void setErrorText(String error) {
        // Nothing changes when NXStringUtil.isNull reports the text as null, so any error already
        // shown stays as it was.
        if (NXStringUtil.isNull(error)) {
            return;
        }

        if(linkOtherDeviceErrorCdoe != null) {
            setErrorDescriptionVisibility(VISIBLE);

            linkOtherDeviceErrorCdoe.setText(error);
        }
    }

    public void setErrorDescriptionVisibility(int visibility) {
        if(linkOtherDeviceErrorCdoe != null) {
            linkOtherDeviceErrorCdoe.setVisibility(visibility);
        }
    }

    public void setRestorelinkOtherDeviceButtonEnable(boolean enable) {
        if(linkOtherDeviceButton != null) {
            linkOtherDeviceButton.setEnabled(enable);
        }
    }
}
