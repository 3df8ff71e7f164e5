/*
 * A form for entering a restore code across four edit fields, each limited to 4 characters and
 * made upper case, whose contents are joined into one migration code of up to 16 characters. The
 * view registers itself as the text watcher of every field. When a field reaches 4 characters,
 * focus moves to the next field that is not yet full. When the last field is full and the total is
 * 16, the restore button is enabled; any field shorter than 4 disables it again and hides the
 * error text. A restore click hides the error and hands the joined code to the
 * RestoreButtonClickListener. mgTokenEditTextList is filled in initView, so the methods that loop
 * over it need initView to have run first.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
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
import kr.co.callalin.toy.android.ui.common.NXPEditText;
import kr.co.callalin.toy.android.ui.util.NXPPatternFilter;

public class NXPDataRestoreView extends NXPLinearLayout implements NXPEditText.NXPTextWatcher {

    public NXPDataRestoreView(Context context) {
        super(context);
    }


    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView titleTextView;
    private TextView descriptionTextView;
    private OnClickListener closeButtonClickListener;
    private Button restoreButton;
    private TextView errorDescriptionTextView;

    private RestoreButtonClickListener restoreButtonClickListener;

    /**
     * Applied as the per-field LengthFilter and also used as the length at which a field counts as
     * full and focus moves on.
     */
    private static final int LENGTH_FILTER_SIZE = 4;
    /**
     * Four fields times four characters gives 16, the total needed before the restore button is
     * enabled.
     */
    private static final int LENGTH_MAX_SIZE = 16;

    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<NXPEditText> mgTokenEditTextList;
    /**
     * The order of these ids sets the focus order and the order in which getMigrationCode joins
     * the fields.
     */
    private List<Integer> mgTokenIdList = Arrays.asList(
            R.id.migrationCodeEditText1,
            R.id.migrationCodeEditText2,
            R.id.migrationCodeEditText3,
            R.id.migrationCodeEditText4
    );

    /**
     * A single listener serves both the close and the restore buttons and dispatches on the
     * clicked view's id. A click on either button while its listener is unset is dropped.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.closeBtn) {
                if(closeButtonClickListener == null){
                    return;
                }

                closeButtonClickListener.onClick(v);
            }
            else if (viewId == R.id.dataRestoreCodeLoginBtn) {
                if(restoreButtonClickListener == null){
                    return;
                }

                // The old error is hidden before the code is handed over, so the listener can show
                // a fresh one through displayErrorText.
                setErrorDescriptionVisibility(View.GONE);
                restoreButtonClickListener.onClickRestoreButton(v, getMigrationCode());
            }
        }
    };

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {

    }

    /**
     * Sums the lengths of all fields. With the default filters each field holds at most 4
     * characters, so the sum reaches 16 only when every field is full.
     */
    private int getTokenLength(){
        int length = 0;
        for(int i = 0; i < mgTokenEditTextList.size(); ++i){
            NXPEditText editText = mgTokenEditTextList.get(i);
            length += editText.length();
        }

        return length;
    }

    /**
     * Moves forward from v, recursing past fields that already hold 4 characters. Example: field 1
     * fills while fields 2 and 3 are already full and field 4 holds 2 characters; the index goes
     * 1, 2, 3, and field 4 gets focus. If the walk passes the last field and the total is 16, the
     * button is enabled instead. If it passes the end with a total below 16, get throws and the
     * catch only logs, leaving focus and the button unchanged.
     */
    private void requestNextViewFocus(View v) {
        int index = mgTokenEditTextList.indexOf(v);
        ToyLog.d("current TextView index:" + index);

        if (index == -1) {
            return;
        }

        index++;

        // check token length
        if (index >= mgTokenEditTextList.size() && getTokenLength() >= LENGTH_MAX_SIZE) {
            setRestoreButtonEnabled(true);
            return;
        }

        try {
            NXPEditText nextTextView = mgTokenEditTextList.get(index);

            // A field already at the limit is treated as done, so the same check runs again from
            // that field.
            if(nextTextView.getText().length() == LENGTH_FILTER_SIZE){
                requestNextViewFocus(nextTextView);
                return;
            }


            nextTextView.requestFocus();
            // Puts the cursor after any existing text, so further typing appends.
            nextTextView.setSelection(nextTextView.getText().length());
        } catch (IndexOutOfBoundsException e) {
            ToyLog.e("exception:" + e.toString());
        }
    }

    @Override
    public void afterTextChanged(View v, Editable s) {
        // The watcher callback passes a plain View; anything that is not a TextView is ignored.
        if (v instanceof TextView == false) {
            return;
        }

        TextView textView = (TextView) v;

        // Any field below 4 characters turns the button off. The button is enabled again only by
        // the walk in requestNextViewFocus.
        if (textView.getText().length() < LENGTH_FILTER_SIZE) {
            setRestoreButtonEnabled(false);
            setErrorDescriptionVisibility(View.GONE);
            return;
        }

        requestNextViewFocus(v);

    }

    public void displayErrorText(String errorText){
        // Text for which NXStringUtil.isNull is true is ignored, and the current error state is
        // left as it is.
        if(NXStringUtil.isNull(errorText)){
            return;
        }

        if(errorDescriptionTextView != null){
            setErrorDescriptionVisibility(View.VISIBLE);
            errorDescriptionTextView.setText(errorText);
        }

    }

    /**
     * Joins the fields in list order, with no separator. Fields "AB12", "CD34", "EF56" and "GH78"
     * give "AB12CD34EF56GH78". Partly filled fields give a shorter code, and an empty list gives
     * "".
     */
    public String getMigrationCode() {

        StringBuilder builder = new StringBuilder();
        for (EditText mgToken : mgTokenEditTextList) {
            builder.append(mgToken.getText());
        }
        return builder.toString();
    }

    @Override
    protected void initView() {
        // The list is rebuilt on every initView, so fields from a previous inflation are dropped.
        mgTokenEditTextList = new ArrayList<>();

        //remove backButton
        View backView = findViewById(R.id.backBtn);
        if (backView != null) {
            backView.setVisibility(View.INVISIBLE);
        }

        View closeView = findViewById(R.id.closeBtn);
        if (closeView != null) {
            closeView.setOnClickListener(onSwallowClickListener);
        }

        restoreButton = (Button) findViewById(R.id.dataRestoreCodeLoginBtn);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(onSwallowClickListener);
        }

        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.descCode);

        // The same filter array is shared by all four fields. The length limit applies first,
        // AllCaps converts lower-case input to upper case, and NXPPatternFilter is given a
        // letters-and-digits regex.
        InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(LENGTH_FILTER_SIZE),
                new InputFilter.AllCaps(),
                new NXPPatternFilter("^[a-zA-Z0-9]+$")
        };

        for (int i = 0; i < mgTokenIdList.size(); ++i) {
            NXPEditText mgTokenTextView = findViewById(mgTokenIdList.get(i));
            // Missing fields are skipped, so the list and the joined code can be shorter than four
            // fields.
            if (mgTokenTextView == null) {
                ToyLog.d("mgToken TextView not found.");
                continue;
            }

            mgTokenTextView.setFilters(inputFilters);
            mgTokenTextView.setTextWatcher(this);

            mgTokenEditTextList.add(mgTokenTextView);

            //set first editText is focused
            if (i == 0) {
                // Focus is requested only when the first id is found; if it is missing, no field
                // gets initial focus.
                mgTokenTextView.requestFocus();
            }
        }

        errorDescriptionTextView = findViewById(R.id.dataRestoreErrorDescription);
    }

    public void setDescriptionText(CharSequence text) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }

    public void setErrorDescriptionVisibility(int visibility) {
        if (errorDescriptionTextView != null) {
            errorDescriptionTextView.setVisibility(visibility);
        }
    }

    /**
     * Replaces the initView filters on every field. The focus and enable logic still compares
     * against LENGTH_FILTER_SIZE and LENGTH_MAX_SIZE.
     */
    public void setInputFilters(InputFilter[] inputFilters) {
        for (EditText editText : mgTokenEditTextList) {
            editText.setFilters(inputFilters);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener) {
        this.closeButtonClickListener = clickListener;
    }

    public void setOnRestoreButtonClickListener(RestoreButtonClickListener clickListener) {
        this.restoreButtonClickListener = clickListener;
    }

    public void setRestoreButtonEnabled(boolean enabled) {
        if (restoreButton != null) {
            restoreButton.setEnabled(enabled);
        }
    }

    public void setRestoreButtonText(CharSequence text) {
        if (restoreButton != null) {
            restoreButton.setText(text);
        }
    }

    public void setTitle(CharSequence text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public interface RestoreButtonClickListener {
        /**
         * Receives the clicked view and the code as returned by getMigrationCode at click time.
         */
        void onClickRestoreButton(View view, String migrationCode);
    }

}
