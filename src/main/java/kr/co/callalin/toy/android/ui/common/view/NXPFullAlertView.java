/*
 * Fills a full-size alert layout holding a title, a message, positive and negative buttons and a
 * close button. initView looks each view up, tolerating any that the layout lacks. It attaches one
 * NXClickListener that routes clicks by id to up to three listeners held in fields. Unlike the
 * other alert views, button text is set unconditionally and makes the button visible, and the
 * title is written without changing any visibility. Header, footer, height and scroll calls are
 * ignored.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

/**
 * NpAlertDialog customizing view
 *
 */
public class NXPFullAlertView extends NXPAlertViewBase {

    private TextView titleTextView;
    private TextView contentsTextView;
    private Button positiveButton;
    private Button negativeButton;

    private OnClickListener positiveButtonClickListener;
    private OnClickListener negativeButtonClickListener;
    /**
     * Set only through setOnCloseButtonClickListener, which is not an override, so callers must
     * hold this type to use it.
     */
    private OnClickListener closeButtonClickListener;

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            // Checked in the order close, negative, positive; the ids are distinct, so at most one
            // branch runs per click.
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (id == R.id.fullAlertViewNegativeButton) {
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(v);
                }
            } else if (id == R.id.fullAlertViewPositiveButton) {
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(v);
                }
            }
        }
    };

    public NXPFullAlertView(Context c) {
        super(c);
    }

    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFullAlertView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMessage(String message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setPositiveButtonClickListener(OnClickListener listener) {
        this.positiveButtonClickListener = listener;
    }

    @Override
    public void setNegativeButtonClickListener(OnClickListener listener) {
        this.negativeButtonClickListener = listener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        // The button is made visible even when the text is null or empty, so any call to this
        // setter reveals it.
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setHeader(String header) {

    }

    @Override
    public void setFooter(String footer) {

    }

    @Override
    public void setTitle(String title) {
        // No visibility change here: an empty title leaves an empty but visible title view.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Only stores the listener; the close button is wired in initView, so this can be called
     * before or after it.
     */
    public void setOnCloseButtonClickListener(OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        contentsTextView = (TextView) findViewById(R.id.fullAlertViewContentsTextView);

        positiveButton = (Button) findViewById(R.id.fullAlertViewPositiveButton);
        // The null checks let one view serve layouts that omit either button or the close button;
        // a missing view simply never routes clicks.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(onSwallowClickListener);
        }
        negativeButton = (Button) findViewById(R.id.fullAlertViewNegativeButton);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(onSwallowClickListener);
        }
        View closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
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
