/*
 * Shows a list of terms, one row each, and passes every user action to the hosting dialog through
 * listeners. setTermsList rebuilds the rows and keeps them in termsItemMap by termID. It then
 * disables the rows that an unagreed term links to. The listeners are read when an event happens,
 * so they can be set before or after the rows are built. The view sends no request itself; it
 * holds no agreement state beyond its rows' check boxes.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Terms agreement panel: a title, a description, one NXPTermsItem row per displayed term (check
 * box and a button to read the term) and two buttons. The dialog that hosts it is told about check
 * box changes, the buttons and requests to read a term through the three listeners below.
 */
public class NXPTermsView extends NXPLinearLayout {

    /**
     * Receives the term behind the row, not the row, with its new checked state.
     */
    public interface NXPTermsAgreementStateChangeListener {
        void onCheckBoxClick(NXToyTerm term, boolean isChecked);
    }

    public interface NXPTermsAgreementButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Receives the title and id of the term whose read button was pressed; how the text is shown
     * is up to the host.
     */
    public interface NXPTermsViewContentsButtonClickListener {
        void onShowTerms(String title, int termID);
    }

    private TextView titleTextView;
    private TextView descriptionTextView;
    private LinearLayout termsListLayout;
    private Button leftButton;
    private Button rightButton;
    private View closeButton;

    /**
     * Maps termID to row in display order; it is rebuilt on every setTermsList. If two terms share
     * an id, both rows stay in the layout but the map keeps only the later one.
     */
    private final Map<Integer, NXPTermsItem> termsItemMap = new LinkedHashMap<>();

    private NXPTermsAgreementStateChangeListener stateChangeListener;
    private NXPTermsAgreementButtonClickListener buttonClickListener;
    private NXPTermsViewContentsButtonClickListener contentsButtonClickListener;

    public NXPTermsView(Context context) {
        super(context);
    }

    public NXPTermsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTermsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The buttons and list must exist in the layout, since they are used without null checks. The
     * back button is optional and made INVISIBLE, so its space stays in the layout.
     */
    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        descriptionTextView = findViewById(R.id.npterms_description);
        termsListLayout = findViewById(R.id.npterms_list);
        leftButton = findViewById(R.id.npterms_left_btn);
        rightButton = findViewById(R.id.npterms_right_btn);
        closeButton = findViewById(R.id.closeBtn);

        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        // The listener field is read at click time, so a listener set after initView still
        // receives clicks.
        leftButton.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onLeftButtonClick();
                }
            }
        });
        rightButton.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onRightButtonClick();
                }
            }
        });
    }

    /**
     * One row per term of terms, checked when the term is agreed. A term that another term of
     * allTerms links (cTermsID) starts disabled while that other term is not agreed.
     */
    public void setTermsList(List<NXToyTerm> terms, List<NXToyTerm> allTerms, NXLocale.COUNTRY country) {
        // Clearing both the layout and the map makes a second call replace the rows instead of
        // adding to them.
        termsListLayout.removeAllViews();
        termsItemMap.clear();

        for (final NXToyTerm term : terms) {
            NXPTermsItem item = (NXPTermsItem) View.inflate(getContext(), R.layout.nxp_terms_item, null);
            item.setTag(term);
            item.setTermsTitle(term.title);
            // Only isAgree equal to 1 starts checked; any other value starts unchecked.
            item.setCheckBoxChecked(term.isAgree == 1);
            // The change listener is added after the initial check, so setting the starting state
            // does not report a click.
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (stateChangeListener != null) {
                        stateChangeListener.onCheckBoxClick(term, isChecked);
                    }
                }
            });
            item.setOnTermsViewButtonClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (contentsButtonClickListener != null) {
                        contentsButtonClickListener.onShowTerms(term.title, term.termID);
                    }
                }
            });
            termsListLayout.addView(item);
            termsItemMap.put(term.termID, item);
        }

        // Runs after every row exists, because a linking term may come before or after the row it
        // links to. Example: an unagreed term with cTermsID [5, 9] disables row 5; id 9 has no row
        // and is skipped. An agreed linking term disables nothing, and no row is re-enabled here.
        for (NXToyTerm term : allTerms) {
            if (term.cTermsID == null || term.isAgree == 1) {
                continue;
            }
            for (int linkedTermID : term.cTermsID) {
                NXPTermsItem linkedItem = termsItemMap.get(linkedTermID);
                if (linkedItem != null) {
                    linkedItem.setTermsItemEnabled(false);
                }
            }
        }
    }

    /**
     * This is the view's own map, so a caller's changes to it change the view's rows.
     */
    public Map<Integer, NXPTermsItem> getTermsItemListToMap() {
        return termsItemMap;
    }

    /**
     * Checks (or clears) every row; each change reaches the state change listener.
     */
    public void setAllCheckBoxChecked(boolean checked) {
        for (NXPTermsItem item : termsItemMap.values()) {
            item.setCheckBoxChecked(checked);
        }
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public void setDescriptionTextView(String description) {
        descriptionTextView.setText(description);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    /**
     * Unlike the other buttons, the close button's listener is set straight on the view and is not
     * kept in a field.
     */
    public void setOnCloseButtonClickListener(NXClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setTermsAgreementStateChangeListener(NXPTermsAgreementStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void setTermsAgreementButtonClickListener(NXPTermsAgreementButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setTermsViewContentButtonClickListener(NXPTermsViewContentsButtonClickListener listener) {
        this.contentsButtonClickListener = listener;
    }
}
