/*
 * Follows the same alert layout contract as the plain alert view, but the two buttons are
 * AppCompat buttons whose text shrinks to fit. initView finds the title, message, header line and
 * buttons, attaches one shared NXClickListener that dispatches by id, and then turns on uniform
 * auto-sizing for both buttons. Setters write into the found views and skip when a view is
 * missing. The title setter also shows or hides the header, and the negative button is shown only
 * once it gets text. Header, footer, height and scroll calls do nothing.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

/**
 * buttons auto sizeable AlertDialog custom view
 *
 */

public class NXPAutoSizeableButtonAlertView extends NXPAlertViewBase {

    private TextView titleTextView;
    private TextView contentsTextView;
    private View headerSeparatorView;
    private AppCompatButton positiveButton;
    private AppCompatButton negativeButton;

    /**
     * Read when a click arrives, so replacing a listener takes effect on the next click without
     * touching the buttons.
     */
    private OnClickListener positiveBtnClickListener;
    private OnClickListener negativeBtnClickListener;

    public NXPAutoSizeableButtonAlertView(Context c) {
        super(c);
    }

    public NXPAutoSizeableButtonAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAutoSizeableButtonAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Routes by view id; a view with neither button id gets no callback.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
            } else if (id == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
            }
        }
    };

    @Override
    public void setMessage(String message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setPositiveButtonClickListener(OnClickListener listener) {
        this.positiveBtnClickListener = listener;
    }

    @Override
    public void setNegativeButtonClickListener(OnClickListener listener) {
        this.negativeBtnClickListener = listener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");

            return;
        }

        // The label is replaced only when NXStringUtil.isNotNull accepts the text; otherwise the
        // layout's label stays.
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }

    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");

            return;
        }

        // Showing the button depends on having text, so a dialog given no negative text keeps
        // whatever visibility the layout sets.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setTitle(String title) {
        if (titleTextView == null) {
            ToyLog.d("titleTextview is null");

            return;
        }

        titleTextView.setText(title);
        // Title and separator visibility both follow whether the title passes
        // NXStringUtil.isNotNull, so they appear and vanish together.
        adjustHeaderView(NXStringUtil.isNotNull(title));
    }

    private void adjustHeaderView(boolean isTitleVisible) {
        int visibility = isTitleVisible ? View.VISIBLE : View.GONE;

        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }

        if (headerSeparatorView != null) {
            headerSeparatorView.setVisibility(visibility);
        }
    }

    @Override
    public void setHeader(String header) {

    }

    @Override
    public void setFooter(String footer) {

    }

    /**
     * The suppression covers the AppCompatButton auto-size call made below.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.alert_dialog_title);
        contentsTextView = (TextView) findViewById(R.id.alert_text_contents);
        headerSeparatorView = findViewById(R.id.alert_header_line);

        positiveButton = (AppCompatButton) findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);
        negativeButton = (AppCompatButton) findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);

        try {
            // Lets each label's size vary from 16 sp down to 5 sp in 1 sp steps so it fits its
            // button. For example, a label too wide at 16 sp may settle at 12 sp, four steps down.
            positiveButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            negativeButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        } catch (Exception e) {
            ToyLog.e("failed to setAutoSizeTextTypeUniformWithConfiguration" + e);
        }
    }

    @Override
    public void setMessageMaxHeight(int height) {
        // let it be 'wrap_content'
    }

    @Override
    public void setScrollable(boolean isAllowed) {
        //NpAlertView does not support scrollable
    }
}
