/*
 * Fills the alert view layout that NXPAlertViewBase works with: initView finds the title, message,
 * header line and two buttons, and the setters then write text and visibility into them. Both
 * buttons share one NXClickListener that routes each click by view id to whichever listener is
 * registered at that moment. Listeners can therefore be set or replaced after initView without
 * rewiring the buttons. Title visibility follows the title text, and the negative button becomes
 * visible only when given text. Header, footer, maximum height and scrolling calls are accepted
 * and ignored.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

/**
 * NpAlertDialog customizing view
 *
 */
public class NXPAlertView extends NXPAlertViewBase {

    private TextView titleTextView;
    private TextView contentsTextView;
    private View headerSeparatorView;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Held here rather than put on the buttons, so the shared click listener reads the current
     * value at click time; while a field is null, that button's click calls nothing.
     */
    private OnClickListener positiveBtnClickListener;
    private OnClickListener negativeBtnClickListener;

    public NXPAlertView(Context c) {
        super(c);
    }

    public NXPAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the two button ids are routed; a click from any other view is ignored.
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
        // Does nothing if initView has not found the message view, so text set before that is
        // lost.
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

        // Text that NXStringUtil.isNotNull rejects leaves the button's existing label, so passing
        // null cannot clear it.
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

        // The button is only ever made visible here, never hidden, so a later call with rejected
        // text keeps the earlier label and visibility.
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

        // The text is set first and visibility then follows it: a title that
        // NXStringUtil.isNotNull rejects hides both the title and the separator line.
        titleTextView.setText(title);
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

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.alert_dialog_title);
        contentsTextView = (TextView) findViewById(R.id.alert_text_contents);
        headerSeparatorView = findViewById(R.id.alert_header_line);
        positiveButton = (Button) findViewById(R.id.alert_btn_positive);
        // Both buttons get the same shared listener, which tells them apart by id.
        positiveButton.setOnClickListener(onSwallowClickListener);
        negativeButton = (Button) findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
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
